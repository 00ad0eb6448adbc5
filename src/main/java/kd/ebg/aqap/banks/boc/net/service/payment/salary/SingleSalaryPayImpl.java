package kd.ebg.aqap.banks.boc.net.service.payment.salary;

import kd.bos.dataentity.resource.ResManager;

/**
 * Single (not merged) salary payment: the b2e0078 salary flow with one payment a batch, each under
 * its own insid and queried through SalaryQueryPayImpl like a batch.
 */
public class SingleSalaryPayImpl extends SalaryPayImpl {

    @Override
    public int getBatchSize() {
        // A batch size of 1 makes every salary payment its own b2e0078 request with its own insid.
        return 1;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("快捷代发业务(b2e0078)单笔代发", "SingleSalaryPayImpl_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }
}
