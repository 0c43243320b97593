/*
 * Runtime annotation for a class or method carrying a string value, empty by default, and a
 * toUnderline flag, true by default; @Inherited lets subclasses see a class-level use.
 */
package com.vallavia.ps.common.sql.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * SQL表注解，用于注解实体类对应的表名
 */
@Target({ElementType.METHOD,ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface PsTable {
    String value() default "";

    boolean toUnderline() default true;
}
