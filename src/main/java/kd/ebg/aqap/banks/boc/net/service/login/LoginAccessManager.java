package kd.ebg.aqap.banks.boc.net.service.login;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.egf.common.context.EBContext;

/**
 * One LoginAccess per customer and bank login, created on first use and shared afterwards.
 */
public class LoginAccessManager {
    private static final Map<String, LoginAccess> accesses = new ConcurrentHashMap<>();

    public static LoginAccess searchLock() {
        String key = EBContext.getContext().getCustomID() + "_" + EBContext.getContext().getBankLoginID();
        // computeIfAbsent on a ConcurrentHashMap is atomic, so concurrent first calls share one
        // LoginAccess, built from the key string.
        return accesses.computeIfAbsent(key, LoginAccess::new);
    }
}
