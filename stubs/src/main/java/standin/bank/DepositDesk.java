// Bank stand-in: the deposit desk, moving money between current accounts and the fixed and notice
// deposits it keeps (b2e0150 to b2e0155), and the state of those transfers (b2e0156). Part of the
// bank stand-in the runner and tests start.
package standin.bank;

import static standin.bank.BankServer.add;
import static standin.bank.BankServer.isAmount;
import static standin.bank.BankServer.row;
import static standin.bank.BankServer.text;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.jdom2.Element;

class DepositDesk {
    private final BankState state;
    /** The deposit each transfer (by insid) opened or touched. */
    private final Map<String, BankState.Deposit> byInsid = new HashMap<>();

    DepositDesk(BankState state) {
        this.state = state;
    }

    void register(Map<String, BankServer.Handler> handlers) {
        handlers.put("b2e0150", c -> transfer(c, "b2e0150"));
        handlers.put("b2e0151", c -> transfer(c, "b2e0151"));
        handlers.put("b2e0152", c -> transfer(c, "b2e0152"));
        handlers.put("b2e0153", c -> transfer(c, "b2e0153"));
        handlers.put("b2e0154", c -> transfer(c, "b2e0154"));
        handlers.put("b2e0155", c -> transfer(c, "b2e0155"));
        handlers.put("b2e0156", this::query);
    }

    /** Checks and carries out one transfer, records it under its insid and answers the deposit. */
    private String transfer(BankServer.Call c, String trncod) {
        Element q = BankServer.rq(c).getChild(trncod + "-rq");
        String insid = text(q, "insid");
        BankState.Account from = state.find(text(q, "fractn/actacn"));
        BankState.Account to = state.find(text(q, "toactn/actacn"));
        BankState.Deposit deposit = null;
        String code;
        boolean opening = trncod.equals("b2e0150") || trncod.equals("b2e0151");
        if (insid.isEmpty() || (!trncod.equals("b2e0155") && !isAmount(text(q, "trnamt")))
                || (opening && !text(q, "term").matches("\\d+[DMY]"))) {
            code = BankServer.BAD_FIELD;
        } else if (from == null || to == null) {
            code = BankServer.NO_ACCOUNT;
        } else if (opening) {
            BigDecimal amount = new BigDecimal(text(q, "trnamt"));
            code = from.available.compareTo(amount) < 0 ? BankServer.NO_FUNDS : BankServer.OK;
            if (BankServer.OK.equals(code)) {
                deposit = open(to, amount, text(q, "term"), BankServer.day(text(q, "trfdate")));
                state.book(from, amount.negate(), to.accNo, to.name, "", "存入" + deposit.depositNo);
            }
        } else {
            deposit = from.deposits.stream().filter(d -> text(q, "depositno").equals(d.depositNo)).findFirst().orElse(null);
            code = deposit == null ? BankServer.NO_INSTRUCTION : change(trncod, q, from, to, deposit);
        }
        state.instruct(trncod, insid, code);
        if (deposit != null) {
            byInsid.put(insid, deposit);
        }
        answer(c, trncod, insid, code, BankServer.OK.equals(code) ? deposit : null, BankServer.day(text(q, "trfdate")));
        return BankServer.OK;
    }

    private BankState.Deposit open(BankState.Account account, BigDecimal amount, String term, LocalDate start) {
        BankState.Deposit d = new BankState.Deposit();
        d.depositNo = state.serial("D");
        d.amount = amount;
        d.usable = amount;
        d.currency = account.currency;
        d.term = term;
        d.rate = state.rate(term);
        d.start = start;
        int n = Integer.parseInt(term.substring(0, term.length() - 1));
        // notice deposits (days) have no end date
        d.end = term.endsWith("M") ? start.plusMonths(n) : term.endsWith("Y") ? start.plusYears(n) : null;
        account.deposits.add(d);
        return d;
    }

    /** Draws from, gives notice on, or cancels the notice of a deposit. */
    private String change(String trncod, Element q, BankState.Account from, BankState.Account to, BankState.Deposit d) {
        if (trncod.equals("b2e0155") || trncod.equals("b2e0154")) {
            if (d.notice == null) {
                return BankServer.NO_NOTICE;
            }
            if (trncod.equals("b2e0155")) {
                d.notice = null;
                return BankServer.OK;
            }
        }
        BigDecimal amount = new BigDecimal(text(q, "trnamt"));
        if (amount.compareTo(d.amount) > 0) {
            return BankServer.OVER_DEPOSIT;
        }
        if (trncod.equals("b2e0153")) {
            d.notice = amount;
            return BankServer.OK;
        }
        d.amount = d.amount.subtract(amount);
        d.usable = d.amount;
        d.notice = null;
        if (d.amount.signum() == 0) {
            from.deposits.remove(d);
        }
        state.book(to, amount, from.accNo, from.name, "", "支取" + d.depositNo);
        return BankServer.OK;
    }

    /** State of transfers by insid, each with its deposit as of the query date. */
    private String query(BankServer.Call c) {
        Element q = BankServer.rq(c).getChild("b2e0156-rq");
        String insid = text(q, "insid");
        BankState.Instruction i = state.instructions.get(insid);
        answer(c, "b2e0156", insid, i == null ? BankServer.NO_INSTRUCTION : i.code,
                i != null && BankServer.OK.equals(i.code) ? byInsid.get(insid) : null, BankServer.day(text(q, "trfdate")));
        return BankServer.OK;
    }

    private void answer(BankServer.Call c, String trncod, String insid, String code, BankState.Deposit d, LocalDate day) {
        Element row = row(c.rs, trncod + "-rs", code);
        add(row, "insid", insid);
        if (d != null) {
            add(row, "depositno", d.depositNo);
            add(row, "trnamt", BankState.money(d.amount));
            add(row, "term", d.term);
            add(row, "rate", d.rate.toPlainString());
            add(row, "startdate", d.start.format(BankState.DAY));
            add(row, "enddate", d.end == null ? "" : d.end.format(BankState.DAY));
            add(row, "dpstate", d.amount.signum() == 0 ? "closed" : d.notice != null ? "notified"
                    : d.end != null && !day.isBefore(d.end) ? "matured" : "normal");
        }
    }
}
