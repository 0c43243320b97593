/*
 * Validates dotted-decimal IPv4 text and converts it to and from a 32-bit int, with the first
 * octet in the top byte.
 */
package com.vallavia.ps.common.ip;

/**
 * IPv4地址与32位整数的转换
 */
public class IPv4Util {

  /**
   * 是否为点分十进制的IPv4地址，每段0-255
   */
  public static boolean isIPv4Address(String ip) {
    if (ip == null || !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
      return false;
    }
    for (String part : ip.split("\\.")) {
      if (Integer.parseInt(part) > 255) {
        return false;
      }
    }
    return true;
  }

  /**
   * IP地址转为其32位对应的int值，128.0.0.0 及以后的地址为负数
   */
  public static int ipToInt(String ip) {
    int result = 0;
    for (String part : ip.split("\\.")) {
      result = (result << 8) | Integer.parseInt(part);
    }
    return result;
  }

  /**
   * int值转为IP地址，ipToInt 的逆运算
   */
  public static String intToIp(int ip) {
    return (ip >>> 24) + "." + ((ip >>> 16) & 0xff) + "." + ((ip >>> 8) & 0xff) + "." + (ip & 0xff);
  }
}
