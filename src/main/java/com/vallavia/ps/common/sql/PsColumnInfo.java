/*
 * Per-column result of SqlGeneratorUtil.getTableColumn: SQL name, key and where roles,
 * per-statement ignore flags, optional read value and geometry settings.
 */
package com.vallavia.ps.common.sql;

public class PsColumnInfo {
    String name;
    String type;
    boolean isWhere;
    boolean isKey;
    Object dataValue;
    boolean isIgnoreAll;
    boolean isSelectIgnore;
    boolean isUpdateIgnore;
    boolean isInsertIgnore;
    GeoColumnInfo geoColumnInfo;
}
