/*
 * Unchecked base exception that can carry a code and a description besides the standard message.
 * The subclasses pass these through its constructors.
 */
package com.vallavia.ps.common.exception;

public class BaseException extends RuntimeException {


    private String code;
    private String msgDes;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsgDes() {
        return msgDes;
    }

    public void setMsgDes(String msgDes) {
        this.msgDes = msgDes;
    }


    public BaseException() {
        super();
    }

    public BaseException(Throwable cause) {
        super(cause);
    }

    public BaseException(String errMsg) {
        super(errMsg);
    }


    /**
     * msgDes also becomes the exception message, so getMessage and getMsgDes return the same text.
     */
    public BaseException(String code, String msgDes) {
        super(msgDes);
        this.code = code;
        this.msgDes = msgDes;
    }

    /**
     * Here the message can differ from msgDes, so getMessage returns errMsg while getMsgDes
     * returns the description.
     */
    public BaseException(String code, String msgDes, String errMsg) {
        super(errMsg);
        this.code = code;
        this.msgDes = msgDes;
    }


}
