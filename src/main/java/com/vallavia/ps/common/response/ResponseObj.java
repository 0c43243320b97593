package com.vallavia.ps.common.response;

import lombok.Data;

/**
 * 统一响应对象：code 响应码，tips 提示信息，errorMsg 错误信息，result 响应数据
 */
@Data
public class ResponseObj<T> {
    private String code;
    private String tips;
    private String errorMsg;
    private T result;
}
