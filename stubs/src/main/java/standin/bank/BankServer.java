// Bank stand-in: an HTTP server playing the bank's B2E front machine (POST /B2EC/E2BServlet),
// used by the runner and the tests in place of the real bank. Replies are computed from BankState.
package standin.bank;

import static standin.bank.BankState.DAY;
import static standin.bank.BankState.bankCurrency;
import static standin.bank.BankState.money;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BankServer {
    public static final String PATH = "/B2EC/E2BServlet";
    public static final String OK = "B001";
    public static final String SIGN_IN_REFUSED = "B003";
    public static final String NO_ACCOUNT = "B010";
    public static final String BAD_TOKEN = "B107";
    public static final String BAD_MESSAGE = "1012";
    public static final String NO_FUNDS = "B020";
    public static final String BAD_FIELD = "B021";
    public static final String NO_PAYEE = "B022";
    public static final String WRONG_PAYEE_NAME = "B023";
    public static final String NO_INSTRUCTION = "B030";
    public static final String WRONG_GROUP = "B025";
    public static final String BATCH_REFUSED = "1011";
    public static final String WRONG_CURRENCY = "B024";
    public static final String BAD_COUNTRY = "B027";
    public static final String IMAGES_MISSING = "B032";
    public static final String NOT_A_CARD = "B028";
    public static final String NO_CONTRACT = "B029";
    public static final String OVER_DEPOSIT = "B026";
    public static final String NO_NOTICE = "B033";
    /** Transactions the plug-in sends without a token. */
    private static final List<String> NO_TOKEN = List.of("b2e0001", "b2e0705", "b2e0706");
    private static final Map<String, String> MESSAGES = Map.ofEntries(
            Map.entry(OK, "交易成功"),
            Map.entry(SIGN_IN_REFUSED, "签到失败：客户号、操作员或密码错误"),
            Map.entry(NO_ACCOUNT, "账户不存在"),
            Map.entry(BAD_TOKEN, "令牌无效"),
            Map.entry(BAD_MESSAGE, "报文格式错误或交易不支持"),
            Map.entry(NO_FUNDS, "账户余额不足"),
            Map.entry(BAD_FIELD, "必输字段缺失或格式错误"),
            Map.entry(NO_PAYEE, "收款账户不存在"),
            Map.entry(WRONG_PAYEE_NAME, "收款户名与账号不符"),
            Map.entry(NO_INSTRUCTION, "未找到该指令"),
            Map.entry(WRONG_GROUP, "集团号不符或账户不属于该集团"),
            Map.entry(BATCH_REFUSED, "批量数据校验失败：总金额或总笔数与明细不符"),
            Map.entry(WRONG_CURRENCY, "币种不符"),
            Map.entry(BAD_COUNTRY, "国家或地区代码错误"),
            Map.entry(IMAGES_MISSING, "影像未到齐"),
            Map.entry(NOT_A_CARD, "收款账号不是本行信用卡"),
            Map.entry(NO_CONTRACT, "他行卡代收缺少扣款合同编号"),
            Map.entry(OVER_DEPOSIT, "支取金额超过存款余额"),
            Map.entry(NO_NOTICE, "该通知存款未办理支取通知"));
    private static final String[] HEAD_ECHO = {"termid", "trnid", "custid", "cusopr", "trncod"};
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    /** One request being answered: handlers read rq, append rows to rs and return the outer code. */
    static class Call {
        Element head;   // request head
        Element rq;     // trn-XXXX-rq, may be null
        Element rs;     // trn-XXXX-rs being built (status is put first afterwards)
        String token = "";  // token to put in the reply head
    }

    interface Handler {
        String handle(Call c);
    }

    private final BankState state;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final CrossBorder crossBorder;
    private HttpServer server;
    private ExecutorService executor;

    public BankServer(JSONObject seed) {
        state = new BankState(seed);
        handlers.put("b2e0001", this::signIn);
        handlers.put("b2e0005", this::todayBalance);
        handlers.put("b2e0012", this::historyBalance);
        handlers.put("b2e0130", this::fixedBalance);
        handlers.put("b2e0050", this::aggregatorBalance);
        handlers.put("b2e0051", this::aggregatorHistory);
        handlers.put("b2e0035", this::details);
        handlers.put("b2e0009", this::transfer);
        handlers.put("b2e0010", this::transfer);
        handlers.put("b2e0061", this::transfer);
        handlers.put("b2e0019", this::transfer);
        handlers.put("b2e0038", this::transfer);
        handlers.put("b2e0017", this::transfer);
        handlers.put("b2e0020", this::transfer);
        handlers.put("b2e0007", this::instructionState);
        handlers.put("b2e0078", this::salary);
        handlers.put("b2e0079", this::salaryItems);
        handlers.put("b2e0065", this::transfer);
        handlers.put("b2e0067", this::transfer);
        crossBorder = new CrossBorder(state);
        crossBorder.register(handlers);
        new DepositDesk(state).register(handlers);
    }

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this::serve);
        server.createContext(CrossBorder.FRONT_PROXY, ex -> reply(ex, "text/xml; charset=UTF-8", crossBorder::frontProxy));
        server.createContext(CrossBorder.UPLOAD, ex -> reply(ex, "application/json; charset=UTF-8",
                body -> crossBorder.upload(body, ex.getRequestHeaders().getFirst("Content-Type"))));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "bank-standin");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int loginCount() {
        synchronized (state) {
            return state.loginCount();
        }
    }

    /** Forgets all handed-out tokens, so the next call gets B107. */
    public void expireTokens() {
        synchronized (state) {
            state.expireTokens();
        }
    }

    /** The live state; synchronize on it when reading or changing it while the server runs. */
    public BankState state() {
        return state;
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod()) || !PATH.equals(ex.getRequestURI().getPath())) {
                ex.sendResponseHeaders(ex.getRequestMethod().equalsIgnoreCase("POST") ? 404 : 405, -1);
                return;
            }
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            byte[] out;
            int httpStatus = 200;
            try {
                synchronized (state) {
                    out = answer(body).getBytes(StandardCharsets.UTF_8);
                }
            } catch (RuntimeException e) {  // a stand-in bug: make it visible rather than drop the connection
                out = ("bank stand-in failed: " + e).getBytes(StandardCharsets.UTF_8);
                httpStatus = 500;
            }
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            ex.sendResponseHeaders(httpStatus, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
    }

    /** Answers a POST to one of the other endpoints with what the function makes of its body. */
    private void reply(HttpExchange ex, String contentType, Function<byte[], String> answer) throws IOException {
        try (ex; InputStream in = ex.getRequestBody()) {
            byte[] body = in.readAllBytes();
            byte[] out;
            synchronized (state) {
                out = answer.apply(body).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
    }

    static String message(String code) {
        return MESSAGES.get(code);
    }

    static boolean isAmount(String s) {
        return s.matches("\\d+(\\.\\d{1,2})?");
    }

    /** Parses the request and builds the reply document (error envelope on bad input). */
    String answer(byte[] body) {
        Element req;
        try {
            SAXBuilder b = new SAXBuilder();
            b.setExpandEntities(false);
            b.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            req = b.build(new ByteArrayInputStream(body)).getRootElement();
        } catch (Exception e) {
            return error(null, null, "报文不是合法的XML");
        }
        Element head = req.getChild("head");
        String trncod = head == null ? null : head.getChildTextTrim("trncod");
        if (trncod == null || trncod.isEmpty()) {
            return error(req, head, "报文缺少head或trncod");
        }
        Handler h = handlers.get(trncod);
        if (h == null) {
            return error(req, head, "不支持的交易: " + trncod);
        }
        Call c = new Call();
        c.head = head;
        Element trans = req.getChild("trans");
        c.rq = trans == null ? null : trans.getChild("trn-" + trncod + "-rq");
        c.rs = new Element("trn-" + trncod + "-rs");
        String code;
        if (!NO_TOKEN.contains(trncod) && !state.tokenAccepted(head.getChildTextTrim("token"))) {
            code = BAD_TOKEN;
        } else {
            try {
                code = h.handle(c);
            } catch (IllegalArgumentException e) {
                return error(req, head, e.getMessage());
            }
        }
        c.rs.addContent(0, status(code));
        return write(envelope(req, head, c.token, c.rs));
    }

    private String error(Element req, Element head, String msg) {
        Element rs = new Element("trn-b2eerror-rs");
        rs.addContent(status(BAD_MESSAGE, msg));
        return write(envelope(req, head, "", rs));
    }

    private static Element envelope(Element req, Element reqHead, String token, Element rs) {
        Element root = new Element(req == null ? "bocb2e" : req.getName());
        if (req == null) {
            root.setAttribute("version", "100").setAttribute("security", "true").setAttribute("lang", "chs");
        } else {
            for (Attribute a : req.getAttributes()) {
                root.setAttribute(a.getName(), a.getValue());
            }
        }
        Element head = add(root, "head", null);
        for (String name : HEAD_ECHO) {
            add(head, name, reqHead == null ? "" : reqHead.getChildText(name));
        }
        add(head, "token", token);
        add(root, "trans", null).addContent(rs);
        return root;
    }

    static String write(Element root) {
        return new XMLOutputter(Format.getPrettyFormat().setEncoding("UTF-8")).outputString(new Document(root));
    }

    private static Element status(String code) {
        return status(code, MESSAGES.get(code));
    }

    private static Element status(String code, String msg) {
        Element s = new Element("status");
        add(s, "rspcod", code);
        add(s, "rspmsg", msg);
        return s;
    }

    static Element add(Element parent, String name, String text) {
        Element e = new Element(name);
        if (text != null) {
            e.setText(text);
        }
        parent.addContent(e);
        return e;
    }

    static String text(Element e, String path) {
        for (String part : path.split("/")) {
            if (e == null) {
                return "";
            }
            e = e.getChild(part);
        }
        return e == null ? "" : e.getTextTrim();
    }

    static LocalDate day(String s) {
        try {
            return LocalDate.parse(s, DAY);
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("日期格式错误: " + s);
        }
    }

    static Element rq(Call c) {
        if (c.rq == null) {
            throw new IllegalArgumentException("报文缺少交易体");
        }
        return c.rq;
    }

    /** Adds a reply row whose first child is a status with the given code. */
    static Element row(Element rs, String name, String code) {
        Element row = add(rs, name, null);
        row.addContent(status(code));
        return row;
    }

    /** Adds child `name` holding the given (tag, text) pairs. */
    static Element group(Element parent, String name, String... pairs) {
        Element g = add(parent, name, null);
        for (int i = 0; i < pairs.length; i += 2) {
            add(g, pairs[i], pairs[i + 1]);
        }
        return g;
    }

    private static void accountGroup(Element row, BankState.Account a, Element q) {
        group(row, "account", "ibknum", a.ibknum.isEmpty() ? text(q, "account/ibknum") : a.ibknum,
                "actacn", a.accNo, "curcde", bankCurrency(a.currency), "actname", a.name);
    }

    // ---- transactions: one method per trncod ----

    private String signIn(Call c) {
        String pwd = text(c.rq, "b2e0001-rq/oprpwd");
        String token = state.signIn(c.head.getChildTextTrim("custid"), c.head.getChildTextTrim("cusopr"), pwd);
        if (token == null) {
            return SIGN_IN_REFUSED;
        }
        c.token = token;
        group(c.rs, "b2e0001-rs", "serverdt", LocalDateTime.now().format(SECONDS));
        return OK;
    }

    private String todayBalance(Call c) {
        for (Element q : rq(c).getChildren("b2e0005-rq")) {
            BankState.Account a = state.find(text(q, "account/actacn"));
            if (a == null) {
                group(row(c.rs, "b2e0005-rs", NO_ACCOUNT), "account", "actacn", text(q, "account/actacn"));
                continue;
            }
            Element row = row(c.rs, "b2e0005-rs", OK);
            accountGroup(row, a, q);
            group(row, "balance", "bokbal", money(a.balance), "avabal", money(a.available), "frzamt", money(a.frozen));
            add(row, "baldat", LocalDate.now().format(DAY));
        }
        return OK;
    }

    private String historyBalance(Call c) {
        for (Element q : rq(c).getChildren("b2e0012-rq")) {
            BankState.Account a = state.find(text(q, "account/actacn"));
            if (a == null) {
                group(row(c.rs, "b2e0012-rs", NO_ACCOUNT), "account", "actacn", text(q, "account/actacn"));
                continue;
            }
            LocalDate to = day(text(q, "datescope/to"));
            for (LocalDate d = day(text(q, "datescope/from")); !d.isAfter(to); d = d.plusDays(1)) {
                BankState.DayBalance b = a.dayEnd(d);
                if (b != null) {
                    Element row = row(c.rs, "b2e0012-rs", OK);
                    accountGroup(row, a, q);
                    group(row, "balance", "bokbal", money(b.bokbal), "avabal", money(b.avabal));
                    add(row, "baldat", d.format(DAY));
                }
            }
        }
        return OK;
    }

    private String fixedBalance(Call c) {
        for (Element q : rq(c).getChildren("b2e0130-rq")) {
            BankState.Account a = state.find(text(q, "account/actacn"));
            if (a == null) {
                add(row(c.rs, "b2e0130-rs", NO_ACCOUNT), "actacn", text(q, "account/actacn"));
                continue;
            }
            for (BankState.Deposit d : a.deposits) {
                Element row = row(c.rs, "b2e0130-rs", OK);
                add(row, "actacn", a.accNo);
                add(row, "txnamt", money(d.amount));
                add(row, "useablequota", money(d.usable));
                add(row, "trncur", bankCurrency(d.currency));
            }
        }
        return OK;
    }

    private String aggregatorBalance(Call c) {
        for (Element q : rq(c).getChildren("b2e0050-rq")) {
            BankState.Account a = state.find(text(q, "account/actacn"));
            if (a == null) {
                group(row(c.rs, "b2e0050-rs", NO_ACCOUNT), "account", "actacn", text(q, "account/actacn"));
                continue;
            }
            Element row = row(c.rs, "b2e0050-rs", OK);
            group(row, "account", "ibknum", a.ibknum.isEmpty() ? text(q, "account/ibknum") : a.ibknum, "actacn", a.accNo);
            group(row, "balance", "bokbal", money(a.balance), "useablequota", money(a.available));
        }
        return OK;
    }

    private String aggregatorHistory(Call c) {
        for (Element q : rq(c).getChildren("b2e0051-rq")) {
            BankState.Account a = state.find(text(q, "account/actacn"));
            if (a == null) {
                c.rs.removeContent();
                return NO_ACCOUNT;
            }
            LocalDate to = day(text(q, "datescope/to"));
            for (LocalDate d = day(text(q, "datescope/from")); !d.isAfter(to); d = d.plusDays(1)) {
                BankState.DayBalance b = a.dayEnd(d);
                if (b != null) {
                    Element row = add(c.rs, "b2e0051-rs", null);
                    group(row, "account", "actacn", a.accNo);
                    group(row, "balance", "bokendbal", money(b.bokbal), "tdybal", money(b.avabal),
                            "baldat", d.format(DAY));
                }
            }
        }
        return OK;
    }

    /** Booked transactions of one account in the date range, paged by begnum (from 1) and recnum. */
    private String details(Call c) {
        Element q = rq(c).getChild("b2e0035-rq");
        BankState.Account a = state.find(text(q, "actacn"));
        if (a == null) {
            return NO_ACCOUNT;
        }
        String from = day(text(q, "datescope/from")).format(DAY);
        String to = day(text(q, "datescope/to")).format(DAY);
        List<BankState.Transaction> found = a.transactions.stream()
                .filter(t -> t.date.compareTo(from) >= 0 && t.date.compareTo(to) <= 0).collect(Collectors.toList());
        int begin = Integer.parseInt(text(q, "begnum")) - 1;
        int count = Integer.parseInt(text(q, "recnum"));
        add(c.rs, "totnum", String.valueOf(found.size()));
        for (BankState.Transaction t : found.subList(Math.min(begin, found.size()), Math.min(begin + count, found.size()))) {
            Element row = add(c.rs, "b2e0035-rs", null);
            group(row, "account", "ibknum", a.ibknum, "actacn", a.accNo, "curcde", bankCurrency(a.currency));
            group(row, "txndetail", "txndate", t.date, "txntime", t.time, "vchnum", t.vchnum, "txnamt", money(t.amount),
                    "acctbal", money(t.balance), "furinfo", t.furinfo, "useinf", t.useinf);
            boolean debit = t.amount.signum() < 0;
            group(row, "fractn", "actacn", debit ? a.accNo : t.oppAccNo, "actnam", debit ? a.name : t.oppName,
                    "bknam", debit ? "" : t.oppBank);
            group(row, "toactn", "actacn", debit ? t.oppAccNo : a.accNo, "toname", debit ? t.oppName : a.name,
                    "tobank", debit ? t.oppBank : "");
            if (t.proxyAccNo != null) {
                group(row, "proxy", "actacn", t.proxyAccNo, "actnam", t.proxyName, "bknam", t.proxyBank);
            }
        }
        return OK;
    }

    /**
     * One transfer per XXXX-rq: payer known, fields present (b2e0010 also its agreement number),
     * group checked (linked pay from a member account, allocation between members), funds, then
     * the money moves. Each insid is recorded with its result and a serial number.
     */
    private String transfer(Call c) {
        String trncod = text(c.head, "trncod");
        for (Element q : rq(c).getChildren(trncod + "-rq")) {
            String insid = text(q, "insid");
            BankState.Account payer = state.find(text(q, "fractn/actacn"));
            String code;
            if (insid.isEmpty() || text(q, "toactn/actacn").isEmpty() || text(q, "toactn/toname").isEmpty()
                    || text(q, "toactn/toibkn").isEmpty() || !isAmount(text(q, "trnamt"))
                    || ("b2e0010".equals(trncod) && text(q, "agrnum").isEmpty())) {
                code = BAD_FIELD;
            } else if (payer == null) {
                code = NO_ACCOUNT;
            } else if (GROUP_TRANSFERS.contains(trncod) && !inGroup(q, payer.accNo, trncod)) {
                code = WRONG_GROUP;
            } else if ("b2e0065".equals(trncod) && (state.find(text(q, "toactn/actacn")) == null || !state.find(text(q, "toactn/actacn")).creditCard)) {
                code = NOT_A_CARD;
            } else if ("b2e0067".equals(trncod)) {
                code = collect(q, payer);
            } else {
                code = state.transfer(payer, text(q, "toactn/actacn"), text(q, "toactn/toname"), text(q, "toactn/tobknm"),
                        "1".equals(text(q, "bocflag")), new BigDecimal(text(q, "trnamt")), text(q, "furinfo"));
            }
            BankState.Instruction i = state.instruct(trncod, insid, code);
            Element row = row(c.rs, trncod + "-rs", code);
            add(row, "insid", insid);
            add(row, "obssid", OK.equals(code) ? i.obssid : "");
        }
        return OK;
    }

    /**
     * Collection (b2e0067): the card in toactn is debited into the collecting account in fractn;
     * a card at another bank needs its deduction contract number, and only the credit is booked.
     */
    private String collect(Element q, BankState.Account collector) {
        BigDecimal amount = new BigDecimal(text(q, "trnamt"));
        if (!"1".equals(text(q, "bocflag"))) {
            if (text(q, "cntnum").isEmpty()) {
                return NO_CONTRACT;
            }
            state.book(collector, amount, text(q, "toactn/actacn"), text(q, "toactn/toname"), text(q, "toactn/tobknm"), text(q, "furinfo"));
            return OK;
        }
        BankState.Account card = state.find(text(q, "toactn/actacn"));
        return card == null ? NO_PAYEE : state.transfer(card, collector.accNo, collector.name, "", true, amount, text(q, "furinfo"));
    }

    private static final List<String> GROUP_TRANSFERS = List.of("b2e0019", "b2e0038", "b2e0017", "b2e0020");

    /** The group number is a seeded group holding the payer and, for an allocation, the payee. */
    private boolean inGroup(Element q, String payer, String trncod) {
        List<String> members = state.groups.get(text(q, "grpidt"));
        return members != null && members.contains(payer)
                && (trncod.equals("b2e0017") || trncod.equals("b2e0020") || members.contains(text(q, "toactn/actacn")));
    }

    /** State of each instruction by insid (b2e0007). */
    private String instructionState(Call c) {
        for (Element q : rq(c).getChildren("b2e0007-rq")) {
            BankState.Instruction i = state.instructions.get(text(q, "insid"));
            Element row = row(c.rs, "b2e0007-rs", i == null ? NO_INSTRUCTION : i.code);
            add(row, "insid", text(q, "insid"));
            add(row, "obssid", i == null ? "" : i.obssid);
        }
        return OK;
    }

    /**
     * Salary batch (b2e0078): the total and count must agree with the items, else the whole batch
     * is refused; then each item is paid on its own (a same-bank payee must be an account here
     * under that name) and the payer is debited for the items paid.
     */
    private String salary(Call c) {
        Element q = rq(c).getChild("b2e0078-rq");
        String insid = text(q, "insid");
        List<Element> details = q.getChildren("detail");
        BigDecimal total = BigDecimal.ZERO;
        for (Element d : details) {
            if (!isAmount(text(d, "pydamt")) || text(d, "toactn").isEmpty() || text(d, "toibkn").isEmpty()) {
                return BAD_FIELD;
            }
            total = total.add(new BigDecimal(text(d, "pydamt")));
        }
        if (!isAmount(text(q, "pybamt")) || total.compareTo(new BigDecimal(text(q, "pybamt"))) != 0
                || !String.valueOf(details.size()).equals(text(q, "pybnum"))) {
            return BATCH_REFUSED;
        }
        BankState.Account payer = state.find(text(q, "fractn/actacn"));
        String code = payer == null ? NO_ACCOUNT : payer.available.compareTo(total) < 0 ? NO_FUNDS : OK;
        BankState.Instruction i = state.instruct("b2e0078", insid, code);
        if (OK.equals(code)) {
            boolean sameBank = "7".equals(text(q, "crdtyp"));
            for (Element d : details) {
                BankState.Item item = new BankState.Item();
                item.toactn = text(d, "toactn");
                item.toname = text(d, "toname");
                item.pydamt = text(d, "pydamt");
                item.code = state.transfer(payer, item.toactn, item.toname, text(d, "tobank"), sameBank,
                        new BigDecimal(item.pydamt), text(d, "furinfo"));
                i.items.add(item);
            }
        }
        Element row = row(c.rs, "b2e0078-rs", code);
        add(row, "insid", insid);
        add(row, "obssid", OK.equals(code) ? i.obssid : "");
        return OK;
    }

    /** Items of a salary batch by its serial number (b2e0079), paged by begnum and recnum. */
    private String salaryItems(Call c) {
        Element q = rq(c).getChild("b2e0079-rq");
        BankState.Instruction batch = state.instructions.values().stream()
                .filter(i -> i.obssid.equals(text(q, "obssid"))).findFirst().orElse(null);
        if (batch == null) {
            return NO_INSTRUCTION;
        }
        int begin = Math.max(0, Integer.parseInt(text(q, "begnum")) - 1);
        int end = Math.min(batch.items.size(), begin + Integer.parseInt(text(q, "recnum")));
        for (BankState.Item item : batch.items.subList(Math.min(begin, end), end)) {
            Element row = row(c.rs, "b2e0079-rs", item.code);
            add(row, "toactn", item.toactn);
            add(row, "toname", item.toname);
            add(row, "pydamt", item.pydamt);
        }
        return OK;
    }
}
