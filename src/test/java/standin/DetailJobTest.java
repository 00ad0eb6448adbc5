/*
 * Tests the transaction detail job on one account seeded with three transactions, checking how
 * each row's direction, counterparty, summary and business reference are formed. The settings in
 * the second test change which fields feed the summary, the counterparty and the reference. The
 * last test seeds 101 transactions, so that the job has to ask the bank for more than one page.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DetailJobTest {
    /**
     * The string ends with "]}", closing both the transaction list and the 1001 account object, so
     * BANK only adds the outer "]}".
     */
    private static final String TRANSACTIONS = "\"transactions\": ["
            + "{\"date\": \"20261208\", \"time\": \"093000\", \"amount\": \"500.00\", \"balance\": \"700.00\", \"vchnum\": \"V1\","
            + " \"furinfo\": \"货款\", \"oppAccNo\": \"6222001\", \"oppName\": \"Beta\", \"oppBank\": \"工商银行\"},"
            + "{\"date\": \"20261209\", \"time\": \"141500\", \"amount\": \"-120.00\", \"balance\": \"580.00\", \"vchnum\": \"V2\","
            + " \"furinfo\": \"服务费KD00001234\", \"useinf\": \"十二月\", \"oppAccNo\": \"6222002\", \"oppName\": \"Gamma\", \"oppBank\": \"中国银行\"},"
            + "{\"date\": \"20261210\", \"time\": \"101000\", \"amount\": \"220.00\", \"balance\": \"800.00\", \"vchnum\": \"V3\","
            + " \"useinf\": \"代收\", \"oppAccNo\": \"9555001\", \"oppName\": \"Delta\", \"oppBank\": \"建设银行\","
            + " \"proxyAccNo\": \"6222003\", \"proxyName\": \"Epsilon\", \"proxyBank\": \"农业银行\"}]}";
    /**
     * A bank with only account 1001 and these transactions, in place of the fixture's usual
     * accounts.
     */
    private static final String BANK = "{\"custid\": \"C001\", \"cusopr\": \"OP01\", \"password\": \"secret\", \"accounts\": ["
            + "{\"accNo\": \"1001\", \"name\": \"Acme\", " + TRANSACTIONS + "]}";
    private static final String JOB = "{\"type\": \"detail\", \"account\": \"1001\", \"startDate\": \"2026-12-08\", \"endDate\": \"2026-12-10\"}";

    @Test
    void detailsOfARangeWithTheBanksKeys() throws Exception {
        try (HostRunner runner = RunnerFixture.runner(null, null, BANK)) {
            String out = RunnerFixture.job(runner, JOB);
            // A positive amount prints as C and a negative one as D with its sign dropped. With no
            // reference in the summary, bizRef falls back to the voucher number. keys lists the
            // account, date and voucher that identify the row.
            assertTrue(out.contains("2026-12-08T09:30 C 500.00 CNY balance=700.00 opp=6222001/Beta/工商银行 summary=货款 vchnum=V1 bizRef=V1"
                    + " keys={accNo=1001, txndate=20261208, vchnum=V1}"), out);
            // By default, the KD reference found in the summary text becomes bizRef in place of
            // the voucher number.
            assertTrue(out.contains("2026-12-09T14:15 D 120.00 CNY balance=580.00 opp=6222002/Gamma/中国银行 summary=服务费KD00001234"
                    + " vchnum=V2 bizRef=KD00001234"), out);
            assertTrue(out.contains("opp=9555001/Delta/建设银行 summary=代收 vchnum=V3"), out);
            assertTrue(out.contains("3 rows"), out);
            // A range with no transactions still succeeds and reports 0 rows.
            out = RunnerFixture.job(runner, JOB.replace("2026-12-08", "2026-11-01").replace("2026-12-10", "2026-11-30"));
            assertTrue(out.contains("0 rows"), out);
            out = RunnerFixture.job(runner, JOB.replace("1001", "9999"));
            assertTrue(out.contains("error: 银行返回错误：[B010]账户不存在"), out);
        }
    }

    @Test
    void theSummaryProxyAndReferenceSettingsChangeTheRows() throws Exception {
        String config = "{\"detail_note_select\": \"true\", \"BOC_NET_otherAcnt_to_proxyAcnt\": \"true\", \"BOC_NET_IS_KDBIZREFNO\": \"false\"}";
        try (HostRunner runner = RunnerFixture.runner(null, config, BANK)) {
            String out = RunnerFixture.job(runner, JOB);
            // detail_note_select appends useinf to the summary, and turning BOC_NET_IS_KDBIZREFNO
            // off makes bizRef the voucher number again.
            assertTrue(out.contains("summary=服务费KD00001234 十二月 vchnum=V2 bizRef=V2"), out);
            // When a row has proxy fields, the proxy setting prints the proxy account as the
            // counterparty. Rows without them keep their own.
            assertTrue(out.contains("opp=6222003/Epsilon/农业银行 summary=代收 vchnum=V3"), out);
            assertTrue(out.contains("opp=6222001/Beta/工商银行"), out);
        }
    }

    @Test
    void asksPageAfterPageUntilAShortPage() throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 101; i++) {
            rows.append(i > 1 ? "," : "").append("{\"date\": \"20261209\", \"time\": \"100000\", \"amount\": \"1.00\", \"vchnum\": \"N")
                    .append(i).append("\"}");
        }
        // Swaps the three seeded transactions for the 101 generated ones, each with voucher N1
        // through N101.
        String bank = BANK.replace(TRANSACTIONS, "\"transactions\": [" + rows + "]}");
        try (HostRunner runner = RunnerFixture.runner(null, null, bank)) {
            String out = RunnerFixture.job(runner, JOB);
            // A trailing space after each voucher keeps, for example, N1 from matching inside
            // N101. Checking the first, a middle and the last voucher shows that all the pages
            // were joined.
            assertTrue(out.contains("vchnum=N1 ") && out.contains("vchnum=N51 ") && out.contains("vchnum=N101 "), out);
            assertTrue(out.contains("101 rows"), out);
        }
    }
}
