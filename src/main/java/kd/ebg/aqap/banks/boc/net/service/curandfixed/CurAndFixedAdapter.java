package kd.ebg.aqap.banks.boc.net.service.curandfixed;

import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * Placeholder: filled by a later issue.
 */
public class CurAndFixedAdapter implements IBankService {

    @Override
    public String getDeveloper() {
        throw new UnsupportedOperationException("filled by a later issue");
    }

    @Override
    public String getBizCode() {
        throw new UnsupportedOperationException("filled by a later issue");
    }

    @Override
    public String getBizDesc() {
        throw new UnsupportedOperationException("filled by a later issue");
    }
}
