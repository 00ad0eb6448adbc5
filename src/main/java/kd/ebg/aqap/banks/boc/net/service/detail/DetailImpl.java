/*
 * Fetches one account's transaction details over a date range and turns each returned row into a
 * DetailInfo. detail drives the paging: it packs a request for a start row, sends it, parses the
 * reply and repeats from the next start row, gathering all rows in bank order. Each request
 * borrows the login access for its token, and each reply's code goes to the login access before
 * rows are read. Two business settings steer each row: one takes the counterparty from the proxy
 * element, and one takes the business reference from a KD number in the explanation.
 */
package kd.ebg.aqap.banks.boc.net.service.detail;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.aqap.banks.boc.net.service.Parser;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.DetailInfo;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Transaction details of one account over a date range via b2e0035, asked page by page until the
 * bank returns a short page.
 */
public class DetailImpl extends AbstractDetailImpl implements IDetail {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(DetailImpl.class);

    /**
     * Rows asked for in one page.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * Finds a KD number such as KD123 inside the explanation; compiled once and shared.
     */
    private static final Pattern KD_FLAG = Pattern.compile("KD\\d+");

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public boolean match(BankDetailRequest request) {
        // Accepts every detail request, whatever the account.
        return true;
    }

    @Override
    public EBBankDetailResponse detail(BankDetailRequest request) {
        List<DetailInfo> details = new ArrayList<>(16);
        // Start rows are 1-based and step by PAGE_SIZE: for 120 rows the requests start at 1, 51
        // and 101, and the last page of 20 ends the loop.
        int begnum = 1;
        while (true) {
            List<DetailInfo> page = parse(request, sendAndRecvMsg(pack(request, begnum))).getDetails();
            details.addAll(page);
            // Only a short page ends the loop, so an exact multiple of 50 rows, say 100, takes a
            // third request starting at 101.
            if (page.size() < PAGE_SIZE) {
                break;
            }
            begnum += PAGE_SIZE;
        }
        return new EBBankDetailResponse(details);
    }

    @Override
    public String pack(BankDetailRequest request) {
        // Packs only the first page, with begnum 1; paging goes through detail.
        return pack(request, 1);
    }

