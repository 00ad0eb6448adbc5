/*
 * Defines the configurable options of the BOC_NET bank channel as static PropertyConfigItem
 * builders, each with a key and multilingual labels and, for choice items, allowed values and a
 * default. Static helper methods turn each item's current value into a yes/no answer or a value
 * for payment, link payment, salary, balance and detail code. getAllPropertyConfigItems builds the
 * returned list in a fixed order: first the parent's shared items, then this class's own items,
 * then the special account types, then the salary items. The static fields are the shared state,
 * and most helpers read the current value of one of them, some per account number. The
 * directed-payment and inner-pool helpers parse or match list values by hand rather than return a
 * raw setting.
 */
package kd.ebg.aqap.banks.boc.net;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.kit.BizResponse;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.properties.PropertyChecker;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.ShowByFieldAndVal;
import kd.ebg.egf.common.utils.string.StrUtil;

/**
 * 中行配置类
 */
public class BankBusinessConfig extends BankPropertyConfig {
    /**
     * Per-account item (isAccNo) holding a contract number, read by getCntNumByAcnt with the
     * account number as the object ID. It is hidden and declares no source values or default.
     */
    private static final PropertyConfigItem CNT_NUMBER = PropertyConfigItem.builder()
            .key("cnt_number")
            .mlName(new MultiLangEnumBridge("扣款合同编号", "BankBusinessConfig_0", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代收卡类型为他行卡时, 此项必填；如果不做为批扣账号，则不填。", "BankBusinessConfig_1", "ebg-aqap-banks-boc-net")))
            .isAccNo(true)
            .isHide(true)
            .build();

    private static final PropertyConfigItem BOC_NET_ISALLOCATION2COMPANY = PropertyConfigItem.builder()
            .key("BOC_NET_isAllocation2Company")
            .mlName(new MultiLangEnumBridge("划拨是否需要走对公支付", "BankBusinessConfig_2", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("划拨(b2e0038)是否需要走对公支付(b2e0009)：", "BankBusinessConfig_108", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)是:划拨走对公支付", "BankBusinessConfig_109", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)否:划拨不走对公支付，默认方式", "BankBusinessConfig_5", "ebg-aqap-banks-boc-net")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(Lists.newArrayList("AllocationToCompany", "Allocation"))
            .defaultValues(Lists.newArrayList("Allocation"))
            .mustInput(true)
            .build();

    /**
     * Three-way choice read by isLinkpayToCompanyPay and isLinkpayToCommonPay. The stored value is
     * the sourceValues string that pairs by position with the three labels, so the default
     * 'linkpay' makes both helpers return false.
     */
    private static final PropertyConfigItem BOC_NET_ISLINKPAYTOCOMPANY = PropertyConfigItem.builder()
            .key("BOC_NET_isLinkpayToCompany")
            .mlName(new MultiLangEnumBridge("联动支付是否需要走普通支付", "BankBusinessConfig_6", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("联动支付是否需要走普通支付：", "BankBusinessConfig_110", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)否:联动支付走银行提供的联动支付接口(trn-b2e0020),默认方式", "BankBusinessConfig_111", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)走对公:联动支付走对公支付(b2e0009),客户和银行之间有联动支付协议的", "BankBusinessConfig_112", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("3）走普通付款:联动支付走普通支付，由银企云判断走对公或走私", "BankBusinessConfig_10", "ebg-aqap-banks-boc-net")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("否", "BankBusinessConfig_11", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("走对公", "BankBusinessConfig_12", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("走普通付款", "BankBusinessConfig_13", "ebg-aqap-banks-boc-net")))
            .sourceValues(Lists.newArrayList("linkpay", "linkpayToCompany", "linkpayToCommonpay"))
            .defaultValues(Lists.newArrayList("linkpay"))
            .mustInput(true)
            .isHide(true)
            .build();

    /**
     * Stores b2e0017 or b2e0020 and is grouped under the link-payment parameter type, with its
     * display tied to field link_pay_config having value native_link_pay. isB2e0017LinkpayType
     * treats every value except b2e0020 as the new interface.
     */
    private static final PropertyConfigItem BOC_NET_LINKPAY_TYPE = PropertyConfigItem.builder()
            .key("BOC_NET_LINKPAY_TYPE")
            .mlName(new MultiLangEnumBridge("联动支付接口选择", "BankBusinessConfig_113", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("联动支付接口选择：", "BankBusinessConfig_114", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)联动支付新接口b2e0017：中行新上线用户使用，默认方式 ", "BankBusinessConfig_115", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)联动支付老接口b2e0020：供已上线的用户使用，新上线用户不可使用。", "BankBusinessConfig_17", "ebg-aqap-banks-boc-net")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("联动支付新接口b2e0017", "BankBusinessConfig_18", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("联动支付老接口b2e0020", "BankBusinessConfig_19", "ebg-aqap-banks-boc-net")))
            .sourceValues(Lists.newArrayList("b2e0017", "b2e0020"))
            .defaultValues(Lists.newArrayList("b2e0017"))
            .showByFieldAndVal(new ShowByFieldAndVal("link_pay_config", "native_link_pay"))
            .type(BankPropertyConfigType.LINK_PAY_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * Two choices, 'bank' by default and 'system'. isLinkpayDoBySystem returns true only for
     * 'system', so the default keeps the bank's link-payment interface.
     */
    private static final PropertyConfigItem BOC_NET_LINKPAY_SYSTEMORBANK = PropertyConfigItem.builder()
            .key("boc_net_linkpay_systemlorbank")
            .mlName(new MultiLangEnumBridge("联动支付选择系统实现还是银行实现", "BankBusinessConfig_20", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("联动支付选择系统实现还是银行实现：", "BankBusinessConfig_116", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)中国银行联动支付接口b2e0017：联动支付无需母公司同意即可完成，默认方式 ", "BankBusinessConfig_117", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)系统实现联动：支付将分为两步，母公司到子公司，子公司到供应商。", "BankBusinessConfig_23", "ebg-aqap-banks-boc-net")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("中国银行联动支付接口b2e0017", "BankBusinessConfig_24", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("系统实现联动支付", "BankBusinessConfig_25", "ebg-aqap-banks-boc-net")))
            .sourceValues(Lists.newArrayList("bank", "system"))
            .defaultValues(Lists.newArrayList("bank"))
            .mustInput(true)
            .isHide(true)
            .build();

    /**
     * Boolean-style item using the parent's shared true/false labels and values.
     * isIndividual2Salary compares the value to 'true' ignoring case, so any other value means the
     * private-payment interface is used.
     */
    private static final PropertyConfigItem BOC_NET_INDIVIDUAL2SALARY = PropertyConfigItem.builder()
            .key("BOC_NET_Individual2Salary")
            .mlName(new MultiLangEnumBridge("对私是否走快捷代发接口", "BankBusinessConfig_26", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("对私是否走快捷代发接口：", "BankBusinessConfig_118", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)是 ：对私走快捷代发接口(b2e0078) ", "BankBusinessConfig_119", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)否 ：对私接口方式(b2e0061)，默认方式", "BankBusinessConfig_29", "ebg-aqap-banks-boc-net")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultFalse)
            .mustInput(true)
            .build();

    /**
     * Hidden click-text item with no choices or default. isAllShow reads it with
     * Boolean.parseBoolean, so an unset (null) value or any text other than a case-insensitive
     * 'true' yields false.
     */
    private static final PropertyConfigItem BOC_NET_SUMMARY_FORMART = PropertyConfigItem.builder()
            .key("detail_note_select")
            .mlName(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_30", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_30", "ebg-aqap-banks-boc-net")))
            .inputType(ConfigInputType.CLICK_TEXT.getInputType())
            .isHide(true)
            .build();

    /**
     * Grouped with the balance and detail parameters. isOtherAcntToProxyAcnt reads it with
     * Boolean.parseBoolean, so only a case-insensitive 'true' moves the proxy account data into
     * the counterparty fields.
     */
    private static final PropertyConfigItem BOC_NET_OTHERACNT_TO_PROXYACNT = PropertyConfigItem.builder()
            .key("BOC_NET_otherAcnt_to_proxyAcnt")
            .mlName(new MultiLangEnumBridge("是否将代理信息放在交易明细的对方信息中", "BankBusinessConfig_31", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否将代理信息放在交易明细的对方信息中:", "BankBusinessConfig_120", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)是 ：则将查询到的代理账号字段放在对方账号中，被代理账户名放在对方户名，被代理账号所属银行放在对方银行", "BankBusinessConfig_121", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)否 ：则对方账号、对方账户名、对方银行为银行标准信息返回，默认方式；", "BankBusinessConfig_34", "ebg-aqap-banks-boc-net")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultFalse)
            .type(BankPropertyConfigType.BAL_DETAIL_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * The two labels (KD flag, voucher number) pair by position with the values taken from
     * trueFalseEN. isKDBizRefNo treats 'true' as the KD flag, so that pairing must stay in this
     * order.
     */
    private static final PropertyConfigItem BOC_NET_IS_KDBIZREFNO = PropertyConfigItem.builder()
            .key("BOC_NET_IS_KDBIZREFNO")
            .mlName(new MultiLangEnumBridge("业务参考号取值", "BankBusinessConfig_35", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("业务参考号取值:", "BankBusinessConfig_122", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)KD标记：使用银企云的KD标记，默认方式", "BankBusinessConfig_123", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)凭证号：使用银行返回的凭证号（vchnum）", "BankBusinessConfig_38", "ebg-aqap-banks-boc-net")))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("KD标记", "BankBusinessConfig_39", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("凭证号", "BankBusinessConfig_40", "ebg-aqap-banks-boc-net")))
            .sourceValues(Lists.newArrayList(trueFalseEN))
            .defaultValues(Lists.newArrayList(defaultTrue))
            .type(BankPropertyConfigType.BAL_DETAIL_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * Per-account free value for the organization code, fetched by getBocNetOrgCode with the
     * account number. It declares no default or checker.
     */
    private static final PropertyConfigItem BOC_NET_ORG_CODE = PropertyConfigItem.builder()
            .key("BOC_NET_ORG_CODE")
            .mlName(new MultiLangEnumBridge("组织机构代码", "BankBusinessConfig_41", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("组织机构代码：跨境支付/境内外币业务使用。此配置使用接口及字段有：b2e0062（境内外币汇款申请）接口orgcde（组织机构代码）、(b2e0200)跨境汇款申请接口ORG_CDE（组织机构代码）。", "BankBusinessConfig_42", "ebg-aqap-banks-boc-net")))
            .isAccNo(true)
            .build();

    /**
     * Uses the false-first label and value lists and a notNull checker. isAddKDFlagToPay reads it
     * through getCurrentValueAsBoolean rather than a string compare.
     */
    private static final PropertyConfigItem BOC_NET_isAddKDFlagToPay = PropertyConfigItem.builder()
            .key("BOC_NET_isAddKDFlagToPay")
            .mlName(new MultiLangEnumBridge("支付是否需要进行KD标记", "BankBusinessConfig_55", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("支付是否需要进行KD标记(用于智能对账和识别金蝶的付款，影响:电子回单摘要会附带KD标记，付款摘要长度增加)", "BankBusinessConfig_56", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)否 ：摘要不加入KD标记,默认方式;", "BankBusinessConfig_124", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)是 ：摘要加入KD标记.", "BankBusinessConfig_125", "ebg-aqap-banks-boc-net")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .checkers(Lists.newArrayList(notNull))
            .mustInput(true)
            .build();

    /**
     * Multi-value list of 0 to 200 entries, so it may be empty, each written as
     * payAccount:payeeAccount,protocol. getDirectionAcntConfig hands these entries to
     * parseDirectionAcnt, which returns the protocol of the first entry matching both accounts.
     */
    private static final PropertyConfigItem BOC_NET_DIRECTION_ACNT = PropertyConfigItem.builder()
            .key("BOC_NET_DIRECTION_ACNT")
            .mlName(new MultiLangEnumBridge("定向支付列表配置", "BankBusinessConfig_59", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("配置项格式为付款账号:收款账号,协议号", "BankBusinessConfig_126", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("支持多个定向支付配置，每行一个配置。", "BankBusinessConfig_61", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("配置后（多行配置以;分隔例如：1:2,2;1:2,3）,如果'付款账号'和'收款账号'成对在此配置列表中,则走定向支付接口b2e0010.", "BankBusinessConfig_62", "ebg-aqap-banks-boc-net")))
            .minValueNum(0)
            .maxValueNum(200)
            .build();

    /**
     * Read as a boolean by has5sInterval. Like the other must-input boolean items, it carries a
     * notNull checker.
     */
    private static final PropertyConfigItem BOC_NET_has_5s_interval = PropertyConfigItem.builder()
            .key("BOC_NET_has_5s_interval")
            .mlName(new MultiLangEnumBridge("接口调用是否有5s间隔", "BankBusinessConfig_63", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("接口调用是否有5s间隔:", "BankBusinessConfig_127", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)是 ：默认方式，银行的限制", "BankBusinessConfig_65", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)否 ：可以跟银行沟通取消限制;", "BankBusinessConfig_66", "ebg-aqap-banks-boc-net")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultFalse)
            .checkers(Lists.newArrayList(notNull))
            .mustInput(true)
            .build();

    /**
     * Multi-value list of 0 to 200 inner settlement account numbers. isInnerPoolTransfer matches
     * both payer and payee against it, ignoring case.
     */
    private static final PropertyConfigItem BOC_NET_InnerAcntPool = PropertyConfigItem.builder()
            .key("BOC_NET_InnerAcntPool")
            .mlName(new MultiLangEnumBridge("中行内部结算账号池", "BankBusinessConfig_67", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("中行内部结算账号池，结算账号对此类账号付款时,即使同是中行也需要设置跨行标识。", "BankBusinessConfig_68", "ebg-aqap-banks-boc-net")))
            .minValueNum(0)
            .maxValueNum(200)
            .build();

    /**
     * Three modes, stored as payment_normal, payment_authorized and payment_all_authorized.
     * isPaymetByAuthorized is true for either authorized mode. isSalaryPaymetByAuthorized is true
     * only for payment_all_authorized, the mode whose description also covers salary (b2e0078).
     */
    private static final PropertyConfigItem BOC_NET_payment_model = PropertyConfigItem.builder()
            .key("BOC_NET_payment_model")
            .mlName(new MultiLangEnumBridge("付款交易类型", "BankBusinessConfig_69", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款交易类型选择:", "BankBusinessConfig_128", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)普通转账汇划交易：（交易报文上送的transtype为空），即普通转账，不在网银端二次授权；", "BankBusinessConfig_71", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)委托待授权交易（对公/对私）：（对公（b2e0009）/对私（b2e0061）交易报文上送的transtype为1），付款提交后，客户需要在网银端二次授权支付；", "BankBusinessConfig_72", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("3)委托待授权交易（对公/对私/代发）：（对公（b2e0009）/对私（b2e0061）/代发（b2e0078）交易报文上送的transtype为1），付款提交后，客户需要在网银端二次授权支付。", "BankBusinessConfig_76", "ebg-aqap-banks-boc-net")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("普通转账汇划交易", "BankBusinessConfig_73", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("委托待授权交易（对公/对私）", "BankBusinessConfig_74", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("委托待授权交易（对公/对私/代发）", "BankBusinessConfig_75", "ebg-aqap-banks-boc-net")))
            .sourceValues(Lists.newArrayList("payment_normal", "payment_authorized", "payment_all_authorized"))
            .defaultValues(Lists.newArrayList("payment_normal"))
            .mustInput(true)
            .build();

    /**
     * Included in getAllPropertyConfigItems under the allocation-payment parameter type.
     * isAllocationToCompanyPay returns true only for the stored value AllocationToCompany, so the
     * default Allocation means no.
     */
    private static final PropertyConfigItem BOC_NET_isAllocation2Company = PropertyConfigItem.builder()
            .key("BOC_NET_isAllocation2Company")
            .mlName(new MultiLangEnumBridge("划拨是否需要走对公支付", "BankBusinessConfig_2", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("划拨(b2e0019)是否需要走对公支付(b2e0009):", "BankBusinessConfig_129", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)是 ：划拨走对公支付", "BankBusinessConfig_130", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)否 ：划拨不走对公支付，默认方式;", "BankBusinessConfig_131", "ebg-aqap-banks-boc-net")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是", "BankBusinessConfig_78", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("否", "BankBusinessConfig_11", "ebg-aqap-banks-boc-net")))
            .sourceValues(Lists.newArrayList("AllocationToCompany", "Allocation"))
            .defaultValues(Lists.newArrayList("Allocation"))
            .type(BankPropertyConfigType.ALLOCATION_PAY_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * Read as a boolean by isBatchBalanceQuery. Like BOC_NET_isAddKDFlagToPay, it uses the
     * false-first label and value lists with a notNull checker.
     */
    private static final PropertyConfigItem BOC_NET_isBatchBalanceQuery = PropertyConfigItem.builder()
            .key("BOC_NET_isBatchBalanceQuery")
            .mlName(new MultiLangEnumBridge("是否使用批量余额查询", "BankBusinessConfig_79", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("批量余额查询功能是否开启，最大查询个数15:", "BankBusinessConfig_132", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)是 ：启用批量查询余额;", "BankBusinessConfig_133", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)否 ：不启用批量查询余额,默认方式.", "BankBusinessConfig_134", "ebg-aqap-banks-boc-net")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .checkers(Lists.newArrayList(notNull))
            .mustInput(true)
            .build();
    /**
     * 代发
     */
    private static final PropertyConfigItem BOC_NET_SALARY_SELECT = PropertyConfigItem.builder()
            .key("SALARY_SELECT")
            .mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_83", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("已对接的代发业务接口:", "BankBusinessConfig_84", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)快捷代发业务(b2e0078);", "BankBusinessConfig_135", "ebg-aqap-banks-boc-net")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("快捷代发业务(b2e0078)", "BankBusinessConfig_86", "ebg-aqap-banks-boc-net")))
            .sourceValues(Lists.newArrayList(ResManager.loadKDString("快捷代发业务(b2e0078)", "BankBusinessConfig_86", "ebg-aqap-banks-boc-net")))
            .defaultValues(Lists.newArrayList(ResManager.loadKDString("快捷代发业务(b2e0078)", "BankBusinessConfig_86", "ebg-aqap-banks-boc-net")))
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    //代发是否支持同行工资
    private static final PropertyConfigItem BOC_NET_SALARY_SAME_BANK = PropertyConfigItem.builder()
            .key("SALARY_SAME_BANK")
            .mlName(new MultiLangEnumBridge("是否支持同行代发工资", "BankBusinessConfig_87", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持同行代发工资:", "BankBusinessConfig_88", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_136", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_137", "ebg-aqap-banks-boc-net")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .isHide(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();
    //代发是否支持跨行工资
    private static final PropertyConfigItem BOC_NET_SALARY_OTHER_BANK = PropertyConfigItem.builder()
            .key("SALARY_OTHER_BANK")
            .mlName(new MultiLangEnumBridge("是否支持跨行代发工资", "BankBusinessConfig_91", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持跨行代发工资:", "BankBusinessConfig_92", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_136", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_137", "ebg-aqap-banks-boc-net")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .isHide(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();
    // 代发每批笔数配置
    private static final PropertyConfigItem BOC_NET_SALARY_BATCH_SIZE = PropertyConfigItem.builder()
            .key("SALARY_BATCH_SIZE")
            .mlName(new MultiLangEnumBridge("每批笔数", "BankBusinessConfig_93", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发接口每个批次支持的笔数。", "BankBusinessConfig_94", "ebg-aqap-banks-boc-net")))
            .sourceNames(Lists.newArrayList("200"))
            .sourceValues(Lists.newArrayList("200"))
            .defaultValues(Lists.newArrayList("200"))
            .readonly(true)
            .isHide(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();
    // 代发明细
    private static final PropertyConfigItem BOC_NET_SALARY_DETAIL = PropertyConfigItem.builder()
            .key("SALARY_DETAIL")
            .mlName(new MultiLangEnumBridge("银企交易明细是否汇总一条明细", "BankBusinessConfig_95", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银企交易明细是否汇总一条明细:", "BankBusinessConfig_96", "ebg-aqap-banks-boc-net")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_97", "ebg-aqap-banks-boc-net")))
            .sourceValues(Lists.newArrayList(ResManager.loadKDString("待补充", "BankBusinessConfig_97", "ebg-aqap-banks-boc-net")))
            .defaultValues(Lists.newArrayList(ResManager.loadKDString("待补充", "BankBusinessConfig_97", "ebg-aqap-banks-boc-net")))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();
    // 代发同行明细汇总
    private static final PropertyConfigItem BOC_NET_SALARY_DETAIL_BANK = PropertyConfigItem.builder()
            .key("SALARY_DETAIL_BANK")
            .mlName(new MultiLangEnumBridge("网银交易明细是否汇总一条明细", "BankBusinessConfig_98", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("网银交易明细是否汇总一条明细:", "BankBusinessConfig_99", "ebg-aqap-banks-boc-net")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_97", "ebg-aqap-banks-boc-net")))
            .sourceValues(Lists.newArrayList(ResManager.loadKDString("待补充", "BankBusinessConfig_97", "ebg-aqap-banks-boc-net")))
            .defaultValues(Lists.newArrayList(ResManager.loadKDString("待补充", "BankBusinessConfig_97", "ebg-aqap-banks-boc-net")))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();
    /**
     * No accessor in this class reads it. It is placed first among this class's own items in
     * getAllPropertyConfigItems, under the key payment_fix_serial_num.
     */
    private static final PropertyConfigItem PAYMENT_FIX_SERIAL_NUM = PropertyConfigItem.builder()
            .key("payment_fix_serial_num")
            .mlName(new MultiLangEnumBridge("同笔付款单是否使用相同银行流水号", "BankBusinessConfig_100", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("仅支持单笔接口，同一笔付款单提交给银行的多次付款指令（例如失败重付）可以使用银行流水号加强重复付款检验，即使用相同流水号.提交给银行，由银行端进行重复付款校验。", "BankBusinessConfig_101", "ebg-aqap-banks-boc-net")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultFalse)
            .mustInput(true)
            .build();

    //业务请求是否需要先签到
    private static final PropertyConfigItem BOC_NET_is_need_login = PropertyConfigItem.builder()
            .key("BOC_NET_is_need_login")
            .mlName(new MultiLangEnumBridge("业务请求是否需要签到", "BankBusinessConfig_150", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("业务请求是否需要签到:", "BankBusinessConfig_151", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)是 ：发起业务接口请求前先调用b2e0001接口完成签到，默认方式", "BankBusinessConfig_152", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)否 ：发起业务接口请求前不需要调用b2e0001接口完成签到;", "BankBusinessConfig_153", "ebg-aqap-banks-boc-net")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .checkers(Lists.newArrayList(notNull))
            .mustInput(true)
            .build();
    //代发单批笔数限制
    private static final PropertyConfigItem BATCH_PAY_SIZE = PropertyConfigItem.builder()
            .key("batch_pay_size")
            .mlName(new MultiLangEnumBridge("代发付款笔数上限", "BankBusinessConfig_140", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发接口b2e0078一批最大笔数，默认200，调整前建议与银行确认", "BankBusinessConfig_141", "ebg-aqap-banks-boc-net")))
            .defaultValues(Lists.newArrayList("200"))
            .mustInput(true)
            .set2Integer()
            .set2MaxValueNum(5000)
            .set2MinValueNum(200)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Per-account flag using the false-first lists. isQueryDepositBal reads it with the account
     * number and, unlike the other boolean helpers, uses case-sensitive equals, so only exactly
     * 'true' counts.
     */
    private static final PropertyConfigItem QueryDepositBalance = PropertyConfigItem.builder()
            .key("QueryDepositBalance")
            .mlName(new MultiLangEnumBridge("是否需要查询上存余额", "BankBusinessConfig_142", "ebg-aqap-banks-boc-net"))
            .mlDesc(new MultiLangEnumBridge("是否需要查询上存余额", "BankBusinessConfig_142", "ebg-aqap-banks-boc-net"))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .mustInput(true)
            .isAccNo(true)
            .build();

    /**
     * Fixed identifier for this bank version; the same string prefixes many keys in this class.
     */
    @Override
    public String getBankVersionID() {
        return "BOC_NET";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // Starts from the parent's shared items. The five boolean flags are passed to the parent
        // unchanged, and their meaning is defined there.
        List<PropertyConfigItem> list = getBankAddtionalPropertyConfigItems(true, false, true, true, true);
        // Appends this class's 20 items in this fixed order. addAll puts them after the parent's
        // items, so reordering here changes their position in the returned list.
        list.addAll(Lists.newArrayList(PAYMENT_FIX_SERIAL_NUM,
                CNT_NUMBER,
                BOC_NET_ORG_CODE,
                BOC_NET_isAddKDFlagToPay,
                BOC_NET_DIRECTION_ACNT,
                BOC_NET_has_5s_interval,
                BOC_NET_InnerAcntPool,
                BOC_NET_payment_model,
                BOC_NET_ISLINKPAYTOCOMPANY,
                BOC_NET_LINKPAY_TYPE,
                BOC_NET_LINKPAY_SYSTEMORBANK,
                BOC_NET_INDIVIDUAL2SALARY,
                BOC_NET_SUMMARY_FORMART,
                BOC_NET_OTHERACNT_TO_PROXYACNT,
                BOC_NET_IS_KDBIZREFNO,
                BOC_NET_isAllocation2Company,
                BOC_NET_isBatchBalanceQuery,
                BOC_NET_is_need_login,
                BATCH_PAY_SIZE,
                QueryDepositBalance));
        // Registers the account-type choices. Labels and values pair by position, so the third
        // label maps to 'vcp' and the last to 'aggregators', the value isAggregatorsAcnt checks.
        // Both lists must keep the same length and order.
        specialAccNoTypeMl(list, Lists.newArrayList(
                new MultiLangEnumBridge("普通类", "BankBusinessConfig_102", "ebg-aqap-banks-boc-net"),
                new MultiLangEnumBridge("通知存款户", "BankBusinessConfig_104", "ebg-aqap-banks-boc-net"),
                new MultiLangEnumBridge("虚拟现金池", "BankBusinessConfig_105", "ebg-aqap-banks-boc-net"),
                new MultiLangEnumBridge("定期户", "BankBusinessConfig_106", "ebg-aqap-banks-boc-net"),
                new MultiLangEnumBridge("归集户", "BankBusinessConfig_107", "ebg-aqap-banks-boc-net")), Lists.newArrayList("normal", "notice", "vcp", "fixed", "aggregators"));
        // The salary items are appended after the account-type call, so they end the returned
        // list. SALARY_SAME_BANK, SALARY_OTHER_BANK and SALARY_BATCH_SIZE are read-only and
        // hidden, while SALARY_SELECT offers the single b2e0078 choice.
        list.addAll(Lists.newArrayList(BOC_NET_SALARY_SELECT,
                BOC_NET_SALARY_SAME_BANK,
                BOC_NET_SALARY_OTHER_BANK,
                BOC_NET_SALARY_BATCH_SIZE));
        return list;
    }

    public static boolean isNeedLogin() {
        // Boolean view of BOC_NET_is_need_login, an item that has a notNull checker and defaults
        // to defaultTrue.
        return BOC_NET_is_need_login.getCurrentValueAsBoolean();
    }

    public static boolean isBatchBalanceQuery() {
        // Boolean view of BOC_NET_isBatchBalanceQuery.
        return BOC_NET_isBatchBalanceQuery.getCurrentValueAsBoolean();
    }

    /**
     * 划拨是否需要走对公支付
     * - AllocationToCompany:是
     * - 其他可能上述选项:否
     *
     * @return
     */
    public static boolean isAllocationToCompanyPay() {
        return "AllocationToCompany".equalsIgnoreCase(BOC_NET_isAllocation2Company.getCurrentValue());
    }

    /**
     * Returns the contract number stored for this account. The item is per-account (isAccNo), so
     * each account can hold a different value.
     */
    public static String getCntNumByAcnt(String accNo) {
        return CNT_NUMBER.getCurrentValueWithObjectID(accNo);
    }

    /**
     * 联动支付是否需要走对公支付
     * - linkpayToCompany:是
     * - 其他可能上述选项:否
     *
     * @return
     */
    public static boolean isLinkpayToCompanyPay() {
        // The compare ignores case. Both 'linkpay' and 'linkpayToCommonpay' yield false here.
        return "linkpayToCompany".equalsIgnoreCase(BOC_NET_ISLINKPAYTOCOMPANY.getCurrentValue());
    }

    public static boolean isLinkpayToCommonPay() {
        // The literal differs in case from the stored value 'linkpayToCommonpay'; only
        // equalsIgnoreCase makes them match, so keep the ignore-case compare if this line changes.
        return "linkpayToCommonPay".equalsIgnoreCase(BOC_NET_ISLINKPAYTOCOMPANY.getCurrentValue());
    }

    /**
     * 联动支付接口类型
     *
     * @return String
     */
    public static String getLinkPayType() {
        // Returns the raw stored value, b2e0017 or b2e0020. getBocNetLinkPayType returns the same
        // item's value.
        return BOC_NET_LINKPAY_TYPE.getCurrentValue();
    }

    /**
     * 对私是否走快捷代发接口
     * - true:是
     * - false:不是
     *
     * @return
     */
    public static boolean isIndividual2Salary() {
        // Only the string 'true', in any case, means yes. A null value or any other text means no.
        return "true".equalsIgnoreCase(BOC_NET_INDIVIDUAL2SALARY.getCurrentValue());
    }

    /**
     * 联动支付是否由系统实现
     * - system:系统实现，支付分为两步
     * - bank:走银行联动支付接口
     *
     * @return
     */
    public static boolean isLinkpayDoBySystem() {
        // A null value yields false, so an unset item behaves like 'bank'.
        return "system".equalsIgnoreCase(BOC_NET_LINKPAY_SYSTEMORBANK.getCurrentValue());
    }

    public static boolean isAllShow() {
        // Boolean.parseBoolean returns false for null, so the hidden item without a default reads
        // as false until it is set to 'true'.
        return Boolean.parseBoolean(BOC_NET_SUMMARY_FORMART.getCurrentValue());
    }

    public static boolean isOtherAcntToProxyAcnt() {
        // Any value other than a case-insensitive 'true', including null, keeps the bank's
        // standard counterparty fields.
        return Boolean.parseBoolean(BOC_NET_OTHERACNT_TO_PROXYACNT.getCurrentValue());
    }

    /**
     * 业务参考号是否取KD标记
     * - true:KD标记
     * - false:凭证号
     *
     * @return
     */
    public static boolean isKDBizRefNo() {
        // A case-insensitive 'true' selects the KD flag. Anything else, including null, selects
        // the voucher number.
        return "true".equalsIgnoreCase(BOC_NET_IS_KDBIZREFNO.getCurrentValue());
    }


    public static String getBocNetOrgCode(String accNo) {
        // Per-account organization code, looked up with the account number as the object ID.
        return BOC_NET_ORG_CODE.getCurrentValueWithObjectID(accNo);
    }

    public static boolean has5sInterval() {
        // Boolean view of BOC_NET_has_5s_interval.
        return BOC_NET_has_5s_interval.getCurrentValueAsBoolean();
    }

    /**
     * 获取账号池
     *
     * @return
     */
    public static List<String> getInnerAcntPool() {
        // Returns every configured pool entry as stored. isInnerPoolTransfer fetches this list
        // once and scans it up to three times per call.
        return BOC_NET_InnerAcntPool.getCurrentValues();
    }

    /**
     * 是否为向内部结算账号池的转账（收款账号在池中且付款账号不在池中）
     *
     * @param payAccount    付款账号
     * @param payeeAccount  收款账号
     * @return
     */
    public static boolean isInnerPoolTransfer(String payAccount, String payeeAccount) {
        // Fetched once, so all membership tests run against the same list.
        List<String> innerAcntPool = getInnerAcntPool();
        // Both accounts in the pool is a move inside the pool, not into it, so it is checked
        // first. Example with pool [A, B]: paying from A to B returns false here.
        if (matchFromArray(innerAcntPool, payAccount) && matchFromArray(innerAcntPool, payeeAccount)) {
            return false;
        } else if (matchFromArray(innerAcntPool, payeeAccount)) {
            // The payee is in the pool and the payer is not, e.g. paying from C to B with pool [A,
            // B] returns true.
            return true;
        }
        // The payee is outside the pool, whatever the payer is. Paying A to C or C to D with pool
        // [A, B] returns false.
        return false;
    }

    /**
     * 账户是否在账户池中
     *
     * @param array
     * @param target
     * @return
     */
    private static boolean matchFromArray(List<String> array, String target) {
        // Linear scan in which an empty list returns false. The compare ignores case and does not
        // trim entries, and a null target never matches because equalsIgnoreCase(null) is false.
        for (String key : array) {
            if (key.equalsIgnoreCase(target)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAddKDFlagToPay() {
        // Boolean view of BOC_NET_isAddKDFlagToPay.
        return BOC_NET_isAddKDFlagToPay.getCurrentValueAsBoolean();
    }

    public static boolean isPaymetByAuthorized() {
        // Either authorized mode counts. payment_normal, null or an unknown value gives false, and
        // the current value is read separately for each compare.
        return "payment_authorized".equalsIgnoreCase(BOC_NET_payment_model.getCurrentValue())
                || "payment_all_authorized".equalsIgnoreCase(BOC_NET_payment_model.getCurrentValue());
    }

    public static boolean isSalaryPaymetByAuthorized() {
        // Only the mode that also covers salary counts, so payment_authorized returns true from
        // isPaymetByAuthorized but false here.
        return "payment_all_authorized".equalsIgnoreCase(BOC_NET_payment_model.getCurrentValue());
    }

    public static BizResponse getDirectionAcntConfig(String payAccNo, String incomeAccNo) {
        // Reads every configured directed-payment entry and hands them, with both account numbers,
        // to the parser.
        List<String> currentValues = BOC_NET_DIRECTION_ACNT.getCurrentValues();
        return parseDirectionAcnt(currentValues, payAccNo, incomeAccNo);
    }

    private static BizResponse parseDirectionAcnt(List<String> config
            , String payAccNo
            , String incomeAccNo) {
        // The response starts as a failure, so every early return, and a loop that finds no match,
        // reports success false with no response code.
        BizResponse rsp = new BizResponse();
        rsp.setSuccess(false);
        // Both account numbers are required; if either one is empty, no pair can match.
        if (StrUtil.isEmpty(payAccNo) || StrUtil.isEmpty(incomeAccNo)) {
            return rsp;
        }
        // A null or empty list means no directed payment is configured.
        if (null == config || config.size() <= 0) {
            return rsp;
        }
        // Scans entries in order and stops at the first match, so if two entries list the same
        // pair, the earlier protocol wins.
        for (int i = 0; i < config.size(); i++) {
            String conf = config.get(i);
            if (StrUtil.isEmpty(conf)) {
                continue;
            }

            // 格式：付款账号:收款账号,协议号
            if (conf.indexOf(":") == -1 || conf.indexOf(",") == -1
                    || conf.indexOf(":") > conf.indexOf(",")) {
                // An entry without a colon, without a comma, or whose first colon comes after its
                // first comma is skipped rather than failing the whole lookup.
                continue;
            }

            // Example: '6222 : 6228,P01' gives curPayAccNo '6222 ', curIncomeAccNo ' 6228' and
            // curProtocalCode 'P01'. Everything after the first comma, including any further
            // commas, becomes the protocol.
            String curPayAccNo = conf.substring(0, conf.indexOf(":"));
            String curIncomeAccNo = conf.substring(conf.indexOf(":") + 1, conf.indexOf(","));
            String curProtocalCode = conf.substring(conf.indexOf(",") + 1);
            // Only the configured sides are trimmed, and both compares ignore case. The arguments
            // are used as given, so surrounding spaces in them prevent a match.
            if (curPayAccNo.trim().equalsIgnoreCase(payAccNo)
                    && curIncomeAccNo.trim().equalsIgnoreCase(incomeAccNo)) {
                rsp.setSuccess(true);
                // The protocol code goes back in the response code field without trimming.
                rsp.setRspCode(curProtocalCode);
                break;
            }
        }
        return rsp;
    }

    public static String getBocNetLinkPayType() {
        return BOC_NET_LINKPAY_TYPE.getCurrentValue();
    }

    public static boolean isB2e0017LinkpayType() {
        // Only b2e0020, ignoring case, selects the old interface. A null, empty or any other value
        // counts as b2e0017.
        String linkpayType = getBocNetLinkPayType();
        if ("b2e0020".equalsIgnoreCase(linkpayType)) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isAggregatorsAcnt(String accNo) {
        // The account type comes from the parent's per-account type store. 'aggregators' is the
        // fifth value registered by specialAccNoTypeMl in getAllPropertyConfigItems.
        return "aggregators".equalsIgnoreCase(BankPropertyConfig.getAccNoType(accNo));
    }

    @Override
    public List<LinkPayConfig> getLinkPayConfigs() {
        // Returns the two link-payment configurations, allocation-and-pay and native link payment,
        // as a new list on each call.
        return Lists.newArrayList(LinkPayConfig.ALLOCATION_AND_PAY, LinkPayConfig.NATIVE_LINK_PAY);
    }

    public static int getBatchSize() {
        // Integer view of batch_pay_size, whose item sets a minimum of 200, a maximum of 5000 and
        // a default of 200.
        return BATCH_PAY_SIZE.getCurrentValueAsInt();
    }

    public static boolean isQueryDepositBal(String accNo) {
        // Per-account lookup by account number. A null value or any casing other than exactly
        // 'true' gives false.
        return "true".equals(QueryDepositBalance.getCurrentValueWithObjectID(accNo));
    }
}
