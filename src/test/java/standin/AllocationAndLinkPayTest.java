package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AllocationAndLinkPayTest {
    private static final String ALLOCATION = "\"subBizType\": \"pay_for_capital_allocation\"";
    private static final String LINK = "\"subBizType\": \"linkPay\", \"incomeAccNo\": \"5001\", \"incomeAccName\": \"Settlement Pool\"";

    /**
     * Pays p1 and p2 in one pay job, then runs queryPay, and returns both outputs joined together.
     * Both payments share the kind fields. For allocation kinds, p2 pays from 1002 back to 1001,
     * so the two lines read 1001->1002 and 1002->1001. Linked kinds already carry incomeAccNo
     * 5001, so both payments go to 5001.
     */
    private static String payTwiceAndQuery(HostRunner runner, String kind, boolean pretreat) {
        String back = kind.contains("linkPay") ? "" : ", \"incomeAccNo\": \"1001\", \"incomeAccName\": \"Acme Ltd\"";
        String job = "{\"type\": \"pay\", \"pretreat\": " + pretreat + ", \"payments\": [" + RunnerFixture.payment(kind + ", \"name\": \"p1\"")
                + "," + RunnerFixture.payment(kind + ", \"name\": \"p2\", \"accNo\": \"1002\"" + back) + "]}";
        return RunnerFixture.job(runner, job) + RunnerFixture.job(runner, "{\"type\": \"queryPay\"}");
    }

    private static String codeOfFirstInstruction(HostRunner runner) {
        return runner.bank().state().instructions.values().iterator().next().trncod;
    }

    @Test
    void allocationThroughB2e0019OrByMatchThroughB2e0038() throws Exception {
        try (HostRunner runner = RunnerFixture.runner(null)) {
            // With pretreat on and no income area code, both allocations go to
            // AllocationPay0019Impl. They are first SUBMITED and then reported SUCCESS by the
            // query.
            String out = payTwiceAndQuery(runner, ALLOCATION, true);
            assertTrue(out.contains("p1 [AllocationPay0019Impl] 1001->1002 100.00: SUBMITED [B001]"), out);
            assertTrue(out.contains("p2 [AllocationPay0019Impl] 1002->1001 100.00: SUBMITED [B001]"), out);
            // Counts matches as split pieces minus one. For this, each match must be followed by
            // more text, because split drops trailing empty strings.
            assertEquals(2, out.split("AllocationPay0019Impl\\] [0-9>-]+ 100.00: SUCCESS").length - 1, out);
            assertEquals("b2e0019", codeOfFirstInstruction(runner));
        }
        try (HostRunner runner = RunnerFixture.runner(null)) {
            // Adding an income area code and turning pretreat off sends the same pair to
            // AllocationPayImpl instead, with code b2e0038.
            String out = payTwiceAndQuery(runner, ALLOCATION + ", \"incomeAreaCode\": \"40303\"", false);
            assertEquals(2, out.split("\\[AllocationPayImpl\\] [0-9>-]+ 100.00: SUCCESS").length - 1, out);
            assertEquals("b2e0038", codeOfFirstInstruction(runner));
        }
    }

    @Test
    void allocationGoesToCompanyPayWhenSetSo() throws Exception {
        // The BOC_NET_isAllocation2Company setting sends allocations to CompanyPayImpl, code
        // b2e0009, in place of either allocation service.
        try (HostRunner runner = RunnerFixture.runner("{\"BOC_NET_isAllocation2Company\": \"AllocationToCompany\"}")) {
            String out = payTwiceAndQuery(runner, ALLOCATION, true);
            assertEquals(2, out.split("\\[CompanyPayImpl\\] [0-9>-]+ 100.00: SUCCESS").length - 1, out);
            assertEquals("b2e0009", codeOfFirstInstruction(runner));
        }
    }

    @Test
    void linkedPayThroughB2e0017OrTheOldB2e0020() throws Exception {
        try (HostRunner runner = RunnerFixture.runner(null)) {
            String out = payTwiceAndQuery(runner, LINK, true);
            assertEquals(2, out.split("\\[LinkPayImpl\\] [0-9>-]+ 100.00: SUCCESS").length - 1, out);
            assertEquals("b2e0017", codeOfFirstInstruction(runner));
        }
        // Setting BOC_NET_LINKPAY_TYPE to b2e0020 keeps LinkPayImpl but changes the recorded code
        // from b2e0017 to b2e0020.
        try (HostRunner runner = RunnerFixture.runner("{\"BOC_NET_LINKPAY_TYPE\": \"b2e0020\"}")) {
            String out = payTwiceAndQuery(runner, LINK, true);
            assertEquals(2, out.split("\\[LinkPayImpl\\] [0-9>-]+ 100.00: SUCCESS").length - 1, out);
            assertEquals("b2e0020", codeOfFirstInstruction(runner));
        }
    }

    @Test
    void linkedPayToCompanyOrLeftToTheHost() throws Exception {
        try (HostRunner runner = RunnerFixture.runner("{\"BOC_NET_isLinkpayToCompany\": \"linkpayToCompany\"}")) {
            String out = payTwiceAndQuery(runner, LINK, true);
            assertEquals(2, out.split("\\[CompanyPayImpl\\] [0-9>-]+ 100.00: SUCCESS").length - 1, out);
        }
        // With the system value, the payments are reported as left to the host and the bank gets
        // no instruction at all.
        try (HostRunner runner = RunnerFixture.runner("{\"boc_net_linkpay_systemlorbank\": \"system\"}")) {
            String out = payTwiceAndQuery(runner, LINK, true);
            assertTrue(out.contains("p1: left to the host's own two-step job, nothing sent to the bank"), out);
            assertTrue(out.contains("p2: left to the host's own two-step job"), out);
            assertTrue(runner.bank().state().instructions.isEmpty());
        }
    }

    @Test
    void aPaymentWithoutGroupNumberIsRefusedByTheBank() throws Exception {
        // Blanking G001 in the login leaves the bank no group number, so it fails both linked
        // payments with B025.
        try (HostRunner runner = RunnerFixture.runner(RunnerFixture.LOGIN.replace("G001", ""), null, null)) {
            String out = payTwiceAndQuery(runner, LINK, true);
            assertTrue(out.contains("p1 [LinkPayImpl] 1001->5001 100.00: FAIL [B025] 集团号不符或账户不属于该集团"), out);
            assertTrue(out.contains("p2 [LinkPayImpl] 1002->5001 100.00: FAIL [B025]"), out);
        }
    }
}