    private String pack(BankDetailRequest request, int begnum) {
        // The login access is held only while the header takes its token and is released in
        // finally. A failing release is ignored, so it cannot hide the packed message or an
        // earlier error.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            Element root = Packer.getHeader(token, "b2e0035");
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0035-rq");
            Element rq = JDomUtils.addChild(trn, "b2e0035-rq");
            JDomUtils.addChild(rq, "ibknum", request.getAcnt().getCnaps());
            JDomUtils.addChild(rq, "actacn", request.getAcnt().getAccNo());
            Element datescope = JDomUtils.addChild(rq, "datescope");
            JDomUtils.addChild(datescope, "from", request.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
            JDomUtils.addChild(datescope, "to", request.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE));
            JDomUtils.addChild(rq, "begnum", String.valueOf(begnum));
            // recnum always asks for PAGE_SIZE rows, and detail relies on the same constant to
            // recognise the last page.
            JDomUtils.addChild(rq, "recnum", String.valueOf(PAGE_SIZE));
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                la.unavailableRelease();
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Parser.parserB2eError(root);
        Element trn = root.getChild("trans").getChild("trn-b2e0035-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // The response code reaches checkTokenValid before the success check, so that check sees
        // failing codes too.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        if (!"B001".equalsIgnoreCase(rspcod)) {
            // A non-B001 code fails the whole query with an exception built from the bank's code
            // and message, rather than returning an empty list.
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspcod, rspmsg));
        }
        List<DetailInfo> details = new ArrayList<>(16);
        // Each b2e0035-rs child is one row, read in order; a reply with none gives an empty page,
        // which ends paging.
        for (Element rs : trn.getChildren("b2e0035-rs")) {
            details.add(parseRow(rs));
        }
        logger.info("中行明细查询返回{}条", details.size());
        return new EBBankDetailResponse(details);
    }

    private DetailInfo parseRow(Element rs) {
        Element account = rs.getChild("account");
        Element txn = rs.getChild("txndetail");
        String actacn = account.getChildTextTrim("actacn");
        String txndate = txn.getChildTextTrim("txndate");
        String vchnum = txn.getChildTextTrim("vchnum");
        // txnamt must be present and numeric, or the BigDecimal constructor throws and the whole
        // page fails.
        BigDecimal txnamt = new BigDecimal(txn.getChildTextTrim("txnamt"));

        DetailInfo info = new DetailInfo();
        info.setAccNo(actacn);
        info.setCurrency(CurrencyUtils.convert2Iso(account.getChildTextTrim("curcde")));
        // Date and time are joined before parsing, so txndate must be eight digits (yyyyMMdd) and
        // txntime six (HHmmss).
        info.setTransTime(LocalDateTime.parse(txndate + txn.getChildTextTrim("txntime"), DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        // A negative amount is a debit; the counterparty is then the payee, otherwise the payer.
        boolean debit = txnamt.signum() < 0;
        // A zero amount is not negative, so it is recorded as a credit of zero with the payer side
        // as counterparty.
        if (debit) {
            // The debit is stored positive: -150.00 becomes a debit amount of 150.00.
            info.setDebitAmount(txnamt.negate());
        } else {
            info.setCreditAmount(txnamt);
        }
        String acctbal = txn.getChildTextTrim("acctbal");
        if (StringUtils.isNotEmpty(acctbal)) {
            info.setBalance(new BigDecimal(acctbal));
        }
        Element proxy = rs.getChild("proxy");
        // With the proxy setting on and a proxy element present, the counterparty comes from it
        // whatever the direction; otherwise toactn or fractn is chosen by sign.
        if (BankBusinessConfig.isOtherAcntToProxyAcnt() && proxy != null) {
            info.setOppAccNo(proxy.getChildTextTrim("actacn"));
            info.setOppAccName(proxy.getChildTextTrim("actnam"));
            info.setOppBankName(proxy.getChildTextTrim("bknam"));
        } else if (debit) {
            // toactn names its fields toname and tobank, unlike fractn and proxy, which use actnam
            // and bknam.
            Element toactn = rs.getChild("toactn");
            info.setOppAccNo(toactn.getChildTextTrim("actacn"));
            info.setOppAccName(toactn.getChildTextTrim("toname"));
            info.setOppBankName(toactn.getChildTextTrim("tobank"));
        } else {
            Element fractn = rs.getChild("fractn");
            info.setOppAccNo(fractn.getChildTextTrim("actacn"));
            info.setOppAccName(fractn.getChildTextTrim("actnam"));
            info.setOppBankName(fractn.getChildTextTrim("bknam"));
        }
        String explanation = getExplanation(txn);
        info.setExplanation(explanation);
        info.setBankDetailNo(vchnum);
        info.setBizRefNo(vchnum);
        // With the KD setting on, the first KD number in the explanation replaces the reference:
        // an explanation reading rent KD123 office yields KD123. Without a match, the voucher
        // number stays.
        if (BankBusinessConfig.isKDBizRefNo()) {
            Matcher matcher = KD_FLAG.matcher(explanation);
            if (matcher.find()) {
                info.setBizRefNo(matcher.group());
            }
        }
        // The keys named by getDetailNoRule and getDetailUniqueRule.
        Map<String, String> jsonMap = new LinkedHashMap<>(8);
        jsonMap.put("accNo", actacn);
        jsonMap.put("txndate", txndate);
        jsonMap.put("vchnum", vchnum);
        info.setJsonMap(jsonMap);
        return info;
    }

    /**
     * The purpose (furinfo) where the bank gives one, else the postscript (useinf); with the
     * summary setting on, every summary field the bank returns, joined.
     */
    private String getExplanation(Element txn) {
        // Null and empty fields both become empty strings, so the result is never null and the KD
        // matcher can always run on it.
        String furinfo = StringUtils.isEmpty(txn.getChildTextTrim("furinfo")) ? "" : txn.getChildTextTrim("furinfo");
        String useinf = StringUtils.isEmpty(txn.getChildTextTrim("useinf")) ? "" : txn.getChildTextTrim("useinf");
        // Both parts are joined only when the setting is on and both are present: furinfo rent and
        // useinf office give rent office. Otherwise the purpose is used before the postscript.
        if (BankBusinessConfig.isAllShow() && !furinfo.isEmpty() && !useinf.isEmpty()) {
            return furinfo + " " + useinf;
        }
        return furinfo.isEmpty() ? useinf : furinfo;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "b2e0035";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("交易明细查询", "DetailImpl_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }
}
