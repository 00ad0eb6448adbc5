/*
 * Supplies the bank sign-in token for one key and throttles access after the bank reports it is
 * unavailable. getToken and checkTokenValid are synchronized on this instance, so token reads and
 * invalidations through one LoginAccess run one at a time. Both delegate to a single LoginImpl
 * that holds the token and the shared cache entry. When the 5-second-interval setting is on,
 * unavailableRelease pauses the calling thread for the configured interval.
 */
package kd.ebg.aqap.banks.boc.net.service.login;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
import kd.ebg.egf.common.log.EBGLogger;

public class LoginAccess {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(LoginAccess.class);
    /**
     * The pause length in milliseconds used by sleepQuietly; it starts at 5000 and setInterval can
     * change it.
     */
    private long interval = 5000L;
    private String key;
    private LoginImpl impl;
    private AtomicInteger currentCount = new AtomicInteger(0);
    private Semaphore semaphore;
    private int maxPermit;

    public LoginAccess(String key) {
        this.impl = new LoginImpl();
        this.key = key;
        log.info(key + ":" + interval + "(ms).");
        // maxPermit is 1 when the 5-second-interval setting is on and 5 otherwise.
        if (BankBusinessConfig.has5sInterval()) {
            maxPermit = 1;
        } else {
            maxPermit = 5;
        }
    }

    public String getKey() {
        return key;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Returns an empty string when the configuration says no sign-in is needed; otherwise
     * LoginImpl reads the cached token or signs in.
     */
    public synchronized String getToken() {
        String token = "";
        if (BankBusinessConfig.isNeedLogin()) {
            token = impl.getToken();
        }
        return token;
    }

    public synchronized void checkTokenValid(String rspCode) {
        // Only response codes B107 and 1033, compared ignoring case, drop the token; a null code
        // matches neither and leaves it in place.
        if ("B107".equalsIgnoreCase(rspCode) || "1033".equalsIgnoreCase(rspCode))
            impl.setTokenInvalid();
    }

    public void unavailableRelease() {
        // With the setting off this returns at once without waiting.
        if (BankBusinessConfig.has5sInterval())
            sleepQuietly();
    }

    /**
     * An interruption ends the wait early and restores the thread's interrupt flag; any other
     * exception during the sleep is swallowed.
     */
    private void sleepQuietly() {
        try {
            log.info("开始 sleep 5秒");
            Thread.sleep(interval);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception ignored) {
        }
    }

}
