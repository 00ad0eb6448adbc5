package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CardAndCollectionJobsTest {
    /**
     * Inserts the three accounts at the front of the fixture's account list by rewriting its
     * opening bracket. The cards start in debt at -500.00 and -80.00.
     */
    private static final String BANK = RunnerFixture.BANK.replace("\"accounts\": [",
            "\"accounts\": [{\"accNo\": \"6259001\", \"name\": \"Acme card\", \"balance\": \"-500.00\", \"creditCard\": true},"
                    + " {\"accNo\": \"6259002\", \"name\": \"Boss card\", \"balance\": \"-80.00\", \"creditCard\": true},"
                    + " {\"accNo\": \"6217002\", \"name\": \"Debtor\", \"balance\": \"300.00\"},");
    private static final String QUERY = "{\"type\": \"queryPay\"}";

    /**
     * Builds a 60.00 income payment that collects from the given card into the payer account.
     * sameBank tells this bank's card apart from another bank's card.
     */
    private static String collection(String name, String card, boolean sameBank) {
        return RunnerFixture.payment("\"name\": \"" + name + "\", \"subBizType\": \"income\", \"amount\": \"60.00\", \"sameBank\": " + sameBank
                + ", \"incomeAccNo\": \"" + card + "\", \"incomeAccName\": \"Debtor\", \"incomeCnaps\": \"102100099996\", \"incomeAreaCode\": \"40303\"");
    }

    @Test
    void creditCardRepaymentsThenTheirQuery() throws Exception {
        try (HostRunner runner = RunnerFixture.runner(null, null, BANK)) {
            String card = "\"subBizType\": \"creditCard\", \"amount\": \"80.00\", \"incomeAccNo\": \"";
            // Pretreat is off, so every repayment reaches the bank, including one whose target,
            // 1002, is not a credit card.
            String out = RunnerFixture.job(runner, "{\"type\": \"pay\", \"pretreat\": false, \"payments\": ["
                    + RunnerFixture.payment("\"name\": \"c1\", " + card + "6259001\", \"incomeAccName\": \"Acme card\", \"incomeAreaCode\": \"40303\"") + ","
                    + RunnerFixture.payment("\"name\": \"c2\", " + card + "6259002\", \"incomeAccName\": \"Boss card\", \"incomeAreaCode\": \"40303\"") + ","
                    + RunnerFixture.payment("\"name\": \"not a card\", " + card + "1002\", \"incomeAreaCode\": \"40303\"") + "]}");
            assertTrue(out.contains("c1 [CreditCardPayImpl] 1001->6259001 80.00: SUBMITED [B001]"), out);
            assertTrue(out.contains("not a card [CreditCardPayImpl] 1001->1002 80.00: FAIL [B028] 收款账号不是本行信用卡"), out);
            out = RunnerFixture.job(runner, QUERY);
            // Only the two real cards succeed on query.
            assertEquals(2, out.split("\\[CreditCardPayImpl\\] 1001->[0-9]+ 80.00: SUCCESS").length - 1, out);
            // Each card is credited 80.00: -500.00 + 80.00 = -420.00 and -80.00 + 80.00 = 0.00.
            assertEquals("-420.00", runner.bank().state().find("6259001").balance.toPlainString());
            assertEquals("0.00", runner.bank().state().find("6259002").balance.toPlainString());
        }
    }

    @Test
    void collectionsFromThisBankAndAnotherBankThenTheirQuery() throws Exception {
        // The second argument maps card 6222777 to a contract number, which the other-bank
        // collection needs.
        try (HostRunner runner = RunnerFixture.runner(null, "{\"cnt_number\": {\"6222777\": \"CNT2026\"}}", BANK)) {
            String out = RunnerFixture.pay(runner, collection("here", "6217002", true), collection("there", "6222777", false));
            assertTrue(out.contains("here [IncomePayImpl] 1001->6217002 60.00: SUBMITED [B001]"), out);
            assertTrue(out.contains("there [IncomePayImpl] 1001->6222777 60.00: SUBMITED [B001]"), out);
            out = RunnerFixture.job(runner, QUERY);
            assertEquals(2, out.split("\\[IncomePayImpl\\] 1001->[0-9]+ 60.00: SUCCESS").length - 1, out);
            // Both collections credit 1001: 1000.00 + 60.00 + 60.00 = 1120.00. The debtor account
            // is debited 300.00 - 60.00 = 240.00.
            assertEquals("1120.00", runner.bank().state().find("1001").balance.toPlainString());
            assertEquals("240.00", runner.bank().state().find("6217002").balance.toPlainString());
        }
    }

    @Test
    void aCollectionFromAnotherBanksCardNeedsItsContractNumber() throws Exception {
        try (HostRunner runner = RunnerFixture.runner(null, null, BANK)) {
            // Without a contract number, the pay helper prints a refusal and nothing reaches the
            // bank for this payment.
            String out = RunnerFixture.pay(runner, collection("no contract", "6222777", false));
            assertTrue(out.contains("no contract: refused: 中行代扣业务中,代收类型为他行卡时,银行需要填上送'扣款合同编号'值。请在银企云中维护账号6222777)"), out);
            // The same payment sent with pretreat off reaches the bank, which fails it with B029.
            out = RunnerFixture.job(runner, "{\"type\": \"pay\", \"pretreat\": false, \"payments\": [" + collection("sent anyway", "6222777", false) + "]}");
            assertTrue(out.contains("sent anyway [IncomePayImpl] 1001->6222777 60.00: FAIL [B029] 他行卡代收缺少扣款合同编号"), out);
        }
    }
}
