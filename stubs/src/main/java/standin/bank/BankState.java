// Bank stand-in: the state of the fake bank front machine (accounts, tokens), built from the seed.
// Used by BankServer, which the runner and the tests start in place of the real bank.
package standin.bank;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class BankState {
    public static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;
    private static final Map<String, String> BANK_CURRENCY = Map.of(
            "CNY", "001", "EUR", "038", "HKD", "013", "JPY", "027", "SGD", "018", "USD", "014");

    /** Day-end balance of one account. */
    public static class DayBalance {
        public BigDecimal bokbal;
        public BigDecimal avabal;
    }

    /** One deposit under a fixed or notice account; usable may be null (sent as empty). */
    public static class Deposit {
        public String depositNo;
        public BigDecimal amount;
        public BigDecimal usable;
        public String currency;
        public String term;
        public BigDecimal rate;
        public LocalDate start;
        public LocalDate end;
        /** Amount given notice of, or null. */
        public BigDecimal notice;
    }

    /** One booked transaction; amount is negative for a debit. Dates yyyyMMdd, times HHmmss. */
    public static class Transaction {
        public String date;
        public String time;
        public BigDecimal amount;
        public BigDecimal balance;
        public String vchnum;
        public String furinfo;
        public String useinf;
        public String oppAccNo;
        public String oppName;
        public String oppBank;
        public String proxyAccNo;
        public String proxyName;
        public String proxyBank;
    }

    /** One item of a batch instruction (salary) and its own result. */
    public static class Item {
        public String toactn;
        public String toname;
        public String pydamt;
        public String code;
    }

    /** An instruction the bank took, under its insid: its serial number, result and items. */
    public static class Instruction {
        public String insid;
        public String trncod;
        public String obssid;
        public String code;
        public final List<Item> items = new ArrayList<>();
    }

    public static class Account {
        public String accNo;
        public String name;
        public String currency;
        public String ibknum;
        public BigDecimal balance;
        public BigDecimal available;
        public BigDecimal frozen;
        public boolean creditCard;
        /** Remittances from this account are taken but not sent out yet. */
        public boolean remitHeld;
        public final TreeMap<LocalDate, DayBalance> history = new TreeMap<>();
        public final List<Deposit> deposits = new ArrayList<>();
        public final List<Transaction> transactions = new ArrayList<>();

        /** The day-end balance of the latest recorded day on or before d, or null. */
        public DayBalance dayEnd(LocalDate d) {
            Map.Entry<LocalDate, DayBalance> e = history.floorEntry(d);
            return e == null ? null : e.getValue();
        }
    }

    public final String custid;
    public final String cusopr;
    public final String password;
    public final boolean tokenRequired;
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** The bank's selling rate of each foreign currency in CNY. */
    private final Map<String, BigDecimal> rates = new LinkedHashMap<>();
    /** Group number to the accounts of that group. */
    public final Map<String, List<String>> groups = new LinkedHashMap<>();
    public final Map<String, Instruction> instructions = new LinkedHashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private int serial;
    private int loginCount;

    public BankState(JSONObject seed) {
        JSONObject s = seed == null ? new JSONObject() : seed;
        custid = s.getString("custid");
        cusopr = s.getString("cusopr");
        password = s.getString("password");
        tokenRequired = !Boolean.FALSE.equals(s.getBoolean("tokenRequired"));
        JSONObject rts = s.getJSONObject("rates");
        if (rts != null) {
            rts.keySet().forEach(cur -> rates.put(cur, rts.getBigDecimal(cur)));
        }
        JSONObject grps = s.getJSONObject("groups");
        if (grps != null) {
            grps.keySet().forEach(g -> groups.put(g, grps.getJSONArray(g).toJavaList(String.class)));
        }
        JSONArray accs = s.getJSONArray("accounts");
        for (int i = 0; accs != null && i < accs.size(); i++) {
            Account a = account(accs.getJSONObject(i));
            accounts.put(a.accNo, a);
        }
    }

    private static Account account(JSONObject j) {
        Account a = new Account();
        a.accNo = j.getString("accNo");
        a.name = nz(j.getString("name"));
        a.currency = j.containsKey("currency") ? j.getString("currency") : "CNY";
        a.ibknum = nz(j.getString("ibknum"));
        a.balance = amount(j.getString("balance"), BigDecimal.ZERO);
        a.available = amount(j.getString("available"), a.balance);
        a.frozen = amount(j.getString("frozen"), BigDecimal.ZERO);
        a.remitHeld = Boolean.TRUE.equals(j.getBoolean("remitHeld"));
        a.creditCard = Boolean.TRUE.equals(j.getBoolean("creditCard"));
        JSONObject hist = j.getJSONObject("history");
        if (hist != null) {
            for (String day : hist.keySet()) {
                JSONObject h = hist.getJSONObject(day);
                DayBalance b = new DayBalance();
                b.bokbal = amount(h.getString("bokbal"), BigDecimal.ZERO);
                b.avabal = amount(h.getString("avabal"), b.bokbal);
                a.history.put(LocalDate.parse(day, DAY), b);
            }
        }
        JSONArray deps = j.getJSONArray("deposits");
        for (int i = 0; deps != null && i < deps.size(); i++) {
            JSONObject dj = deps.getJSONObject(i);
            Deposit d = new Deposit();
            d.amount = amount(dj.getString("amount"), BigDecimal.ZERO);
            d.usable = amount(dj.getString("usable"), null);
            d.currency = dj.containsKey("currency") ? dj.getString("currency") : a.currency;
            d.depositNo = dj.getString("depositNo");
            a.deposits.add(d);
        }
        JSONArray txns = j.getJSONArray("transactions");
        for (int i = 0; txns != null && i < txns.size(); i++) {
            a.transactions.add(txns.getObject(i, Transaction.class));
        }
        return a;
    }

    public Account find(String accNo) {
        return accNo == null ? null : accounts.get(accNo.trim());
    }

    /** Checks the sign-in data; on success hands out and remembers a new token, else returns null. */
    public String signIn(String cust, String opr, String pwd) {
        if (custid == null || !custid.equals(cust) || cusopr == null || !cusopr.equals(opr)
                || password == null || !password.equals(pwd)) {
            return null;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        loginCount++;
        return token;
    }

    public boolean tokenAccepted(String token) {
        return !tokenRequired || (token != null && tokens.contains(token));
    }

    /** Forgets every token handed out, as if they had all expired. */
    public void expireTokens() {
        tokens.clear();
    }

    public int loginCount() {
        return loginCount;
    }

    /** A new serial number. */
    public String serial(String prefix) {
        return String.format("%s%08d", prefix, ++serial);
    }

    public BigDecimal rate(String currency) {
        return rates.getOrDefault(currency, BigDecimal.ONE);
    }

    /** Records an instruction with a new serial number and its result code. */
    public Instruction instruct(String trncod, String insid, String code) {
        Instruction i = new Instruction();
        i.insid = insid;
        i.trncod = trncod;
        i.obssid = serial("OBS");
        i.code = code;
        instructions.put(insid, i);
        return i;
    }

    /**
     * Pays from payer to a payee, crediting the payee too when it is an account here (which a
     * same-bank payment needs). Returns the result code; nothing moves unless it is OK.
     */
    public String transfer(Account payer, String payeeAccNo, String payeeName, String payeeBank, boolean sameBank,
                           BigDecimal amount, String summary) {
        Account payee = find(payeeAccNo);
        if (amount.signum() <= 0) {
            return BankServer.BAD_FIELD;
        } else if (sameBank && payee == null) {
            return BankServer.NO_PAYEE;
        } else if (payee != null && !payee.name.equals(payeeName)) {
            return BankServer.WRONG_PAYEE_NAME;
        } else if (payer.available.compareTo(amount) < 0) {
            return BankServer.NO_FUNDS;
        }
        book(payer, amount.negate(), payeeAccNo, payeeName, payeeBank, summary);
        if (payee != null) {
            book(payee, amount, payer.accNo, payer.name, "", summary);
        }
        return BankServer.OK;
    }

    /** Moves the balance and records the transaction and today's day-end balance. */
    public void book(Account a, BigDecimal amount, String oppAccNo, String oppName, String oppBank, String summary) {
        a.balance = a.balance.add(amount);
        a.available = a.available.add(amount);
        LocalDateTime now = LocalDateTime.now();
        Transaction t = new Transaction();
        t.date = now.format(DAY);
        t.time = now.format(DateTimeFormatter.ofPattern("HHmmss"));
        t.amount = amount;
        t.balance = a.balance;
        t.vchnum = serial("V");
        t.furinfo = summary;
        t.oppAccNo = oppAccNo;
        t.oppName = oppName;
        t.oppBank = oppBank;
        a.transactions.add(t);
        DayBalance day = new DayBalance();
        day.bokbal = a.balance;
        day.avabal = a.available;
        a.history.put(now.toLocalDate(), day);
    }

    public static String bankCurrency(String iso) {
        return iso == null ? "" : BANK_CURRENCY.getOrDefault(iso, iso);
    }

    /** Plain two-decimal text; null gives "". */
    public static String money(BigDecimal v) {
        return v == null ? "" : v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal amount(String s, BigDecimal dflt) {
        return s == null || s.isBlank() ? dflt : new BigDecimal(s.trim());
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
