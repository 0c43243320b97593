/*
 * Checks annotation-driven SQL generation: INSERT, UPDATE and SELECT text built from a class's
 * fields, bind values in placeholder order, parameter errors, and the table and column metadata
 * behind them. The fixtures cover key and where columns, and geometry columns with a default or
 * explicit type and SRID. They also cover renamed and ignored columns, and tables with and without
 * an explicit name or underscore conversion.
 */
package com.vallavia.ps.common.sql;

import static org.junit.jupiter.api.Assertions.*;

import com.vallavia.ps.common.exception.BaseException;
import com.vallavia.ps.common.sql.annotation.GeoColumn;
import com.vallavia.ps.common.sql.annotation.PsColumn;
import com.vallavia.ps.common.sql.annotation.PsTable;

import java.util.List;

import org.junit.jupiter.api.Test;

class SqlGeneratorUtilTest {

    /**
     * linkId is the key and orgCode a where column. shape takes the geometry defaults, WKT with
     * SRID 4326, while geom is GeoJSON with 3857. kind is renamed and skipped on insert, and
     * remark is skipped everywhere.
     */
    @PsTable("road")
    static class RoadLink {
        private static final long serialVersionUID = 1L;
        @PsColumn(isKey = true)
        Long linkId;
        @PsColumn(isWhere = true)
        String orgCode;
        @GeoColumn
        String shape;
        @GeoColumn(value = "geojson", srid = 3857)
        String geom;
        @PsColumn(name = "road_kind", isIgnoreInsertColumn = true)
        Integer kind;
        @PsColumn(isIgnoreColumn = true)
        String remark;

        RoadLink(Long linkId, String orgCode, String shape, String geom, Integer kind) {
            this.linkId = linkId;
            this.orgCode = orgCode;
            this.shape = shape;
            this.geom = geom;
            this.kind = kind;
        }
    }

    static class UserInfo {
        String userName;
    }

    @PsTable(toUnderline = false)
    static class PlainName {
        String userName;
    }

    static class BadGeo {
        @GeoColumn("kml")
        String shape;
    }

    /**
     * The key is left out of SET yet still bound in WHERE; kind has no annotation and keeps its
     * own name.
     */
    static class IgnoredKey {
        @PsColumn(isKey = true, isIgnoreUpdateColumn = true)
        Long linkId;
        @GeoColumn(value = "geojson")
        String shape;
        Integer kind;

        IgnoredKey(Long linkId, String shape, Integer kind) {
            this.linkId = linkId;
            this.shape = shape;
            this.kind = kind;
        }
    }

    private final RoadLink link = new RoadLink(9L, "110000", "LINESTRING (0 0,1 1)", "{}", 2);

    @Test
    void insertUpdateSelectText() {
        // INSERT leaves out road_kind and remark, converts names to underscores, and wraps each
        // geometry placeholder in its parse function inside st_setsrid.
        assertEquals(" INSERT INTO road(link_id,org_code,shape,geom) VALUES (?,?,st_setsrid(st_geomfromwkt(?),4326),st_setsrid(st_geomfromgeojson(?),3857))",
                SqlGeneratorUtil.generateSql(SqlGeneratorUtil.SQL_INSERT, RoadLink.class, null));
        // SET lists the non-key, non-where columns, and the key and where columns follow "WHERE
        // 1=1" in field order, which is why the bind values end with 9 and 110000.
        assertEquals(" UPDATE road SET shape=st_setsrid(st_geomfromwkt(?),4326),geom=st_setsrid(st_geomfromgeojson(?),3857),road_kind=? WHERE 1=1  and link_id=? and org_code=?",
                SqlGeneratorUtil.generateSql(SqlGeneratorUtil.SQL_UPDATE, RoadLink.class, null));
        // A non-blank table argument replaces the annotated name, and geometries are selected as
        // text aliased to their field name.
        assertEquals("SELECT link_id,org_code,st_astext(shape) as shape,st_asgeojson(geom) as geom,road_kind FROM road_2024",
                SqlGeneratorUtil.generateSql(SqlGeneratorUtil.SQL_SELECT, RoadLink.class, "road_2024"));
        // A blank table argument falls back to the class name in underscore form; lower-case flags
        // are accepted.
        assertEquals("SELECT user_name FROM user_info", SqlGeneratorUtil.generateSql("select", UserInfo.class, " "));
        // With toUnderline false, the field name is kept and the table is the upper-cased class
        // name.
        assertEquals("SELECT userName FROM PLAINNAME", SqlGeneratorUtil.generateSql("select", PlainName.class, null));
        // An unknown flag gives an empty string, not an error.
        assertEquals("", SqlGeneratorUtil.generateSql("delete", UserInfo.class, null));
    }

