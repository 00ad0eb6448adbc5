/*
 * Reads the b2e0001 sign-in reply and returns the token from the message head. The message first
 * passes Parser.parserB2eError. Then the transaction status and the head token are read together,
 * so a failure message can carry the bank's code and text.
 */
package kd.ebg.aqap.banks.boc.net.service.login;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.service.Parser;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 签到（b2e0001）响应解析：成功时返回报文头中的 token，否则带银行返回信息抛出异常。
 */
public class LoginParser {

    public String parseLogin(String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Parser.parserB2eError(root);
        // The chain trans, then trn-b2e0001-rs, then status assumes each element is present in the
        // reply.
        Element status = root.getChild("trans").getChild("trn-b2e0001-rs").getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        String token = root.getChild("head").getChildTextTrim("token");
        // Both conditions must hold to succeed. For example, rspcod "b001" with a token returns
        // it. "B001" with an empty token still throws, quoting rspcod and rspmsg.
        if (!"B001".equalsIgnoreCase(rspcod) || StringUtils.isEmpty(token)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("签到失败，银行返回：%1$s，%2$s。", "LoginParser_0", "ebg-aqap-banks-boc-net", new Object[0]), rspcod, rspmsg));
        }
        return token;
    }
}
