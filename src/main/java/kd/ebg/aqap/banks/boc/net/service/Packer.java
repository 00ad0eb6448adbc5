/*
 * Builds the common root and head of each bank request. The root attributes come from BocNetUtils,
 * and the terminal, customer and operator values from the current request's bank parameters. The
 * head also gets a fresh transaction id, the transaction code and the caller's login token.
 */
package kd.ebg.aqap.banks.boc.net.service;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicInteger;

import kd.ebg.aqap.banks.boc.net.BocNetMetaDataImpl;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 中行报文头组装。
 */
public class Packer {
    /**
     * One counter shared by all calls and threads; being atomic, concurrent calls each draw a
     * different value.
     */
    private static final AtomicInteger counter = new AtomicInteger();

    /**
     * 报文根节点及报文头：termid、trnid、custid、cusopr、trncod、token。
     */
    public static Element getHeader(String token, String trncod) {
        Element root = BocNetUtils.createRoot();
        Element head = JDomUtils.addChild(root, "head");
        JDomUtils.addChild(head, "termid", RequestContextUtils.getBankParameterValue(BocNetMetaDataImpl.TERMID));
        JDomUtils.addChild(head, "trnid", getTrnid());
        JDomUtils.addChild(head, "custid", RequestContextUtils.getBankParameterValue(BocNetMetaDataImpl.custid));
        JDomUtils.addChild(head, "cusopr", RequestContextUtils.getBankParameterValue(BocNetMetaDataImpl.cusopr));
        JDomUtils.addChild(head, "trncod", trncod);
        JDomUtils.addChild(head, "token", token);
        return root;
    }

    /**
     * 交易流水号：时间（到毫秒）加三位序号，同一毫秒内也不重复。
     */
    public static String getTrnid() {
        String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS"));
        // The 17-digit millisecond timestamp gets three digits from the counter modulo 1000, so a
        // counter value of 1234 adds 234, and ids repeat only after 1000 calls within one
        // millisecond.
        return time + String.format("%03d", counter.incrementAndGet() % 1000);
    }
}
