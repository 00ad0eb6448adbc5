// Runner: does the host platform's part and is the program's start. It loads the plug-in's bank
// version as the host would, starts the bank stand-in, and runs the jobs of one JSON file.
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.ebg.aqap.banks.boc.net.BocNetMetaDataImpl;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.atomic.IHisBatchBalance;
import kd.ebg.aqap.business.balance.atomic.ITodayBatchBalance;
import kd.ebg.aqap.business.balance.atomic.ITodayBatchDepositBalBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.curandfixed.atomic.ICurAndFixed;
import kd.ebg.aqap.business.curandfixed.atomic.IQueryCurAndFixed;
import kd.ebg.aqap.business.curandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.curandfixed.bank.CurAndFixedInfo;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.DetailInfo;
import kd.ebg.aqap.business.file.AbstractAttachmentImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.utils.AttachmentUploadUtil;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.framework.services.BankAreaCodeService;
import kd.ebg.aqap.common.model.BankAreaInfo;
import kd.ebg.aqap.common.model.PayAttachment;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.PaymentInfoRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import standin.bank.BankServer;

public class HostRunner implements AutoCloseable {
    private final JSONObject file;
    private final BocNetMetaDataImpl meta = new BocNetMetaDataImpl();
    private final EBContext context = new EBContext();
    private final List<IBankService> services = new ArrayList<>();
    private final List<PropertyConfigItem> items;
    private final Map<String, BankAcnt> accounts = new LinkedHashMap<>();
    private final BankServer bank;
    private final IBankBatchSeqIDCreator batchSeq;
    private final IBankDetailSeqIDCreator detailSeq;
    /** Payments this runner submitted, in order, with the names the file gave them. */
    private final Map<PaymentInfo, String> payments = new LinkedHashMap<>();
    /** Deposit transfers made so far, by the names the file gave them. */
    private final Map<String, CurAndFixedInfo> transfers = new LinkedHashMap<>();

    public HostRunner(JSONObject file) throws Exception {
        this.file = file;
        JSONObject login = file.getJSONObject("login") == null ? new JSONObject() : file.getJSONObject("login");
        bank = new BankServer(file.getJSONObject("bank"));
        int port = bank.start();

        meta.baseConfigInit();
        meta.metaDataInit();
        context.setBankVersionID(meta.getBankVersionID());
        context.setCharset(meta.getCharSet());
        context.setCustomID(login.getString("customID") == null ? "customer" : login.getString("customID"));
        // each runner its own bank login, so runs in one process share no token or settings
        context.setBankLoginID(login.getString("bankLoginID") == null ? UUID.randomUUID().toString() : login.getString("bankLoginID"));
        Map<String, String> parameters = context.getBankParameters();
        for (BankLoginConfig field : loginFields()) {
            parameters.put(field.getKey(), field.getDefaultValue());
        }
        // "${port}" in a login value is the bank stand-in's port (front proxy, upload URL)
        login.forEach((key, value) -> parameters.put(key, String.valueOf(value).replace("${port}", String.valueOf(port))));
        parameters.put(ConnectionFactory.IP, "127.0.0.1");
        parameters.put(ConnectionFactory.PORT, String.valueOf(port));
        EBContext.setContext(context);

        items = meta.getPropertyConfig().getAllPropertyConfigItems();
        JSONObject config = file.getJSONObject("config") == null ? new JSONObject() : file.getJSONObject("config");
        config.forEach((key, value) -> saveSetting(key, null, value));

        JSONArray acnts = file.getJSONArray("accounts") == null ? new JSONArray() : file.getJSONArray("accounts");
        for (int i = 0; i < acnts.size(); i++) {
            BankAcnt acnt = acnts.getObject(i, BankAcnt.class);
            accounts.put(acnt.getAccNo(), acnt);
        }
        for (Class<? extends IBankService> clazz : meta.getBizImplClasses()) {
            services.add(clazz.getDeclaredConstructor().newInstance());
        }
        services.stream().filter(s -> s instanceof AbstractAttachmentImpl).findFirst()
                .ifPresent(s -> AttachmentUploadUtil.register(() -> (AbstractAttachmentImpl) s));
        if (file.getString("attachmentFolder") != null) {
            AbstractAttachmentImpl.setOverseaAttachmentPath(meta.getBankVersionID(), file.getString("attachmentFolder"));
        }
        batchSeq = meta.getBatchSeqIDClasses().get(0).getDeclaredConstructor().newInstance();
        detailSeq = meta.getDetailSeqIDClasses().get(0).getDeclaredConstructor().newInstance();
        JSONArray areas = file.getJSONArray("areas") == null ? new JSONArray() : file.getJSONArray("areas");
        for (int i = 0; i < areas.size(); i++) {
            JSONObject area = areas.getJSONObject(i);
            SpringContextUtil.getBean(BankAreaCodeService.class).save(meta.getBankVersionID(), new BankAreaInfo(area.getString("code"),
                    area.getString("name"), area.getJSONArray("keywords").toJavaList(String.class)));
        }
    }

