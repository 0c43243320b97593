/*
 * Geometry settings from a GeoColumn annotation: the upper-cased format name and the SRID.
 */
package com.vallavia.ps.common.sql;

public class GeoColumnInfo {
    String value;
    int srid;
}
