/*
 * Kept at run time because the table name is read by reflection, both to create the table and to
 * insert or delete rows.
 */
package com.qualara.mobilesdk.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the local SQLite table that rows of the annotated class are stored in; its fields marked
 * with Column are the table's columns.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	String name();
}
