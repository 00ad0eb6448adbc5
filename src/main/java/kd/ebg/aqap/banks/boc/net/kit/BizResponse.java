/*
 * Holds the outcome of a configuration lookup: a success flag, and a response code that carries
 * the found value when the lookup succeeds.
 */
package kd.ebg.aqap.banks.boc.net.kit;

/**
 * 配置查询结果：是否成功，成功时响应码携带查到的值（如定向支付协议号）。
 */
public class BizResponse {
    private boolean success;
    private String rspCode;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getRspCode() {
        return rspCode;
    }

    public void setRspCode(String rspCode) {
        this.rspCode = rspCode;
    }
}
