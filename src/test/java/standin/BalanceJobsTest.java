package standin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BalanceJobsTest {

    @Test
    void todaysBalanceOneAccountAtATimeWithLastDaysBalance() throws Exception {
        try (HostRunner runner = RunnerFixture.runner(null)) {
            // Account 9999 does not exist at the bank. Its B010 error is printed for that account
            // only, after the two good accounts.
            String out = RunnerFixture.job(runner, "{\"type\": \"todayBalance\", \"accounts\": [\"1001\", \"1002\", \"9999\"]}");
            assertTrue(out.contains("[TodayBalanceImpl]\n1001: CNY current=1000.00 available=900.00 frozen=100.00 lastDay=780.00"), out);
            assertTrue(out.contains("1002: CNY current=52000.50 available=52000.50 frozen=0.00 lastDay=49000.00"), out);
            assertTrue(out.contains("9999: error: 银行返回错误：[B010]账户不存在"), out);
        }
    }

    @Test
    void todaysBalanceInOneBatchWhenBatchQueryIsOn() throws Exception {
        // The batch setting changes only the service name. The per-account values stay the same as
        // in the one-at-a-time test.
        try (HostRunner runner = RunnerFixture.runner("{\"BOC_NET_isBatchBalanceQuery\": \"true\"}")) {
            String out = RunnerFixture.job(runner, "{\"type\": \"todayBalance\", \"accounts\": [\"1001\", \"1002\", \"9999\"]}");
            assertTrue(out.contains("[TodayBatchBalanceImpl]\n1001: CNY current=1000.00 available=900.00 frozen=100.00 lastDay=780.00"), out);
            assertTrue(out.contains("\n1002: CNY current=52000.50 available=52000.50 frozen=0.00 lastDay=49000.00"), out);
            assertTrue(out.contains("\n9999: error: 银行返回错误：[B010]账户不存在"), out);
        }
    }

    @Test
    void historyBalanceOneRowADay() throws Exception {
        try (HostRunner runner = RunnerFixture.runner(null)) {
            // A three-day range gives one row per day for 1001, each stamped at the end of that
            // day.
            String out = RunnerFixture.job(runner, "{\"type\": \"hisBalance\", \"accounts\": [\"1001\", \"9999\"],"
                    + " \"startDate\": \"2026-12-08\", \"endDate\": \"2026-12-10\"}");
            assertTrue(out.contains("[HisBalanceImpl]\n1001: CNY current=700.00 available=700.00 lastDay=700.00 at 2026-12-08T23:59:59\n"
                    + "1001: CNY current=700.00 available=700.00 lastDay=700.00 at 2026-12-09T23:59:59\n"
                    + "1001: CNY current=780.00 available=780.00 lastDay=800.00 at 2026-12-10T23:59:59\n"), out);
            assertTrue(out.contains("9999: error: 银行返回错误：[B010]账户不存在"), out);
            // Leaving out endDate fails that account with a message, not the whole job.
            out = RunnerFixture.job(runner, "{\"type\": \"hisBalance\", \"accounts\": [\"1001\"], \"startDate\": \"2026-12-08\"}");
            assertTrue(out.contains("1001: error: 截止日期不能为空。"), out);
        }
    }

    @Test
    void historyBalanceInOneBatchForPastDaysWhenBatchQueryIsOn() throws Exception {
        // A single past day with batch query on goes through HisBatchBalanceImpl and prints one
        // row for each account.
        try (HostRunner runner = RunnerFixture.runner("{\"BOC_NET_isBatchBalanceQuery\": \"true\"}")) {
            String out = RunnerFixture.job(runner, "{\"type\": \"hisBalance\", \"accounts\": [\"1001\", \"1002\"],"
                    + " \"startDate\": \"2026-12-09\", \"endDate\": \"2026-12-09\"}");
            assertTrue(out.contains("[HisBatchBalanceImpl]\n1001: CNY current=700.00 available=700.00 lastDay=700.00 at 2026-12-09T23:59:59\n"
                    + "1002: CNY current=49000.00 available=49000.00 lastDay=50000.00 at 2026-12-09T23:59:59\n"), out);
        }
    }

    @Test
    void fixedAccountSumsItsDepositsInTheRequestedCurrency() throws Exception {
        // Marking 2001 and 9999 fixed sends them to FixedBalanceImpl. For 9999, the bank's inner
        // B010 is wrapped in an outer parse-error message.
        try (HostRunner runner = RunnerFixture.runner("{\"accNoType\": {\"2001\": \"fixed\", \"9999\": \"fixed\"}}")) {
            String out = RunnerFixture.job(runner, "{\"type\": \"todayBalance\", \"accounts\": [\"2001\", \"9999\"]}");
            assertTrue(out.contains("[FixedBalanceImpl]\n2001: CNY current=8000.00 available=5000.00"), out);
            assertTrue(out.contains("9999: error: 定期户余额解析异常。 <- 查询定期户余额失败，内层响应码:B010账户不存在。"), out);
            // Asking for USD sums only 2001's USD deposits, so the totals drop to 100.00.
            out = RunnerFixture.job(runner, "{\"type\": \"todayBalance\", \"accounts\": [\"2001\"], \"currency\": \"USD\"}");
            assertTrue(out.contains("2001: USD current=100.00 available=100.00"), out);
        }
    }

    @Test
    void aggregatorAccountsTodayAndHistory() throws Exception {
        // Each aggregator account is printed under its own AggregateBalanceImpl heading.
        try (HostRunner runner = RunnerFixture.runner("{\"accNoType\": {\"3001\": \"aggregators\", \"3002\": \"aggregators\", \"9999\": \"aggregators\"}}")) {
            String out = RunnerFixture.job(runner, "{\"type\": \"todayBalance\", \"accounts\": [\"3001\", \"3002\"]}");
            assertTrue(out.contains("[AggregateBalanceImpl]\n3001: CNY current=8000.00 available=7500.00"), out);
            assertTrue(out.contains("[AggregateBalanceImpl]\n3002: CNY current=1200.00 available=1200.00"), out);
            // History for an aggregator prints one row per day, time-stamped at midnight rather
            // than at the end of the day.
            out = RunnerFixture.job(runner, "{\"type\": \"hisBalance\", \"accounts\": [\"3001\", \"9999\"],"
                    + " \"startDate\": \"2026-12-09\", \"endDate\": \"2026-12-10\"}");
            assertTrue(out.contains("[AggregateHisBalanceImpl]\n3001: CNY current=6000.00 available=5900.00 at 2026-12-09T00:00\n"
                    + "3001: CNY current=6000.00 available=5900.00 at 2026-12-10T00:00\n"), out);
            assertTrue(out.contains("9999: error: 银行返回错误：[B010]账户不存在"), out);
        }
    }

    @Test
    void depositBalanceOfTheAccountsSetToQueryIt() throws Exception {
        // Only accounts flagged true in QueryDepositBalance are queried. The current and available
        // values print as null, and only the deposit figure is filled in.
        try (HostRunner runner = RunnerFixture.runner("{\"QueryDepositBalance\": {\"4001\": \"true\", \"9999\": \"true\"}}")) {
            String out = RunnerFixture.job(runner, "{\"type\": \"depositBalance\", \"accounts\": [\"1001\", \"4001\", \"9999\"]}");
            assertTrue(out.contains("[DepositBalanceImpl]\n4001: CNY current=null available=null deposit=30000.00"), out);
            assertTrue(out.contains("9999: error: 银行返回错误：[B010]账户不存在"), out);
            // 1001 is not flagged, so no line for it may appear.
            assertTrue(!out.contains("1001:"), out);
        }
    }
}
