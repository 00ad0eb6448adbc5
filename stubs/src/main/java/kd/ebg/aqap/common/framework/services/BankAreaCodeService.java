package kd.ebg.aqap.common.framework.services;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.aqap.common.model.BankAreaInfo;

/**
 * Stand-in for the host platform's area table: the area rows kept for each bank version, which
 * the runner fills.
 */
public class BankAreaCodeService {
    private final Map<String, List<BankAreaInfo>> areas = new ConcurrentHashMap<>();

    public void save(String bankVersionId, BankAreaInfo info) {
        areas.computeIfAbsent(bankVersionId, k -> new ArrayList<>()).add(info);
    }

    public List<BankAreaInfo> getBankAreaInfoByBankVersionId(String bankVersionId) {
        return areas.getOrDefault(bankVersionId, new ArrayList<>());
    }
}
