/*
 * Writes InAppBillingParams rows into the table named by its Table annotation, on a database
 * opened elsewhere, and deletes them by order id. Column names and values come from the Column
 * fields by reflection, the same walk DatabaseConnection uses to create the table.
 */
package com.qualara.mobilesdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.qualara.mobilesdk.params.InAppBillingParams;

import java.lang.reflect.Field;

/**
 * Keeps purchase reports the web API has not accepted yet, one row per Google Play order id.
 */
public class InAppBillingDao {
	private final Class<InAppBillingParams> mClass;
	private final SQLiteDatabase mDatabase;
	private final String mTableName;

	public InAppBillingDao(Class<InAppBillingParams> cls, Context context, SQLiteDatabase database) {
		mClass = cls;
		mDatabase = database;
		mTableName = cls.getAnnotation(Table.class).name();
	}

	/**
	 * Stores the Column fields of the report as a new row.
	 * 
	 * @return the new row id, or -1 when the insert failed
	 */
	public long insert(InAppBillingParams params) {
		ContentValues values = new ContentValues();
		// Every value is stored as its toString text, and a null field as NULL, whatever type the
		// column declares.
		for (Class<?> c = mClass; c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column != null) {
					try {
						// setAccessible lets private fields be read; a refused read is rethrown
						// unchecked, so no partial row is inserted.
						field.setAccessible(true);
						Object value = field.get(params);
						values.put(column.name(), value == null ? null : value.toString());
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return mDatabase.insert(mTableName, null, values);
	}

	/**
	 * Removes the rows of one order.
	 * 
	 * @return how many rows were removed
	 */
	public int delete(String orderId) {
		// Relies on a column named orderid; an order with no row removes nothing and returns 0.
		return mDatabase.delete(mTableName, "orderid = ?", new String[] { orderId });
	}
}
