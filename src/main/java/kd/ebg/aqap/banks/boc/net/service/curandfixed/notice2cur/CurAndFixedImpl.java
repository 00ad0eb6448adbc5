/*
 * Moves a notice deposit back to the current account. Requests with business type notice2cur and a
 * deposit account typed notice are packed and parsed by CurAndFixedAdapter under b2e0154. The same
 * account type check is used by the make-notice and cancel-notice operations, so the business type
 * alone picks among them.
 */
package kd.ebg.aqap.banks.boc.net.service.curandfixed.notice2cur;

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
 * Notice deposit back to current through b2e0154, once notice is given.
 */
public class CurAndFixedImpl extends AbstractCurAndFixedImpl implements ICurAndFixed {

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Shared servlet path for all deposit operations.
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public boolean match(BankCurAndFixedRequest request) {
        // The deposit account must be of type notice in the account-type setting.
        return "notice2cur".equalsIgnoreCase(request.getInfo().getBizType())
                && "notice".equalsIgnoreCase(BankPropertyConfig.getAccNoType(request.getInfo().getDepositAccNo()));
    }

    @Override
    public String pack(BankCurAndFixedRequest request) {
        CurAndFixedInfo info = request.getInfo();
        // Money leaves the deposit account for the current account; an amount left null in the
        // info goes out as an empty trnamt.
        return CurAndFixedAdapter.pack("b2e0154", info, CurAndFixedAdapter.getTransferDate(), info.getDepositAccNo(), info.getAccNo());
    }

    @Override
    public EBBankCurAndFixedResponse parse(BankCurAndFixedRequest request, String responseStr) {
        // Same code as pack, since the reply is read under trn-b2e0154-rs.
        return CurAndFixedAdapter.parse("b2e0154", request.getInfo(), responseStr);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "b2e0154";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("通知存款转活期(b2e0154)", "CurAndFixedImpl_notice2cur_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }
}
