/*
 * BaseException subtype built either from a code and a message, which serves as both message and
 * msgDes, or from a wrapped cause.
 */
package com.vallavia.ps.common.exception;

public class ParamException extends BaseException {

    public ParamException(String code, String msg) {
        super(code, msg);
    }

    public ParamException(Throwable cause) {
        super(cause);
    }
}
