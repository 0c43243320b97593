/*
 * Converts IPv4 CIDR strings to address ranges with 32-bit int arithmetic and relies on IPv4Util
 * for conversions between text and ints. toIntRange is the shared core: it masks the address to
 * get the network and broadcast numbers and joins them as "start_end", which toIpv4Range,
 * isInRange and isAllocable split apart again. range2cidrlist works in the other direction and
 * covers a start-to-end range with aligned CIDR blocks. isCidrAddr validates input on its own; the
 * other methods do not call it, so they expect well-formed input.
 */
package com.vallavia.ps.common.ip;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

public class CidrUtil {

  //xxx.xxx.xxx.xxx/xx  格式
  private static final String CIDR_FORMAT = "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\."+
      "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."+"(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."+
      "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)/"+"(([1-9]|[1-2]\\d|3[0-2])|(0))";

  @Setter
  @Getter
  @EqualsAndHashCode
  @ToString
  public static class Cidr2Ipv4Range {
    String network;
    String broadcast;
    int allocableCount;
    String allocableStart;
    String allocableEnd;
  }

  private static final Pattern cidrPattern = Pattern.compile(CIDR_FORMAT);
  private static final int NBITS = 32;
  /**
   * All 32 bits are set, which is -1 as an int; shifting it left clears the host bits.
   */
  private static final int UNSIGNED_INT_MASK =  0xffffffff;