    @Test
    void bindValuesInPlaceholderOrder() {
        // Insert values follow the column order without kind, and update values follow SET then
        // WHERE. A name list drops those fields from the insert values, and select returns null.
        assertArrayEquals(new Object[]{9L, "110000", "LINESTRING (0 0,1 1)", "{}"},
                SqlGeneratorUtil.generatorSqlArgs(link, "insert", null));
        assertArrayEquals(new Object[]{"LINESTRING (0 0,1 1)", "{}", 2, 9L, "110000"},
                SqlGeneratorUtil.generatorSqlArgs(link, "update", null));
        assertArrayEquals(new Object[]{9L, "110000", "{}"},
                SqlGeneratorUtil.generatorSqlArgs(link, "insert", List.of("shape")));
        assertNull(SqlGeneratorUtil.generatorSqlArgs(link, "select", null));
    }

    @Test
    void updateIgnoredKeyStillBindsInWhere() {
        // With no srid given, the GeoJSON column uses 4326.
        assertEquals(" UPDATE road SET shape=st_setsrid(st_geomfromgeojson(?),4326),kind=? WHERE 1=1  and link_id=?",
                SqlGeneratorUtil.generateSql("update", IgnoredKey.class, "road"));
        assertArrayEquals(new Object[]{"{}", 3, 5L},
                SqlGeneratorUtil.generatorSqlArgs(new IgnoredKey(5L, "{}", 3), "update", null));
    }

    @Test
    void unknownGeoTypeAndNullEntityAreParamErrors() {
        for (String flag : new String[]{"insert", "update", "select"}) {
            // The geometry type is upper-cased before the check, and every flag gives code 30100
            // with that text.
            BaseException e = assertThrows(BaseException.class, () -> SqlGeneratorUtil.generateSql(flag, BadGeo.class, null));
            assertEquals("30100", e.getCode());
            assertEquals("非法几何类型参数：KML", e.getMessage());
        }
        BaseException e = assertThrows(BaseException.class, () -> SqlGeneratorUtil.generateSql("insert", null, null));
        assertEquals("30100", e.getCode());
    }

    @Test
    void tableAndColumnMetadata() throws Exception {
        PsTableInfo byClass = SqlGeneratorUtil.parseClass2Table(RoadLink.class, true);
        assertEquals("road", byClass.getTableName());
        assertTrue(byClass.isToUnderline());
        assertEquals(6, byClass.getColumnInfos().size());
        // With false the columns are not parsed, and the list stays null.
        assertNull(SqlGeneratorUtil.parseClass2Table(RoadLink.class, false).getColumnInfos());

        // Parsing an instance also captures each field's value, here the key 9.
        PsTableInfo byInstance = SqlGeneratorUtil.parseClass2Table(link);
        PsColumnInfo key = byInstance.getColumnInfos().get(0);
        assertEquals("link_id", key.name);
        assertTrue(key.isKey);
        assertEquals(9L, key.dataValue);
        // With false the names stay as field names, orgCode rather than org_code.
        assertEquals("110000", SqlGeneratorUtil.getTableColumns(link, false).get(1).dataValue);
        assertEquals("orgCode", SqlGeneratorUtil.getTableColumns(link, false).get(1).name);

        PsColumnInfo geom = SqlGeneratorUtil.getTableColumn(RoadLink.class.getDeclaredField("geom"), true);
        assertEquals("GEOJSON", geom.geoColumnInfo.value);
        assertEquals(3857, geom.geoColumnInfo.srid);
        PsColumnInfo remark = SqlGeneratorUtil.getTableColumn(RoadLink.class.getDeclaredField("remark"), true);
        // isIgnoreColumn sets every ignore flag, while isIgnoreInsertColumn sets only the insert
        // one.
        assertTrue(remark.isIgnoreAll && remark.isInsertIgnore && remark.isSelectIgnore && remark.isUpdateIgnore);
        PsColumnInfo kind = SqlGeneratorUtil.getTableColumn(RoadLink.class.getDeclaredField("kind"), true);
        assertEquals("road_kind", kind.name);
        assertTrue(kind.isInsertIgnore);
        assertFalse(kind.isIgnoreAll);
    }
}
