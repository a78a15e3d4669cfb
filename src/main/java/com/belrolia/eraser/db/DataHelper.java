/*
 * Stores browser entries (title, url, integer type, integer key and favicon bytes) in one SQLite
 * table through a single shared instance. getInstance builds that instance on its first call and
 * opens a writable database once, which every later insert, lookup and delete reuses. Rows are
 * looked up and deleted by the pair of url and key, and listed by key alone.
 */
package com.belrolia.eraser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belrolia.eraser.model.WebDetail;

import java.util.ArrayList;

public class DataHelper {
	private final String TAG = "DataHelper";
	private static final String DATABASE_NAME = "1tapEraser";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_TABLE = "Browser_History";
	private static final String COL_ID = "_id";
	private static final String COL_TITLE_NAME = "BrowserName";
	private static final String COL_TYPE_NAME = "Type";
	private static final String COL_KEY = "Key";
	private static final String COL_URL_BROWSER = "BrowserUrl";
	private static final String COL_FAVICON = "favicon";
	
	private SQLiteDatabase mDb;
	private Context mContext;
	private DatabaseHelper mDbHelper;
	
	/* Create table */
	 private static final String DATABASE_CREATE =
		        "create table if not exists "+DATABASE_TABLE+"(" +COL_ID+
		        " integer primary key autoincrement , "
		            +COL_TITLE_NAME+" text,"+COL_KEY+" integer,"+COL_TYPE_NAME +" integer, "
		            +COL_URL_BROWSER+" text,"
		            +COL_FAVICON+" BLOB " 
		            +" );";
	 
	 
	public class DatabaseHelper extends SQLiteOpenHelper {
		
		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		/**
		 * The create statement has if not exists, so an upgrade keeps the existing table and its
		 * rows unchanged.
		 */
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			onCreate(db);
		}
	}
	 
	private static DataHelper instance = null;

	/**
	 * The first call fixes the Context used for the database; later calls ignore their argument
	 * and return the same instance.
	 */
	public static DataHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DataHelper(context);
			instance.open();
		}
        return instance;
    }

	private DataHelper(Context ct) {
		this.mContext = ct;
	}

	private DataHelper open() {
		mDbHelper = new DatabaseHelper(mContext, DATABASE_NAME, null, DATABASE_VERSION);
		// Opening the file for the first time runs onCreate, which makes the table.
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	//Insert Data
	public long CreateData(WebDetail webdetail) {
		ContentValues values = new ContentValues();
		values.put(COL_TITLE_NAME, webdetail.mName);
		values.put(COL_URL_BROWSER, webdetail.mUri);
		values.put(COL_TYPE_NAME, webdetail.mType);
		values.put(COL_KEY, webdetail.mKey);
		values.put( COL_FAVICON, webdetail.mFavicon);
		// Returns the new row id, or -1 if SQLite reports a failed insert. A second row with the
		// same url and key is not refused here; CheckData tests for an existing pair.
		return mDb.insert(DATABASE_TABLE, null, values);
	}
	//Check exist
	public boolean CheckData(WebDetail webdetail) {
		boolean check = false;
		// The key is bound as its decimal text, so key 3 becomes "3"; only the title column is
		// fetched because the result only tells whether a row exists.
		Cursor  c =  mDb.query(
                DATABASE_TABLE,
                new String[] {COL_TITLE_NAME},
                COL_URL_BROWSER+"=? and "+COL_KEY+"=?",
                new String[] {webdetail.mUri, webdetail.mKey+""}, null, null, null);
	
		try {
			if (c != null && c.moveToFirst()) {
				check = true;
			} else {
				check = false;
			}
		} finally {
			c.close();
		}
		return check;
	}
	//Get Data
	 public ArrayList< WebDetail > showData(int key) {
		 // Reads every row with the given key, in whatever order SQLite returns them, since no
		 // ordering is asked.
		 Cursor nameCursor = mDb.query(DATABASE_TABLE, new String[] {
		     COL_TITLE_NAME, 
		     COL_KEY,
		     COL_TYPE_NAME,
		     COL_URL_BROWSER,
		     COL_FAVICON
		   }, COL_KEY +" =?",new String[] {key+""},null, null, null);
		 	
		ArrayList< WebDetail > mListWeb = new ArrayList< WebDetail >();
	      
	     
	        	if(nameCursor!=null){
	        	try {
	        	if (nameCursor.moveToFirst()) {
	                do { 
	                  WebDetail mNameWeb = new WebDetail();
	                  // Column indexes follow the projection order above: title, key, type, url,
	                  // favicon.
	                  mNameWeb.mName = nameCursor.getString(0);
	          	    mNameWeb.mKey = nameCursor.getInt(1);
	          	    mNameWeb.mType = nameCursor.getInt(2);
	          	    mNameWeb.mUri = nameCursor.getString(3);
	          	    mNameWeb.mFavicon = nameCursor.getBlob(4);
	          	    mListWeb.add(mNameWeb);
	                } while (nameCursor.moveToNext());
	            }
	        	// An exception ends the loop and returns the rows read so far. The cursor is closed
	        	// either way.
	        	} catch(Exception e){
	        	} finally {
	        		nameCursor.close();
	        	}
	        	
	        	}
		return mListWeb;
	}
	//Delete Data
	public boolean DeleteData(WebDetail webDetail) {
		// True when at least one row with this url and key was deleted; all matching rows are
		// removed, not just one.
		return mDb.delete(DATABASE_TABLE, COL_URL_BROWSER+"=? and "+COL_KEY+"=?",new String[] {webDetail.mUri,  webDetail.mKey+""})
				> 0;
	}
}
