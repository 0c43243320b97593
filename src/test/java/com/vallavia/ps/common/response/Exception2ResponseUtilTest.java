/*
 * Checks how exceptions map onto ResponseObj: the code, the message as tips, an error message, and
 * the caller's payload as result.
 */
package com.vallavia.ps.common.response;

import static org.junit.jupiter.api.Assertions.*;

import com.vallavia.ps.common.exception.BaseException;
import com.vallavia.ps.common.exception.ParamException;

import java.util.List;

import org.junit.jupiter.api.Test;

class Exception2ResponseUtilTest {

    @Test
    void baseExceptionToResponse() {
        // With only a code and a message, tips and errorMsg both carry the message.
        ResponseObj<List<String>> r = Exception2ResponseUtil.baseException2Response(
                new ParamException(ErrorCode.PARAM_ERROR.getCode(), ErrorCode.PARAM_ERROR.getMsg()), List.of("x"));
        assertEquals("30100", r.getCode());
        assertEquals("参数不符合要求", r.getTips());
        assertEquals("参数不符合要求", r.getErrorMsg());
        assertEquals(List.of("x"), r.getResult());

        ResponseObj<Object> detailed = Exception2ResponseUtil.baseException2Response(
                new BaseException(ErrorCode.SERVICE_TIMEOUT.getCode(), "执行超时", "timeout after 30s"), null);
        assertEquals("20100", detailed.getCode());
        assertEquals("执行超时", detailed.getTips());
        assertEquals("timeout after 30s", detailed.getErrorMsg());
        assertNull(detailed.getResult());
    }

    @Test
    void anyExceptionToResponse() {
        // For any exception, the code and tips come from the arguments and errorMsg comes from the
        // exception's own message.
        ResponseObj<Integer> r = Exception2ResponseUtil.exception2Response(
                new IllegalStateException("boom"), 7, ErrorCode.SERVICE_ERROR.getCode(), ErrorCode.SERVICE_ERROR.getMsg());
        assertEquals("20000", r.getCode());
        assertEquals("执行出错", r.getTips());
        assertEquals("boom", r.getErrorMsg());
        assertEquals(7, r.getResult());
    }
}
