/*
 * Tests salary payments through the runner. salary() builds each payment over the fixture's
 * defaults, a pay job submits the payments, and a queryPay job reads back their final states.
 * Checks use the report text, payer 1001's balance, and how many instructions the bank received.
 * Whether the payments are merged or sent singly, and whether the payees are at this bank, decides
 * which class handles them and how many instructions are sent.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.banks.boc.net.service.payment.salary.SalaryPayImpl;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;

class SalaryJobsTest {
    private static final String QUERY = "{\"type\": \"queryPay\"}";

    /**
     * Sets the province to 上海 and the city to 上海市 so that the area lookup succeeds. A null
     * explanation removes the fixture's default text.
     */
    private static String salary(String name, String payee, String payeeName, boolean merge, boolean sameBank) {
        return RunnerFixture.payment("\"name\": \"" + name + "\", \"subBizType\": \"pay_for_salary\", \"amount\": \"10.00\","
                + " \"merge\": " + merge + ", \"sameBank\": " + sameBank + ", \"incomeAccNo\": \"" + payee + "\", \"incomeAccName\": \""
                + payeeName + "\", \"incomeProvince\": \"上海\", \"incomeCity\": \"上海市\", \"incomeCnaps\": \"102100099996\","
                + " \"useCN\": \"工资\", \"explanation\": null");
    }

    @Test
    void batchToThisBankWhereTheBankFailsOneItem() throws Exception {
        try (HostRunner runner = RunnerFixture.runner(null)) {
            // All three payments are merged and same-bank. Payee 6217999 is not an account in the
            // fixture's bank.
            String out = RunnerFixture.pay(runner, salary("s1", "6217001", "张三", true, true), salary("s2", "5002", "Omega", true, true),
                    salary("s3", "6217999", "王五", true, true));
            // All three are accepted when submitted. The missing payee shows up only when the
            // query is run.
            assertEquals(3, out.split("\\[SalaryPayImpl\\] 1001->[0-9]+ 10.00: SUBMITED \\[B001\\]").length - 1, out);
            out = RunnerFixture.job(runner, QUERY);
            assertTrue(out.contains("s1 [SalaryPayImpl] 1001->6217001 10.00: SUCCESS [B001]"), out);
            assertTrue(out.contains("s2 [SalaryPayImpl] 1001->5002 10.00: SUCCESS [B001]"), out);
            // Only the query reveals this failure: B022, payee account does not exist.
            assertTrue(out.contains("s3 [SalaryPayImpl] 1001->6217999 10.00: FAIL [B022] 收款账户不存在"), out);
            // 1000.00 minus the two successful payments of 10.00 gives 980.00. The failed item is
            // not debited.
            assertEquals("980.00", runner.bank().state().find("1001").balance.toPlainString());
        }
    }

    @Test
    void batchToOtherBanks() throws Exception {
        try (HostRunner runner = RunnerFixture.runner(null)) {
            String out = RunnerFixture.pay(runner, salary("o1", "6222001", "Li", true, false), salary("o2", "6222002", "Wang", true, false));
            assertEquals(2, out.split("\\[OtherBankSalaryPayImpl\\] 1001->[0-9]+ 10.00: SUBMITED").length - 1, out);
            out = RunnerFixture.job(runner, QUERY);
            assertEquals(2, out.split("\\[OtherBankSalaryPayImpl\\] 1001->[0-9]+ 10.00: SUCCESS \\[B001\\]").length - 1, out);
            // The two merged other-bank payments travel as a single instruction.
            assertEquals(1, runner.bank().state().instructions.size());
        }
    }

    @Test
    void singleSalariesEachInItsOwnBatch() throws Exception {
        try (HostRunner runner = RunnerFixture.runner(null)) {
            // Unmerged payments are split by bank: same-bank ones go to SingleSalaryPayImpl and
            // the rest to OtherBankSingleSalaryPayImpl.
            String out = RunnerFixture.pay(runner, salary("same", "6217001", "张三", false, true), salary("other", "6222001", "Li", false, false),
                    salary("same2", "5002", "Omega", false, true));
            assertTrue(out.contains("same [SingleSalaryPayImpl] 1001->6217001 10.00: SUBMITED"), out);
            assertTrue(out.contains("other [OtherBankSingleSalaryPayImpl] 1001->6222001 10.00: SUBMITED"), out);
            out = RunnerFixture.job(runner, QUERY);
            assertTrue(out.contains("same [SingleSalaryPayImpl] 1001->6217001 10.00: SUCCESS"), out);
            assertTrue(out.contains("other [OtherBankSingleSalaryPayImpl] 1001->6222001 10.00: SUCCESS"), out);
            assertTrue(out.contains("same2 [SingleSalaryPayImpl] 1001->5002 10.00: SUCCESS"), out);
            // One instruction is sent per unmerged payment, so three payments give three
            // instructions.
            assertEquals(3, runner.bank().state().instructions.size());
        }
    }

    @Test
    void aSameBankPayeeWhoseProvinceMatchesNoCodeIsNotSent() throws Exception {
        try (HostRunner runner = RunnerFixture.runner(null)) {
            // The replace changes both the province and the city, giving 火星 and 火星市, and neither
            // matches the area table.
            String out = RunnerFixture.pay(runner, salary("mars", "6217001", "张三", true, true).replace("上海", "火星"));
            // The state is UNKNOWN with no bank code, and the message says the check failed
            // because the province or city could not be found.
            assertTrue(out.contains("mars [SalaryPayImpl] 1001->6217001 10.00: UNKNOWN []  (银企云校验不通过：未找到收款方的省份[火星]或城市[火星市]"), out);
            // The failed check stops the payment before it reaches the bank.
            assertTrue(runner.bank().state().instructions.isEmpty());
        }
    }

    @Test
    void batchSizeAuthorisationAndAQueryThatFirstFindsTheBatch() throws Exception {
        // A batch size of 200 splits the 201 payments in two. payment_all_authorized is the
        // setting behind the transtype checked at the end.
        try (HostRunner runner = RunnerFixture.runner("{\"batch_pay_size\": \"200\", \"BOC_NET_payment_model\": \"payment_all_authorized\"}")) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < 201; i++) {
                // The payees run from "6222000" to "622200200". The replace changes only the
                // amount, since no other field holds "10.00".
                list.add(salary("n" + i, "622200" + i, "Li", true, false).replace("10.00", "1.00"));
            }
            RunnerFixture.pay(runner, list.toArray(new String[0]));
            assertEquals(2, runner.bank().state().instructions.size());
            // as if the pay reply had been lost: the reference is still the insid
            for (PaymentInfo info : runner.payments()) {
                // The query is left with the batch sequence id as its reference, so it must locate
                // the batch before it can report on the items.
                info.setBankRefID(info.getBankBatchSeqID());
            }
            String out = RunnerFixture.job(runner, QUERY);
            // All 201 payments, across both batches, come back as SUCCESS.
            assertEquals(201, out.split(": SUCCESS \\[B001\\]").length - 1, out);
            // Packs a single payment directly to show that this setting produces transtype 1.
            assertTrue(new SalaryPayImpl().pack(new BankPayRequest(runner.payments().subList(0, 1))).contains("<transtype>1</transtype>"));
        }
    }
}
