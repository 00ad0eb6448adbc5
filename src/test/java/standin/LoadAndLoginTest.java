/*
 * Tests loading the bank version and signing in: the token cache, how a refused token is handled,
 * a sign-in already held by another node, turning sign-in off and a wrong password. The bank's
 * loginCount is how each test counts the sign-ins actually sent. The concurrency test works on the
 * token's cache key and its distributed lock directly, using the same key built from the EBContext
 * customer and login IDs.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kd.bos.dlock.DLock;
import kd.ebg.aqap.banks.boc.net.service.login.LoginImpl;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.context.EBContext;

import org.junit.jupiter.api.Test;

class LoadAndLoginTest {

    @Test
    void loadsTheBankVersionAndSignsInOnceThenUsesTheCachedToken() throws Exception {
        try (HostRunner runner = RunnerFixture.runner(null)) {
            // load prints the bank version, charset, login fields, settings and the number of
            // registered services.
            String load = RunnerFixture.job(runner, "{\"type\": \"load\"}");
            assertTrue(load.contains("中国银行直联版 (BOC_NET), charset UTF-8"), load);
            assertTrue(load.contains("login fields: custid, cusopr, oprpwd, grpidt, termid, orgid"), load);
            assertTrue(load.contains("BOC_NET_is_need_login") && load.contains("accNoType"), load);
            assertTrue(load.contains("services: 43 (TodayBalanceImpl"), load);
            assertTrue(RunnerFixture.job(runner, "{\"type\": \"login\"}").contains("token: received"));
            RunnerFixture.job(runner, "{\"type\": \"todayBalance\", \"accounts\": [\"1001\"]}");
            // The balance job reuses the token from the earlier login job, so the bank sees
            // exactly one sign-in.
            assertEquals(1, runner.bank().loginCount());
        }
    }

    @Test
    void theBankRefusesATokenItDidNotHandOut() throws Exception {
        try (HostRunner runner = RunnerFixture.runner(null)) {
            RunnerFixture.job(runner, "{\"type\": \"login\"}");
            // The bank now refuses the cached token. The next balance job fails with B107, and the
            // one after it succeeds, with a second sign-in shown in loginCount.
            runner.bank().expireTokens();
            String out = RunnerFixture.job(runner, "{\"type\": \"todayBalance\", \"accounts\": [\"1001\"]}");
            assertTrue(out.contains("1001: error: 银行返回错误：[B107]令牌无效"), out);
            out = RunnerFixture.job(runner, "{\"type\": \"todayBalance\", \"accounts\": [\"1001\"]}");
            assertTrue(out.contains("1001: CNY current=1000.00"), out);
            assertEquals(2, runner.bank().loginCount());
        }
    }

    @Test
    void waitsForTheTokenAnotherNodeSignsInForAndLeavesItsLockAlone() throws Exception {
        try (HostRunner runner = RunnerFixture.runner(null)) {
            // The cache and lock key is eb_, the customer ID, the login ID and _token, joined by
            // underscores.
            String key = "eb_" + EBContext.getContext().getCustomID() + "_" + EBContext.getContext().getBankLoginID() + "_token";
            CountDownLatch locked = new CountDownLatch(1);
            CountDownLatch done = new CountDownLatch(1);
            // Stands in for another node. It holds the lock, writes token T-OTHER after 300 ms,
            // and keeps the lock until the main thread releases done.
            Thread otherNode = new Thread(() -> {
                DLock lock = DLock.create(key, "sign-in");
                lock.tryLock();
                locked.countDown();
                try {
                    Thread.sleep(300);
                    CosmicCache.putIfAbsentWithExpire(key, "T-OTHER", 60, TimeUnit.SECONDS);
                    done.await();
                } catch (InterruptedException ignored) {
                } finally {
                    lock.unlock();
                }
            });
            otherNode.start();
            // Waits until the lock is held, so that getToken finds it taken and has to wait for
            // the cached token instead of signing in itself.
            locked.await();
            try {
                assertEquals("T-OTHER", new LoginImpl().getToken());
            } finally {
                // Releasing done and joining in finally lets the other thread unlock and end even
                // if the assertion fails.
                done.countDown();
                otherNode.join();
            }
            // Zero sign-ins reached the bank, so the token came only from the other thread's cache
            // write.
            assertEquals(0, runner.bank().loginCount());
        }
    }

    @Test
    void sendsNoSignInWhenTheSettingSaysNone() throws Exception {
        // The bank is told not to require a token, to match the host setting that turns sign-in
        // off.
        String bank = RunnerFixture.BANK.replace("\"password\": \"secret\",", "\"password\": \"secret\", \"tokenRequired\": false,");
        try (HostRunner runner = RunnerFixture.runner(null, "{\"BOC_NET_is_need_login\": \"false\"}", bank)) {
            assertTrue(RunnerFixture.job(runner, "{\"type\": \"login\"}").contains("token: (none)"));
            String out = RunnerFixture.job(runner, "{\"type\": \"todayBalance\", \"accounts\": [\"1001\"]}");
            assertTrue(out.contains("1001: CNY current=1000.00"), out);
            assertEquals(0, runner.bank().loginCount());
        }
    }

    @Test
    void aWrongPasswordFailsTheSignInWithTheBanksMessage() throws Exception {
        // Replaces the whole fixture login with one whose password the bank rejects with B003.
        String login = "{\"custid\": \"C001\", \"cusopr\": \"OP01\", \"oprpwd\": \"wrong\"}";
        try (HostRunner runner = RunnerFixture.runner(login, null, null)) {
            String out = RunnerFixture.job(runner, "{\"type\": \"login\"}");
            assertTrue(out.contains("error: 签到失败，银行返回：B003"), out);
            out = RunnerFixture.job(runner, "{\"type\": \"todayBalance\", \"accounts\": [\"1001\"]}");
            // A balance job tries to sign in first and fails with the same sign-in error before
            // any balance is asked for.
            assertTrue(out.contains("1001: error: 签到失败"), out);
        }
    }
}
