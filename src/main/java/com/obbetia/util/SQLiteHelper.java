package com.obbetia.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper of one table. The database dbName is created with createSql; query, insert and
 * update work on the table named table.
 */
public class SQLiteHelper extends SQLiteOpenHelper {
	private final String createSql;
	private final String table;

	public SQLiteHelper(Context context, String createSql, String dbName, String table, int version) {
		super(context, dbName, null, version);
		this.createSql = createSql;
		this.table = table;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + table);
		onCreate(db);
	}

	/** All rows of the table with all columns, in table order. The caller closes the cursor. */
	public Cursor query() {
		return getWritableDatabase().query(table, null, null, null, null, null, null);
	}

	public void insert(ContentValues values) {
		getWritableDatabase().insert(table, null, values);
	}

	public void update(ContentValues values, String whereClause, String[] whereArgs) {
		getWritableDatabase().update(table, values, whereClause, whereArgs);
	}
}
