/*
 * Kept at run time so DatabaseConnection and InAppBillingDao can find the marked fields by
 * reflection; name and type are copied into SQL text as they stand.
 */
package com.qualara.mobilesdk.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a field to a column of its class's table (see Table): the column's name and SQLite type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	String name();

	String type();
}