    private List<BankLoginConfig> loginFields() {
        List<BankLoginConfig> fields = new ArrayList<>(meta.getBankLoginBanksConfig());
        fields.addAll(meta.getBasicConfigSupplement());
        fields.addAll(meta.getFrontProxyConfig());
        return fields;
    }

    /** A plain value or list is the bank login's; an object holds values by account number. */
    private void saveSetting(String key, String objectID, Object value) {
        if (value instanceof JSONObject) {
            ((JSONObject) value).forEach((accNo, v) -> saveSetting(key, accNo, v));
        } else if (value instanceof JSONArray) {
            List<String> values = ((JSONArray) value).stream().map(String::valueOf).collect(Collectors.toList());
            PropertyConfigItem.saveValues(context.getBankLoginID(), key, objectID, values);
        } else {
            PropertyConfigItem.saveValues(context.getBankLoginID(), key, objectID, List.of(String.valueOf(value)));
        }
    }

    public BankServer bank() {
        return bank;
    }

    /** The payments submitted so far, in order. */
    public List<PaymentInfo> payments() {
        return new ArrayList<>(payments.keySet());
    }

    @Override
    public void close() {
        bank.stop();
    }

    /** Runs every job of the file in order and returns what they print. */
    public String runAll() {
        StringBuilder out = new StringBuilder();
        JSONArray jobs = file.getJSONArray("jobs");
        for (int i = 0; jobs != null && i < jobs.size(); i++) {
            out.append(runJob(jobs.getJSONObject(i)));
        }
        return out.toString();
    }

    /** Runs one job the way the host would and returns its printed result. */
    public String runJob(JSONObject job) {
        EBContext.setContext(context);
        String type = job.getString("type");
        StringBuilder out = new StringBuilder("== ").append(type).append(job.containsKey("name") ? " " + job.getString("name") : "").append('\n');
        try {
            switch (type) {
                case "load":
                    load(out);
                    break;
                case "login":
                    String token = LoginAccessManager.searchLock().getToken();
                    out.append("token: ").append(token == null || token.isEmpty() ? "(none)" : "received").append('\n');
                    out.append("bank sign-ins: ").append(bank.loginCount()).append('\n');
                    break;
                case "todayBalance":
                    balance(job, LocalDate.now(), LocalDate.now(), out, ITodayBatchBalance.class, IBalance.class);
                    break;
                case "hisBalance":
                    balance(job, job.getObject("startDate", LocalDate.class), job.getObject("endDate", LocalDate.class),
                            out, IHisBatchBalance.class, IHisBalance.class);
                    break;
                case "detail":
                    detail(job, out);
                    break;
                case "pay":
                    pay(job, out);
                    break;
                case "queryPay":
                    queryPay(out);
                    break;
                case "deposit":
                    deposit(job, out);
                    break;
                case "queryDeposit":
                    queryDeposit(out);
                    break;
                case "depositBalance":
                    balance(job, LocalDate.now(), LocalDate.now(), out, ITodayBatchDepositBalBalance.class);
                    break;
                default:
                    out.append("error: unknown job type ").append(type).append('\n');
            }
        } catch (RuntimeException e) {
            out.append("error: ").append(message(e)).append('\n');
        }
        return out.toString();
    }

    private void load(StringBuilder out) {
        out.append("bank: ").append(meta.getBankName()).append(" / ").append(meta.getBankVersionName())
                .append(" (").append(meta.getBankVersionID()).append("), charset ").append(meta.getCharSet()).append('\n');
        out.append("login fields: ").append(loginFields().stream().map(BankLoginConfig::getKey).collect(Collectors.joining(", "))).append('\n');
        out.append("settings items: ").append(items.size()).append(" (")
                .append(items.stream().map(PropertyConfigItem::getKey).collect(Collectors.joining(", "))).append(")\n");
        out.append("sequence creators: ").append(meta.getBatchSeqIDClasses().get(0).getSimpleName()).append('\n');
        out.append("services: ").append(services.size()).append(" (")
                .append(services.stream().map(s -> s.getClass().getSimpleName()).collect(Collectors.joining(", "))).append(")\n");
    }

