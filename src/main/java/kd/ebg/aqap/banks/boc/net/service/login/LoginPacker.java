/*
 * Builds the b2e0001 sign-in request. Packer.getHeader is given an empty token. The body nests
 * trans, then trn-b2e0001-rq, then b2e0001-rq, which carries the client time and the operator
 * password from the bank parameters. The result is serialized in the request charset.
 */
package kd.ebg.aqap.banks.boc.net.service.login;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.banks.boc.net.BocNetMetaDataImpl;
import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 签到（b2e0001）请求报文。
 */
public class LoginPacker {

    public String packLogin() {
        // 签到时还没有 token
        Element root = Packer.getHeader("", "b2e0001");
        Element trans = JDomUtils.addChild(root, "trans");
        Element trn = JDomUtils.addChild(trans, "trn-b2e0001-rq");
        Element rq = JDomUtils.addChild(trn, "b2e0001-rq");
        // custdt is the local clock as fourteen digits, yyyyMMddHHmmss, taken when the message is
        // packed.
        JDomUtils.addChild(rq, "custdt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        JDomUtils.addChild(rq, "oprpwd", RequestContextUtils.getBankParameterValue(BocNetMetaDataImpl.oprpd));
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
