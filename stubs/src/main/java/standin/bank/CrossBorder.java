// Bank stand-in: the bank's foreign-currency and cross-border desk (b2e0062, b2e0200, b2e0204),
// its image tickets and upload endpoint (b2e0705, upload, b2e0706), and the front proxy that
// reports a remittance's result. Part of the bank stand-in the runner and tests start.
package standin.bank;

import static standin.bank.BankServer.add;
import static standin.bank.BankServer.isAmount;
import static standin.bank.BankServer.row;
import static standin.bank.BankServer.text;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

import com.alibaba.fastjson.JSONObject;

class CrossBorder {
    static final String FRONT_PROXY = "/frontproxy";
    static final String UPLOAD = "/upload";

    /** A remittance the bank took (b2e0200), by ERP_REF; held ones are not sent out yet. */
    private static class Remittance {
        String obssid;
        String outRef;
        BigDecimal amount;
        BigDecimal rate;
        BigDecimal fee;
        boolean held;
    }

    /** An upload ticket (b2e0705) for the images of one payment. */
    private static class Ticket {
        String obssid;
        String bizId;
        String pkuuId;
    }

    /** The bytes of one image received so far against its total length. */
    private static class Upload {
        String obssid;
        long total;
        long received;
    }

    private final BankState state;
    private final Map<String, Remittance> remittances = new LinkedHashMap<>();
    private final Map<String, Ticket> tickets = new HashMap<>();
    private final Map<String, Upload> uploads = new LinkedHashMap<>();

    CrossBorder(BankState state) {
        this.state = state;
    }

    void register(Map<String, BankServer.Handler> handlers) {
        handlers.put("b2e0062", this::foreignCurrency);
        handlers.put("b2e0200", this::remit);
        handlers.put("b2e0204", this::remitState);
        handlers.put("b2e0705", this::ticket);
        handlers.put("b2e0706", this::imageState);
    }

    /** Domestic foreign-currency transfer: payer in the currency sent (unless buying it), then the money moves. */
    private String foreignCurrency(BankServer.Call c) {
        for (Element q : BankServer.rq(c).getChildren("b2e0062-rq")) {
            String insid = text(q, "insid");
            String payerNo = text(q, "fractn/cexact").isEmpty() ? text(q, "fractn/puract") : text(q, "fractn/cexact");
            BankState.Account payer = state.find(payerNo);
            String code;
            if (insid.isEmpty() || text(q, "toactn/actacn").isEmpty() || text(q, "toactn/toname").isEmpty()
                    || !isAmount(text(q, "fractn/trnamt"))) {
                code = BankServer.BAD_FIELD;
            } else if (payer == null) {
                code = BankServer.NO_ACCOUNT;
            } else if (!text(q, "fractn/cexact").isEmpty() && !BankState.bankCurrency(payer.currency).equals(text(q, "fractn/trncur"))) {
                code = BankServer.WRONG_CURRENCY;
            } else {
                code = state.transfer(payer, text(q, "toactn/actacn"), text(q, "toactn/toname"), text(q, "toactn/beaknm"),
                        "1".equals(text(q, "toactn/bedtyp")), new BigDecimal(text(q, "fractn/trnamt")), text(q, "furinfo"));
            }
            BankState.Instruction i = state.instruct("b2e0062", insid, code);
            Element row = row(c.rs, "b2e0062-rs", code);
            add(row, "insid", insid);
            add(row, "obssid", BankServer.OK.equals(code) ? i.obssid : "");
        }
        return BankServer.OK;
    }

