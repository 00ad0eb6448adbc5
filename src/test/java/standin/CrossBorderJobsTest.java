/*
 * Tests foreign-currency payments, within the country and across borders, plus remittance
 * attachments, through a runner built here with USD accounts, exchange rates and a front-proxy and
 * upload address in the login. remittance gives one USD payment from 7001 and each test overrides
 * fields per payment. Most tests pay and then query through the runner. One calls
 * FCurrencyPayImpl.pack directly after setting the bank account in EBContext, to look at the XML
 * it builds.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.ebg.aqap.banks.boc.net.service.payment.company.fcurrency.FCurrencyPayImpl;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.model.bank.BankAcnt;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CrossBorderJobsTest {
    /**
     * Appends the proxy host, port and upload URL by replacing each closing brace in the fixture
     * login, so it relies on that login having a single closing brace. The port is written as the
     * ${port} placeholder.
     */
    private static final String LOGIN = RunnerFixture.LOGIN.replace("}", ", \"front_proxy_ip\": \"127.0.0.1\", \"frontProxy_Port\": \"${port}\","
            + " \"attachment_upload_url\": \"http://127.0.0.1:${port}/upload?method=upload\"}");
    /**
     * 7003 is marked remitHeld; its remittance later queries as UNKNOWN. 7002 has no balance
     * given.
     */
    private static final String BANK = RunnerFixture.BANK.replace("\"accounts\": [", "\"rates\": {\"USD\": \"7.1000\", \"EUR\": \"7.7000\"},"
            + " \"accounts\": [{\"accNo\": \"7001\", \"name\": \"Acme USD\", \"currency\": \"USD\", \"balance\": \"5000.00\"},"
            + " {\"accNo\": \"7002\", \"name\": \"Omega USD\", \"currency\": \"USD\"},"
            + " {\"accNo\": \"7003\", \"name\": \"Acme held\", \"currency\": \"USD\", \"balance\": \"900.00\", \"remitHeld\": true},");

    /**
     * Builds the host file by hand rather than through RunnerFixture, so that it lists 7001 and
     * 7003 as USD host accounts and can name the attachment folder. The folder may be null.
     */
    private static HostRunner runner(String attachmentFolder) throws Exception {
        JSONObject file = JSON.parseObject("{\"accounts\": [{\"accNo\": \"7001\", \"currency\": \"USD\"}, {\"accNo\": \"7003\", \"currency\": \"USD\"}]}");
        file.put("login", JSON.parseObject(LOGIN));
        file.put("bank", JSON.parseObject(BANK));
        file.put("attachmentFolder", attachmentFolder);
        return new HostRunner(file);
    }

    /**
     * Fields appended later come after the defaults in the JSON text, so tests use them to
     * override name, payer, amount, currency and country.
     */
    private static String remittance(String fields) {
        return RunnerFixture.payment("\"subBizType\": \"overseaPay\", \"useCN\": \"货款\", \"accNo\": \"7001\", \"accName\": \"Acme USD\","
                + " \"accCountry\": \"中国\", \"payCurrency\": \"USD\", \"amount\": \"200.00\", \"sameBank\": false, \"incomeAccNo\": \"US0001\","
                + " \"incomeAccName\": \"Zeta Inc\", \"incomeBankName\": \"Bank of Zeta\", \"incomeCountry\": \"美国\", \"incomeCity\": \"New York\", "
                + fields);
    }

    @Test
    void domesticForeignCurrencyPayThenItsQuery() throws Exception {
        try (HostRunner runner = runner(null)) {
            String fcurrency = "\"useCN\": \"中行境内外币付款\", \"incomeCountry\": \"中国\", \"incomeCnaps\": \"102100099996\"";
            // f1 goes to another bank's account and f2 to 7002 in this bank. Both are sent by
            // FCurrencyPayImpl because the income country is domestic.
            String out = RunnerFixture.pay(runner, remittance(fcurrency + ", \"name\": \"f1\""),
                    remittance(fcurrency + ", \"name\": \"f2\", \"sameBank\": true, \"incomeAccNo\": \"7002\", \"incomeAccName\": \"Omega USD\""));
            assertTrue(out.contains("f1 [FCurrencyPayImpl] 7001->US0001 200.00: SUBMITED [B001]"), out);
            assertTrue(out.contains("f2 [FCurrencyPayImpl] 7001->7002 200.00: SUBMITED [B001]"), out);
            out = RunnerFixture.job(runner, "{\"type\": \"queryPay\"}");
            assertEquals(2, out.split("\\[FCurrencyPayImpl\\] [0-9A-Z>-]+ 200.00: SUCCESS").length - 1, out);
            // Both 200.00 payments come out of 7001: 5000.00 - 400.00 = 4600.00.
            assertEquals("4600.00", runner.bank().state().find("7001").balance.toPlainString());
        }
    }

    @Test
    void aForeignCurrencyBoughtWithCnyIsSentInThePaymentsCurrency() throws Exception {
        try (HostRunner runner = runner(null)) {
            // A remittance from the CNY account 1001 with diffCurrency set. The bank account in
            // the context is set to match before packing.
            PaymentInfo info = JSON.parseObject(remittance("\"accNo\": \"1001\", \"diffCurrency\": true, \"bankDetailSeqID\": \"00000001\","
                    + " \"incomeCountry\": \"中国\""), PaymentInfo.class);
            EBContext.getContext().setBankAcnt(JSON.parseObject("{\"accNo\": \"1001\", \"currency\": \"CNY\"}", BankAcnt.class));
            // Calls pack alone, without sending, and checks the trncur and puract values in the
            // packed XML.
            String xml = new FCurrencyPayImpl().pack(new BankPayRequest(List.of(info)));
            assertTrue(xml.contains("<trncur>014</trncur>") && xml.contains("<puract>1001</puract>"), xml);
        }
    }

    @Test
    void crossBorderPayThenItsQueryThroughTheFrontProxy() throws Exception {
        try (HostRunner runner = runner(null)) {
            // Four remittances in one job: an urgent USD one, a EUR one bought from CNY account
            // 1001, one from the held account and one from unknown account 9999.
            String out = RunnerFixture.pay(runner, remittance("\"name\": \"usd urgent\", \"urgent\": true"),
                    remittance("\"name\": \"eur\", \"accNo\": \"1001\", \"payCurrency\": \"EUR\", \"amount\": \"50.00\", \"diffCurrency\": true,"
                            + " \"incomeCountry\": \"DE\""),
                    remittance("\"name\": \"held\", \"accNo\": \"7003\""),
                    remittance("\"name\": \"unknown payer\", \"accNo\": \"9999\""));
            assertTrue(out.contains("usd urgent [OverseaPayImpl] 7001->US0001 200.00: SUBMITED [B001]"), out);
            assertTrue(out.contains("eur [OverseaPayImpl] 1001->US0001 50.00: SUBMITED [B001]"), out);
            assertTrue(out.contains("unknown payer [OverseaPayImpl] 9999->US0001 200.00: FAIL [B010] 账户不存在"), out);
            // The EUR payment is debited in CNY at the seeded rate: 50.00 × 7.7000 = 385.00, and
            // 1000.00 - 385.00 = 615.00.
            assertEquals("615.00", runner.bank().state().find("1001").balance.toPlainString());
            out = RunnerFixture.job(runner, "{\"type\": \"queryPay\"}");
            assertTrue(out.contains("usd urgent [OverseaPayImpl] 7001->US0001 200.00: SUCCESS [] 交易成功"), out);
            // The query prints the actual amount, the rate and a CNY fee for each remittance that
            // succeeded.
            assertTrue(out.contains("actual=200.00 rate=7.1000 fee=150.00 CNY"), out);
            assertTrue(out.contains("eur [OverseaPayImpl] 1001->US0001 50.00: SUCCESS") && out.contains("actual=50.00 rate=7.7000 fee=100.00 CNY"), out);
            assertTrue(out.contains("held [OverseaPayImpl] 7003->US0001 200.00: UNKNOWN [] 交易结果未知"), out);
        }
    }

    @Test
    void attachmentsOfARemittanceAreUploadedTheLargeOneInParts(@TempDir Path folder) throws Exception {
        // A small text file and a sparse file of 10 × 1024 × 1024 + 4096 = 10489856 bytes, just
        // over 10 MiB, are created. The larger one is the attachment the test name expects to be
        // uploaded in parts.
        Files.writeString(folder.resolve("invoice.txt"), "invoice 2026-001");
        try (RandomAccessFile big = new RandomAccessFile(folder.resolve("contract.pdf").toFile(), "rw")) {
            big.setLength(10L * 1024 * 1024 + 4096);
        }
        try (HostRunner runner = runner(folder.toString())) {
            String out = RunnerFixture.pay(runner, remittance("\"name\": \"with images\", \"attachments\": [\"invoice.txt\", \"contract.pdf\"]"));
            assertTrue(out.contains("with images [OverseaPayImpl] 7001->US0001 200.00: SUBMITED [B001]"), out);
            // Each attachment gets its own indented result line under the payment, in the order
            // listed.
            assertTrue(out.contains("  attachment invoice.txt: SUCCESS [B001] 交易成功\n  attachment contract.pdf: SUCCESS [B001]"), out);
        }
    }
}
