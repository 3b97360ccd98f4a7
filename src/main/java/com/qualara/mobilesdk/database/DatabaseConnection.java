/*
 * Opens the SDK's SQLite file through an SQLiteOpenHelper. The first time the file is made, its
 * onCreate builds the InAppBillingParams table from that class's annotations. Callers call open
 * before getDatabase and close when done; close drops the handle, so getDatabase gives null again.
 */
package com.qualara.mobilesdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qualara.mobilesdk.params.InAppBillingParams;

import java.lang.reflect.Field;

/**
 * The SDK's local SQLite database. Its tables are built from the Table and Column annotations of
 * the classes stored in it.
 */
public class DatabaseConnection {
	private static final String DATABASE_NAME = "mobilesdk.db";
	/**
	 * The helper compares this with the version stored in the file; onCreate runs only for a new
	 * file, so the table's columns are fixed at the first run.
	 */
	private static final int DATABASE_VERSION = 1;

	private final SQLiteOpenHelper mHelper;
	private SQLiteDatabase mDatabase;

	public DatabaseConnection(Context context) {
		mHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(createTableSql(InAppBillingParams.class));
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void open() {
		mDatabase = mHelper.getWritableDatabase();
	}

	/**
	 * @return the database opened by open(), or null before it
	 */
	public SQLiteDatabase getDatabase() {
		return mDatabase;
	}

	public void close() {
		mHelper.close();
		mDatabase = null;
	}

	/**
	 * "CREATE TABLE name (column type, ...)" from the class's Table name and the Column fields of
	 * the class and its superclasses.
	 */
	static String createTableSql(Class<?> cls) {
		StringBuilder sql = new StringBuilder("CREATE TABLE ")
				.append(cls.getAnnotation(Table.class).name()).append(" (");
		String separator = "";
		// Walks up the class chain so inherited Column fields count too, the class's own fields
		// before its superclass's. Example: field a, plus b in the superclass, both TEXT, gives
		// "CREATE TABLE t (a TEXT, b TEXT)".
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column != null) {
					sql.append(separator).append(column.name()).append(' ').append(column.type());
					separator = ", ";
				}
			}
		}
		return sql.append(')').toString();
	}
}
