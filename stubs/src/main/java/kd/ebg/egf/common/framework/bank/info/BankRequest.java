package kd.ebg.egf.common.framework.bank.info;

/**
 * Stand-in for the host platform's base request.
 */
public class BankRequest {
    private BankHeader header;

    public BankHeader getHeader() {
        return header;
    }

    public void setHeader(BankHeader header) {
        this.header = header;
    }
}
