/*
 * Keeps phone numbers in a white list table and a black list table of one SQLite database, shared
 * through a lazily created singleton. Each method takes a type flag choosing the table, true for
 * white and false for black, and most take a special flag stored in the type column as 0 for
 * special and 1 otherwise. isNumber tests an incoming number against each stored pattern by its
 * match code, reading rows through queryNumbers into a cache that addNumbers and deleteNumbers
 * drop.
 */
package com.belrolia.eraser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.belrolia.eraser.model.ContactDetail;

import java.util.ArrayList;
import java.util.Iterator;

public class DbHelper {
	private SQLiteDatabase mDb_blacklist;

	private static DbHelper mDbHelper = null;
	
	/**
	 * The first call's Context opens the database; later calls return the same object.
	 */
	public static DbHelper getInstance(Context context) {
		if (mDbHelper == null) {
			synchronized (DbHelper.class) {
				mDbHelper = new DbHelper(context);
			}
		}
		return mDbHelper;
	}
	
	private SQLiteDatabase mDb_whitelist;
	private Context mContext = null;

	private static final String DATABASE_NAME = "Eraser.db";
	private static final String TABLE_NAME_WHITE_LIST = "white_list_call_message";
	private static final String TABLE_NAME_BLACK_LIST = "black_list_call_message";
	private static final int DATABASE_VERSION = 1;
	
	private static final String ID = "_id";
	public static final String TYPE = "type";
	public static final String NAME = "name";
	public static final String NUMBER = "number";
	public static final String MATCH = "match";


