/*
 * Uses Javassist to build a Serializable bean class at runtime whose String fields carry EasyExcel
 * @ExcelProperty annotations, so a sheet can be read into a class shaped by a column map.
 * createDynamicClazz first tries to load a class of the given name under a fixed package and
 * generates one only when loading fails. When it generates, it calls getCtClassByCondition once
 * per map entry, in iteration order, and each call adds one annotated field with its accessors
 * before toClass turns the result into a loadable class.
 */
package com.vallavia.ps.common.easyexcel.util;

import java.util.Map;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;
import javassist.CtNewMethod;
import javassist.Modifier;
import javassist.bytecode.AnnotationsAttribute;
import javassist.bytecode.ConstPool;
import javassist.bytecode.FieldInfo;
import javassist.bytecode.annotation.Annotation;
import javassist.bytecode.annotation.ArrayMemberValue;
import javassist.bytecode.annotation.IntegerMemberValue;
import javassist.bytecode.annotation.MemberValue;
import javassist.bytecode.annotation.StringMemberValue;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.ClassUtils;

public class EzExcelClassAnUtils {


    public static Class<?> createDynamicClazz(Map<String, String> columns, String className) throws Exception {
        ClassPool pool = new ClassPool(true);
        Class<?> dynamicClass = null;
        try {
            // If a class with this name can already be loaded, it is returned as it is and the
            // columns map is not read at all.
            dynamicClass = ClassUtils.getDefaultClassLoader().loadClass("com.vallavia.ps.pgis.device.easyexcel.bean." + className);
        } catch (Exception e) {
            CtClass ctClass = pool.makeClass("com.vallavia.ps.pgis.device.easyexcel.bean." + className);

            CtClass inter = pool.get("java.io.Serializable");
            ctClass.addInterface(inter);

            // indexNo follows the map's iteration order, so column positions depend on the map
            // type; a LinkedHashMap keeps insertion order, and its third entry gets index 2.
            int indexNo = 0;
            for (Map.Entry<String, String> entry : columns.entrySet()) {
                String columnEnName = entry.getKey();
                String columnCnName = entry.getValue();
                ctClass = getCtClassByCondition(ctClass, pool, columnEnName, columnCnName, indexNo);
                indexNo++;
            }

            dynamicClass = ctClass.toClass();
        }

        return dynamicClass;
    }


    public static CtClass getCtClassByCondition(CtClass ctClass, ClassPool pool, String columnEnName, String columnCnName, int indexNo) throws Exception {

        //添加字段
        CtField ctField = new CtField(pool.get("java.lang.String"), columnEnName, ctClass);
        ctField.setModifiers(Modifier.PRIVATE);
        ctClass.addField(ctField);
        //添加setter getter方法
        String capitalizedName = StringUtils.capitalize(columnEnName);
        ctClass.addMethod(CtNewMethod.setter("set" + capitalizedName, ctField));
        ctClass.addMethod(CtNewMethod.getter("get" + capitalizedName, ctField));


        //添加字段注解
        CtField field = ctClass.getField(columnEnName);
        FieldInfo fieldInfo = field.getFieldInfo();
        ConstPool cp = fieldInfo.getConstPool();
        // visibleTag keeps the annotation at runtime, where EasyExcel can read it by reflection.
        AnnotationsAttribute fieldAttr = new AnnotationsAttribute(fieldInfo.getConstPool(), AnnotationsAttribute.visibleTag);

        Annotation excelProperty = new Annotation("com.alibaba.excel.annotation.ExcelProperty", cp);
        MemberValue[] values = new MemberValue[1];
        StringMemberValue sv = new StringMemberValue(columnCnName, cp);
        values[0] = sv;
        // ExcelProperty's value member is a String array, so the single header name is wrapped in
        // a one-element array.
        ArrayMemberValue value = new ArrayMemberValue(cp);
        value.setValue(values);
        excelProperty.addMemberValue("value", value);

        IntegerMemberValue imv = new IntegerMemberValue(cp, indexNo);
        excelProperty.addMemberValue("index", imv);

        fieldAttr.addAnnotation(excelProperty);
        fieldInfo.addAttribute(fieldAttr);

        return ctClass;
    }


}
