package kd.ebg.aqap.common.entity.biz.status;

/**
 * Stand-in for the host platform's attachment upload states.
 */
public enum AttachmentState {
    SUCCESS, FAIL, UNKNOWN
}
