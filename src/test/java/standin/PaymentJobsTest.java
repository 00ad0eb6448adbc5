/*
 * Tests the payment plug-in end to end through a HostRunner, which runs JSON jobs against the
 * runner's bank and returns a text report. Most tests send a pay job and then a queryPay job on
 * the same runner, because the query reports on the payments that the earlier job left in that
 * runner. Results are checked in two ways: by searching the report for lines shaped "name
 * [ImplClass] payer->payee amount: STATE [code] message", and by reading balances from
 * runner.bank().state(). Other tests call PretreatmentImpl, CompanyPayImpl.pack and
 * Parser.parserB2eError directly, with the runner open only to supply settings.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import com.alibaba.fastjson.JSON;

import kd.ebg.aqap.banks.boc.net.service.Parser;
import kd.ebg.aqap.banks.boc.net.service.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.junit.jupiter.api.Test;

class PaymentJobsTest {
    /**
     * Carries no payments of its own; it reports on whatever payments the earlier pay job on the
     * same runner submitted.
     */
    private static final String QUERY = "{\"type\": \"queryPay\"}";

    @Test
    void companyPayWithItsAreaOrCnapsThenItsQuery() throws Exception {
        // The setting lists 5001 as a pool account, so the "pool" payment below takes the pool
        // path rather than a plain transfer.
        try (HostRunner runner = RunnerFixture.runner("{\"BOC_NET_InnerAcntPool\": [\"5001\"]}")) {
            String out = RunnerFixture.pay(runner,
                    RunnerFixture.payment("\"name\": \"host area\""),
                    RunnerFixture.payment("\"name\": \"xls area\", \"amount\": \"50.00\", \"incomeCity\": \"杭州市\""),
                    RunnerFixture.payment("\"name\": \"other bank\", \"sameBank\": false, \"incomeAccNo\": \"6222009\", \"incomeAccName\": \"Beta\","
                            + " \"incomeCnaps\": \"102100099996\", \"incomeCity\": null"),
                    RunnerFixture.payment("\"name\": \"pool\", \"amount\": \"20.00\", \"incomeAccNo\": \"5001\", \"incomeAccName\": \"Settlement Pool\","
                            + " \"incomeCnaps\": \"104290003033\""));
            assertTrue(out.contains("host area [CompanyPayImpl] 1001->1002 100.00: SUBMITED [B001] 交易成功 ref="), out);
            // The fixture's payee city 上海 matches a keyword of area 40303, which is the only entry
            // in the fixture's area table.
            assertTrue(out.contains(" area=40303\n"), out);
            // The code 00033 for 杭州市 does not come from the fixture's area table, because that
            // table holds only 40303.
            assertTrue(out.contains("xls area [CompanyPayImpl] 1001->1002 50.00: SUBMITED [B001]") && out.contains(" area=00033\n"), out);
            assertTrue(out.contains("other bank [CompanyPayImpl] 1001->6222009 100.00: SUBMITED [B001]"), out);
            assertTrue(out.contains("pool [CompanyPayImpl] 1001->5001 20.00: SUBMITED [B001]"), out);
            out = RunnerFixture.job(runner, QUERY);
            // Counts the matches as the number of split pieces minus one. This works only while
            // each match is followed by more report text, since split drops trailing empty
            // strings.
            assertEquals(4, out.split(": SUCCESS \\[B001\\]").length - 1, out);
            // 1000.00 minus the four payments (100 + 50 + 100 + 20 = 270) gives 730.00.
            assertEquals(new BigDecimal("730.00"), runner.bank().state().find("1001").balance);
            // Only the two payments to 1002 land here: 52000.50 + 100 + 50 = 52150.50.
            assertEquals(new BigDecimal("52150.50"), runner.bank().state().find("1002").balance);
        }
    }

    @Test
    void directedPayCarriesTheAgreementThenItsQuery() throws Exception {
        // Each entry has the form payer:payee,agreement. The second entry leaves the agreement
        // empty.
        try (HostRunner runner = RunnerFixture.runner("{\"BOC_NET_DIRECTION_ACNT\": [\"1001:5002,AG2026\", \"1001:5001,\"]}")) {
            String out = RunnerFixture.pay(runner, RunnerFixture.payment("\"name\": \"directed\", \"incomeAccNo\": \"5002\", \"incomeAccName\": \"Omega\""),
                    RunnerFixture.payment("\"name\": \"no agreement\", \"incomeAccNo\": \"5001\", \"incomeAccName\": \"Settlement Pool\""));
            assertTrue(out.contains("directed [DirectCompanyPayImpl] 1001->5002 100.00: SUBMITED [B001]"), out);
            // The empty agreement for 5001 is sent anyway, and the bank fails it with B021,
            // meaning a required field is missing or badly formatted.
            assertTrue(out.contains("no agreement [DirectCompanyPayImpl] 1001->5001 100.00: FAIL [B021] 必输字段缺失或格式错误"), out);
            out = RunnerFixture.job(runner, QUERY);
            assertTrue(out.contains("directed [DirectCompanyPayImpl] 1001->5002 100.00: SUCCESS [B001]"), out);
        }
    }

    @Test
    void individualPayThenItsQuery() throws Exception {
        try (HostRunner runner = RunnerFixture.runner(null)) {
            // 6217001 is held by 张三 in the fixture's bank, so only this name matches.
            String person = "\"individual\": true, \"incomeAccNo\": \"6217001\", \"incomeAccName\": \"张三\", \"certType\": \"01\", \"certNum\": \"1101\"";
            String out = RunnerFixture.pay(runner, RunnerFixture.payment("\"name\": \"person\", " + person),
                    RunnerFixture.payment("\"name\": \"wrong name\", " + person.replace("张三", "李四")));
            assertTrue(out.contains("person [IndividualPayImpl] 1001->6217001 100.00: SUBMITED [B001]"), out);
            // The payee name 李四 does not match the account's holder, so the bank fails the payment
            // with B023.
            assertTrue(out.contains("wrong name [IndividualPayImpl] 1001->6217001 100.00: FAIL [B023] 收款户名与账号不符"), out);
            out = RunnerFixture.job(runner, QUERY);
            assertTrue(out.contains("person [IndividualPayImpl] 1001->6217001 100.00: SUCCESS [B001]"), out);
        }
    }

    @Test
    void harmlessMistakesAreRefusedOrFailed() throws Exception {
        try (HostRunner runner = RunnerFixture.runner(null)) {
            String out = RunnerFixture.pay(runner, RunnerFixture.payment("\"name\": \"illegal\", \"incomeAccName\": \"Beta<Co>\""),
                    RunnerFixture.payment("\"name\": \"nowhere\", \"incomeBankAddress\": \"火星路1号\", \"incomeCity\": \"火星\""),
                    RunnerFixture.payment("\"name\": \"poor\", \"accNo\": \"4002\", \"amount\": \"500.00\""));
            // A refused payment gets no class, no amount and no state in the report: it is stopped
            // before anything is sent.
            assertTrue(out.contains("illegal: refused: 收款户名包含非法字符：Beta<Co>。"), out);
            assertTrue(out.contains("nowhere: refused: 非法的收款地区火星路1号(中行行内付款)"), out);
            // Account 4002 holds only 10.00, so a payment of 500.00 fails at the bank with B020,
            // insufficient balance.
            assertTrue(out.contains("poor [CompanyPayImpl] 4002->1002 500.00: FAIL [B020] 账户余额不足"), out);
        }
    }

    @Test
    void routesEachKindOfPaymentToItsClass() throws Exception {
        // This setting makes 5002 a directed payee of payer 1001, which is what routes the second
        // case to DirectCompanyPayImpl.
        String config = "{\"BOC_NET_DIRECTION_ACNT\": [\"1001:5002,AG1\"]}";
        try (HostRunner runner = RunnerFixture.runner(config)) {
            assertEquals("CompanyPayImpl", route("{}"));
            assertEquals("DirectCompanyPayImpl", route("{\"incomeAccNo\": \"5002\"}"));
            assertEquals("IndividualPayImpl", route("{\"individual\": true}"));
            assertEquals("SalaryPayImpl", route("{\"individual\": true, \"merge\": true}"));
            assertEquals("SingleSalaryPayImpl", route("{\"individual\": true, \"useCN\": \"工资\"}"));
            assertEquals("OtherBankSalaryPayImpl", route("{\"subBizType\": \"pay_for_salary\", \"merge\": true, \"sameBank\": false}"));
            // The FCurrency route is taken only for this exact usage text. Any other usage,
            // including none at all, goes to OverseaPayImpl.
            assertEquals("FCurrencyPayImpl", route("{\"subBizType\": \"overseaPay\", \"useCN\": \"中行境内外币付款\"}"));
            assertEquals("OverseaPayImpl", route("{\"subBizType\": \"overseaPay\", \"useCN\": \"货款\"}"));
            assertEquals("OverseaPayImpl", route("{\"subBizType\": \"overseaPay\", \"useCN\": null}"));
            assertEquals("AllocationPay0019Impl", route("{\"subBizType\": \"pay_for_capital_allocation\"}"));
            assertEquals("LinkPayImpl", route("{\"subBizType\": \"linkPay\"}"));
        }
        // The same fields route differently here, which shows that route() reads the open runner's
        // settings. Individual2Salary sends a lone individual payment to SalaryPayImpl, and the
        // allocation setting sends capital allocation to CompanyPayImpl.
        try (HostRunner runner = RunnerFixture.runner("{\"BOC_NET_Individual2Salary\": \"true\", \"BOC_NET_isAllocation2Company\": \"AllocationToCompany\"}")) {
            assertEquals("SalaryPayImpl", route("{\"individual\": true}"));
            assertEquals("CompanyPayImpl", route("{\"subBizType\": \"pay_for_capital_allocation\"}"));
        }
    }

    /**
     * Must be called while a runner is open. The braces are stripped because payment() adds its
     * own. The context's account is set to payer 1001 in CNY before appendData fills in the class
     * name.
     */
    private static String route(String fields) {
        PaymentInfo info = JSON.parseObject(RunnerFixture.payment(fields.substring(1, fields.length() - 1)), PaymentInfo.class);
        EBContext.getContext().setBankAcnt(JSON.parseObject("{\"accNo\": \"1001\", \"currency\": \"CNY\"}", BankAcnt.class));
        new PretreatmentImpl().appendData(info);
        // Keeps the simple name. For example, "a.b.CompanyPayImpl" gives "CompanyPayImpl", and a
        // name with no dot comes back whole, since -1 + 1 = 0.
        return info.getImplClassName().substring(info.getImplClassName().lastIndexOf('.') + 1);
    }

    @Test
    void aPaymentIntoTheSettlementPoolIsSentAsCrossBank() throws Exception {
        try (HostRunner runner = RunnerFixture.runner("{\"BOC_NET_InnerAcntPool\": [\"5001\"], \"BOC_NET_payment_model\": \"payment_authorized\"}")) {
            PaymentInfo pool = JSON.parseObject(RunnerFixture.payment("\"incomeAccNo\": \"5001\", \"incomeCnaps\": \"104290003033\","
                    + " \"incomeAreaCode\": \"40303\", \"bankDetailSeqID\": \"00000001\""), PaymentInfo.class);
            PaymentInfo plain = JSON.parseObject(RunnerFixture.payment("\"incomeCnaps\": \"104290003033\", \"incomeAreaCode\": \"40303\","
                    + " \"bankDetailSeqID\": \"00000002\""), PaymentInfo.class);
            // Packs both items into one request without sending it, so only the XML is checked.
            String xml = new CompanyPayImpl().pack(new BankPayRequest(List.of(pool, plain)));
            assertTrue(xml.contains("<transtype>1</transtype>"), xml);
            // The pool item is packed as cross-bank: its CNAPS goes in toibkn and bocflag is 0,
            // even though the payee is at this bank.
            assertTrue(xml.contains("<toibkn>104290003033</toibkn><actacn>5001</actacn>") && xml.contains("<bocflag>0</bocflag>"), xml);
            // The plain same-bank item uses its area code 40303 as toibkn, with bocflag 1.
            assertTrue(xml.contains("<toibkn>40303</toibkn><actacn>1002</actacn>") && xml.contains("<bocflag>1</bocflag>"), xml);
        }
    }

    @Test
    void aPaddedXmlErrorCodeFailsThePayment() {
        PaymentInfo info = new PaymentInfo();
        // The error code is padded with a newline and spaces. The assertions show the parser trims
        // it to "1012" and marks the payment FAIL.
        String reply = "<bocb2e><trans><trn-b2eerror-rs><status><rspcod>\n 1012 \n</rspcod><rspmsg>bad xml</rspmsg></status>"
                + "</trn-b2eerror-rs></trans></bocb2e>";
        assertTrue(Parser.parserB2eError(JDomUtils.string2Root(reply, "UTF-8"), new PaymentInfo[] {info}));
        assertEquals("FAIL", info.getPaymentState());
        assertEquals("1012", info.getBankStatus());
    }
}
