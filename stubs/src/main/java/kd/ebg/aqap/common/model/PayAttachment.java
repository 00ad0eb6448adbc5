/*
 * Holds one attachment's IDs and file name. setState is the only writer of the state, code and
 * message, so those three always change together.
 */
package kd.ebg.aqap.common.model;

import kd.ebg.aqap.common.entity.biz.status.AttachmentState;

/**
 * Stand-in for the host platform's payment attachment: a file of one payment and its upload state.
 */
public class PayAttachment {
    private String bankDetailSeqID;
    private String bankVersionID;
    private String bankRefID;
    private String fileName;
    private AttachmentState state;
    private String stateCode;
    private String stateMsg;

    public String getBankDetailSeqID() {
        return bankDetailSeqID;
    }

    public void setBankDetailSeqID(String bankDetailSeqID) {
        this.bankDetailSeqID = bankDetailSeqID;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getBankRefID() {
        return bankRefID;
    }

    public void setBankRefID(String bankRefID) {
        this.bankRefID = bankRefID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public AttachmentState getState() {
        return state;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getStateMsg() {
        return stateMsg;
    }

    public void setState(AttachmentState state, String stateCode, String stateMsg) {
        this.state = state;
        this.stateCode = stateCode;
        this.stateMsg = stateMsg;
    }
}
