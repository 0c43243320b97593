/*
 * BaseException subtype built either from a code and a message, which serves as both message and
 * msgDes, or from a wrapped cause.
 */
package com.vallavia.ps.common.exception;

public class UserNotFoundException extends BaseException {
    public UserNotFoundException(String code, String msg) {
        super(code, msg);
    }

    public UserNotFoundException(Throwable cause) {
        super(cause);
    }
}