    /**
     * Cross-border remittance: payer known, currency (a same-currency payer pays in the account's
     * currency), payee country as a two-letter and a numeric code, funds; a purchase of foreign
     * currency is debited at the bank's rate. Recorded by ERP_REF with its reference and fee.
     */
    private String remit(BankServer.Call c) {
        for (Element q : BankServer.rq(c).getChildren("b2e0200-rq")) {
            String erpRef = text(q, "ERP_REF");
            boolean purchase = text(q, "CEX_ACNO").isEmpty();
            BankState.Account payer = state.find(purchase ? text(q, "PUR_ACNO") : text(q, "CEX_ACNO"));
            String currency = text(q, "TRN_CUR");
            String code;
            if (erpRef.isEmpty() || text(q, "TO_ACT_ACN_59A").isEmpty() || text(q, "TO_NAME_59A").isEmpty() || !isAmount(text(q, "TRN_AMT"))) {
                code = BankServer.BAD_FIELD;
            } else if (payer == null) {
                code = BankServer.NO_ACCOUNT;
            } else if (!text(q, "TO_COUNTRY_59A").matches("[A-Z]{2}") || !text(q, "COU_CDE").matches("\\d{3}")) {
                code = BankServer.BAD_COUNTRY;
            } else if (!purchase && !payer.currency.equals(currency)) {
                code = BankServer.WRONG_CURRENCY;
            } else {
                Remittance r = new Remittance();
                r.amount = new BigDecimal(text(q, "TRN_AMT"));
                r.rate = state.rate(currency);
                r.fee = new BigDecimal("2".equals(text(q, "RET_LVL")) ? "150.00" : "100.00");
                r.held = payer.remitHeld;
                BigDecimal debit = purchase ? r.amount.multiply(r.rate).setScale(2, RoundingMode.HALF_UP) : r.amount;
                if (payer.available.compareTo(debit) < 0) {
                    code = BankServer.NO_FUNDS;
                } else {
                    state.book(payer, debit.negate(), text(q, "TO_ACT_ACN_59A"), text(q, "TO_NAME_59A"), text(q, "BEAK_NAME"), text(q, "POSTSCRIPTMT"));
                    code = BankServer.OK;
                    remittances.put(erpRef, r);
                }
            }
            BankState.Instruction i = state.instruct("b2e0200", erpRef, code);
            if (remittances.containsKey(erpRef)) {
                remittances.get(erpRef).obssid = i.obssid;
                remittances.get(erpRef).outRef = "REM" + i.obssid.substring(3);
            }
            Element row = row(c.rs, "b2e0200-rs", code);
            add(row, "ERP_REF", erpRef);
            add(row, "OBSS_ID", BankServer.OK.equals(code) ? i.obssid : "");
        }
        return BankServer.OK;
    }

    /** Apply state of each remittance by ERP_REF: 0 accepted, 1 refused with the reason. */
    private String remitState(BankServer.Call c) {
        for (Element q : BankServer.rq(c).getChildren("b2e0204-rq")) {
            BankState.Instruction i = state.instructions.get(text(q, "ERP_REF"));
            Element row = row(c.rs, "b2e0204-rs", i == null ? BankServer.NO_INSTRUCTION : BankServer.OK);
            add(row, "ERP_REF", text(q, "ERP_REF"));
            add(row, "OBSS_ID", i == null ? "" : i.obssid);
            add(row, "APPLY_STATE", i == null ? "" : BankServer.OK.equals(i.code) ? "0" : "1");
            add(row, "FAIL_REASON", i == null || BankServer.OK.equals(i.code) ? "" : i.code + BankServer.message(i.code));
        }
        return BankServer.OK;
    }