    private BankAcnt account(String accNo) {
        return accounts.computeIfAbsent(accNo, k -> {
            BankAcnt acnt = new BankAcnt();
            acnt.setAccNo(k);
            acnt.setCurrency("CNY");
            return acnt;
        });
    }

    private BankBalanceRequest balanceRequest(List<BankAcnt> acnts, String currency, LocalDate start, LocalDate end) {
        BankBalanceRequest request = new BankBalanceRequest();
        BankHeader header = new BankHeader();
        header.setAcnt(acnts.get(0));
        request.setHeader(header);
        request.setBankAcntList(acnts);
        request.setCurrency(currency);
        request.setStartDate(start);
        request.setEndDate(end);
        context.setBankAcnt(acnts.get(0));
        return request;
    }

    /** The first registered service of these interfaces, in order, whose match takes the request. */
    private IBankService pick(BankBalanceRequest request, Class<?>[] interfaces) {
        for (Class<?> type : interfaces) {
            for (IBankService service : services) {
                if (type.isInstance(service) && matches(service, request)) {
                    return service;
                }
            }
        }
        return null;
    }

    private static boolean matches(IBankService service, BankBalanceRequest request) {
        if (service instanceof IBalance) {
            return ((IBalance) service).match(request);
        } else if (service instanceof IHisBalance) {
            return ((IHisBalance) service).match(request);
        } else if (service instanceof IHisBatchBalance) {
            return ((IHisBatchBalance) service).match(request);
        } else if (service instanceof ITodayBatchBalance) {
            return ((ITodayBatchBalance) service).match(request);
        }
        return ((ITodayBatchDepositBalBalance) service).match(request);
    }

    /**
     * Picks a service for each account, then calls each service with its accounts: a batch
     * service with as many as its limit allows, the others one account at a time.
     */
    private void balance(JSONObject job, LocalDate start, LocalDate end, StringBuilder out, Class<?>... interfaces) {
        String currency = job.getString("currency") == null ? "CNY" : job.getString("currency");
        List<BankAcnt> acnts = job.getJSONArray("accounts").stream().map(a -> account(String.valueOf(a))).collect(Collectors.toList());
        Map<IBankService, List<BankAcnt>> groups = new LinkedHashMap<>();
        if (interfaces[0] == ITodayBatchDepositBalBalance.class) {
            IBankService service = pick(balanceRequest(acnts, currency, start, end), interfaces);
            if (service != null) {
                groups.put(service, acnts);
            }
        } else {
            for (BankAcnt acnt : acnts) {
                IBankService service = pick(balanceRequest(List.of(acnt), currency, start, end), interfaces);
                if (service == null) {
                    out.append(acnt.getAccNo()).append(": no service matches\n");
                    continue;
                }
                groups.computeIfAbsent(service, k -> new ArrayList<>()).add(acnt);
            }
        }
        for (Map.Entry<IBankService, List<BankAcnt>> group : groups.entrySet()) {
            IBankService service = group.getKey();
            int limit = service instanceof IHisBatchBalance ? ((IHisBatchBalance) service).limit()
                    : service instanceof ITodayBatchBalance ? ((ITodayBatchBalance) service).limit()
                    : service instanceof ITodayBatchDepositBalBalance ? group.getValue().size() : 1;
            List<BankAcnt> list = group.getValue();
            for (int from = 0; from < list.size(); from += limit) {
                List<BankAcnt> chunk = list.subList(from, Math.min(list.size(), from + limit));
                out.append("[").append(service.getClass().getSimpleName()).append("]\n");
                try {
                    print(call(service, balanceRequest(new ArrayList<>(chunk), currency, start, end)), out);
                } catch (RuntimeException e) {
                    out.append(chunk.stream().map(BankAcnt::getAccNo).collect(Collectors.joining(","))).append(": error: ")
                            .append(message(e)).append('\n');
                }
            }
        }
    }

