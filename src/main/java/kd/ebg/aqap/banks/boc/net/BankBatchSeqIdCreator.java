/*
 * Supplies the identifiers this bank channel uses for payment batches and for detail records, and
 * a localized description of the generator.
 */
package kd.ebg.aqap.banks.boc.net;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;

/**
 * One class serves both ID roles because it implements both creator interfaces, which lets the
 * metadata class register it as both creators.
 */
public class BankBatchSeqIdCreator implements IBankBatchSeqIDCreator, IBankDetailSeqIDCreator {

    @Override
    public String getBankBatchSeqID() {
        return Sequence.gen8Sequence();
    }

    @Override
    public String getBankDetailSeqID() {
        // Detail IDs use the same generator as batch IDs, so the two kinds share one value format.
        return Sequence.gen8Sequence();
    }

    @Override
    public String getDeveloper() {
        return null;

    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("中国银行自定义流水号生成器。", "BankBatchSeqIdCreator_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }
}
