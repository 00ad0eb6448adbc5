/*
 * Describes this bank channel to the framework. It sets the transport settings and bank identity,
 * and it declares the login, basic and proxy configuration fields the channel needs. It also lists
 * every business service class and sequence ID creator, and supplies a property config and the
 * rules for numbering and de-duplicating transaction details. The public key constants are the
 * names under which the configuration fields are declared here.
 */
package kd.ebg.aqap.banks.boc.net;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.service.balance.AggregateBalanceImpl;
import kd.ebg.aqap.banks.boc.net.service.balance.AggregateHisBalanceImpl;
import kd.ebg.aqap.banks.boc.net.service.balance.DepositBalanceImpl;
import kd.ebg.aqap.banks.boc.net.service.balance.FixedBalanceImpl;
import kd.ebg.aqap.banks.boc.net.service.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.boc.net.service.balance.HisBatchBalanceImpl;
import kd.ebg.aqap.banks.boc.net.service.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.boc.net.service.balance.TodayBatchBalanceImpl;
import kd.ebg.aqap.banks.boc.net.service.curandfixed.CurAndFixedAdapter;
import kd.ebg.aqap.banks.boc.net.service.curandfixed.cur2fixed.CurAndFixedImpl;
import kd.ebg.aqap.banks.boc.net.service.curandfixed.notice2cur.CancelNotifcationImpl;
import kd.ebg.aqap.banks.boc.net.service.curandfixed.notice2cur.CurAndFixedMakeNotify;
import kd.ebg.aqap.banks.boc.net.service.curandfixed.query.QueryCurAndFixedImpl;
import kd.ebg.aqap.banks.boc.net.service.detail.DetailImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.allocation.AllocationPay0019Impl;
import kd.ebg.aqap.banks.boc.net.service.payment.allocation.AllocationPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.allocation.AllocationQueryPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.company.CompanyQueryPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.company.fcurrency.FCurrencyPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.company.fcurrency.FCurrencyQueryPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.creditcard.CreditCardPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.creditcard.CreditCardQueryPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.direct.company.DirectCompanyPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.direct.company.DirectCompanyQueryPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.income.IncomePayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.income.IncomeQueryPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.individual.IndividualPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.individual.IndividualQueryPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.linkpay.LinkPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.linkpay.LinkQueryPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.oversea.AttachmentUploadImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.oversea.OverseaPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.oversea.QueryOverseaPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.salary.OtherBankSalaryPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.salary.OtherBankSingleSalaryPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.salary.SalaryPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.salary.SalaryQueryPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.salary.SingleSalaryPayImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * Fills the template's settings through its setters and answers the collector's queries with fixed
 * lists and maps. No state is kept between calls other than what the setters store in the
 * template.
 */