	public static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE if not exists " + TABLE_NAME_WHITE_LIST + " (_id INTEGER PRIMARY KEY,"
					+ "number TEXT,match INTEGER,type INTEGER,name TEXT);");
			db.execSQL("CREATE TABLE if not exists " + TABLE_NAME_BLACK_LIST + " (_id INTEGER PRIMARY KEY,"
					+ "number TEXT,match INTEGER,type INTEGER,name TEXT);");
		}

		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			if(oldVersion == 1){
				db.execSQL("ALTER TABLE " + TABLE_NAME_WHITE_LIST
						+ " ADD type INTEGER ");
				db.execSQL("ALTER TABLE " + TABLE_NAME_BLACK_LIST
						+ " ADD type INTEGER ");
			}
		}
	}

	/**
	 * Cache for isNumber, with the special and type it was read for. It is read again for a lookup
	 * of another special or type, and dropped by every add or delete, so the next lookup reads the
	 * table again.
	 */
	ArrayList<ContactDetail> mSpecialNumbers = null;
	private boolean mSpecialCached, mTypeCached;

	private DbHelper(Context context) {
		mContext = context;

		DatabaseHelper mDbHelper = new DatabaseHelper(mContext);
		mDb_whitelist = mDbHelper.getWritableDatabase();
		// Both fields come from the same helper and so the same database file; the type flag
		// decides which field a method uses.
		mDb_blacklist = mDbHelper.getWritableDatabase();
	}

	public void close() {
		mDb_whitelist.close();
		mDb_blacklist.close();
	}

	public long addNumbers(String strNumber, String mName, int match,
			boolean special, boolean type) {
		ContentValues values = new ContentValues();
		values.put(NUMBER, strNumber);
		values.put(NAME, mName);
		// The column named type holds the special flag, not the white or black choice: special is
		// stored as 0, otherwise 1.
		values.put(TYPE, special ? 0 : 1);
		values.put(MATCH, match);

		mSpecialNumbers = null;
		// Returns the new row id, or -1 if the insert fails.
		return (type ?  mDb_whitelist :  mDb_blacklist).insert(type ? TABLE_NAME_WHITE_LIST
				: TABLE_NAME_BLACK_LIST, null, values);
	}

	/**
	 * Reads number and match of every row in the chosen table, special or not, with no ordering; a
	 * null cursor gives an empty list.
	 */
	public ArrayList<ContactDetail> showListNumber(boolean type) {
		Cursor numberCursor = (type ? mDb_whitelist : mDb_blacklist).query(
				type ? TABLE_NAME_WHITE_LIST : TABLE_NAME_BLACK_LIST,
				new String[] { NUMBER, MATCH }, null, null, null, null, null);
		ArrayList<ContactDetail> mListNumberException = new ArrayList<ContactDetail>();
		if (numberCursor != null) {
			if (numberCursor.moveToFirst()) {
				do {
					ContactDetail mContact = new ContactDetail();
					mContact.mNumber = numberCursor.getString(0);
					mContact.mMatch = numberCursor.getInt(1);
					mListNumberException.add(mContact);
				} while (numberCursor.moveToNext());
			}
			numberCursor.close();
		}
		return mListNumberException;
	}

	/**
	 * The row is removed only if its stored flag also fits special, so an id given with the wrong
	 * special value deletes nothing. Example: a row saved with special true holds 0 and is deleted
	 * only by a call with special true, whose filter is type <> 1.
	 */
	public void deleteNumbers(String id, boolean special, boolean type) {
		(type ? mDb_whitelist : mDb_blacklist).delete(
				type ? TABLE_NAME_WHITE_LIST : TABLE_NAME_BLACK_LIST, ID
						+ "=? AND " + TYPE + (special ? " <> 1" : " = 1"),
				new String[] { id });

		mSpecialNumbers = null;
	}

	public ArrayList<ContactDetail> queryNumbers(boolean special, boolean orderAsc,
			boolean type) {
		// Uses the same flag filter as deleteNumbers; special matches every type value other than
		// 1.
		String sql = "select " + ID + "," + NUMBER + "," + NAME + "," + MATCH
				+ " from " + (type ? TABLE_NAME_WHITE_LIST : TABLE_NAME_BLACK_LIST) + 	// table
				" WHERE " + TYPE + ""
				+ (special ? " <> 1" : " = 1");
		sql += orderAsc ? (" ORDER BY " + "(" + ID + ")" + " ASC ")
				: (" ORDER BY " + "(" + ID + ")" +  " DESC ");
		Cursor cursor = (type ? mDb_whitelist : mDb_blacklist).rawQuery(sql, null);
		ArrayList<ContactDetail> list = new ArrayList<ContactDetail>();
		try {
			if (cursor.moveToFirst()) {
				do {
					int i = 0;
					ContactDetail viewData = new ContactDetail();
					viewData.mId = cursor.getInt(i++);
					viewData.mNumber = cursor.getString(i++);
					viewData.mName = cursor.getString(i++);
					viewData.mMatch = cursor.getInt(i++);
					list.add(viewData);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return list;
	}

	/**
	 * Returns false for a null or empty number. The cache is reused while special and type stay
	 * the same, until the next add or delete.
	 */
	public boolean isNumber(String number, boolean special, boolean type) {
		if (TextUtils.isEmpty(number))
			return false;
		// The cache is refilled in ascending id order, so stored patterns are tested lowest id
		// first.
		if (mSpecialNumbers == null || special != mSpecialCached || type != mTypeCached) {
			mSpecialNumbers = queryNumbers(special, true, type);
			mSpecialCached = special;
			mTypeCached = type;
		}

		boolean isExist = false;

		for (ContactDetail item : mSpecialNumbers) {
			// Example: number 5551234 against stored 555 with match 1 gives startsWith true and
			// ends the loop; with match 4 the same pair gives false. Any other match value,
			// including 0, falls to PhoneNumberUtils.compare.
			switch (item.mMatch) {
			case 1: // begin
				isExist = number.startsWith(item.mNumber);
				break;
			case 2: // end
				isExist = number.endsWith(item.mNumber);
				break;
			case 3: // contain
				isExist = number.contains(item.mNumber);
				break;
			case 4: // not contain
				isExist = !number.contains(item.mNumber);
				break;
			default:
				isExist = PhoneNumberUtils.compare(number, item.mNumber);
			}
			// The first matching row decides; if no row matches, or the table has no rows, the
			// result stays false.
			if (isExist)
				break;
		}

		return isExist;
	}

}
