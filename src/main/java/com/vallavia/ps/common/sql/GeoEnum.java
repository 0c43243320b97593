/*
 * Geometry formats whose names generateSql compares GeoColumn values against.
 */
package com.vallavia.ps.common.sql;

public enum GeoEnum {
    WKT,
    GEOJSON
}