    /** A ticket for uploading the images of a payment the bank took, with its resource URI. */
    private String ticket(BankServer.Call c) {
        String obssid = text(BankServer.rq(c), "b2e0705-rq/obssid");
        if (state.instructions.values().stream().noneMatch(i -> i.obssid.equals(obssid) && BankServer.OK.equals(i.code))) {
            row(c.rs, "b2e0705-rs", BankServer.NO_INSTRUCTION);
            return BankServer.OK;
        }
        Ticket t = new Ticket();
        t.obssid = obssid;
        t.bizId = "BIZ" + obssid.substring(3);
        t.pkuuId = Base64.getEncoder().encodeToString(UUID.randomUUID().toString().substring(0, 16).getBytes(StandardCharsets.UTF_8));
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, t);
        Element row = row(c.rs, "b2e0705-rs", BankServer.OK);
        add(row, "ticket", ticket);
        add(row, "resourceUri", "/igtb/image?bizId=" + t.bizId + "&pkuuId=" + t.pkuuId + "&imgLibId=5G01&typeId=5007&remark=");
        return BankServer.OK;
    }

    /** Whether every image uploaded for the payment arrived whole. */
    private String imageState(BankServer.Call c) {
        String obssid = text(BankServer.rq(c), "b2e0706-rq/obssid");
        boolean whole = uploads.values().stream().anyMatch(u -> u.obssid.equals(obssid))
                && uploads.values().stream().filter(u -> u.obssid.equals(obssid)).allMatch(u -> u.received == u.total);
        row(c.rs, "b2e0706-rs", whole ? BankServer.OK : BankServer.IMAGES_MISSING);
        return BankServer.OK;
    }

    /** The front proxy: the result of a remittance by its sequence, PROCESSING while held, or RECORD_IS_NOT_EXIST. */
    String frontProxy(byte[] body) {
        String sequence;
        try {
            sequence = text(new SAXBuilder().build(new ByteArrayInputStream(body)).getRootElement(), "body/reqPara/itemSequence");
        } catch (Exception e) {
            sequence = "";
        }
        Remittance r = remittances.get(sequence);
        Element root = new Element("simulator");
        add(root, "head", null);
        Element para = add(add(root, "body", null), "rspPara", null);
        if (r == null) {
            add(para, "status", "FAIL");
            add(para, "code", "RECORD_IS_NOT_EXIST");
            add(para, "msg", "no record of " + sequence);
        } else if (r.held) {
            add(para, "status", "PROCESSING");
            add(para, "code", "0001");
            add(para, "msg", "not sent out yet");
        } else {
            add(para, "status", "SUCCESS");
            add(para, "code", "0000");
            add(para, "msg", "");
            add(para, "out_ref", r.outRef);
            add(para, "actual_amount", BankState.money(r.amount));
            add(para, "sell_quote_price", r.rate.toPlainString());
            add(para, "fee_amt", BankState.money(r.fee));
            add(para, "fee_cur", "CNY");
        }
        return BankServer.write(root);
    }

    /** One multipart upload of an image or a part of it, checked against its ticket. */
    String upload(byte[] body, String contentType) {
        Map<String, byte[]> parts = multipart(body, contentType);
        JSONObject result = new JSONObject();
        Ticket t = tickets.get(field(parts, "ticketId"));
        if (t == null || !t.bizId.equals(field(parts, "bizId")) || !t.pkuuId.equals(field(parts, "pkuuId")) || !parts.containsKey("uploadFile")) {
            result.put("message.code", "ticket_invalid");
        } else {
            Upload u = uploads.computeIfAbsent(field(parts, "uuid"), k -> new Upload());
            u.obssid = t.obssid;
            u.total = Long.parseLong(field(parts, "totalLength"));
            if (Long.parseLong(field(parts, "fileOffset")) != u.received) {
                result.put("message.code", "offset_mismatch");
            } else {
                u.received += parts.get("uploadFile").length;
                result.put("message.code", "success");
                result.put("imgId", "IMG" + field(parts, "uuid"));
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("result", result);
        return reply.toJSONString();
    }

    private static String field(Map<String, byte[]> parts, String name) {
        return parts.containsKey(name) ? new String(parts.get(name), StandardCharsets.UTF_8) : "";
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return parts;
        }
        byte[] delimiter = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.UTF_8);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headStart);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), headStart);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int nameAt = head.indexOf("name=\"") + 6;
            byte[] data = new byte[next - 2 - (headEnd + 4)];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            parts.put(head.substring(nameAt, head.indexOf('"', nameAt)), data);
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
