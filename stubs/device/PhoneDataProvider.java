/*
 * Stand-in for the phone's own data providers, which Robolectric does not have: the call log,
 * SMS and MMS, contacts (phone lookup, phones, photos), the browser's bookmarks and history, and
 * other apps' search suggestions. Not part of the app: tests and the start register one instance
 * per authority with Robolectric and fill it with their own rows. Each instance is one in-memory
 * SQLite database; queries, inserts, updates and deletes take the caller's selection, arguments
 * and sort order.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhoneDataProvider extends ContentProvider {
	private static final String[] SCHEMA = {
			"CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, type INTEGER, date INTEGER)",
			"CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, person TEXT, body TEXT, date INTEGER, type INTEGER)",
			"CREATE TABLE mms (_id INTEGER PRIMARY KEY, sub TEXT, date INTEGER, msg_box INTEGER)",
			"CREATE TABLE addr (_id INTEGER PRIMARY KEY, msg_id INTEGER, address TEXT)",
			"CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, number TEXT, data15 BLOB,"
					+ " times_contacted INTEGER DEFAULT 0, last_time_contacted INTEGER DEFAULT 0,"
					+ " has_phone_number INTEGER DEFAULT 1)",
			// The phones of the contacts, as ContactsContract's data table names them.
			"CREATE VIEW data AS SELECT _id, NULL AS photo_id, 2 AS data2, number AS data1, NULL AS data3,"
					+ " display_name FROM contacts",
			"CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY, title TEXT, url TEXT, date INTEGER,"
					+ " bookmark INTEGER DEFAULT 0, favicon BLOB)",
			"CREATE TABLE suggestions (_id INTEGER PRIMARY KEY, display1 TEXT, query TEXT, date INTEGER)" };

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String sql : SCHEMA) {
					db.execSQL(sql);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/**
	 * One uri of the phone's providers, as a table and the rows its path names.
	 */
	private static class Target {
		String table;
		String selection;
		List<String> args = new ArrayList<String>();

		Target(Uri uri, String selection, String[] selectionArgs) {
			this.selection = selection;
			if (selectionArgs != null) {
				args.addAll(Arrays.asList(selectionArgs));
			}
			List<String> path = uri.getPathSegments();
			if ("sms".equals(uri.getAuthority())) {
				table = "sms";
			} else if ("mms".equals(uri.getAuthority())) {
				// content://mms/ or content://mms/<id>/addr
				table = path.isEmpty() ? "mms" : "addr";
				restrict(path, "msg_id", 0);
			} else if ("phone_lookup".equals(path.get(0))) {
				table = "contacts";
				// The number is matched exactly here, unlike Android's PhoneLookup, which also
				// matches differently formatted forms of the same number.
				restrict(path, "number", 1);
			} else if ("contacts".equals(path.get(0))) {
				// content://com.android.contacts/contacts/<id>/photo
				table = "contacts";
				restrict(path, "_id", 1);
			} else if ("history".equals(path.get(0))) {
				table = "suggestions";
			} else {
				// calls, data (phones), bookmarks, suggestions
				table = path.get(0);
			}
		}

		private void restrict(List<String> path, String column, int index) {
			if (path.size() > index) {
				selection = (TextUtils.isEmpty(selection) ? "" : "(" + selection + ") AND ") + column + " = ?";
				args.add(path.get(index));
			}
		}

		String[] args() {
			return args.isEmpty() ? null : args.toArray(new String[args.size()]);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Target t = new Target(uri, selection, selectionArgs);
		return mHelper.getReadableDatabase().query(t.table, projection, t.selection, t.args(), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(new Target(uri, null, null).table, null, values);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Target t = new Target(uri, selection, selectionArgs);
		return mHelper.getWritableDatabase().delete(t.table, t.selection, t.args());
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Target t = new Target(uri, selection, selectionArgs);
		return mHelper.getWritableDatabase().update(t.table, values, t.selection, t.args());
	}

	@Override
	public String getType(Uri uri) {
		// This stub gives null for every uri, unlike the phone's real providers, which report a
		// MIME type.
		return null;
	}

	@Override
	public void shutdown() {
		mHelper.close();
	}
}
