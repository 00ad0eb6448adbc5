/*
 * Gets a bank sign-in token and shares it between nodes through a distributed cache keyed by
 * customer and bank login ID. On a cache miss, one node takes a distributed lock, signs in over an
 * XML exchange and caches the token. Nodes that fail to get the lock poll the cache instead.
 * setTokenInvalid removes the cached copy so the next getToken signs in again. The context must
 * carry the customer and bank login IDs before either call, because the cache key is built from
 * them.
 */
package kd.ebg.aqap.banks.boc.net.service.login;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dlock.DLock;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class LoginImpl extends AbstractBankXmlImpl {
    private static EBGLogger log = EBGLogger.getInstance().getLogger(LoginImpl.class);
    private LoginPacker loginPacker = new LoginPacker();
    private LoginParser loginParser = new LoginParser();
    private String token;
    //token过期时间
    private static final int timeout = 15 * 60;

    public String getToken() {
        String key = getCacheKey();
        String cache_token = CosmicCache.get(key);
        if (StringUtils.isEmpty(cache_token)) {
            DLock lock = DLock.create(key, ResManager.loadKDString("中行前置机（签到）分布式锁。", "LoginImpl_0", "ebg-aqap-banks-boc-net", new Object[0]));
            boolean locked = false;
            try {
                //未拿到锁时，轮询缓存等待其他节点签到，最多等待180秒。
                locked = lock.tryLock();
                if (!locked) {
                    // The wait is 180000 ms, cut by 700 after each check. The 258th pass brings it
                    // to -600 and ends the loop, after 258 checks and about 180.6 seconds of
                    // sleep.
                    long time = 1000 * 180;
                    while (time >= 0) {
                        cache_token = CosmicCache.get(key);
                        // Only a non-null cache value ends the poll early; a break leaves the time
                        // at zero or above, so the timeout below is not thrown.
                        if (cache_token != null) {
                            break;
                        }
                        time = time - 700;
                        Thread.sleep(700);
                    }
                    if(time < 0){
                        // This exception is thrown inside the try, so the catch below wraps it
                        // again with the same message.
                        throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取银行token为空，请重新发起请求。", "LoginImpl_1", "ebg-aqap-banks-boc-net", new Object[0]));
                    }
                }else {
                    // The cache is read again after the lock is taken, because another node may
                    // have stored a token between the first read and the lock.
                    cache_token = CosmicCache.get(key);
                    if(cache_token == null){
                        login();
                        CosmicCache.putIfAbsentWithExpire(key, token, timeout, TimeUnit.SECONDS);
                        // The token this node just received is returned directly, without reading
                        // the cache back.
                        cache_token = token;
                    }
                }
            } catch (Exception e) {
                // This also catches an interrupted sleep during the poll and any sign-in failure,
                // and rethrows each as a service exception that keeps the cause.
                log.error(String.format("获取中行token出现异常,%s", e.getMessage()));
                throw EBExceiptionUtil.serviceException(e.getMessage(), e);
            } finally {
                // Only a lock this node acquired is released.
                if (locked) {
                    lock.unlock();
                }
            }
        }
        return cache_token;
    }

    /**
     * Clears this instance's token and the shared cache's copy, so the next getToken signs in again.
     */
    public void setTokenInvalid() {
        token = null;
        CosmicCache.remove(getCacheKey());
    }

    private void login() {
        try {
            // Each stage (pack, connection, connected, parse) is recorded in the context as a
            // process flag before it runs. If the sign-in fails, the context then holds the last
            // stage reached, together with the exception stored at the catch.
            EBContext.getContext().setProcessFlag(LOGIN_PROCESS_PACK);
            String rqstStr = loginPacker.packLogin();
            EBContext.getContext().setProcessFlag(LOGIN_PROCESS_CONNECTION);
            ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
            factory.setUri("/B2EC/E2BServlet");
            final IConnection conn = factory.createExchangeConnection();
            openConnection(conn);
            EBContext.getContext().setProcessFlag(LOGIN_PROCESS_CONNECTED);
            // The input stream is nested inside the output stream's try, so the request stream
            // stays open until the response has been read and parsed.
            try (OutputStream outputStream = conn.getOutputStream()) {
                send(outputStream, rqstStr);
                try (InputStream inputStream = conn.getInputStream()) {
                    final String rspStr = recv(inputStream);
                    EBContext.getContext().setProcessFlag(LOGIN_PROCESS_PARSE);
                    // The token field changes only when parsing succeeds; a failure at any earlier
                    // stage leaves the previous value.
                    token = loginParser.parseLogin(rspStr);
                }
            }
        } catch (Exception e) {
            EBContext.getContext().setExceptionMsg(e);
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }

    /**
     * 构建缓存key
     */
    private String getCacheKey() {
        final String customID = EBContext.getContext().getCustomID();
        final String bankLoginID = EBContext.getContext().getBankLoginID();
        // For example, customID "c1" and bankLoginID "u9" give the key "eb_c1_u9_token".
        return "eb_" + customID + "_" + bankLoginID + "_token";
    }

    public boolean isSSLProxyConnection() {
        // A proxy connection is reported whenever the context has any proxy type set.
        return EBContext.getContext().getProxyType() != null;
    }


	public long getBankInterval() {
		return 0;
	}
}