    /** The exception's message and those of its causes, as the host shows them. */
    private static String message(Throwable e) {
        StringBuilder text = new StringBuilder(String.valueOf(e.getMessage()));
        for (Throwable cause = e.getCause(); cause != null && cause != cause.getCause(); cause = cause.getCause()) {
            if (cause.getMessage() != null && !text.toString().contains(cause.getMessage())) {
                text.append(" <- ").append(cause.getMessage());
            }
        }
        return text.toString();
    }

    private <T> T service(Class<T> type, String className) {
        return services.stream().filter(s -> type.isInstance(s) && s.getClass().getName().equals(className))
                .map(type::cast).findFirst().orElse(null);
    }

    /**
     * Pretreatment first, whose implClassName picks the paying class (with no route, the first
     * registered payment service whose match takes it); then batches by payer and class, each
     * with its batch sequence ID, stored and paid.
     */
    private void pay(JSONObject job, StringBuilder out) {
        IPretreat pretreat = services.stream().filter(s -> s instanceof IPretreat).map(s -> (IPretreat) s).findFirst().orElseThrow();
        Map<String, List<PaymentInfo>> batches = new LinkedHashMap<>();
        JSONArray list = job.getJSONArray("payments");
        for (int i = 0; i < list.size(); i++) {
            JSONObject json = list.getJSONObject(i);
            PaymentInfo info = json.toJavaObject(PaymentInfo.class);
            String name = json.getString("name") == null ? "payment " + (i + 1) : json.getString("name");
            info.setBankVersionID(meta.getBankVersionID());
            info.setCurrency(info.getCurrency() == null ? account(info.getAccNo()).getCurrency() : info.getCurrency());
            info.setBankDetailSeqID(detailSeq.getBankDetailSeqID());
            JSONArray files = json.getJSONArray("attachments") == null ? new JSONArray() : json.getJSONArray("attachments");
            for (int f = 0; f < files.size(); f++) {
                PayAttachment attachment = new PayAttachment();
                attachment.setBankDetailSeqID(info.getBankDetailSeqID());
                attachment.setBankVersionID(info.getBankVersionID());
                attachment.setFileName(files.getString(f));
                AttachmentUploadUtil.addAttachment(attachment);
            }
            context.setBankAcnt(account(info.getAccNo()));
            try {
                if (!Boolean.FALSE.equals(job.getBoolean("pretreat"))) {
                    pretreat.appendData(info);
                }
            } catch (RuntimeException e) {
                out.append(name).append(": refused: ").append(message(e)).append('\n');
                continue;
            }
            if (info.getImplClassName() == null) {
                services.stream().filter(s -> s instanceof IPay && ((IPay) s).match(info)).findFirst()
                        .ifPresent(s -> info.setImplClassName(s.getClass().getName()));
            }
            if (info.getImplClassName() == null) {
                out.append(name).append(": no payment service matches\n");
            } else if (info.getImplClassName().isEmpty()) {
                out.append(name).append(": left to the host's own two-step job, nothing sent to the bank\n");
            } else {
                payments.put(info, name);
                batches.computeIfAbsent(info.getImplClassName() + "|" + info.getAccNo(), k -> new ArrayList<>()).add(info);
            }
        }
        for (List<PaymentInfo> batch : batches.values()) {
            IPay service = service(IPay.class, batch.get(0).getImplClassName());
            for (int from = 0; from < batch.size(); from += service.getBatchSize()) {
                List<PaymentInfo> chunk = new ArrayList<>(batch.subList(from, Math.min(batch.size(), from + service.getBatchSize())));
                String batchSeqID = batchSeq.getBankBatchSeqID();
                for (PaymentInfo info : chunk) {
                    info.setBankBatchSeqID(batchSeqID);
                    SpringContextUtil.getBean(PaymentInfoRepository.class).save(info);
                }
                context.setBankAcnt(account(chunk.get(0).getAccNo()));
                try {
                    service.pay(new BankPayRequest(chunk));
                } catch (RuntimeException e) {
                    EBGBusinessUtils.setPaymentState(chunk, PaymentState.UNKNOWN, message(e), "", "");
                }
                printPayments(chunk, out);
            }
        }
    }

