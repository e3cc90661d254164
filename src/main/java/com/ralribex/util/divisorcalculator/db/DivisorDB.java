/*
 * Wraps one SQLite file through an open helper, which creates the history table from
 * Divisor.divisors._CREATE the first time the file is opened. open() must run before any query,
 * insert or delete, since they all use the db field it sets. Both reads return the id, title and
 * date columns in that order.
 */
package com.ralribex.util.divisorcalculator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * History store: the table that Divisor.divisors defines, on SQLite.
 */
public class DivisorDB {

	private static final String DATABASE_NAME = "divisor.db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * The column order matters: callers read the title by index 1.
	 */
	private static final String[] COLUMNS = { Divisor.divisors._ID, Divisor.divisors.Title, Divisor.divisors.Date };

	private final DatabaseHelper helper;
	private SQLiteDatabase db;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(Divisor.divisors._CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	}

	public DivisorDB(Context context)
	{
		helper = new DatabaseHelper(context);
	}

	public void open()
	{
		db = helper.getWritableDatabase();
	}

	public Cursor getDivisors()
	{
		return db.query(Divisor.divisors._Divisor, COLUMNS, null, null, null, null, null);
	}

	// The cursor is already on the row, so callers read it at once.
	public Cursor getDivisor(long id)
	{
		Cursor c = db.query(Divisor.divisors._Divisor, COLUMNS, Divisor.divisors._ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null);
		c.moveToFirst();
		return c;
	}

	public long insertDivisor(String title, String date)
	{
		ContentValues values = new ContentValues();
		values.put(Divisor.divisors.Title, title);
		values.put(Divisor.divisors.Date, date);
		// Returns the new row id, or -1 if SQLite rejects the insert.
		return db.insert(Divisor.divisors._Divisor, null, values);
	}

	public boolean deleteDivisor(long id)
	{
		// True only when a row with that id existed and was removed.
		return db.delete(Divisor.divisors._Divisor, Divisor.divisors._ID + "=?",
				new String[] { String.valueOf(id) }) > 0;
	}
}
