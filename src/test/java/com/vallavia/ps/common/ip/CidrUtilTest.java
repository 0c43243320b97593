/*
 * Checks CIDR validation, the network, broadcast and usable hosts of a block, membership tests,
 * and the splitting of an address range into CIDR blocks.
 */
package com.vallavia.ps.common.ip;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class CidrUtilTest {

    @Test
    void cidrCheckAndRange() {
        assertTrue(CidrUtil.isCidrAddr("192.168.1.77/24"));
        assertEquals("-1062731520_-1062731265", CidrUtil.toIntRange("192.168.1.77/24"));
        CidrUtil.Cidr2Ipv4Range range = CidrUtil.toIpv4Range("192.168.1.77/24");
        assertEquals("192.168.1.0", range.getNetwork());
        assertEquals("192.168.1.255", range.getBroadcast());
        // A /24 has 256 addresses; removing the network and broadcast leaves 254, from .1 to .254.
        assertEquals(254, range.getAllocableCount());
        assertEquals("192.168.1.1", range.getAllocableStart());
        assertEquals("192.168.1.254", range.getAllocableEnd());

        // A /31 or /32 has no usable hosts, so the count is 0, and for /31 the start is null.
        CidrUtil.Cidr2Ipv4Range pair = CidrUtil.toIpv4Range("10.0.0.4/31");
        assertEquals("10.0.0.5", pair.getBroadcast());
        assertEquals(0, pair.getAllocableCount());
        assertNull(pair.getAllocableStart());
        assertEquals(0, CidrUtil.toIpv4Range("10.0.0.4/32").getAllocableCount());
    }

    @Test
    void cidrRejections() {
        // Rejects a missing prefix, a prefix over 32, a first octet of 0, an octet over 255,
        // leading zeros, three octets, letters and a leading space.
        for (String bad : new String[]{"192.168.1.0", "192.168.1.0/33", "0.1.2.3/8", "256.1.1.1/8",
                "10.01.0.0/8", "10.0.0/8", "a.b.c.d/8", "10.0.0.0/08", " 10.0.0.0/8"}) {
            assertFalse(CidrUtil.isCidrAddr(bad), bad);
        }
        assertTrue(CidrUtil.isCidrAddr("255.255.255.255/32"));
        assertTrue(CidrUtil.isCidrAddr("1.0.0.0/0"));
    }

    @Test
    void inRangeAndAllocable() {
        assertTrue(CidrUtil.isInRange("172.16.0.0/12", "172.31.255.255"));
        assertFalse(CidrUtil.isInRange("172.16.0.0/12", "172.32.0.0"));
        assertTrue(CidrUtil.isAllocable("10.1.2.0/24", "10.1.2.1"));
        assertFalse(CidrUtil.isAllocable("10.1.2.0/24", "10.1.2.0"));
        assertFalse(CidrUtil.isAllocable("10.1.2.0/24", "10.1.2.255"));
        assertTrue(CidrUtil.isInRange("10.1.2.3/32", "10.1.2.3"));
        assertFalse(CidrUtil.isAllocable("10.1.2.3/32", "10.1.2.3"));
    }

    @Test
    void rangeToCidrList() {
        // Expected blocks are the largest aligned ones in turn: .1 fits only a /32, .2 a /31, .4 a
        // /30, .8 a /29 up to .15, then .16 alone.
        assertEquals(List.of("192.168.0.1/32", "192.168.0.2/31", "192.168.0.4/30", "192.168.0.8/29", "192.168.0.16/32"),
                CidrUtil.range2cidrlist("192.168.0.1", "192.168.0.16"));
        assertEquals(List.of("10.0.0.0/24"), CidrUtil.range2cidrlist("10.0.0.0", "10.0.0.255"));
        assertEquals(List.of("10.0.0.9/32"), CidrUtil.range2cidrlist("10.0.0.9", "10.0.0.9"));
        assertEquals(List.of("127.255.255.254/31", "128.0.0.0/31"), CidrUtil.range2cidrlist("127.255.255.254", "128.0.0.1"));
    }
}