    /** Queries the submitted payments not yet final, by their pay class's query class and batch. */
    private void queryPay(StringBuilder out) {
        Map<String, List<PaymentInfo>> groups = new LinkedHashMap<>();
        for (PaymentInfo info : payments.keySet()) {
            if (PaymentState.SUBMITED.name().equals(info.getPaymentState()) || PaymentState.UNKNOWN.name().equals(info.getPaymentState())) {
                String queryClass = service(IPay.class, info.getImplClassName()).defaultQueryClass().getName();
                groups.computeIfAbsent(queryClass + "|" + info.getBankBatchSeqID(), k -> new ArrayList<>()).add(info);
            }
        }
        for (Map.Entry<String, List<PaymentInfo>> group : groups.entrySet()) {
            IQueryPay query = service(IQueryPay.class, group.getKey().substring(0, group.getKey().indexOf('|')));
            List<PaymentInfo> list = group.getValue();
            for (int from = 0; from < list.size(); from += query.getBatchSize()) {
                List<PaymentInfo> chunk = new ArrayList<>(list.subList(from, Math.min(list.size(), from + query.getBatchSize())));
                context.setBankAcnt(account(chunk.get(0).getAccNo()));
                try {
                    query.queryPay(new BankPayRequest(chunk));
                } catch (RuntimeException e) {
                    out.append("[").append(query.getClass().getSimpleName()).append("] error: ").append(message(e)).append('\n');
                }
                printPayments(chunk, out);
            }
        }
    }

    private void printPayments(List<PaymentInfo> list, StringBuilder out) {
        for (PaymentInfo info : list) {
            out.append(payments.get(info)).append(" [").append(info.getImplClassName().substring(info.getImplClassName().lastIndexOf('.') + 1))
                    .append("] ").append(info.getAccNo()).append("->").append(info.getIncomeAccNo()).append(' ').append(info.getAmount())
                    .append(": ").append(info.getPaymentState()).append(" [").append(info.getBankStatus()).append("] ")
                    .append(info.getBankMsg()).append(info.getStateMsg() == null || info.getStateMsg().isEmpty() ? "" : " (" + info.getStateMsg() + ")")
                    .append(" ref=").append(info.getBankRefID())
                    .append(info.getIncomeAreaCode() == null ? "" : " area=" + info.getIncomeAreaCode()).append('\n');
            if (info.getRemitNo() != null) {
                out.append("  remittance ").append(info.getRemitNo()).append(" actual=").append(info.getActualAmount())
                        .append(" rate=").append(info.getExchangeRate()).append(" fee=").append(info.getPayerFeeAmount())
                        .append(' ').append(info.getPayerFeeCurrency()).append('\n');
            }
            for (PayAttachment a : AttachmentUploadUtil.getAttachments(info.getBankDetailSeqID())) {
                out.append("  attachment ").append(a.getFileName()).append(": ").append(a.getState()).append(" [")
                        .append(a.getStateCode()).append("] ").append(a.getStateMsg()).append('\n');
            }
        }
    }

    /**
     * Current, fixed and notice deposit transfers in order; "deposit" names an earlier transfer
     * whose deposit this one draws from, gives or cancels notice on.
     */
    private void deposit(JSONObject job, StringBuilder out) {
        JSONArray list = job.getJSONArray("transfers");
        for (int i = 0; i < list.size(); i++) {
            JSONObject json = list.getJSONObject(i);
            CurAndFixedInfo info = json.toJavaObject(CurAndFixedInfo.class);
            if (json.containsKey("deposit")) {
                info.setDepositNo(transfers.get(json.getString("deposit")).getDepositNo());
            }
            info.setBankDetailSeqID(detailSeq.getBankDetailSeqID());
            transfers.put(json.getString("name"), info);
            context.setBankAcnt(account(info.getAccNo()));
            BankCurAndFixedRequest request = new BankCurAndFixedRequest(info);
            ICurAndFixed service = services.stream().filter(s -> s instanceof ICurAndFixed && ((ICurAndFixed) s).match(request))
                    .map(s -> (ICurAndFixed) s).findFirst().orElse(null);
            if (service == null) {
                out.append(json.getString("name")).append(": no deposit service matches\n");
                continue;
            }
            try {
                service.curAndFixed(request);
            } catch (RuntimeException e) {
                info.setState("UNKNOWN");
                info.setBankMsg(message(e));
            }
            printTransfer(json.getString("name"), service, info, out);
        }
    }

    private void queryDeposit(StringBuilder out) {
        IQueryCurAndFixed query = services.stream().filter(s -> s instanceof IQueryCurAndFixed).map(s -> (IQueryCurAndFixed) s).findFirst().orElseThrow();
        for (Map.Entry<String, CurAndFixedInfo> transfer : transfers.entrySet()) {
            context.setBankAcnt(account(transfer.getValue().getAccNo()));
            try {
                query.queryCurAndFixed(new BankCurAndFixedRequest(transfer.getValue()));
            } catch (RuntimeException e) {
                transfer.getValue().setBankMsg(message(e));
            }
            printTransfer(transfer.getKey(), query, transfer.getValue(), out);
        }
    }

