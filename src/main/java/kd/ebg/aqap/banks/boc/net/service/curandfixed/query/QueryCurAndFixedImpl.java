/*
 * Queries a deposit transfer through b2e0156, sending the same request shape as the transfers so
 * the bank can find it by the insid taken from the info's detail sequence number. The reply
 * updates that info through CurAndFixedAdapter.parse.
 */
package kd.ebg.aqap.banks.boc.net.service.curandfixed.query;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.service.curandfixed.CurAndFixedAdapter;
import kd.ebg.aqap.business.curandfixed.atomic.AbstractCurAndFixedImpl;
import kd.ebg.aqap.business.curandfixed.atomic.IQueryCurAndFixed;
import kd.ebg.aqap.business.curandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.curandfixed.bank.CurAndFixedInfo;
import kd.ebg.aqap.business.curandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * State of a deposit transfer by its insid through b2e0156, as of the query date.
 */
public class QueryCurAndFixedImpl extends AbstractCurAndFixedImpl implements IQueryCurAndFixed {

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Shared servlet path for all deposit operations.
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public String pack(BankCurAndFixedRequest request) {
        CurAndFixedInfo info = request.getInfo();
        // The date comes from getQueryDate, a test-date parameter separate from the transfers'
        // one, so each can be overridden alone; the deposit account goes in first.
        return CurAndFixedAdapter.pack("b2e0156", info, CurAndFixedAdapter.getQueryDate(), info.getDepositAccNo(), info.getAccNo());
    }

    @Override
    public EBBankCurAndFixedResponse parse(BankCurAndFixedRequest request, String responseStr) {
        // Same code as pack, as the reply is read under trn-b2e0156-rs.
        return CurAndFixedAdapter.parse("b2e0156", request.getInfo(), responseStr);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "b2e0156";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("定活互转查询(b2e0156)", "QueryCurAndFixedImpl_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }
}
