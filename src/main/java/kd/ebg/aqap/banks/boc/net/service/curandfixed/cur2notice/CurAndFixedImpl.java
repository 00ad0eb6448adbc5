/*
 * Opens a notice deposit from a current account. Requests with business type cur2notice whose
 * deposit account is typed notice are packed and parsed through CurAndFixedAdapter under b2e0151,
 * and their state ends as success, fail or unknown as that adapter decides.
 */
package kd.ebg.aqap.banks.boc.net.service.curandfixed.cur2notice;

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
 * Current to notice deposit through b2e0151: a new notice deposit (1 or 7 days' notice) in the
 * notice deposit account.
 */
public class CurAndFixedImpl extends AbstractCurAndFixedImpl implements ICurAndFixed {

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Same servlet path as the other deposit operations; the transaction code in the message
        // distinguishes them.
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public boolean match(BankCurAndFixedRequest request) {
        // The deposit account must be of type notice in the account-type setting.
        return "cur2notice".equalsIgnoreCase(request.getInfo().getBizType())
                && "notice".equalsIgnoreCase(BankPropertyConfig.getAccNoType(request.getInfo().getDepositAccNo()));
    }

    @Override
    public String pack(BankCurAndFixedRequest request) {
        CurAndFixedInfo info = request.getInfo();
        // As in the current to fixed transfer, the current account is the source and the deposit
        // account the target, dated by getTransferDate.
        return CurAndFixedAdapter.pack("b2e0151", info, CurAndFixedAdapter.getTransferDate(), info.getAccNo(), info.getDepositAccNo());
    }

    @Override
    public EBBankCurAndFixedResponse parse(BankCurAndFixedRequest request, String responseStr) {
        // parse must get the same code as pack, because the reply body is looked up as
        // trn-b2e0151-rs and b2e0151-rs.
        return CurAndFixedAdapter.parse("b2e0151", request.getInfo(), responseStr);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "b2e0151";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("活期转通知存款(b2e0151)", "CurAndFixedImpl_cur2notice_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }
}