    private static void printTransfer(String name, IBankService service, CurAndFixedInfo info, StringBuilder out) {
        out.append(name).append(" [").append(service.getClass().getSimpleName()).append("] ").append(info.getBizType()).append(' ')
                .append(info.getAccNo()).append('/').append(info.getDepositAccNo()).append(' ').append(info.getAmount()).append(": ")
                .append(info.getState()).append(" [").append(info.getBankStatus()).append("] ").append(info.getBankMsg());
        if (info.getStartDate() != null) {
            out.append(" deposit=").append(info.getDepositNo()).append(" term=").append(info.getTerm()).append(" rate=").append(info.getRate())
                    .append(' ').append(info.getStartDate()).append('-').append(info.getEndDate()).append(' ').append(info.getDepositState());
        }
        out.append('\n');
    }

    private void detail(JSONObject job, StringBuilder out) {
        BankDetailRequest request = new BankDetailRequest();
        BankHeader header = new BankHeader();
        header.setAcnt(account(job.getString("account")));
        request.setHeader(header);
        request.setStartDate(job.getObject("startDate", LocalDate.class));
        request.setEndDate(job.getObject("endDate", LocalDate.class));
        context.setBankAcnt(header.getAcnt());
        IDetail service = services.stream().filter(s -> s instanceof IDetail && ((IDetail) s).match(request))
                .map(s -> (IDetail) s).findFirst().orElseThrow(() -> new IllegalStateException("no detail service matches"));
        out.append("[").append(service.getClass().getSimpleName()).append("]\n");
        List<DetailInfo> details = service.detail(request).getDetails();
        for (DetailInfo d : details) {
            out.append(d.getTransTime()).append(d.getDebitAmount() != null ? " D " + d.getDebitAmount() : " C " + d.getCreditAmount())
                    .append(' ').append(d.getCurrency()).append(" balance=").append(d.getBalance())
                    .append(" opp=").append(d.getOppAccNo()).append('/').append(d.getOppAccName()).append('/').append(d.getOppBankName())
                    .append(" summary=").append(d.getExplanation()).append(" vchnum=").append(d.getBankDetailNo())
                    .append(" bizRef=").append(d.getBizRefNo()).append(" keys=").append(d.getJsonMap()).append('\n');
        }
        out.append(details.size()).append(" rows\n");
    }

    private static EBBankBalanceResponse call(IBankService service, BankBalanceRequest request) {
        if (service instanceof IBalance) {
            return ((IBalance) service).balance(request);
        } else if (service instanceof IHisBalance) {
            return ((IHisBalance) service).hisBalance(request);
        } else if (service instanceof IHisBatchBalance) {
            return ((IHisBatchBalance) service).batchBalance(request);
        } else if (service instanceof ITodayBatchBalance) {
            return ((ITodayBatchBalance) service).batchBalance(request);
        }
        return ((ITodayBatchDepositBalBalance) service).batchBalance(request);
    }

    private static void print(EBBankBalanceResponse response, StringBuilder out) {
        for (BalanceInfo b : response.getBalances()) {
            out.append(b.getBankAcnt() == null ? "?" : b.getBankAcnt().getAccNo());
            if (b.getError() != null) {
                out.append(": error: ").append(b.getError()).append('\n');
                continue;
            }
            out.append(": ").append(b.getBankCurrency()).append(" current=").append(b.getCurrentBalance())
                    .append(" available=").append(b.getAvailableBalance());
            if (b.getFreezeBalance() != null) {
                out.append(" frozen=").append(b.getFreezeBalance());
            }
            if (b.getLastDayAvlBalance() != null) {
                out.append(" lastDay=").append(b.getLastDayAvlBalance());
            }
            if (b.getDepositBalance() != null) {
                out.append(" deposit=").append(b.getDepositBalance());
            }
            out.append(" at ").append(b.getBalanceDateTime()).append('\n');
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: HostRunner <jobs.json>");
            System.exit(2);
        }
        JSONObject file = JSON.parseObject(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
        try (HostRunner runner = new HostRunner(file)) {
            System.out.print(runner.runAll());
        }
    }
}
