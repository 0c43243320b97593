package com.vallavia.ps.common.sql.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * GEO列注解，用于注解属性域或字段是否是GEO列
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface GeoColumn {
    /** 注解值，用于指定GEO格式 */
    String value() default "WKT";

    /** SRID值 默认是WGS84-4326*/
    int srid() default 4326;
}
