package com.vallavia.ps.common.sql.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field-level column mapping. Only the shown defaults are defined here; how each flag is applied
 * depends on the SQL builder that reads this annotation at runtime.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface PsColumn {
    String name() default ""; // 可以是属性名称，也可以是数据库字段名
    String type() default "";
    /**
     * Marks the column as usable in a WHERE clause; defaults to false.
     */
    boolean isWhere() default false;
    boolean isKey() default false; // 是否主键，只是生成 update 语句时，该值不作为 set 的字段值
    boolean isIgnoreColumn() default false; // 该列是否忽略，是则该列不参与 select 与 update 与 insert 的语句生成
    boolean isIgnoreSelectColumn() default false; // 该列是否在 select 时忽略
    boolean isIgnoreUpdateColumn() default false; // 该列是否在 update 时忽略
    boolean isIgnoreInsertColumn() default false; // 该列是否在 insert 时忽略
}
