/*
 * Assembles line features in the GeoJSON layout: each Feature holds a LineString geometry made of
 * coordinate arrays and a properties object with an integer kind, and TrafficData keeps the
 * features in a list. The inner classes are private and non-static, so callers create them only
 * through the three factory methods on a TrafficData instance and then append them with
 * addFeature. The type strings are fixed by the constructors and have no setters.
 */
package com.vallavia.ps.common.traffic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName TrafficData
 */
public class TrafficData implements Serializable {
    private class LineStringData implements Serializable {
        private String type; // 固定为LineString
        private List<Double[]> coordinates;

        /**
         * The coordinates list is kept by reference, so later changes to the caller's list show up
         * here.
         */
        public LineStringData(List<Double[]> coordinates) {
            this.coordinates = coordinates;
            this.type = "LineString";
        }

        public String getType() {
            return type;
        }

        public List<Double[]> getCoordinates() {
            return coordinates;
        }
    }

    private class Properties implements Serializable {
        private Integer kind;

        public Properties(Integer kind) {
            this.kind = kind;
        }

        public Integer getKind() {
            return kind;
        }
    }

    private class Feature implements Serializable {
        private LineStringData geometry;
        private String type; // 固定为Feature
        private Properties properties;

        public Feature(List<Double[]> coordinates, Integer kind) {
            this.geometry = new LineStringData(coordinates);
            this.type = "Feature";
            this.properties = new Properties(kind);
        }

        public LineStringData getGeometry() {
            return geometry;
        }

        public String getType() {
            return type;
        }

        public Properties getProperties() {
            return properties;
        }
    }

    public LineStringData getLineStringData(List<Double[]> coordinates){
        return new LineStringData(coordinates);
    }

    public Properties getProperties(Integer kind){
        return new Properties(kind);
    }

    public Feature getFeature(List<Double[]> coordinates, Integer kind){
        return new Feature(coordinates, kind);
    }

    /**
     * Starts as an empty list so addFeature works straight away; setFeatures swaps in the caller's
     * list, which addFeature then appends to.
     */
    private List<Feature> features = new ArrayList<>();

    public List<Feature> getFeatures() {
        return features;
    }

    public void setFeatures(List<Feature> features) {
        this.features = features;
    }

    public void addFeature(Feature feature){
        this.features.add(feature);
    }
}
