/*
 * Turns a camel-case name into lower-case snake case for use as a column name.
 */
package com.vallavia.ps.common.utils;

/**
 * 属性名与数据库字段名的转换
 */
public class GenericPropertyConverter {

    /**
     * 驼峰转小写下划线，如 UserInfo 转为 user_info，orgCode 转为 org_code
     */
    public static String camel2Underline(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // The i > 0 test stops a leading underscore, and each capital gets its own underscore,
            // so URLPath gives u_r_l_path.
            if (Character.isUpperCase(c) && i > 0) {
                sb.append('_');
            }
            sb.append(Character.toLowerCase(c));
        }
        return sb.toString();
    }
}
