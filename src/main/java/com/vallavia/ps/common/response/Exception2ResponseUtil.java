/*
 * Builds ResponseObj error responses from exceptions, filling code, tips, errorMsg and result the
 * same way for both methods, with the caller's result passed through unchanged.
 */
package com.vallavia.ps.common.response;

import com.vallavia.ps.common.exception.BaseException;

public class Exception2ResponseUtil {
    /**
     * baseExcption转 ResponseObj
     */
    public static <T> ResponseObj<T> baseException2Response(BaseException be,T result){
        ResponseObj<T> responseObj = new ResponseObj();
        responseObj.setCode(be.getCode());
        responseObj.setTips(be.getMsgDes());
        responseObj.setErrorMsg(be.getMessage());
        responseObj.setResult(result);

        return responseObj;
    }

    /**
     * Same mapping as baseException2Response, but code and tips come from the caller, since a
     * plain Exception carries only a message.
     */
    public static <T> ResponseObj<T> exception2Response(Exception e,T result,String code,String msgDes){
        ResponseObj<T> responseObj = new ResponseObj();
        responseObj.setCode(code);
        responseObj.setTips(msgDes);
        responseObj.setErrorMsg(e.getMessage());
        responseObj.setResult(result);

        return responseObj;
    }

}
