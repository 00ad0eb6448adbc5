/*
 * Checks a payment's names, bank, summary and bank address for illegal characters, then chooses
 * the bank-specific implementation class that will send it. The class is chosen from the payment's
 * business type, its individual, merge and same-bank flags, and business configuration values.
 * appendData runs the character checks first, so a payment that fails them throws before any
 * routing happens. The chosen class name is written into the PaymentInfo through setImplClassName.
 * Route decisions are recorded with addRoute and assertBusinessConfig, and setPayRouteTrace runs
 * once routing is done.
 */
package kd.ebg.aqap.banks.boc.net.service.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
import kd.ebg.aqap.banks.boc.net.area.IncomeAreaMatchUtils;
import kd.ebg.aqap.banks.boc.net.service.payment.allocation.AllocationPay0019Impl;
import kd.ebg.aqap.banks.boc.net.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.company.fcurrency.FCurrencyPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.direct.company.DirectCompanyPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.individual.IndividualPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.linkpay.LinkPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.oversea.OverseaPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.salary.OtherBankSalaryPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.salary.OtherBankSingleSalaryPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.salary.SalaryPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.salary.SingleSalaryPayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.route.MatchTypeEnum;
import kd.ebg.aqap.business.payment.route.PayRouteEnum;
import kd.ebg.aqap.business.payment.utils.CheckUtil;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {
	private static final EBGLogger logger = EBGLogger.getInstance().getLogger(PretreatmentImpl.class);

	/**
	 * The order matters: validation must throw before routing, and the trace is set only after
	 * every routing branch has run.
	 */
	public void appendData(PaymentInfo paymentInfo) {
		pretreatPaymentInfo(paymentInfo);
		getBusiImplInfo(paymentInfo);
		setPayRouteTrace(paymentInfo);
	}

	/**
	 * The checks run in order and the first failure throws; its message carries the offending
	 * value.
	 */
	private void pretreatPaymentInfo(PaymentInfo paymentInfo) throws EBServiceException {
		//校验户名、收款方银行中的非法字符
		checkTrue(CheckUtil.checkIlleageWordsExt(paymentInfo.getAccName()),
				String.format(ResManager.loadKDString("付款户名包含非法字符：%s。", "PretreatmentImpl_8", "ebg-aqap-banks-boc-net", new Object[0]), paymentInfo.getAccName()));
		checkTrue(CheckUtil.checkIlleageWordsExt(paymentInfo.getIncomeAccName()),
				String.format(ResManager.loadKDString("收款户名包含非法字符：%s。", "PretreatmentImpl_9", "ebg-aqap-banks-boc-net", new Object[0]), paymentInfo.getIncomeAccName()));
		checkTrue(CheckUtil.checkIlleageWordsExt(paymentInfo.getIncomeBankName()),
				String.format(ResManager.loadKDString("收款方银行包含非法字符：%s。", "PretreatmentImpl_10", "ebg-aqap-banks-boc-net", new Object[0]), paymentInfo.getIncomeBankName()));
		//校验摘要中的非法字符
		checkTrue(CheckUtil.checkIlleageWordsExt(paymentInfo.getExplanation()),
				String.format(ResManager.loadKDString("摘要包含非法字符：%s。",  "PretreatmentImpl_11", "ebg-aqap-banks-boc-net", new Object[0]), paymentInfo.getExplanation()));
        //收款方银行地址非空时校验其中的非法字符
		checkTrue(StringUtils.isEmpty(paymentInfo.getIncomeBankAddress()) || CheckUtil.checkIlleageWordsExt(paymentInfo.getIncomeBankAddress()),
				String.format(ResManager.loadKDString("收款方银行地址包含非法字符：%s。", "PretreatmentImpl_12", "ebg-aqap-banks-boc-net", new Object[0]), paymentInfo.getIncomeBankAddress()));
	}

	private void checkTrue(boolean isTrue, String msg) throws EBServiceException {
		if (!isTrue) {
			// Throws a service exception with the given message whenever the condition is false.
			throw EBExceiptionUtil.serviceException(msg);
		}
	} 

	/**
	 * Branches are tested in a fixed order: capital allocation, overseas, salary, linked pay, plain
	 * pay, then collection, which names no class. A payment matching several types takes the first
	 * branch. Any type outside these throws.
	 */
	public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
		// The returned object is not filled in here; the routing result is written into
		// paymentInfo.
		BusiImplInfo busiImplInfo = new BusiImplInfo();
		// The request context's account supplies the currency read in the company-pay and plain
		// individual branches.
		BankAcnt acnt = RequestContextUtils.getRequestContext().getAcnt();
        if (isPay_for_capital_allocation(paymentInfo)) {
			// When configured, allocation payments are marked "AllocationToCompany" in reversed4
			// and routed as company payments. Otherwise they go to AllocationPay0019Impl as
			// non-individual payments.
			if (isAllocationToCompanyPay()) {
				paymentInfo.setReversed4("AllocationToCompany");
				setCompanyPay(paymentInfo, acnt);
			} else {
				paymentInfo.setIndividual(false);
				setImplClassName(paymentInfo, AllocationPay0019Impl.class.getName());
				IncomeAreaMatchUtils.matchArea(paymentInfo);
			}
		}
        else if (isPay_for_overseaPay(paymentInfo)) {
			// Only the use text equal, ignoring case, to the localized domestic foreign-currency
			// label selects FCurrencyPayImpl; a null use value selects OverseaPayImpl.
			if (isUseB2e0062(paymentInfo.getUseCN())) {
				setImplClassName(paymentInfo, FCurrencyPayImpl.class.getName());
			} else {
				setImplClassName(paymentInfo, OverseaPayImpl.class.getName());
			}
		} else if (isPay_for_salary(paymentInfo)) {
			// Salary payments take one of four classes from setSalaryPay, chosen by the merge and
			// same-bank flags.
			setSalaryPay(paymentInfo);
		} else if (isPay_for_linkPay(paymentInfo)) {
			// The company option is tested before the common-pay option, and reversed4 records
			// which one was taken. If neither matches, the payment stays a linked payment.
			if (isLinkpayToCompanyPay()) {
				paymentInfo.setReversed4("LinkPayToCompany");
				setCompanyPay(paymentInfo, acnt);
			} else if (isLinkpayToCommonPay()) {
				paymentInfo.setReversed4("LinkPayToCommonPay");
				setCommonPay(paymentInfo, acnt);
			}else {
				IncomeAreaMatchUtils.matchArea(paymentInfo);

				if (isLinkpayDoBySystem()) {
					// When the system handles linked payments, an empty class name is set instead
					// of LinkPayImpl.
					setImplClassName(paymentInfo,"");
				} else {
					setImplClassName(paymentInfo,LinkPayImpl.class.getName());
				}
			}
		} else if (isPay(paymentInfo)) {
			if (isIndividual(paymentInfo)) {
				logger.info("当前账户的币种是===="+acnt.getCurrency());
				String isoCurrency = CurrencyUtils.convert2Iso(acnt.getCurrency());
				logger.info("转化之后的币种是===="+isoCurrency);
                // Individual payments are checked in this order: merged payments go to
                // SalaryPayImpl; payments whose use text marks them as salary go through
                // setSalaryPay; the Individual2Salary setting sends them to SalaryPayImpl; and all
                // others go to IndividualPayImpl. Area matching then runs in every case.
                if (isMerge(paymentInfo)) {
					setImplClassName(paymentInfo, SalaryPayImpl.class.getName());
				} else if (isSalaryUseCN(paymentInfo)) {
					setSalaryPay(paymentInfo);
				} else if (isIndividual2Salary()) {
	            		setImplClassName(paymentInfo, SalaryPayImpl.class.getName());
                }else {
					setImplClassName(paymentInfo,IndividualPayImpl.class.getName());
				}

				IncomeAreaMatchUtils.matchArea(paymentInfo);
			} else {
				setCompanyPay(paymentInfo, acnt);
			}
		} else if ("income".equalsIgnoreCase(paymentInfo.getSubBizType())) {
			// 代收不在此指定实现类，由实现类的 match 选择
			checkIncomeCondition(paymentInfo);
		} else {
			// Any business type not handled above ends here, and the message names the type that
			// was received.
			String msg = String.format(ResManager.loadKDString("中国银行未实现付款业务类型%s, 请检查付款单类型是否正确。", "PretreatmentImpl_15", "ebg-aqap-banks-boc-net", new Object[0]), paymentInfo.getSubBizType());
			throw EBExceiptionUtil.serviceException(msg);
		}
		return busiImplInfo;
	}

	private void checkIncomeCondition(PaymentInfo paymentInfo) throws EBServiceException {
	    // 代扣他行卡 需要有扣款合同编号
        if (!paymentInfo.is2SameBank()){
            String cntNum = BankBusinessConfig.getCntNumByAcnt(paymentInfo.getIncomeAccNo());
            if (null == cntNum){
                throw EBExceiptionUtil.serviceException(
                        String.format(ResManager.loadKDString("中行代扣业务中,代收类型为他行卡时,银行需要填上送'扣款合同编号'值。请在银企云中维护账号%s)的'扣款合同编号'.", "PretreatmentImpl_13", "ebg-aqap-banks-boc-net", new Object[0]),
                                paymentInfo.getIncomeAccNo()));
            }
        }
    }

	private void setSalaryPay(PaymentInfo paymentInfo) throws EBServiceException {
		// Merged, same bank gives SalaryPayImpl; merged, other bank gives OtherBankSalaryPayImpl;
		// single, same bank gives SingleSalaryPayImpl; single, other bank gives
		// OtherBankSingleSalaryPayImpl.
		if (isMerge(paymentInfo)) {
			if (isSameBank(paymentInfo)) {
				setImplClassName(paymentInfo, SalaryPayImpl.class.getName());
			} else {
				setImplClassName(paymentInfo, OtherBankSalaryPayImpl.class.getName());
			}
		} else {
			if (isSameBank(paymentInfo)) {
				setImplClassName(paymentInfo, SingleSalaryPayImpl.class.getName());
			} else {
				setImplClassName(paymentInfo, OtherBankSingleSalaryPayImpl.class.getName());
			}
		}
		// The payment is marked individual after the class is chosen, whatever its earlier flag
		// was.
		paymentInfo.setIndividual(true);
	}

	private void setCompanyPay(PaymentInfo paymentInfo, BankAcnt acnt) throws EBServiceException {
		CurrencyUtils.convert2Iso(acnt.getCurrency());
		// A payer and payee pair that matches the direction-account configuration goes to
		// DirectCompanyPayImpl; any other pair goes to CompanyPayImpl.
		if (isDirectionAcntConfig(paymentInfo)) {
			setImplClassName(paymentInfo, DirectCompanyPayImpl.class.getName());
		} else {
			setImplClassName(paymentInfo, CompanyPayImpl.class.getName());
		}
		IncomeAreaMatchUtils.matchArea(paymentInfo);
	}

	private void setCommonPay(PaymentInfo paymentInfo, BankAcnt acnt) throws EBServiceException {
		CurrencyUtils.convert2Iso(acnt.getCurrency());
		// Unlike setCompanyPay, the individual check comes first here, so an individual payment
		// never reaches the direction-account check.
		if (isIndividual(paymentInfo)) {
			setImplClassName(paymentInfo, IndividualPayImpl.class.getName());
		} else if (isDirectionAcntConfig(paymentInfo)) {
			setImplClassName(paymentInfo, DirectCompanyPayImpl.class.getName());
		} else {
			setImplClassName(paymentInfo, CompanyPayImpl.class.getName());
		}
		IncomeAreaMatchUtils.matchArea(paymentInfo);
	}

	private boolean isISOCurrencyCNY (String isoCurrency) {
		return assertISOCurrency(isoCurrency, "CNY");
	}

	private boolean isUseB2e0062(String useCn) {
		// The localized label is compared ignoring case, so a null use value gives false, and a
		// route entry is added only on a match.
		boolean result = ResManager.loadKDString("中行境内外币付款", "PretreatmentImpl_16", "ebg-aqap-banks-boc-net", new Object[0]).equalsIgnoreCase(useCn) ;
		if (result) {
			addRoute(false, PayRouteEnum.USE_CN.getDesc(), useCn);
		}
		return result;
	}

	private boolean isLinkpayToCommonPay () {
		// This reads the same configuration key as isLinkpayToCompanyPay, expecting a different
		// value.
		return assertBusinessConfig("BOC_NET_isLinkpayToCompany", "linkpayToCommonPay");
	}

	private boolean isAllocationToCompanyPay () {
		return assertBusinessConfig("BOC_NET_isAllocation2Company", "AllocationToCompany");
	}

	private boolean isLinkpayToCompanyPay () {
		return assertBusinessConfig("BOC_NET_isLinkpayToCompany", "linkpayToCompany");
	}

	/**
	 * 联动支付是否交由系统处理
	 */
	private boolean isLinkpayDoBySystem() {
		return assertBusinessConfig("boc_net_linkpay_systemlorbank", "system");
	}
	/**
	 * 对私付款是否走工资代发
	 */
	private boolean isIndividual2Salary() {
		return assertBusinessConfig("BOC_NET_Individual2Salary", "true"); 
	}

    private boolean isDirectionAcntConfig(PaymentInfo paymentInfo) {
        // The direction-account rule is looked up by payer and payee account numbers, and a route
        // entry is recorded only when the lookup succeeds.
        boolean result = BankBusinessConfig.getDirectionAcntConfig(paymentInfo.getAccNo(), paymentInfo.getIncomeAccNo()).isSuccess();
        if (result) {
        	addRoute(true, "BOC_NET_DIRECTION_ACNT", " ", MatchTypeEnum.MATCH_RULE.getDesc());
        }
        return result;
    }

	@Override
	public EBBankPayResponse doBiz(BankPayRequest request) {
		// Returns null, because this class only routes payments and sends nothing to the bank.
		return null;
	}

	public String getDeveloper() {
		return "dev_a";
	}

	public String getBizCode() {
		return null;
	}

	public String getBizDesc() {
		return ResManager.loadKDString("中行付款路由", "PretreatmentImpl_7", "ebg-aqap-banks-boc-net", new Object[0]);
	}

	@Override
	public boolean match(PaymentInfo paymentInfo) {
		// Accepts every payment, so this pretreatment runs for any payment it is given.
		return true;
	}

}