  /**
   * 判断是否为合法的cidr
   *
   * @param cidrAddr cidr字符串
   **/
  public static boolean isCidrAddr(String cidrAddr){
    // The regex already limits the first octet to 1-255, the other octets to 0-255 and the prefix
    // to 0-32; the checks below repeat this through IPv4Util and a numeric range test.
    Matcher matcher = cidrPattern.matcher(cidrAddr);
    if(matcher.matches()){
      boolean isIpv4 = IPv4Util.isIPv4Address(cidrAddr.split("/")[0]);
      if(isIpv4){
        int mask = Integer.parseInt(cidrAddr.split("/")[1]);
        if((mask >=0) && (mask <=NBITS)){
          return true;
        }else{
          return false;
        }
      }else{
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * @Title: toIntRange
   * @Description: 返回一个字符串，该字符串为IP区段的始止IP所对应的整型数字，以下划线连接起始IP。
   * @ param cidr
   **/
  public static String toIntRange(String cidr){
    //1. 分离IP地址和子网掩码位数, IP转化数字
    String[] parts = cidr.split("/");
    int ipnum = IPv4Util.ipToInt(parts[0]);
    //2. 计算码
    int maskbits = Integer.parseInt(parts[1]);
    int mask =  UNSIGNED_INT_MASK;
    mask <<= (NBITS - maskbits);
    //3. 计算网络号
    int starIP = (ipnum & mask);
    //4. 计算广播地址
    int endIP = (ipnum | ~mask);
    return starIP+"_"+endIP;
  }

  /**
   * @Title: toIpv4Range
   * @Description: 返回CIDR地址对应的IP范围等信息。
   * @ param cidr cidr地址字符串
   * @ return Cidr2Ipv4Range
   **/
  public static Cidr2Ipv4Range toIpv4Range(String cidr){
    Cidr2Ipv4Range range = new Cidr2Ipv4Range();
    // Parses the two signed numbers from toIntRange and then formats them back into dotted
    // addresses.
    String[] rangs = toIntRange(cidr).split("_");
    int start = Integer.valueOf(rangs[0]);
    int end = Integer.valueOf(rangs[1]);
    String startIp = IPv4Util.intToIp(start);
    String endIp = IPv4Util.intToIp(end);
    range.setNetwork(startIp);
    range.setBroadcast(endIp);
    // Excludes network and broadcast, so /24 gives 254. For /31 and /32 the count is 0 and the
    // allocable start and end stay null.
    range.setAllocableCount(Math.max(end-start-1, 0));
    if(end-start>1){
      String allocableStart = IPv4Util.intToIp(start+1);
      String allocableEnd = IPv4Util.intToIp(end-1);
      range.setAllocableEnd(allocableEnd);
      range.setAllocableStart(allocableStart);
    }
    return range;
  }

  /**
   * 返回一个IP地址是否在CIDR的IP范围内
   *
   * @param cidr angent网段
   * @param ipv4Address 输入的IPv4地址
   **/
  public static boolean isInRange(String cidr, String ipv4Address) {
    int ipNum = IPv4Util.ipToInt(ipv4Address);
    String[] rangs = toIntRange(cidr).split("_");
    int start = Integer.parseInt(rangs[0]);
    int end = Integer.parseInt(rangs[1]);
    if(ipNum >= start && ipNum <= end){
      return true;
    }
    return false;
  }

  /**
   * 返回一个IP地址是否在CIDR的IP范围内(除去网络IP和广播ip后的IP范围,既可用IP范围)。
   * (该IP归属于agent网段之内,且不等于网络和广播地址)
   *
   * @param cidr 输入的agent网段
   * @param ipv4Address 输入的IPv4地址
   **/
  public static boolean isAllocable(String cidr, String ipv4Address){
    int ipNum = IPv4Util.ipToInt(ipv4Address);
    String[] rangs = toIntRange(cidr).split("_");
    int start = Integer.parseInt(rangs[0]);
    int end = Integer.parseInt(rangs[1]);
    if(ipNum >= start+1 && ipNum <= end-1){
      return true;
    }
    return false;
  }

  /**
   * 将起止IP范围拆分为CIDR列表
   **/
  public static List<String> range2cidrlist(String startIp, String endIp){
    int[] CIDR2MASK ={
        0x00000000, 0x80000000, 0xC0000000, 0xE0000000,
        0xF0000000, 0xF8000000, 0xFC000000, 0xFE000000,
        0xFF000000, 0xFF800000, 0xFFC00000,0xFFE00000,
        0xFFF00000,0xFFF80000,0xFFFC0000,0xFFFE0000,
        0xFFFF0000,0xFFFF8000,0xFFFFC000,0xFFFFE000,
        0xFFFFF000,0xFFFFF800,0xFFFFFC00,0xFFFFFE00,
        0xFFFFFF00, 0xFFFFFF80, 0xFFFFFFC0, 0xFFFFFFE0,
        0xFFFFFFF0, 0xFFFFFFF8, 0xFFFFFFFC, 0xFFFFFFFE,
        0xFFFFFFFF};
    // Read as unsigned, so a range that crosses 128.0.0.0 still runs from start to end.
    long start = IPv4Util.ipToInt(startIp) & 0xFFFFFFFFL;
    long end = IPv4Util.ipToInt(endIp) & 0xFFFFFFFFL;
    List<String> pairs = new ArrayList<String>();
    byte maxsize = NBITS;
    while(end >= start) {
      for(maxsize = NBITS; maxsize > 0; maxsize--){
        long mask = CIDR2MASK[maxsize-1];
        long maskedBase = start & mask;
        if(maskedBase != start)
          break;
      }
      // x is log2 of the remaining address count, so maxdiff is the shortest prefix whose block
      // still fits; with 6 addresses left, x is about 2.58 and maxdiff is 30.
      double x = Math.log(end-start + 1) / Math.log(2);
      byte maxdiff = (byte)(NBITS - Math.floor(x));
      // Taking the longer of the two prefixes keeps the block both aligned at start and inside the
      // range.
      if(maxsize < maxdiff){
        maxsize = maxdiff;
      }
      // Narrowed back to int for IPv4Util.intToIp; the low 32 bits hold the address.
      String ip = IPv4Util.intToIp((int) start);
      pairs.add(ip +"/"+maxsize);
      // Moves past the block just emitted, 2^(32-maxsize) addresses; for a /30 that is 4.
      start += Math.pow(2, (NBITS - maxsize));
    }
    return pairs;
  }
}
