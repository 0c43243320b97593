/*
 * Checks that a feature built from two coordinate pairs and a kind serialises with Jackson into a
 * features array holding a LineString, type Feature and a kind property, in that key order.
 */
package com.vallavia.ps.common.traffic;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.junit.jupiter.api.Test;

class TrafficDataTest {

    @Test
    void featuresSerialiseToGeoJson() throws Exception {
        TrafficData data = new TrafficData();
        data.addFeature(data.getFeature(List.of(new Double[]{116.1, 39.9}, new Double[]{116.2, 39.8}), 3));
        assertEquals("{\"features\":[{\"geometry\":{\"type\":\"LineString\",\"coordinates\":[[116.1,39.9],[116.2,39.8]]},"
                + "\"type\":\"Feature\",\"properties\":{\"kind\":3}}]}", new ObjectMapper().writeValueAsString(data));
    }
}
