/*
 * Turns annotated entity classes into SQL text and matching argument arrays by reflection.
 * parseClass2Table resolves the table name and naming rule from PsTable. getTableColumn resolves
 * each non-static declared field into a PsColumnInfo from PsColumn and GeoColumn. generateSql
 * builds an INSERT, UPDATE or SELECT with ? placeholders, wrapping geometry ones in st_setsrid
 * with st_geomfromwkt or st_geomfromgeojson. generatorSqlArgs reads field values in the same field
 * order so they bind to those placeholders. Text and arguments must come from the same class and
 * flag for their counts and order to line up.
 */
package com.vallavia.ps.common.sql;

import com.vallavia.ps.common.exception.BaseException;
import com.vallavia.ps.common.response.ErrorCode;
import com.vallavia.ps.common.sql.annotation.GeoColumn;
import com.vallavia.ps.common.sql.annotation.PsColumn;
import com.vallavia.ps.common.sql.annotation.PsTable;
import com.vallavia.ps.common.utils.GenericPropertyConverter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SqlGeneratorUtil {
    /**
     * Statement kinds understood by generateSql; generatorSqlArgs builds arguments only for the
     * insert and update kinds and returns null for select.
     */
    public static final String SQL_INSERT = "insert";
    public static final String SQL_UPDATE = "update";
    public static final String SQL_SELECT = "select";

    /**
     * Builds the statement text for one entity class, and a non-blank table argument replaces the
     * resolved table name. sqlFlag must not be null, since it is compared with equals. A flag
     * other than the three constants yields an empty string.
     */
    public static <E> String generateSql(String sqlFlag, Class<E> entity, String table) {
        StringBuffer sql = new StringBuffer();
        PsTableInfo classTableInfo = null;
        Field[] fields = null;
        if (entity == null) {
            throw new BaseException(ErrorCode.PARAM_ERROR.getCode(), "entity不可为空");
        } else {
            fields = getColumnFields(entity);
            // Only the table name and naming rule are needed here, so columns are not parsed; each
            // field is resolved again inside the loops below.
            classTableInfo = parseClass2Table(entity, false);
            String tablename = classTableInfo.tableName;
            if (StringUtils.isNotBlank(table)) {
                tablename = table;
            }

            // Example: class Poi with PsTable(value="poi", toUnderline=false), and fields name and
            // shape, where shape has GeoColumn(value="wkt", srid=4326), gives " INSERT INTO
            // poi(name,shape) VALUES (?,st_setsrid(st_geomfromwkt(?),4326))".
            if (sqlFlag.equals(SQL_INSERT)) {
                sql.append(" INSERT INTO " + tablename);
                sql.append("(");

                int i;
                PsColumnInfo psColumnInfo;
                for(i = 0; fields != null && i < fields.length; ++i) {
                    psColumnInfo = getTableColumn(fields[i], classTableInfo.toUnderline);
                    if (!psColumnInfo.isInsertIgnore) {
                        sql.append(psColumnInfo.name).append(",");
                    }
                }

                // Drops the trailing comma after the last column. This assumes at least one column
                // is not insert-ignored, because deleteCharAt removes whatever character comes
                // last.
                sql = sql.deleteCharAt(sql.length() - 1);
                sql.append(") VALUES (");

                for(i = 0; fields != null && i < fields.length; ++i) {
                    psColumnInfo = getTableColumn(fields[i], classTableInfo.toUnderline);
                    boolean isIgnore = psColumnInfo.isInsertIgnore;
                    if (!isIgnore) {
                        if (psColumnInfo.geoColumnInfo != null) {
                            int srid = psColumnInfo.geoColumnInfo.srid;
                            if (GeoEnum.WKT.name().equals(psColumnInfo.geoColumnInfo.value)) {
                                sql.append("st_setsrid(st_geomfromwkt(?),").append(srid).append("),");
                            } else {
                                // GeoColumn values are upper-cased in getTableColumn, so only wkt
                                // or geojson in any letter case pass. Any other value aborts the
                                // whole statement with PARAM_ERROR, and the same check repeats for
                                // update and select.
                                if (!GeoEnum.GEOJSON.name().equals(psColumnInfo.geoColumnInfo.value)) {
                                    throw new BaseException(ErrorCode.PARAM_ERROR.getCode(), "非法几何类型参数", "非法几何类型参数：" + psColumnInfo.geoColumnInfo.value);
                                }
                                sql.append("st_setsrid(st_geomfromgeojson(?),").append(srid).append("),");
                            }
                        } else {
                            sql.append("?,");
                        }
                    }
                }

                sql = sql.deleteCharAt(sql.length() - 1);
                sql.append(")");
            } else if (sqlFlag.equals(SQL_UPDATE)) {
                sql.append(" UPDATE " + tablename + " SET ");
                // The 1=1 lets each condition be appended with a leading and. It also means an
                // UPDATE built from a class with no key or where column carries no real condition.
                StringBuilder whereSql = new StringBuilder(" WHERE 1=1 ");

                for(int i = 0; fields != null && i < fields.length; ++i) {
                    PsColumnInfo psColumnInfo = getTableColumn(fields[i], classTableInfo.toUnderline);
                    if (!psColumnInfo.isKey && !psColumnInfo.isWhere) {
                        boolean isIgnore = psColumnInfo.isUpdateIgnore;
                        if (!isIgnore) {
                            String placeholder = "?,";
                            if (psColumnInfo.geoColumnInfo != null) {
                                int srid = psColumnInfo.geoColumnInfo.srid;
                                if (GeoEnum.WKT.name().equals(psColumnInfo.geoColumnInfo.value)) {
                                    placeholder = "st_setsrid(st_geomfromwkt(?)," + srid + "),";
                                } else {
                                    if (!GeoEnum.GEOJSON.name().equals(psColumnInfo.geoColumnInfo.value)) {
                                        throw new BaseException(ErrorCode.PARAM_ERROR.getCode(), "非法几何类型参数", "非法几何类型参数：" + psColumnInfo.geoColumnInfo.value);
                                    }
                                    placeholder = "st_setsrid(st_geomfromgeojson(?)," + srid + "),";
                                }
                            } else {
                                placeholder = "?,";
                            }
                            sql.append(psColumnInfo.name).append("=").append(placeholder);
                        }
                    } else {
                        // WHERE conditions use a plain ?, with no geometry wrapping, even for a
                        // GeoColumn field.
                        whereSql.append(" and ").append(psColumnInfo.name).append("=?");
                    }
                }

                // Removes the comma after the last SET pair. For table poi with fields id, marked
                // PsColumn(isKey=true), and name, the result is " UPDATE poi SET name=? WHERE 1=1
                // and id=?".
                sql = sql.deleteCharAt(sql.length() - 1);
                sql.append(whereSql);
            } else if (sqlFlag.equals(SQL_SELECT)) {
                sql.append("SELECT ");

                int i;
                PsColumnInfo psColumnInfo;
                for(i = 0; fields != null && i < fields.length; ++i) {
                    psColumnInfo = getTableColumn(fields[i], classTableInfo.toUnderline);
                    if (!psColumnInfo.isSelectIgnore) {
                        if (psColumnInfo.geoColumnInfo != null) {
                            if (GeoEnum.WKT.name().equals(psColumnInfo.geoColumnInfo.value)) {
                                // The stored geometry is read back in the form the entity holds,
                                // WKT text or GeoJSON, under the column's own name.
                                sql.append("st_astext(").append(psColumnInfo.name).append(") as ").append(psColumnInfo.name).append(",");
                            } else {
                                if (!GeoEnum.GEOJSON.name().equals(psColumnInfo.geoColumnInfo.value)) {
                                    throw new BaseException(ErrorCode.PARAM_ERROR.getCode(), "非法几何类型参数", "非法几何类型参数：" + psColumnInfo.geoColumnInfo.value);
                                }

                                sql.append("st_asgeojson(").append(psColumnInfo.name).append(") as ").append(psColumnInfo.name).append(",");
                            }
                        } else {
                            sql.append(psColumnInfo.name).append(",");
                        }
                    }
                }

                // Removes the comma after the last select item; the statement ends at the table
                // name with no WHERE clause.
                sql = sql.deleteCharAt(sql.length() - 1);
                sql.append(" FROM ").append(tablename);
            }

            return sql.toString();
        }
    }

    /**
     * Reads the entity's field values in the order of the placeholders that generateSql writes for
     * the same class and flag, leaving out columns whose resolved name is in excludes. Names are
     * always resolved with underline conversion on, whatever the class's PsTable says, so excludes
     * must hold those converted names or an explicit PsColumn name. A null entity throws
     * NullPointerException at getClass.
     */
    public static <T> Object[] generatorSqlArgs(T entity, String sqlFlag, List<String> excludes) {
        Field[] fields = getColumnFields(entity.getClass());
        List<Object> args;
        int i;
        if (sqlFlag.equals(SQL_INSERT)) {
            args = new ArrayList();

            for(i = 0; fields != null && i < fields.length; ++i) {
                // Any exception while reading a field here is caught with no output, and that
                // field's value is then missing from the array.
                try {
                    // getTableColumn also calls setAccessible(true), which the fields[i].get below
                    // relies on for private fields.
                    PsColumnInfo psColumnInfo = getTableColumn(fields[i], true);
                    String column = psColumnInfo.name;
                    if (excludes == null || !excludes.contains(column)) {
                        boolean isIgnore = psColumnInfo.isInsertIgnore;
                        if (!isIgnore) {
                            Object fieldValue = fields[i].get(entity);
                            args.add(fieldValue);
                        }
                    }
                } catch (Exception e) {
                }
            }

            return args.toArray();
        } else if (sqlFlag.equals(SQL_UPDATE)) {
            List<Object> whereArgs = new ArrayList();
            args = new ArrayList();

            for(i = 0; fields != null && i < fields.length; ++i) {
                try {
                    PsColumnInfo psColumnInfo = getTableColumn(fields[i], true);
                    String column = psColumnInfo.name;
                    if (excludes == null || !excludes.contains(column)) {
                        boolean isIgnore = psColumnInfo.isUpdateIgnore;
                        // As in generateSql, key and where columns go to WHERE even if they are
                        // marked update-ignored.
                        if (!isIgnore || psColumnInfo.isKey || psColumnInfo.isWhere) {
                            Object fieldValue = fields[i].get(entity);
                            if (!psColumnInfo.isKey && !psColumnInfo.isWhere) {
                                args.add(fieldValue);
                            } else {
                                whereArgs.add(fieldValue);
                            }
                        }
                    }
                } catch (Exception e) {
                    // In the update path a failing field is printed and skipped, so its value is
                    // absent from whichever list it belonged to.
                    e.printStackTrace();
                }
            }

            // SET values first, then WHERE values, matching the generated UPDATE statement
            args.addAll(whereArgs);
            return args.toArray();
        } else {
            // Select and any other flag return null rather than an empty array.
            return null;
        }
    }

    /**
     * Resolves table info from the instance's runtime class and fills columnInfos with each
     * column's current field value, stored as dataValue.
     */
    public static <T> PsTableInfo parseClass2Table(T entity) {
        Class clazz = entity.getClass();
        PsTableInfo psTableInfo = parseClass2Table(clazz, false);
        // The static type of entity here is T, so this call goes to the instance overload of
        // getTableColumns, not the Class one.
        List<PsColumnInfo> psColumnInfoList = getTableColumns(entity, psTableInfo.toUnderline);
        psTableInfo.columnInfos = psColumnInfoList;
        return psTableInfo;
    }

    /**
     * A non-blank PsTable value is used as written. A blank one becomes camel2Underline of the
     * simple class name, or the upper-cased simple name when toUnderline is false, so Poi gives
     * POI. Without PsTable the underline form is used and toUnderline is forced true. Columns are
     * resolved, without values, only when isParseColumnInfo is set.
     */
    public static PsTableInfo parseClass2Table(Class entityClass, boolean isParseColumnInfo) {
        PsTableInfo classTableInfo = new PsTableInfo();
        String className = entityClass.getSimpleName();
        String tableName = "";
        boolean toUnderLine = true;
        if (entityClass.isAnnotationPresent(PsTable.class)) {
            PsTable t = (PsTable)entityClass.getAnnotation(PsTable.class);
            toUnderLine = t.toUnderline();
            tableName = t.value();
            if (StringUtils.isBlank(tableName)) {
                if (toUnderLine) {
                    tableName = GenericPropertyConverter.camel2Underline(className);
                } else {
                    tableName = className.toUpperCase();
                }
            }
        } else {
            tableName = GenericPropertyConverter.camel2Underline(className);
            toUnderLine = true;
        }

        classTableInfo.tableName = tableName;
        classTableInfo.toUnderline = toUnderLine;
        if (isParseColumnInfo) {
            List<PsColumnInfo> columnInfoList = getTableColumns(entityClass, toUnderLine);
            classTableInfo.columnInfos = columnInfoList;
        }

        return classTableInfo;
    }

    /**
     * Resolves every column and reads its value from entity; an IllegalAccessException leaves
     * dataValue null instead of failing. The overload is chosen by the argument's static type, so
     * a Class held in an Object variable lands here and maps the fields of that Class object
     * itself.
     */
    public static <T> List<PsColumnInfo> getTableColumns(T entity, boolean toUnderline) {
        Class clazz = entity.getClass();
        Field[] fields = getColumnFields(clazz);
        List<PsColumnInfo> list = new ArrayList();

        for(int index = 0; index < fields.length; ++index) {
            Field field = fields[index];
            PsColumnInfo psColumnInfo = getTableColumn(field, toUnderline);

            try {
                psColumnInfo.dataValue = field.get(entity);
            } catch (IllegalAccessException e) {
                psColumnInfo.dataValue = null;
            }

            list.add(psColumnInfo);
        }

        return list;
    }

    /**
     * Same column resolution as the instance overload, but dataValue stays unset.
     */
    public static <T> List<PsColumnInfo> getTableColumns(Class clazz, boolean toUnderline) {
        Field[] fields = getColumnFields(clazz);
        List<PsColumnInfo> list = new ArrayList();

        for(int index = 0; index < fields.length; ++index) {
            Field field = fields[index];
            PsColumnInfo psColumnInfo = getTableColumn(field, toUnderline);
            list.add(psColumnInfo);
        }

        return list;
    }

    /**
     * Declared fields that map to columns; static fields such as serialVersionUID are left out.
     */
    private static Field[] getColumnFields(Class clazz) {
        // getDeclaredFields returns no inherited fields, so columns declared on a superclass are
        // not mapped.
        return Arrays.stream(clazz.getDeclaredFields()).filter(f -> !Modifier.isStatic(f.getModifiers())).toArray(Field[]::new);
    }

    /**
     * Resolves one field into column metadata. The field name, underline-converted when
     * toUnderLine is set, is replaced by a non-blank PsColumn name, which is used as written. A
     * field without PsColumn gets its name and all flags false.
     */
    public static PsColumnInfo getTableColumn(Field field, boolean toUnderLine) {
        PsColumnInfo psColumnInfo = new PsColumnInfo();
        field.setAccessible(true);
        String column = field.getName();
        if (toUnderLine) {
            column = GenericPropertyConverter.camel2Underline(column);
        }

        if (field.isAnnotationPresent(PsColumn.class)) {
            PsColumn psColumn = field.getAnnotation(PsColumn.class);
            if (StringUtils.isNotBlank(psColumn.name())) {
                column = psColumn.name();
            }

            // Key and where flags are read even for ignored columns, and this lets the update
            // paths still place such columns in WHERE.
            psColumnInfo.isKey = psColumn.isKey();
            psColumnInfo.isWhere = psColumn.isWhere();
            if (psColumn.isIgnoreColumn()) {
                psColumnInfo.isIgnoreAll = true;
                psColumnInfo.isInsertIgnore = true;
                psColumnInfo.isSelectIgnore = true;
                psColumnInfo.isUpdateIgnore = true;
            } else {
                int i = 0;
                if (psColumn.isIgnoreInsertColumn()) {
                    psColumnInfo.isInsertIgnore = true;
                    ++i;
                }

                if (psColumn.isIgnoreSelectColumn()) {
                    psColumnInfo.isSelectIgnore = true;
                    ++i;
                }

                if (psColumn.isIgnoreUpdateColumn()) {
                    psColumnInfo.isUpdateIgnore = true;
                    ++i;
                }

                // isIgnoreAll is set when isIgnoreColumn is set or when all three individual
                // ignores are set; two of three leave it false.
                if (i == 3) {
                    psColumnInfo.isIgnoreAll = true;
                }
            }
        }

        psColumnInfo.name = column;
        if (field.isAnnotationPresent(GeoColumn.class)) {
            GeoColumn geoColumn = field.getAnnotation(GeoColumn.class);
            GeoColumnInfo geoColumnInfo = new GeoColumnInfo();
            // Upper-casing lets the annotation use any letter case, while generateSql compares
            // against the exact GeoEnum names.
            geoColumnInfo.value = geoColumn.value().toUpperCase();
            geoColumnInfo.srid = geoColumn.srid();
            psColumnInfo.geoColumnInfo = geoColumnInfo;
        }

        return psColumnInfo;
    }
}
