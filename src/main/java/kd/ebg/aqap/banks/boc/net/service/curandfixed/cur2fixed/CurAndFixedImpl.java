/*
 * Opens a fixed deposit from a current account. A request is taken only when its business type is
 * cur2fixed and its deposit account is typed fixed, and the b2e0150 message is built and read by
 * CurAndFixedAdapter.
 */
package kd.ebg.aqap.banks.boc.net.service.curandfixed.cur2fixed;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.service.curandfixed.CurAndFixedAdapter;
import kd.ebg.aqap.business.curandfixed.atomic.AbstractCurAndFixedImpl;
import kd.ebg.aqap.business.curandfixed.atomic.ICurAndFixed;
import kd.ebg.aqap.business.curandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.curandfixed.bank.CurAndFixedInfo;
import kd.ebg.aqap.business.curandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * Current to fixed deposit through b2e0150: the amount leaves the current account for a new fixed
 * deposit of the given term in the fixed deposit account.
 */
public class CurAndFixedImpl extends AbstractCurAndFixedImpl implements ICurAndFixed {

    @Override
    public void configFactory(ConnectionFactory factory) {
        // All deposit operations post to this same servlet path; only the transaction code inside
        // the message tells them apart.
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public boolean match(BankCurAndFixedRequest request) {
        // The deposit account must be of type fixed in the account-type setting.
        return "cur2fixed".equalsIgnoreCase(request.getInfo().getBizType())
                && "fixed".equalsIgnoreCase(BankPropertyConfig.getAccNoType(request.getInfo().getDepositAccNo()));
    }

    @Override
    public String pack(BankCurAndFixedRequest request) {
        CurAndFixedInfo info = request.getInfo();
        // Money leaves the current account (accNo) for the deposit account, dated by
        // getTransferDate, so a configured test date replaces today.
        return CurAndFixedAdapter.pack("b2e0150", info, CurAndFixedAdapter.getTransferDate(), info.getAccNo(), info.getDepositAccNo());
    }

    @Override
    public EBBankCurAndFixedResponse parse(BankCurAndFixedRequest request, String responseStr) {
        // The code must match the one used in pack, since the reply is read under trn-b2e0150-rs.
        return CurAndFixedAdapter.parse("b2e0150", request.getInfo(), responseStr);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "b2e0150";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("活期转定期(b2e0150)", "CurAndFixedImpl_cur2fixed_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }
}
