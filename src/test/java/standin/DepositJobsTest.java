/*
 * Tests fixed and notice deposit transfers as deposit jobs against a bank seeded with term rates,
 * a fixed account 2101 and a notice account 2201, which CONFIG marks by type. Transfers in one job
 * run in order, and later ones refer to an earlier deposit by its transfer name. Each test then
 * checks the current account 1001 balance and what queryDeposit reports. Terms and maturity dates
 * come from today's date unless the login sets the bank's test server dates.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;

class DepositJobsTest {
    private static final String BANK = RunnerFixture.BANK.replace("\"accounts\": [", "\"rates\": {\"3M\": \"1.15\", \"1Y\": \"1.45\", \"7D\": \"0.45\"},"
            + " \"accounts\": [{\"accNo\": \"2101\", \"name\": \"Acme fixed\"}, {\"accNo\": \"2201\", \"name\": \"Acme notice\"},");
    private static final String CONFIG = "{\"accNoType\": {\"2101\": \"fixed\", \"2201\": \"notice\"}}";

    /**
     * Every transfer moves money between 1001 and the given deposit account. more is appended raw
     * after the amount, so it must start with a comma.
     */
    private static String transfer(String name, String bizType, String depositAcc, String amount, String more) {
        return "{\"name\": \"" + name + "\", \"bizType\": \"" + bizType + "\", \"accNo\": \"1001\", \"depositAccNo\": \"" + depositAcc
                + "\", \"amount\": \"" + amount + "\"" + more + "}";
    }

    private static String deposit(HostRunner runner, String... transfers) {
        return RunnerFixture.job(runner, "{\"type\": \"deposit\", \"transfers\": [" + String.join(",", transfers) + "]}");
    }

    @Test
    void fixedDepositsOpenedDrawnAndOverdrawnThenQueried() throws Exception {
        try (HostRunner runner = RunnerFixture.runner(null, CONFIG, BANK)) {
            // Open and maturity dates are printed in basic ISO form, so the expected text is built
            // from today's date.
            String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
            // Opens a 3-month and a 1-year deposit, draws all of the 3-month one and tries to draw
            // 999.00 from the 1-year one, which holds 300.00.
            String out = deposit(runner, transfer("fd3m", "cur2fixed", "2101", "200.00", ", \"term\": \"3M\""),
                    transfer("fd1y", "cur2fixed", "2101", "300.00", ", \"term\": \"1Y\""),
                    transfer("draw", "fixed2cur", "2101", "200.00", ", \"deposit\": \"fd3m\""),
                    transfer("overdraw", "fixed2cur", "2101", "999.00", ", \"deposit\": \"fd1y\""));
            assertTrue(out.contains("fd3m [CurAndFixedImpl] cur2fixed 1001/2101 200.00: SUCCESS [B001] 交易成功 deposit=D"), out);
            assertTrue(out.contains("term=3M rate=1.15 " + today + "-" + LocalDate.now().plusMonths(3).format(DateTimeFormatter.BASIC_ISO_DATE) + " normal"), out);
            assertTrue(out.contains("term=1Y rate=1.45 " + today), out);
            assertTrue(out.contains("draw [CurAndFixedImpl] fixed2cur 1001/2101 200.00: SUCCESS [B001]") && out.contains(" closed\n"), out);
            assertTrue(out.contains("overdraw [CurAndFixedImpl] fixed2cur 1001/2101 999.00: FAIL [B026] 支取金额超过存款余额"), out);
            // 1000.00 - 200.00 - 300.00 + 200.00 = 700.00. The failed overdraw moves nothing.
            assertEquals("700.00", runner.bank().state().find("1001").balance.toPlainString());
            out = RunnerFixture.job(runner, "{\"type\": \"queryDeposit\"}");
            assertTrue(out.contains("fd3m [QueryCurAndFixedImpl] cur2fixed 1001/2101 200.00: SUCCESS [B001]") && out.contains("term=3M"), out);
            assertTrue(out.contains("overdraw [QueryCurAndFixedImpl] fixed2cur 1001/2101 999.00: FAIL [B026]"), out);
            out = RunnerFixture.job(runner, "{\"type\": \"todayBalance\", \"accounts\": [\"2101\"]}");
            // Only the 300.00 one-year deposit is still open, so the fixed account's balance is
            // 300.00.
            assertTrue(out.contains("[FixedBalanceImpl]\n2101: CNY current=300.00"), out);
        }
    }

    @Test
    void aNoticeDepositWithNoticeGivenCancelledGivenAgainAndDrawn() throws Exception {
        try (HostRunner runner = RunnerFixture.runner(null, CONFIG, BANK)) {
            // The sequence opens a deposit, gives notice and cancels it, tries to draw without
            // notice, gives notice again and then draws half.
            String out = deposit(runner, transfer("nd", "cur2notice", "2201", "100.00", ", \"term\": \"7D\""),
                    transfer("notify", "makeNotify", "2201", "100.00", ", \"deposit\": \"nd\""),
                    transfer("cancel", "cancelNotify", "2201", "100.00", ", \"deposit\": \"nd\""),
                    transfer("draw too soon", "notice2cur", "2201", "50.00", ", \"deposit\": \"nd\""),
                    transfer("notify again", "makeNotify", "2201", "50.00", ", \"deposit\": \"nd\""),
                    transfer("draw", "notice2cur", "2201", "50.00", ", \"deposit\": \"nd\""));
            assertTrue(out.contains("nd [CurAndFixedImpl] cur2notice 1001/2201 100.00: SUCCESS [B001] 交易成功 deposit=D"), out);
            assertTrue(out.contains("term=7D rate=0.45"), out);
            assertTrue(out.contains("notify [CurAndFixedMakeNotify] makeNotify 1001/2201 100.00: SUCCESS") && out.contains(" notified\n"), out);
            assertTrue(out.contains("cancel [CancelNotifcationImpl] cancelNotify 1001/2201 100.00: SUCCESS"), out);
            // Cancelling the notice means this draw fails with B033 until notice is given again.
            assertTrue(out.contains("draw too soon [CurAndFixedImpl] notice2cur 1001/2201 50.00: FAIL [B033] 该通知存款未办理支取通知"), out);
            assertTrue(out.contains("draw [CurAndFixedImpl] notice2cur 1001/2201 50.00: SUCCESS"), out);
            // 1000.00 - 100.00 + 50.00 = 950.00.
            assertEquals("950.00", runner.bank().state().find("1001").balance.toPlainString());
            out = RunnerFixture.job(runner, "{\"type\": \"queryDeposit\"}");
            assertTrue(out.contains("draw [QueryCurAndFixedImpl] notice2cur 1001/2201 50.00: SUCCESS") && out.contains("normal"), out);
        }
    }

    @Test
    void theBankTestServersDatesAreUsedWhenSet() throws Exception {
        // testServerDate sets the opening date and testQryServerDate sets the date the query
        // compares against. A 3-month term opened on the first date has already matured by the
        // second.
        String login = RunnerFixture.LOGIN.replace("}", ", \"testServerDate\": \"20260101\", \"testQryServerDate\": \"20260501\"}");
        try (HostRunner runner = RunnerFixture.runner(login, CONFIG, BANK)) {
            String out = deposit(runner, transfer("fd", "cur2fixed", "2101", "200.00", ", \"term\": \"3M\""),
                    transfer("wrong account", "cur2fixed", "2201", "200.00", ", \"term\": \"3M\""));
            assertTrue(out.contains("20260101-20260401 normal"), out);
            // A cur2fixed transfer into the notice account finds no deposit service and gets no
            // bank result.
            assertTrue(out.contains("wrong account: no deposit service matches"), out);
            out = RunnerFixture.job(runner, "{\"type\": \"queryDeposit\"}");
            assertTrue(out.contains("20260101-20260401 matured"), out);
        }
    }
}