public class BocNetMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    /**
     * 企业客户编号
     */
    public static final String custid = "custid";

    /**
     * 操作员编号
     */
    public static final String cusopr = "cusopr";

    /**
     * 登录密码
     */
    public static final String oprpd = "oprpwd";

    /**
     * 集团号（联动支付划拨业务需要填写）
     */
    public static final String grpidt = "grpidt";

    /**
     * 中行报文头终端号
     */
    public static final String TERMID = "termid";

    /**
     * 组织机构代码
     */
    public static final String ORGID = "orgid";
    /**
     * 金蝶代理服务超时时间
     */
    public static final String frontProxy_timeOut = "frontProxy_timeOut";

    /**
     * 附件上传地址
     */
    public static final String attachment_upload_url = "attachment_upload_url";


    /**
     * 银行测试系统日期（定存）
     */
    public static final String testServerDate = "testServerDate";

    /**
     * 银行测试系统日期（定存查询）
     */
    public static final String testQryServerDate = "testQryServerDate";

    /**
     * Transport defaults for the front-end machine connection. The port field gets only a
     * localized description here, and the default port of 8080 is mentioned in that text only.
     */
    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        // The unit of this value of 3 is defined by the template's setter.
        setTimeOut(3); // 超时时间
        setCharSet("UTF-8"); //字符编码:UTF-8
        // Passing false here means the concurrency count is not set read-only.
        setConcurrentCountReadonly(false);
        // 前置机端口
        builder()
                .portDesc(ResManager.loadKDString("银行前置机tomcat端口号，默认8080。", "BocNetMetaDataImpl_0", "ebg-aqap-banks-boc-net", new Object[0]))
                .build();
    }

    /**
     * Sets the bank's identity: a localized display name, the version ID "BOC_NET", a short name,
     * a version display name and a description.
     */
    @Override
    public void metaDataInit() {
        // 银行名称
        setBankName(ResManager.loadKDString("中国银行", "BocNetMetaDataImpl_1", "ebg-aqap-banks-boc-net", new Object[0]));
        // 具体版本
        setBankVersionID("BOC_NET");

        // Unlike the names around it, the short name is a plain literal and is not localized.
        setBankShortName("BOC");

        setBankVersionName(ResManager.loadKDString("中国银行直联版", "BocNetMetaDataImpl_2", "ebg-aqap-banks-boc-net", new Object[0]));

        setDescription(ResManager.loadKDString("中行银行", "BocNetMetaDataImpl_3", "ebg-aqap-banks-boc-net", new Object[0]));

        // An empty list, so this channel declares no key names.
        setKeyNames(Lists.newArrayList());
    }

    /**
     * Adds one basic field, the attachment upload URL. The channel's attachment upload for
     * cross-border payments relies on it.
     */
    @Override
    public List<BankLoginConfig> getBasicConfigSupplement() {
        // The default value is the production address quoted in the field's hint, so only test
        // setups need to change it. Both trailing flags are false here, while most login fields
        // below pass true for the last one.
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig(attachment_upload_url, new MultiLangEnumBridge("影像上传地址", "BocNetMetaDataImpl_30", "ebg-aqap-banks-boc-net"), new MultiLangEnumBridge("跨境付款影像上传需要,测试环境地址配置参考：https://ip:443/igtb-web-ic/_ajax.do?method=uploadDimsImageByTicketTamperCheckAction&_locale=zh_CN;生产环境地址固定为：https://c1dld.igtb.bankofchina.com/igtb-web-ic/_ajax.do?method=uploadDimsImageByTicketTamperCheckAction&_locale=zh_CN", "BocNetMetaDataImpl_31", "ebg-aqap-banks-boc-net"), "https://c1dld.igtb.bankofchina.com/igtb-web-ic/_ajax.do?method=uploadDimsImageByTicketTamperCheckAction&_locale=zh_CN", false,false));
    }

    /**
     * Declares eight per-login fields. Their keys are the constants above, so services that read
     * login values must use the same strings.
     */
    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // The password field uses the overload with an extra trailing true. Its hint says it is
        // required only when the sign-in option in the bank parameters is enabled.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(
                        custid,
                        new MultiLangEnumBridge("企业客户编号", "BocNetMetaDataImpl_4", "ebg-aqap-banks-boc-net"),
                        new MultiLangEnumBridge("企业在中行网银系统的客户编号", "BocNetMetaDataImpl_5", "ebg-aqap-banks-boc-net"),
                        "",
                        false,
                        false
                ),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        cusopr,
                        new MultiLangEnumBridge("企业操作员代码", "BocNetMetaDataImpl_6", "ebg-aqap-banks-boc-net"),
                        new MultiLangEnumBridge("企业操作员代码(由银行提供)", "BocNetMetaDataImpl_7", "ebg-aqap-banks-boc-net"),
                        "",
                        false,
                        false
                ),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        oprpd,
                        new MultiLangEnumBridge("登录密码", "BocNetMetaDataImpl_8", "ebg-aqap-banks-boc-net"),
                        new MultiLangEnumBridge("银行签到接口时需要使用登录密码；银行参数配置内业务请求是否需要签到为是，则密码为必填；是否需要签到为否时，则密码信息为非必填，可不填写该信息；", "BocNetMetaDataImpl_9", "ebg-aqap-banks-boc-net"),
                        "",
                        false,
                        true,
                        true
                ),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        grpidt,
                        new MultiLangEnumBridge("集团号", "BocNetMetaDataImpl_10", "ebg-aqap-banks-boc-net"),
                        new MultiLangEnumBridge("由银行提供，联动支付和划拨业务需要填写。", "BocNetMetaDataImpl_11", "ebg-aqap-banks-boc-net"),
                        "",
                        false,
                        true
                ),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        TERMID,
                        new MultiLangEnumBridge("中行报文头终端号", "BocNetMetaDataImpl_12", "ebg-aqap-banks-boc-net"),
                        "",
                        false,
                        true
                ),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        ORGID,
                        new MultiLangEnumBridge("组织机构代码", "BocNetMetaDataImpl_13", "ebg-aqap-banks-boc-net"),
                        new MultiLangEnumBridge("组织机构代码：跨境支付/境内外币业务使用。此配置使用接口及字段有：b2e0062（境内外币汇款申请）接口orgcde（组织机构代码）、(b2e0200)跨境汇款申请接口ORG_CDE（组织机构代码）。", "BocNetMetaDataImpl_14", "ebg-aqap-banks-boc-net"),
                        "",
                        false,
                        true
                ),
                BankLoginConfigUtil.getMlBankLoginConfig(testServerDate,
                        new MultiLangEnumBridge("银行测试系统日期(定存)", "", ""),
                        new MultiLangEnumBridge("银行测试服务器日期非当前系统日期时设置，定活互转使用,正式环境留空", "", ""),
                        "",
                        false,
                        true).set2Date8(),
                BankLoginConfigUtil.getMlBankLoginConfig(testQryServerDate,
                        new MultiLangEnumBridge("银行测试系统日期(定存查询)", "", ""),
                        new MultiLangEnumBridge("银行测试服务器日期非当前系统日期时设置，定存查询业务使用,正式环境留空", "", ""),
                        "",
                        false,
                        true).set2Date8()
        );
    }


    /**
     * Declares where the proxy service runs. Its hints say that overseas payment status queries
     * and push notifications go through it.
     */
    @Override
    public List<BankLoginConfig> getFrontProxyConfig() {
        // The port field is typed as an integer and capped at 65535, the highest TCP port number.
        // An entry such as 70000 therefore falls outside the allowed range.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "front_proxy_ip",
                        new MultiLangEnumBridge("金蝶代理服务IP地址", "BocNetMetaDataImpl_23", "ebg-aqap-banks-boc-net"),
                        new MultiLangEnumBridge("金蝶代理程序所在ip，查询境外付款状态、主动通知数据使用。", "BocNetMetaDataImpl_24", "ebg-aqap-banks-boc-net"),
                        "",
                        false,
                        true
                ),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "frontProxy_Port",
                        new MultiLangEnumBridge("金蝶代理服务端口号", "BocNetMetaDataImpl_25", "ebg-aqap-banks-boc-net"),
                        new MultiLangEnumBridge("代理程序的服务端口，查询境外付款状态、主动通知数据使用", "BocNetMetaDataImpl_26", "ebg-aqap-banks-boc-net"),
                        "",
                        false,
                        true
                ).set2Integer().set2MaxValueNum(65535));
    }

    /**
     * Reports that this channel supports an exclusive bank login.
     */
    @Override
    public boolean isSupportExclusiveBankLogin() {
        return true;
    }

    /**
     * Registers every service implementation this channel offers: balances, details, the payment
     * kinds with their status queries, pretreatment, current/fixed deposit conversions,
     * cross-border payments and attachment upload.
     */
    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Three different classes are named CurAndFixedImpl, in the cur2notice, fixed2cur and
        // notice2cur packages. Only the imported cur2fixed one is written by its simple name, so
        // the others must stay fully qualified or they would clash.
        return Lists.newArrayList(
                TodayBalanceImpl.class,
                TodayBatchBalanceImpl.class,
                HisBalanceImpl.class,
                HisBatchBalanceImpl.class,
                FixedBalanceImpl.class,

                DetailImpl.class,

                AllocationPayImpl.class,
                AllocationQueryPayImpl.class,
                AllocationPay0019Impl.class,
                CompanyPayImpl.class,
                CompanyQueryPayImpl.class,
                FCurrencyPayImpl.class,
                FCurrencyQueryPayImpl.class,
                CreditCardPayImpl.class,
                CreditCardQueryPayImpl.class,
                DirectCompanyPayImpl.class,
                DirectCompanyQueryPayImpl.class,
                IncomePayImpl.class,
                IncomeQueryPayImpl.class,
                IndividualPayImpl.class,
                IndividualQueryPayImpl.class,
                SalaryPayImpl.class,
                SalaryQueryPayImpl.class,
                SingleSalaryPayImpl.class,
                LinkPayImpl.class,
                LinkQueryPayImpl.class,

                PretreatmentImpl.class, //预处理实现

                //定活互转业务
                CurAndFixedImpl.class, //活期转定期业务实现
                kd.ebg.aqap.banks.boc.net.service.curandfixed.cur2notice.CurAndFixedImpl.class, //活期转通知存业务实现
                kd.ebg.aqap.banks.boc.net.service.curandfixed.fixed2cur.CurAndFixedImpl.class, //定存转活期业务实现
                CurAndFixedMakeNotify.class, //支取通知存业务实现
                kd.ebg.aqap.banks.boc.net.service.curandfixed.notice2cur.CurAndFixedImpl.class, //通知存转活期业务实现
                CancelNotifcationImpl.class, //通知存注销业务实现
                QueryCurAndFixedImpl.class, //定活互转业务查询
                CurAndFixedAdapter.class,

                OverseaPayImpl.class, //跨境付款业务实现
                QueryOverseaPayImpl.class, //跨境付款查询实现

                AggregateBalanceImpl.class, //实时余额批量查询

                AggregateHisBalanceImpl.class, //历史余额查询

                OtherBankSalaryPayImpl.class, //中行代发工资 -- 对他行
                OtherBankSingleSalaryPayImpl.class, //中行代发工资 -- 对他行（单笔）

                DepositBalanceImpl.class, //定期余额查询
                AttachmentUploadImpl.class);
    }

    /**
     * The same class is returned here and by getDetailSeqIDClasses, because it implements both
     * creator interfaces.
     */
    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        return Lists.newArrayList(BankBatchSeqIdCreator.class);
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList(BankBatchSeqIdCreator.class);
    }


    /**
     * Returns a new BankBusinessConfig instance on each call.
     */
    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }

    /**
     * Returns one rule set under the key "default". It maps logical detail fields to structured
     * field names.
     */
    @Override
    public Map<String, Map<String, String>> getDetailNoRule() {// 数据库key值,结构化字段值
        // Initial capacity of 16 is enough for the single entry, so no rehashing happens.
        Map<String, Map<String, String>> result = new HashMap<>(16);
        Map<String, String> ruleMap = new HashMap<>(16);
        // The account number keeps its own name. The transaction date maps to txndate and the
        // serial number to vchnum, the same fields used by getDetailUniqueRule.
        ruleMap.put("accNo", "accNo");
        // oppAccNo, Amount and cdFlag all map to the same value "e". Changing one of them does not
        // affect the others.
        ruleMap.put("oppAccNo", "e");
        ruleMap.put("transDate", "txndate");
        ruleMap.put("Amount", "e");
        ruleMap.put("cdFlag", "e");
        ruleMap.put("serialNo", "vchnum");
        result.put("default", ruleMap);
        return result;
    }

    /**
     * Defines the fields that identify a detail record, each compared as a string.
     */
    @Override
    public Map<String, String> getDetailUniqueRule() {// 数据库key值,结构化字段值
        // A LinkedHashMap keeps the entries in the order accNo, txndate, vchnum, so callers
        // iterating the map see that fixed order. A HashMap would not guarantee it.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("txndate", DetailUniqueTypeEnum.STRING.getType());
        // vchnum, together with the account and date, completes the key. Two records with the same
        // account, date and voucher number are therefore treated as the same detail.
        result.put("vchnum", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }

}
