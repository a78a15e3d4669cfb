/*
 * Erases the device's call log, SMS and MMS, browser history, some apps' saved search suggestions
 * and package caches. Its static helpers also count and list those records for the app's screens.
 * clear() takes a string of one-letter action codes, splits it with convertList and sends each
 * code to a delete helper, then refreshes the widget. The delete helpers read boolean preferences
 * through MCBooleanPreference to choose a scope. When the include preference is on, they build SQL
 * selections from the numbers and URLs kept by DbHelper and DataHelper. When it is off, they wipe
 * the whole category. The class keeps no fields that change: all shared state lives in
 * preferences, Config and the system content providers.
 */
package com.belrolia.eraser.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.content.pm.PackageDataObserver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Browser;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.MediaStore;
import android.provider.SearchRecentSuggestions;
import android.provider.Telephony.Mms;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.anttek.common.pref.MCBooleanPreference;
import com.belrolia.eraser.R;
import com.belrolia.eraser.SettingActivity;
import com.belrolia.eraser.db.DataHelper;
import com.belrolia.eraser.db.DbHelper;
import com.belrolia.eraser.model.ContactDetail;
import com.belrolia.eraser.model.MessageDetail;
import com.belrolia.eraser.model.WebDetail;
import com.belrolia.eraser.service.ProviderWidget;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class Util {
	public static final String TIME_DEFAULT_START = "7";
	public static final String TIME_DEFAULT_REPEAT = "43200000";

	public static final String URI_MMS = "content://mms/";
	public static final String URI_SMS = "content://sms/";
	public static final String URI_SMS_DRAFT = "content://sms/draft";
	// clear action
	public static final String ACTION_CLEAR_CACHE = "a";
	public static final String ACTION_BROWSER = "h";
	public static final String ACTION_GOOGLE_PLAY = "i";
	public static final String ACTION_INCOMING_CALL = "c";
	public static final String ACTION_MISSED_CALL = "b";
	public static final String ACTION_OUTGOING_CALL = "d";
	public static final String ACTION_SMS_MMS_RECEIVER = "f";
	public static final String ACTION_SMS_MMS_SEND = "e";
	public static final String ACTION_SMS_MMS_OTHER = "g";
	/**
	 * Joins the send, receive and other codes, so passing this string to clear() runs all three
	 * message deletes in that order.
	 */
	public static final String ACTION_MESSAGES = "efg";

	/**
	 * Joins the missed, incoming and outgoing codes; getListSchedule and getListActiveWg append it
	 * whole when call erasing is enabled.
	 */
	public static final String ACTION_CALL = "bcd";
	public static final String ACTION_MAPSEARCH = "k";
	public static final String ACTION_GMAIL = "l";
	
	// parent menu id
	public static final int GROUP_CLEAR_CACHE = 0;
	public static final int GROUP_CALL_LOG = 1;
	public static final int GROUP_SMS_MMS = 2;
	public static final int GROUP_HISTORY = 3;
	public static final int GROUP_MESSAGE = 4;
	/**
	 * Has the same value as GROUP_MESSAGE, so a group position of 4 takes the GROUP_OTHER branch
	 * in getIconText and getKeyGroup.
	 */
	public static final int GROUP_OTHER=4;

	// child menu id
	public static final int CHILD_CLEAR_CACHE = 0;
	/**
	 * Child ids restart at 0 in each group, so a child id only means something together with its
	 * group; getGroup and getChild give the pair for an action code.
	 */
	public static final int CHILD_INCOMING = 0;
	public static final int CHILD_OUTGOING = 1;
	public static final int CHILD_MISSED = 2;
	public static final int CHILD_SMS_MMS_RECEIVED = 0;
	public static final int CHILD_SMS_MMS_SEND = 1;
	public static final int CHILD_SMS_MMS_OTHER = 2;
	public static final int CHILD_BROWSER = 0;
	public static final int CHILD_GOOGLE_PLAY_SEARCH=1;
	public static final int CHILD_MAP_SEARCH = 2;
	public static final int CHILD_GMAIL_SEARCH = 3;
	public static final int CHILD_GOOGLE_SEARCH = 0;
	public static final int CHILD_YOUTUBE = 1;
	
	public static final int FLAG_DIALOG_MAIN = 1;

	// add database whitelist, blacklist, none
	public static final int WL_KEY = 1;
	/**
	 * getKeyBrowser returns WL_KEY when the browser-list preference is on (the default) and
	 * NON_WL_KEY otherwise. getStringWhereBrowser then keeps the listed URLs (NOT LIKE) or deletes
	 * only them (LIKE).
	 */
	public static final int NON_WL_KEY = 2;

	/**
	 * getKeyGroup returns these keys for the group positions, one key per group.
	 */
	public static final String GROUP_CACHE_EXPAND = "x";
	public static final String GROUP_CALL_EXPAND = "y";
	public static final String GROUP_MESSAGE_EXPAND = "z";
	public static final String GROUP_HISTORY_EXPAND = "w";
	public static final String GROUP_OTHER_EXPAND = "o";

	// type call log
	public static final int TYPE_CALL = 1;
	public static final int TYPE_MESSAGE = 2;
	// type browser
	public static final int TYPE_URL = 1;
	public static final int TYPE_DOMAIN = 2;
	// type list view call log and message
	public static final int WHITE_LIST_CALL_MESSAGE = 1;
	public static final int BLACK_LIST_CALL_MESSAGE = 2;

	public static final int VIEW_SET_ICON = 1;
	public static final int VIEW_SET_DETAIL = 2;
	// type message
	public static final int RECEIVER_MESSAGE = 1;
	public static final int SEND_MESSAGE = 2;
	public static final int OTHER_MESSAGE = 3;

	/**
	 * Column order matters: getDetailCallLog and getCallLogGroup read _ID, CACHED_NAME and NUMBER
	 * by index 0 to 2, and getCallLogGroup reads DATE by index 4.
	 */
	private static final String[] CALL_LOGS = new String[] { Calls._ID,
			Calls.CACHED_NAME, Calls.NUMBER, Calls.TYPE, Calls.DATE };

	/**
	 * Projection for getIdMessageSMS; its rows are then read by column name, so reordering does
	 * not break the reads.
	 */
	private static final String[] SMS = new String[] { "_id", "person",
			"address", "body", "type" };

	/**
	 * Counts browser history rows (bookmark = 0) for the browser detail text. Any failure,
	 * including a null cursor or a missing provider, gives 0 instead of an exception.
	 */
	private static int getCountBrowser(Context context) {
		int count;
		try {
			String[] projection = new String[] { Browser.BookmarkColumns._ID,
					Browser.BookmarkColumns.TITLE, Browser.BookmarkColumns.URL,
					Browser.BookmarkColumns.DATE };
			Cursor cur = context.getContentResolver().query(
					Browser.BOOKMARKS_URI, projection,
					Browser.BookmarkColumns.BOOKMARK + " = 0", null, null);
			count = cur.getCount();
			cur.close();
		} catch (Throwable th) {
			count = 0;
		}
		return count;
	}

	// delete history browser
	private static void deleteHistoryBrowser(Context context) {
		// The same list goes to getStringWhereBrowser and getSelectionBrowser, so the number of
		// '?' placeholders matches the length of the argument array.
		ArrayList<WebDetail> webDetail = DataHelper.getInstance(context)
				.showData(getKeyBrowser(context));

		// Under NON_WL_KEY an empty list deletes nothing. Under WL_KEY the delete runs even with
		// an empty list and uses the "bookmark = 0" clause.
		if (getKeyBrowser(context) == NON_WL_KEY) {
			if (!webDetail.isEmpty()) {
				try {
					context.getContentResolver().delete(
							Browser.BOOKMARKS_URI,
							getKeyInclude(context) ? getStringWhereBrowser(webDetail,
									getKeyBrowser(context)) : Browser.BookmarkColumns.BOOKMARK + " = 0",
							getKeyInclude(context) ? getSelectionBrowser(webDetail)
									: null);
				} catch (Throwable th) {
					;
				}
			}
		} else {
			try {
				// With the include preference off, only history rows (bookmark = 0) are deleted.
				context.getContentResolver().delete(
						Browser.BOOKMARKS_URI,
						getKeyInclude(context) ? getStringWhereBrowser(webDetail,
								getKeyBrowser(context)) : Browser.BookmarkColumns.BOOKMARK + " = 0",
						getKeyInclude(context) ? getSelectionBrowser(webDetail)
								: null);
			} catch (Throwable th) {
				;
			}
		}
	}

	// delete all history browser
	public static void deleteAllHistoryBrowserByBt(Context context) {
		try {
			context.getContentResolver().delete(Browser.BOOKMARKS_URI,
					Browser.BookmarkColumns.BOOKMARK + " = 0", null);
		} catch (Throwable th) {
			;
		}
	}

	/**
	 * Deletes the given history rows by id in one statement. Ids 3 and 7 give "_id IN (3,7)". An
	 * empty list shows the select_null toast and deletes nothing.
	 */
	public static void deleteHistoryBrowserById(Context context,
			ArrayList<WebDetail> webList) {
		String WHERE = Browser.BookmarkColumns._ID + " IN (";
		if (webList.isEmpty()) {
			Toast.makeText(context, context.getString(R.string.select_null),
					Toast.LENGTH_SHORT).show();
		} else {
			boolean first = true;

			// The first flag puts a comma before every id except the first, so the list never
			// starts or ends with a comma.
			for (WebDetail wd : webList) {
				if (first) {
					first = false;
				} else {
					WHERE += ",";
				}
				WHERE += wd.mId;
			}
			WHERE += ")";
			try {
				context.getContentResolver().delete(Browser.BOOKMARKS_URI,
						WHERE, null);
			} catch (Throwable th) {
				;
			}
		}
	}

	/**
	 * Reads browser history newest first. TYPE_URL gives one WebDetail per row, with id, title,
	 * URL and favicon. Any other type gives one entry per http or https origin, with no id or
	 * title. Because rows come newest first, each origin keeps the favicon of its most recent
	 * visit. A null cursor gives an empty list.
	 */
	public static ArrayList<WebDetail> showBrowserListView(Context context,
			int type) {

		String[] projection = new String[] { android.provider.Browser.BookmarkColumns._ID,
				android.provider.Browser.BookmarkColumns.TITLE,
				android.provider.Browser.BookmarkColumns.URL,
				android.provider.Browser.BookmarkColumns.FAVICON };

		Cursor cur = context.getContentResolver().query(
				android.provider.Browser.BOOKMARKS_URI, projection, "bookmark = 0",
				null, android.provider.Browser.BookmarkColumns.DATE + " DESC");
		ArrayList<WebDetail> listBrowser = new ArrayList<WebDetail>();
		WebDetail detail = new WebDetail();
		String[] nameWeb;
		if (cur != null) {
			if (cur.moveToFirst()) {
				do {
					detail = new WebDetail();
					if (type == TYPE_URL) {
						detail.mId = cur.getInt(0);
						detail.mName = cur.getString(cur
								.getColumnIndex(android.provider.Browser.BookmarkColumns.TITLE));

						detail.mUri = cur.getString(cur
								.getColumnIndex(android.provider.Browser.BookmarkColumns.URL));

						detail.mFavicon = cur.getBlob(cur
								.getColumnIndex(android.provider.Browser.BookmarkColumns.FAVICON));
						listBrowser.add(detail);
					} else {

						detail.mUri = cur.getString(cur
								.getColumnIndex(android.provider.Browser.BookmarkColumns.URL));

						detail.mFavicon = cur.getBlob(cur
								.getColumnIndex(android.provider.Browser.BookmarkColumns.FAVICON));
						if (!TextUtils.isEmpty(detail.mUri)  && (detail.mUri.contains("http://") || detail.mUri.contains("https://")) ) {

							nameWeb = detail.mUri.split("/");
							detail.mUri = nameWeb[0] + "//" + nameWeb[2];
							// An origin already in the list is skipped, so each origin appears
							// once.
							if (checkByDomain(listBrowser, detail.mUri)) {

							} else {
								listBrowser.add(detail);

							}

						}

					}

				} while (cur.moveToNext());
			}

			cur.close();
		}
		return listBrowser;
	}

	private static boolean checkByDomain(ArrayList<WebDetail> listAdd, String url) {
		for (WebDetail webDetail : listAdd) {
			if (webDetail.mUri.equals(url)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds one LIKE clause per entry, and the number of '?' must equal the length of the array
	 * getSelectionBrowser returns for the same list. Example: three entries under WL_KEY give
	 * "bookmark = 0 and (url NOT LIKE ? and url NOT LIKE ? and url NOT LIKE ?)". Under NON_WL_KEY
	 * the joiner is " or " instead.
	 */
	private static String getStringWhereBrowser(ArrayList<WebDetail> webDetail,
			int key) {
		String text = "";
		String and_or = " and ";

		if (key == WL_KEY) {
			text = android.provider.Browser.BookmarkColumns.URL + " NOT LIKE ?";
			and_or = " and ";
			if (webDetail.isEmpty()) {
				text = "bookmark = 0";
				return text;
			}
		} else if (key == NON_WL_KEY) {
			text = android.provider.Browser.BookmarkColumns.URL + " LIKE ?";
			and_or = " or ";
			if (webDetail.isEmpty()) {
				text = android.provider.Browser.BookmarkColumns.URL
						+ " = com.anttek.1taperaser.abc.akakakakakakakak";
				return text;
			}
		}
		String where = android.provider.Browser.BookmarkColumns.BOOKMARK + " = 0 and (" + text;
		boolean first = true;

		for (WebDetail detail : webDetail) {
			if (first) {
				first = false;
				continue;
			}
			where += (and_or + text);
		}
		where += ")";
		return where;
	}

	/**
	 * Gives one argument per entry, in list order, to fill the placeholders of
	 * getStringWhereBrowser. An empty list gives null, which matches the no-placeholder clauses
	 * that method returns for an empty list.
	 */
	private static String[] getSelectionBrowser(ArrayList<WebDetail> webDetail) {

		String[] selection;

		if (webDetail.isEmpty()) {
			selection = null;
		} else {
			selection = new String[webDetail.size()];
			for (int i = 0; i < webDetail.size(); i++) {
				// A TYPE_URL entry is passed as is, so its LIKE has no wildcard and works as a
				// whole-URL match.
				if (webDetail.get(i).mType == TYPE_URL) {
					selection[i] = webDetail.get(i).mUri;
				} else if (webDetail.get(i).mType == TYPE_DOMAIN) {
					selection[i] = webDetail.get(i).mUri + "%";
				}

			}
		}
		return selection;
	}

	// call log
	private static ArrayList<String> getIdcall(Context context, int type) {
		// Collects call-log ids of the given type that match the stored list. For each stored
		// contact it queries the call log again and keeps ids whose number passes checkNumber,
		// without duplicates. getWhereCall turns the result into a keep list or a delete list,
		// depending on the call/message preference.
		ArrayList<String> listID = new ArrayList<String>();
		ArrayList<ContactDetail> listCt = DbHelper.getInstance(context)
				.queryNumbers(true, true, getKeyCallMessage(context));
		// phone book
		for (ContactDetail contactDetail : listCt) {
			Cursor cursor = context.getContentResolver().query(
					Calls.CONTENT_URI,
					CALL_LOGS,
					Calls.TYPE + " = " + type,
					null,
					Calls.DATE + " DESC");
			if (cursor.moveToFirst()) {
				do {
					String mId = cursor.getString(cursor
							.getColumnIndex(Calls._ID));
					String mNumber = cursor.getString(cursor
							.getColumnIndex(Calls.NUMBER));
					if (checkNumber(mNumber, contactDetail)) {
						if (!listID.contains(mId)) {
							listID.add(mId);
						}
					}

				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		// Only in keep mode with the phone-book preference on, every call of this type from a
		// number found in the contacts is added too, so those calls are also kept.
		if (getKeyCallMessage(context) && getIsPhoneBook(context)) {
			// phone book
			ArrayList<String> phoneBookNumbers = new ArrayList<String>();
			Cursor cursor = context.getContentResolver().query(
					Calls.CONTENT_URI,
					new String[] { Calls._ID, Calls.NUMBER },
					Calls.TYPE + " =" + type,
					null,
					null);
			if (cursor.moveToFirst()) {
				do {
					String mId = cursor.getString(0);
					String mNumber = cursor.getString(1);

					// phoneBookNumbers remembers numbers already found in the contacts, so a
					// number that calls often costs one contacts lookup instead of one per call.
					if (checkNumberInList(mNumber, phoneBookNumbers)) {
						listID.add(mId);
					} else {
						if (contactExists(context, mNumber)) {
							phoneBookNumbers.add(mNumber);
							listID.add(mId);
						}

					}
				} while (cursor.moveToNext());
			}
			cursor.close();

		}

		return listID;
	}

	// mesage contact, drafts
	private static ArrayList<String> getIdMessageSMS(Context context, int type) {
		// Does for SMS of one type what getIdcall does for calls. It matches the "address" column
		// against each stored contact, then, in keep mode with the phone-book preference on, adds
		// every message whose address is in the contacts.
		ArrayList<String> listID = new ArrayList<String>();
		ArrayList<ContactDetail> listCt = DbHelper.getInstance(context)
				.queryNumbers(true, true, getKeyCallMessage(context));
		// phone book
		for (ContactDetail contactDetail : listCt) {
			Cursor cursor = context.getContentResolver().query(
					Uri.parse(URI_SMS),
					SMS,
					Calls.TYPE + " = " + type,
					null,
					Calls.DATE + " DESC");
			if (cursor.moveToFirst()) {
				do {
					String mId = cursor.getString(cursor.getColumnIndex("_id"));
					String mNumber = cursor.getString(cursor.getColumnIndex("address"));
					if (checkNumber(mNumber, contactDetail)) {
						if (!listID.contains(mId)) {
							listID.add(mId);
						}
					}

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		// phone book
		if (getKeyCallMessage(context) && getIsPhoneBook(context)) {
			ArrayList<String> phoneBookNumbers = new ArrayList<String>();
			Cursor cursor = context.getContentResolver().query(
					Uri.parse(URI_SMS),
					new String[] { "_id", "address" },
					Calls.TYPE + " = " + type,
					null,
					null);
			if (cursor.moveToFirst()) {
				do {
					String mId = cursor.getString(0);
					String mNumber = cursor.getString(1);

					if (checkNumberInList(mNumber, phoneBookNumbers)) {
						listID.add(mId);
					} else {
						if (contactExists(context, mNumber)) {
							phoneBookNumbers.add(mNumber);
							listID.add(mId);
						}
					}
				} while (cursor.moveToNext());
			}
			cursor.close();

		}
		return listID;
	}

	// draft
	private static ArrayList<String> getIdMessageSMSOther(Context context) {
		// Does the same as getIdMessageSMS for the SMS draft URI, always filtered on type
		// OTHER_MESSAGE. The result feeds getWhereMessageSMSOther.
		ArrayList<String> listID = new ArrayList<String>();
		ArrayList<ContactDetail> listCt = DbHelper.getInstance(context)
				.queryNumbers(true, true, getKeyCallMessage(context));
		// phone book
		for (ContactDetail contactDetail : listCt) {
			Cursor cursor = context.getContentResolver().query(
					Uri.parse(URI_SMS_DRAFT),
					null,
					Calls.TYPE + " = " + OTHER_MESSAGE,
					null,
					Calls.DATE + " DESC");
			if (cursor.moveToFirst()) {
				do {
					String mId = cursor.getString(cursor.getColumnIndex("_id"));
					String mNumber = cursor.getString(cursor.getColumnIndex("address"));
					if (checkNumber(mNumber, contactDetail)) {
						if (!listID.contains(mId)) {
							listID.add(mId);
						}
					}

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		// phone book
		if (getKeyCallMessage(context) && getIsPhoneBook(context)) {
			ArrayList<String> phoneBookNumbers = new ArrayList<String>();
			Cursor cursor = context.getContentResolver().query(
					Uri.parse(URI_SMS_DRAFT),
					new String[] { "_id", "address" },
					Calls.TYPE + " = " + OTHER_MESSAGE,
					null,
					null);
			if (cursor.moveToFirst()) {
				do {
					String mId = cursor.getString(0);
					String mNumber = cursor.getString(1);

					if (checkNumberInList(mNumber, phoneBookNumbers)) {
						listID.add(mId);
					} else {
						if (contactExists(context, mNumber)) {
							phoneBookNumbers.add(mNumber);
							listID.add(mId);
						}
					}
				} while (cursor.moveToNext());
			}
			cursor.close();

		}
		return listID;
	}

	/**
	 * Does the same for MMS of one message box. An MMS row has no address column, so each id's
	 * address is looked up with getAddressNumber, which costs one extra query per message.
	 */
	private static ArrayList<String> getIdMessageMMS(Context context, int type) {
		ArrayList<String> listID = new ArrayList<String>();
		ArrayList<ContactDetail> listCt = DbHelper.getInstance(context)
				.queryNumbers(true, true, getKeyCallMessage(context));
		// phone book
		for (ContactDetail contactDetail : listCt) {
			Cursor cursor = context.getContentResolver().query(
					Uri.parse(URI_MMS),
					null,
					Mms.MESSAGE_BOX + " = " + type,
					null,
					Calls.DATE + " DESC");

			if (cursor.moveToFirst()) {

				do {
					String mId = cursor.getString(cursor.getColumnIndex("_id"));
					// The id is read as a string and parsed back to an int because
					// getAddressNumber needs an int and the result list holds strings.
					String mNumber = getAddressNumber(context, Integer.parseInt(mId));
					if (checkNumber(mNumber, contactDetail)) {
						if (!listID.contains(mId)) {
							listID.add(mId);
						}
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		if (getKeyCallMessage(context) && getIsPhoneBook(context)) {// phone
			ArrayList<String> phoneBookNumbers = new ArrayList<String>();
			Cursor cursor = context.getContentResolver().query(
					Uri.parse(URI_MMS),
					new String[] { "_id" },
					Mms.MESSAGE_BOX + " =" + type,
					null,
					null);
			if (cursor.moveToFirst()) {
				do {
					int mId = cursor.getInt(0);
					String mNumber = getAddressNumber(context, mId);

					if (checkNumberInList(mNumber, phoneBookNumbers)) {
						listID.add(mId + "");
					} else {
						if (contactExists(context, mNumber)) {
							phoneBookNumbers.add(mNumber);
							listID.add(mId + "");
						}
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return listID;
	}

	/**
	 * Lists call-log entries newest first, either all of them (Config.CALL_ALL) or one call type,
	 * passed as a bound argument. Each ContactDetail gets id, cached name, number, date and type.
	 */
	public static ArrayList<ContactDetail> getDetailCallLog(Context context,
			int type) {
		final ArrayList<ContactDetail> confirmItems = new ArrayList<ContactDetail>();
		Cursor cursor = null;
		if (type == Config.CALL_ALL) {
			cursor = context.getContentResolver().query(Calls.CONTENT_URI,
					CALL_LOGS, null, null, Calls.DATE + " DESC");
		} else {
			cursor = context.getContentResolver().query(Calls.CONTENT_URI,
					CALL_LOGS, Calls.TYPE + "= ?", new String[] { type + "" },
					Calls.DATE + " DESC");
		}

		if (cursor.moveToFirst()) {
			do {
				ContactDetail detail = new ContactDetail();
				detail.mId = cursor.getInt(0);
				detail.mName = cursor.getString(1);
				detail.mNumber = cursor.getString(2);
				detail.mTimeCall = cursor.getLong(cursor
						.getColumnIndex(Calls.DATE));
				detail.mType = cursor.getInt(cursor
						.getColumnIndex(Calls.TYPE));
				confirmItems.add(detail);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return confirmItems;
	}

	/**
	 * Gives one entry per distinct number, newest call first. Because rows arrive in DATE DESC
	 * order, the entry kept for each number has its latest call time. Ids and types are not filled
	 * in.
	 */
	public static ArrayList<ContactDetail> getCallLogGroup(Context context) {
		final ArrayList<ContactDetail> confirmItems = new ArrayList<ContactDetail>();

		Cursor cursor = context.getContentResolver().query(
				Calls.CONTENT_URI,
				CALL_LOGS,
				null,
				null,
				Calls.DATE + " DESC");

		if (cursor.moveToFirst()) {
			do {
				ContactDetail detail = new ContactDetail();
				detail.mName = cursor.getString(1);
				detail.mNumber = cursor.getString(2);
				detail.mTimeCall = cursor.getLong(4);
				// A number counts as already listed if checkNumberCall matches it to any kept
				// entry. So "+123" and "123" fold into one entry.
				if (!checkNumberCall(detail.mNumber, confirmItems)) {
					confirmItems.add(detail);
				}

			} while (cursor.moveToNext());
		}
		cursor.close();

		return confirmItems;
	}

	/**
	 * Matches when the numbers are equal, when PhoneNumberUtils.compare treats them as the same
	 * number, or when one is the other with a leading "+".
	 */
	private static boolean checkNumberCall(String number,
			ArrayList<ContactDetail> confirmItems) {
		for (ContactDetail contactDetail : confirmItems) {
			if (contactDetail.mNumber.equals(number)
					|| PhoneNumberUtils.compare(contactDetail.mNumber, number)
					|| checkNumberSpecial(contactDetail.mNumber, number))
				return true;
		}
		return false;
	}

	/**
	 * Matches when the numbers are equal or when PhoneNumberUtils.compare treats them as the same
	 * number; the leading "+" rule of checkNumberSpecial is not applied here.
	 */
	private static boolean checkNumberInList(String number,
			ArrayList<String> listCheck) {
		for (String string : listCheck) {
			if (string.equals(number)
					|| PhoneNumberUtils.compare(string, number))
				return true;
		}
		return false;

	}

	/**
	 * Builds the call-log delete selection. In keep mode, ids 5 and 9 with type 3 give "type = 3
	 * AND _id NOT IN (5,9)", and with no ids the whole type is deleted. In delete-only mode only
	 * the listed ids are deleted. With no ids it returns a type = 1000 clause instead, so the
	 * requested type is not wiped.
	 */
	private static String getWhereCall(Context context, int type) {
		ArrayList<String> listId = getIdcall(context, type);
		String WHERE;
		if (getKeyCallMessage(context)) {
			if (listId.isEmpty()) {
				WHERE = Calls.TYPE + " = " + type;
				return WHERE;
			}
			WHERE = Calls.TYPE + " = " + type + " AND " + Calls._ID
					+ " NOT IN (";
		} else {
			if (listId.isEmpty()) {
				WHERE = Calls.TYPE + " = 1000";
				return WHERE;
			}
			WHERE = Calls.TYPE + " = " + type + " AND " + Calls._ID + " IN (";
		}

		boolean first = true;
		for (String _id : listId) {
			if (first) {
				first = false;
			} else {
				WHERE += ",";
			}
			WHERE += _id;
		}
		WHERE += ")";
		return WHERE;
	}

	/**
	 * Builds the same keep or delete selection for SMS of one type, using the ids from
	 * getIdMessageSMS and the same empty-list rules as getWhereCall.
	 */
	private static String getWhereMessage(Context context, int type) {
		ArrayList<String> listId = getIdMessageSMS(context, type);
		String WHERE;
		if (getKeyCallMessage(context)) {
			if (listId.isEmpty()) {
				WHERE = Calls.TYPE + " =" + type;
				return WHERE;
			}
			WHERE = Calls.TYPE + " = " + type + " AND " + "_id" + " NOT IN (";
		} else {
			if (listId.isEmpty()) {
				WHERE = Calls.TYPE + " = 1000";
				return WHERE;
			}
			WHERE = Calls.TYPE + " = " + type + " AND " + "_id" + " IN (";
		}

		boolean first = true;
		for (String _id : listId) {
			if (first) {
				first = false;
			} else {
				WHERE += ",";
			}
			WHERE += _id;
		}
		WHERE += ")";
		return WHERE;
	}

	/**
	 * Builds the same selection for SMS drafts, always on type OTHER_MESSAGE, using the ids from
	 * getIdMessageSMSOther.
	 */
	private static String getWhereMessageSMSOther(Context context) {
		ArrayList<String> listId = getIdMessageSMSOther(context);
		String WHERE;
		if (getKeyCallMessage(context)) {
			if (listId.isEmpty()) {
				WHERE = Calls.TYPE + " = " + OTHER_MESSAGE;
				return WHERE;
			}
			WHERE = Calls.TYPE + " = " + OTHER_MESSAGE + " AND " + "_id"
					+ " NOT IN (";
		} else {
			if (listId.isEmpty()) {
				WHERE = Calls.TYPE + " = 1000";
				return WHERE;
			}
			WHERE = Calls.TYPE + " = " + OTHER_MESSAGE + " AND " + "_id"
					+ " IN (";
		}

		boolean first = true;
		for (String _id : listId) {
			if (first) {
				first = false;
			} else {
				WHERE += ",";
			}
			WHERE += _id;
		}
		WHERE += ")";
		return WHERE;
	}

	/**
	 * Builds the same selection for MMS, filtering on MESSAGE_BOX instead of the type column. The
	 * ids come from getIdMessageMMS.
	 */
	private static String getWhereMessageMms(Context context, int type) {
		ArrayList<String> listId = getIdMessageMMS(context, type);
		String WHERE;
		if (getKeyCallMessage(context)) {
			if (listId.isEmpty()) {
				WHERE = Mms.MESSAGE_BOX + " = " + type;
				return WHERE;
			}
			WHERE = Mms.MESSAGE_BOX + " = " + type + " AND " + "_id"
					+ " NOT IN (";
		} else {
			if (listId.isEmpty()) {
				WHERE = Mms.MESSAGE_BOX + " = 1000";
				return WHERE;
			}
			WHERE = Mms.MESSAGE_BOX + " = " + type + " AND " + "_id" + " IN (";
		}

		boolean first = true;
		for (String _id : listId) {
			if (first) {
				first = false;
			} else {
				WHERE += ",";
			}
			WHERE += _id;
		}
		WHERE += ")";
		return WHERE;
	}

	/**
	 * Counts call-log rows of one type for the call detail text. Any exception gives 0.
	 */
	private static int getCountCall(Context context, int type) {
		int count;
		try {
			Cursor cursor = context.getContentResolver().query(
					Calls.CONTENT_URI, null, Calls.TYPE + "=" + type, null,
					null);
			count = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			count = 0;
		}
		return count;
	}

	/**
	 * With the include preference on, the selection comes from getWhereCall. Otherwise every call
	 * of the type is deleted. Failures are ignored, so clear() goes on to its next action.
	 */
	private static void deleteCallLog(Context context, int type) {
		try {
			context.getContentResolver().delete(
					Calls.CONTENT_URI,
					getKeyInclude(context) ? getWhereCall(context, type)
							: Calls.TYPE + " = " + type,
					null);
		} catch (Throwable th) {
			;
		}
	}

	/**
	 * Runs two separate deletes, SMS drafts of type OTHER_MESSAGE and then MMS in box
	 * OTHER_MESSAGE. Each is in its own try, so a failing SMS delete does not stop the MMS delete.
	 */
	public static void deleteMessageOtherAndDraft(Context context) {

		try {
			context.getContentResolver().delete(
					Uri.parse(URI_SMS),
					getKeyInclude(context) ? getWhereMessageSMSOther(context)
							: Calls.TYPE + " = " + OTHER_MESSAGE,
					null);
		} catch (Throwable th) {
			;
		}
		try {
			context.getContentResolver().delete(
					Uri.parse(URI_MMS),
					getKeyInclude(context) ? getWhereMessageMms(context,
							OTHER_MESSAGE)
							: Mms.MESSAGE_BOX + " = " + OTHER_MESSAGE,
					null);
		} catch (Throwable th) {
			;
		}

	}

	/**
	 * Lists SMS and MMS of one kind: RECEIVER_MESSAGE, SEND_MESSAGE, OTHER_MESSAGE (SMS drafts
	 * plus MMS box 3), or 4 for sent and received together. SMS rows come first, then MMS rows,
	 * and the whole list is sorted at the end with SortMessageByTime.
	 */
	public static ArrayList<MessageDetail> getDetailMessageLog(Context context,
			int type) {
		final ArrayList<MessageDetail> messageList = new ArrayList<MessageDetail>();
		Cursor cursor = null;
		String whereSMS = null;

		String whereMMS = null;
		if (type == OTHER_MESSAGE) {
			whereSMS = Calls.TYPE + " = " + OTHER_MESSAGE;
			whereMMS = Mms.MESSAGE_BOX + " = " + OTHER_MESSAGE;
		} else if (type == SEND_MESSAGE) {
			whereSMS = Calls.TYPE + "=" + type;
			whereMMS = Mms.MESSAGE_BOX + "=" + type;
		} else if (type == RECEIVER_MESSAGE) {
			whereSMS = Calls.TYPE + "=" + type;
			whereMMS = Mms.MESSAGE_BOX + "=" + type;
		} else if (type == 4) { // all message

			whereSMS = Calls.TYPE + "=" + SEND_MESSAGE + " or " + Calls.TYPE
					+ "=" + RECEIVER_MESSAGE;
			whereMMS = Mms.MESSAGE_BOX + "=" + SEND_MESSAGE + " or "
					+ Mms.MESSAGE_BOX + "=" + RECEIVER_MESSAGE;
		}

		// The "other" kind reads SMS from the draft URI, and every other kind reads the main SMS
		// URI. Either way, the same whereSMS filter applies.
		if (type != OTHER_MESSAGE) {
			cursor = context.getContentResolver().query(Uri.parse(URI_SMS),
					null, whereSMS, null, Calls.DATE + " DESC");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						MessageDetail message = new MessageDetail();
						message.mId = cursor.getInt(cursor.getColumnIndex("_id"));
						message.mBody = cursor.getString(cursor
								.getColumnIndex("body"));
						message.mNumber = cursor.getString(cursor
								.getColumnIndex("address"));
						message.mName = cursor.getString(cursor
								.getColumnIndex("person"));

						message.mTimeMessage = cursor.getLong(cursor
								.getColumnIndex(Calls.DATE));
						message.mUri = URI_SMS;
						// For kind 4, a message whose address already matches a listed one is
						// skipped, so the list has one entry per address and acts as a per-contact
						// summary.
						if (type == 4) {
							if (!checkMessage(message.mNumber, messageList)) {
								messageList.add(message);
							}
						} else {
							messageList.add(message);
						}

					} while (cursor.moveToNext());
				}
				cursor.close();
			}

		} else {
			Cursor cursor1 = context.getContentResolver().query(
					Uri.parse(URI_SMS_DRAFT),
					null,
					whereSMS,
					null,
					Calls.DATE + " DESC");
			if (cursor1 != null) {
				if (cursor1.moveToFirst()) {
					do {
						MessageDetail message = new MessageDetail();
						message.mId = cursor1.getInt(cursor1
								.getColumnIndex("_id"));
						message.mBody = cursor1.getString(cursor1
								.getColumnIndex("body"));
						message.mNumber = cursor1.getString(cursor1
								.getColumnIndex("address"));
						message.mName = cursor1.getString(cursor1
								.getColumnIndex("person"));

						message.mTimeMessage = cursor1.getLong(cursor1
								.getColumnIndex(Calls.DATE));
						messageList.add(message);
						message.mUri = URI_SMS_DRAFT;

					} while (cursor1.moveToNext());
				}
				cursor1.close();
			}

		}
		// MMS rows carry their subject ("sub") as the body and get their address from the addr
		// table through getAddressNumber. No person name is set for them.
		cursor = context.getContentResolver().query(Uri.parse(URI_MMS), null,
				whereMMS, null, Calls.DATE + " DESC");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					MessageDetail mms = new MessageDetail();
					mms.mId = cursor.getInt(cursor.getColumnIndex("_id"));
					mms.mBody = cursor.getString(cursor.getColumnIndex("sub"));
					mms.mNumber = getAddressNumber(context, mms.mId);
					mms.mTimeMessage = cursor.getLong(cursor
							.getColumnIndex(Calls.DATE));
					mms.mUri = URI_MMS;
					if (type == 4) {
						if (!checkMessage(mms.mNumber, messageList)) {
							messageList.add(mms);
						}
					} else {
						messageList.add(mms);
					}
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		// Sorting comes last because SMS and MMS were appended as two separate newest-first runs.
		Collections.sort(messageList, new SortMessageByTime());
		return messageList;
	}

	/**
	 * Reports whether any listed message has a matching address. An empty address never matches,
	 * so messages without an address are always added in kind 4.
	 */
	private static boolean checkMessage(String mNumber,
			ArrayList<MessageDetail> messageList) {
		if (!TextUtils.isEmpty(mNumber)) {
			for (MessageDetail messageDetail : messageList) {
				if (!TextUtils.isEmpty(messageDetail.mNumber)) {
					if (messageDetail.mNumber.equals(mNumber)
							|| PhoneNumberUtils.compare(messageDetail.mNumber,
									mNumber)
							|| checkNumberSpecial(mNumber, messageDetail.mNumber)) {
						return true;
					}
				}

			}
		}
		return false;

	}

	/**
	 * Counts SMS of one type for the message detail text. Any exception gives 0.
	 */
	private static int getCountSmsLog(Context context, int type) {
		int count;
		try {
			Cursor cursor = context.getContentResolver().query(
					Uri.parse(URI_SMS),
					null,
					Calls.TYPE + "=" + type,
					null,
					null);
			if (cursor == null) {
				count = 0;
			} else {
				count = cursor.getCount();
			}
			cursor.close();
		} catch (Exception e) {
			count = 0;
		}

		return count;
	}

	/**
	 * Counts SMS drafts of type OTHER_MESSAGE. getCountOther uses it, and a failure gives 0.
	 */
	public static int getCountSmsDraft(Context context) {
		int count;
		try {
			Cursor cursor = context.getContentResolver().query(
					Uri.parse(URI_SMS_DRAFT),
					null,
					Calls.TYPE + " = " + OTHER_MESSAGE,
					null,
					null);
			count = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			count = 0;
		}
		return count;
	}

	/**
	 * Counts MMS in box OTHER_MESSAGE for getCountOther. A failure gives 0.
	 */
	private static int getCountMmsOther(Context context) {
		int count;
		try {
			Cursor cursor = context.getContentResolver().query(
					Uri.parse(URI_MMS),
					null,
					Mms.MESSAGE_BOX + " = " + OTHER_MESSAGE,
					null,
					null);
			count = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			count = 0;
		}

		return count;
	}

	/**
	 * Adds the MMS "other" count and the SMS draft count, then returns the sum as text for the
	 * message_detail_other string. For example, 2 MMS and 3 drafts give "5".
	 */
	private static String getCountOther(Context context) {
		return (getCountMmsOther(context) + getCountSmsDraft(context)) + "";
	}

	/**
	 * Deletes SMS of one type, using getWhereMessage when the include preference is on and the
	 * whole type otherwise. Failures are ignored.
	 */
	private static void deleteSmsLog(Context context, int type) {
		try {
			context.getContentResolver().delete(
					Uri.parse(URI_SMS),
					getKeyInclude(context) ? getWhereMessage(context, type)
							: Calls.TYPE + " = " + type,
					null);
		} catch (Throwable th) {
			;
		}
	}

	/**
	 * Returns one address of an MMS from its addr rows, or null if none has an address. An address
	 * that parses as a number once dashes are removed replaces any earlier pick, so the last
	 * numeric address wins. A non-numeric address is used only while nothing has been picked yet.
	 * For example, addresses "abc" then "12-34" give "12-34".
	 */
	public static String getAddressNumber(Context context, int id) {
		String selectionAdd = "msg_id=" + id;
		String uriStr = MessageFormat.format("content://mms/{0}/addr", String.valueOf(id));
		Uri uriAddress = Uri.parse(uriStr);
		Cursor cAdd = context.getContentResolver().query(uriAddress, null,
				selectionAdd, null, null);
		String name = null;
		if (cAdd.moveToFirst()) {
			do {
				String number = cAdd.getString(cAdd.getColumnIndex("address"));
				if (number != null) {
					try {
						Long.parseLong(number.replace("-", ""));
						name = number;
					} catch (NumberFormatException nfe) {
						if (name == null) {
							name = number;
						}
					}
				}
			} while (cAdd.moveToNext());
		}
		if (cAdd != null) {
			cAdd.close();
		}
		return name;
	}

	/**
	 * Uses the same MMS addr query and the same selection rules as getAddressNumber for the given
	 * id.
	 */
	public static String getAddressNumberSMSDraft(Context context, int id) {
		String selectionAdd = "msg_id=" + id;
		String uriStr = MessageFormat.format("content://mms/{0}/addr", String.valueOf(id));
		Uri uriAddress = Uri.parse(uriStr);
		Cursor cAdd = context.getContentResolver().query(uriAddress, null,
				selectionAdd, null, null);
		String name = null;
		if (cAdd.moveToFirst()) {
			do {
				String number = cAdd.getString(cAdd.getColumnIndex("address"));
				if (number != null) {
					try {
						Long.parseLong(number.replace("-", ""));
						name = number;
					} catch (NumberFormatException nfe) {
						if (name == null) {
							name = number;
						}
					}
				}
			} while (cAdd.moveToNext());
		}
		if (cAdd != null) {
			cAdd.close();
		}
		return name;
	}

	/**
	 * Returns the ids of every MMS. The array is sized by a second count query over the same URI,
	 * so both queries must see the same number of rows for the indexes to fit.
	 */
	private static int[] getIdMmsLog(Context context) {
		Cursor cursor = context.getContentResolver().query(Uri.parse(URI_MMS),
				null, null, null, null);
		int[] idMms = new int[getCountMmsLog(context)];
		int i = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					idMms[i] = cursor
							.getInt(cursor.getColumnIndex(Calls._ID));
					i++;
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return idMms;
	}

	// mms
	public static ArrayList<MessageDetail> getIdMms(Context context,
			String number, ContactDetail conDetail) {
		// For each MMS id, this reads its addr rows. With a ContactDetail, an address matches
		// through checkNumber and its match mode. Without one, the address must equal number
		// exactly, so number must not be null in that case. A message with several matching
		// addresses adds one entry per match, each holding only the id.
		ArrayList<MessageDetail> listMMs = new ArrayList<MessageDetail>();
		int[] listIdMMs = getIdMmsLog(context);
		for (int id : listIdMMs) {
			String selectionAdd = "msg_id=" + id;
			String uriStr = MessageFormat.format("content://mms/{0}/addr", String.valueOf(id));
			Uri uriAddress = Uri.parse(uriStr);
			Cursor cursor = context.getContentResolver().query(uriAddress, null,
					selectionAdd, null, null);

			if (cursor.moveToFirst()) {
				do {
					String address = cursor.getString(cursor
							.getColumnIndex("address"));
					if (conDetail != null) {
						if (checkNumber(address, conDetail)) {
							MessageDetail mms = new MessageDetail();
							mms.mId = id;
							listMMs.add(mms);
						}
					} else {
						if (number.equals(address)) {
							MessageDetail mms = new MessageDetail();
							mms.mId = id;
							listMMs.add(mms);
						}

					}

				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}

		}
		return listMMs;
	}

	/**
	 * Applies the contact's match mode to a number. Mode 0 accepts an equal number, a number that
	 * PhoneNumberUtils.compare treats as the same, or one that contains the stored number. Modes 1
	 * to 4 test starts-with, ends-with, contains and does-not-contain. With stored "123", "12345"
	 * passes modes 0, 1 and 3. An empty number or an unknown mode gives false.
	 */
	private static boolean checkNumber(String number, ContactDetail contact) {
		if (!TextUtils.isEmpty(number)) {
			switch (contact.mMatch) {
			case 0: // exact match, otherwise falls back to contains
				if (contact.mNumber.equals(number)
						|| PhoneNumberUtils.compare(contact.mNumber, number)) {
					return true;
				}
				return number.contains(contact.mNumber);
			case 1: // starts with
				return number.startsWith(contact.mNumber);
			case 2: // ends with
				return number.endsWith(contact.mNumber);
			case 3: // contains
				return number.contains(contact.mNumber);
			case 4: // does not contain
				// This mode matches every number that does not contain the stored digits, so one
				// such entry can select most of the log.
				return !number.contains(contact.mNumber);

			default:
				break;
			}
		}
		return false;
	}

	/**
	 * Counts every MMS, in all boxes. getIdMmsLog uses it to size its id array, and a failure
	 * gives 0.
	 */
	private static int getCountMmsLog(Context context) {
		int count;
		try {
			Cursor cursor = context.getContentResolver().query(
					Uri.parse(URI_MMS),
					null,
					null,
					null,
					null);
			count = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			count = 0;
		}
		return count;
	}

	/**
	 * Counts MMS in one message box for the message detail texts. Any exception gives 0.
	 */
	public static int getCountMmsLog(Context context, int type) {
		int count;
		try {
			Cursor cursor = context.getContentResolver().query(
					Uri.parse(URI_MMS),
					null,
					Mms.MESSAGE_BOX + "=" + type,
					null,
					null);
			count = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			count = 0;
		}
		return count;
	}

	/**
	 * Deletes MMS in one box, using getWhereMessageMms when the include preference is on and the
	 * whole box otherwise. Failures are ignored.
	 */
	private static void deleteMMSLog(Context context, int type) {
		try {
			context.getContentResolver().delete(
					Uri.parse(URI_MMS),
					getKeyInclude(context) ? getWhereMessageMms(context, type)
							: Mms.MESSAGE_BOX + "=" + type,
					null);
		} catch (Throwable th) {
			;
		}
	}

	/**
	 * Opens the system search settings screen. A null context does nothing, and any failure to
	 * start it is ignored.
	 */
	public static void startSettingGoogleSearch(Context context) {
		if (context != null) {
			try {
				Intent intent = new Intent("android.search.action.SEARCH_SETTINGS");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				context.startActivity(intent);
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Tries four YouTube settings activity names in turn. If the first resolves, it starts that
	 * settings screen. If the second or third resolves, it launches the app's main screen through
	 * checkYoutube instead. If none of those three resolve, it starts the fourth without checking.
	 * Only ActivityNotFoundException is caught, so a missing app ends quietly.
	 */
	public static void startYoutube(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String youtubePackage = "com.google.android.youtube";
		String youtubeSettingsActivity = "com.google.android.youtube.app.froyo.phone.SettingsActivity";
		Intent intent = new Intent();
		intent.setClassName(youtubePackage, youtubeSettingsActivity);
		intent.addCategory(Intent.CATEGORY_DEVELOPMENT_PREFERENCE);

		try {
			if (packageManager.resolveActivity(intent, 0) != null) {
				// can start with this perfect activity. great
				context.startActivity(intent);
			} else {
				youtubeSettingsActivity = "com.google.android.youtube.app.honeycomb.SettingsActivity";
				Intent intent2 = new Intent();
				intent2.setClassName(youtubePackage, youtubeSettingsActivity);
				intent2.addCategory(Intent.CATEGORY_DEVELOPMENT_PREFERENCE);

				if (packageManager.resolveActivity(intent2, 0) != null) {
					// settings exist here, launch the app itself
					checkYoutube(context, youtubePackage);
				} else {
					youtubeSettingsActivity = "com.google.android.youtube.app.tablet.SettingsActivity";
					Intent intent3 = new Intent();
					intent3.setClassName(youtubePackage, youtubeSettingsActivity);
					intent3.addCategory(Intent.CATEGORY_DEVELOPMENT_PREFERENCE);

					if (packageManager.resolveActivity(intent3, 0) != null) {
						// settings exist here, launch the app itself
						checkYoutube(context, youtubePackage);
					} else {
						youtubeSettingsActivity = "com.google.android.youtube.SettingsActivity";
						Intent intent4 = new Intent();
						intent4.setClassName(youtubePackage, youtubeSettingsActivity);
						intent4.addCategory(Intent.CATEGORY_DEVELOPMENT_PREFERENCE);

						context.startActivity(intent4);
					}
				}
			}

		} catch (ActivityNotFoundException e) {
		}

	}

	/**
	 * Starts the package's launch activity. When the package is not installed or has no launcher
	 * entry, getLaunchIntentForPackage returns null and nothing happens.
	 */
	public static void checkYoutube(Context context, String youtubePackage) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				youtubePackage);
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * Gives one list row's icon or detail text. With VIEW_SET_ICON, it returns the drawable
	 * resource id as a decimal string, so the caller must parse it back to an int. Otherwise it
	 * returns formatted text, built from a live count where there is one. An unknown group or
	 * child gives null.
	 */
	public static String getIconText(Context context, int groupPosition,
			int childPosition, int type) {
		Config mConf = Config.getInstance(context);
		String icon = "";
		if (groupPosition == GROUP_HISTORY) {
			switch (childPosition) {
			case CHILD_BROWSER:
				if (type == VIEW_SET_ICON) {
					return icon += R.drawable.ic_browser;
				} else {
					return context.getString(R.string.browser_detail_text,
							getCountBrowser(context));
				}
			case CHILD_GOOGLE_PLAY_SEARCH:
				if (type == VIEW_SET_ICON) {
					return icon += R.drawable.ic_google_play_search;
				} else {
					// The search rows always show a count of 0, because no count of search history
					// is queried.
					return context.getString(R.string.search_detail_text, 0);
				}
			case CHILD_MAP_SEARCH:
				if (type == VIEW_SET_ICON) {
					return icon += R.drawable.ic_google_map_search;
				} else {
					return context.getString(R.string.search_detail_text, 0);
				}
			case CHILD_GMAIL_SEARCH:
				if (type == VIEW_SET_ICON) {
					return icon += R.drawable.ic_gmail_search;
				} else {
					return context.getString(R.string.search_detail_text, 0);
				}
			}

		} else if (groupPosition == GROUP_CLEAR_CACHE) {
			switch (childPosition) {
			case CHILD_CLEAR_CACHE:
				if (type == VIEW_SET_ICON) {
					return icon += R.drawable.ic_clear_all;
				} else {
					// The cache row shows the size stored in Config, formatted by
					// Formatter.formatShortFileSize, and does not measure the cache now; clear()
					// sets this stored size to 0 after erasing the cache.
					return context.getString(R.string.cache_size,
							Formatter.formatShortFileSize(context,
									mConf.getCacheSize()));
				}
			}

		} else if (groupPosition == GROUP_CALL_LOG) {
			switch (childPosition) {
			case CHILD_INCOMING:
				if (type == VIEW_SET_ICON) {
					return icon += R.drawable.ic_incoming_call;
				} else {
					return context.getString(
							R.string.call_text,
							getCountCall(context, Calls.INCOMING_TYPE));
				}

			case CHILD_OUTGOING:
				if (type == VIEW_SET_ICON) {
					return icon += R.drawable.ic_outgoing_call;
				} else {
					return context.getString(
							R.string.call_text,
							getCountCall(context, Calls.OUTGOING_TYPE));
				}
			case CHILD_MISSED:
				if (type == VIEW_SET_ICON) {
					return icon += R.drawable.ic_miss_call;
				} else {
					return context.getString(
							R.string.call_text,
							getCountCall(context, Calls.MISSED_TYPE));
				}
			}

		} else if (groupPosition == GROUP_SMS_MMS) {
			switch (childPosition) {
			case CHILD_SMS_MMS_RECEIVED:
				if (type == VIEW_SET_ICON) {
					return icon += R.drawable.ic_sms_receive;
				} else {
					return context.getString(R.string.message_detail_received,
							getCountSmsLog(context, RECEIVER_MESSAGE),
							getCountMmsLog(context, RECEIVER_MESSAGE));

				}

			case CHILD_SMS_MMS_SEND:
				if (type == VIEW_SET_ICON) {
					return icon += R.drawable.ic_sms_send;
				} else {
					return context.getString(R.string.message_detail_send,
							getCountSmsLog(context, SEND_MESSAGE),
							getCountMmsLog(context, SEND_MESSAGE));
				}
			case CHILD_SMS_MMS_OTHER:
				if (type == VIEW_SET_ICON) {
					return icon += R.drawable.ic_sms_other;
				} else {
					return context.getString(R.string.message_detail_other,
							getCountOther(context));

				}
			}
		} else if (groupPosition == GROUP_OTHER) {
			switch (childPosition) {
			case CHILD_GOOGLE_SEARCH:
				if (type == VIEW_SET_ICON) {
					return icon += R.drawable.ic_google_search;
				} else {
					return context
							.getString(R.string.other_detail, "Google search");
				}
			case CHILD_YOUTUBE:
				if (type == VIEW_SET_ICON) {
					return icon += R.drawable.ic_youtube;
				} else {
					return context
							.getString(R.string.other_detail, "Youtube");

				}
			}
		}
		return null;
	}

	/**
	 * Builds a dialog list adapter. The row at position 0 is always enabled, and the rows at
	 * positions 1 and 2 are enabled only when checkNull is true. Rows past position 2 keep the
	 * default state.
	 */
	public static ListAdapter getAdapter(Context context,
			CharSequence[] item, final boolean checkNull) {
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				context,
				android.R.layout.select_dialog_item,
				android.R.id.text1,
				item) {
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				// Only the text view is enabled or disabled here, so clicks still reach the list
				// and must be filtered by the caller.
				switch (position) {
				case 0:
					v.findViewById(android.R.id.text1).setEnabled(true);
					break;
				case 1:
					v.findViewById(android.R.id.text1).setEnabled(checkNull);
					break;
				case 2:
					v.findViewById(android.R.id.text1).setEnabled(checkNull);
					break;
				}

				return v;
			}

		};
		return adapter;
	}

	/**
	 * Asks the system to free package caches by calling cleanAllCache with eight different sizes
	 * in a fixed order. The first call that throws stops the rest and passes the exception to the
	 * caller, and clear() catches it.
	 */
	public static void clearAllCache(Context context) throws Throwable {
		PackageManager pm = context.getApplicationContext().getPackageManager();
		cleanAllCache(pm, Long.MAX_VALUE);
		cleanAllCache(pm, Long.MAX_VALUE / 2);
		cleanAllCache(pm, 1722499072L);
		cleanAllCache(pm, 76926976L);
		cleanAllCache(pm, Integer.MAX_VALUE);
		cleanAllCache(pm, -5 * 4);
		cleanAllCache(pm, -50 * 4);
		cleanAllCache(pm, 50 * 1024);
	}

	/**
	 * Looks up the hidden PackageManager.freeStorageAndNotify(long, IPackageDataObserver) by
	 * reflection and calls it with the size and an empty observer. If the method or class does not
	 * exist, or the call is refused, the reflection exception is thrown to the caller.
	 */
	private static void cleanAllCache(PackageManager pm, long size)
			throws Throwable {
		Class[] paramTypes = { Long.TYPE,
				Class.forName("android.content.pm.IPackageDataObserver") };
		Method freeStorageAndNotify = PackageManager.class.getDeclaredMethod(
				"freeStorageAndNotify", paramTypes);
		PackageDataObserver mObserver = new PackageDataObserver() {
		};
		Object[] args = { size, mObserver };
		freeStorageAndNotify.invoke(pm, args);

		try {
			// Pauses 2 ms between requests; an interrupt during the sleep is swallowed.
			Thread.sleep(2);
		} catch (Throwable th) {
			;
		}
	}

	// key contac
	private static int getKeyBrowser(Context context) {
		// The preference defaults to true, so a fresh install uses WL_KEY, where the listed
		// browser entries are kept and the rest of the history is erased.
		int key = 0;
		boolean value = new MCBooleanPreference(context,
				SettingActivity.USE_LIST_BROWSER).getValue(true);
		if (!value) {
			key = NON_WL_KEY; // only remove
		} else {
			key = WL_KEY;// except
		}
		return key;
	}

	/**
	 * True (the default) puts call and message erasing in keep mode: the stored numbers are spared
	 * and everything else of the type is deleted. False deletes only the stored numbers.
	 */
	private static boolean getKeyCallMessage(Context context) {
		return new MCBooleanPreference(context,
				SettingActivity.USE_LIST_CALLPHONE_MESSAGE).getValue(true);
	}

	/**
	 * When false, every delete helper ignores the stored lists and erases its whole category. It
	 * defaults to true.
	 */
	private static boolean getKeyInclude(Context context) {
		return new MCBooleanPreference(context,
				SettingActivity.INCLUDE_WHITELIST)
				.getValue(true);
	}

	/**
	 * When true, in keep mode, anyone in the contacts is also spared. It defaults to false.
	 */
	private static boolean getIsPhoneBook(Context context) {
		return new MCBooleanPreference(context, Config.PHONEBOOK)
				.getValue(false);
	}

	

	/**
	 * Runs each action code in listClear, in string order. For example, "bcda" deletes missed,
	 * incoming and outgoing calls, then clears the cache. Characters that match no action are
	 * ignored. The widget is refreshed once at the end, and the completion toast shows only when
	 * isclearMain is false.
	 */
	public static void clear(String listClear, Context context,
			boolean isclearMain) {
		// The erase time is stored before any action runs, so it is saved even if every delete
		// fails.
		Config.getInstance(context).setTimeLastEraser(getTimeNow());
		ArrayList<String> listKill = convertList(listClear);
		for (String item : listKill) {
			if (item.equals(ACTION_CLEAR_CACHE)) {// clear_cache
				try {
					Util.clearAllCache(context);
					Config.getInstance(context).setCacheSize(0);
				} catch (Throwable e) {
					e.printStackTrace();
				}

			} else if (item.equals(ACTION_MISSED_CALL)) { // missed
				Util.deleteCallLog(context, CallLog.Calls.MISSED_TYPE);
			} else if (item.equals(ACTION_INCOMING_CALL)) { // received
				Util.deleteCallLog(context, CallLog.Calls.INCOMING_TYPE);
			} else if (item.equals(ACTION_OUTGOING_CALL)) {// send
				Util.deleteCallLog(context, CallLog.Calls.OUTGOING_TYPE);
			} else if (item.equals(ACTION_SMS_MMS_SEND)) {
				Util.deleteSmsLog(context, SEND_MESSAGE);
				Util.deleteMMSLog(context, SEND_MESSAGE);
			} else if (item.equals(ACTION_SMS_MMS_RECEIVER)) {
				Util.deleteSmsLog(context, RECEIVER_MESSAGE);
				Util.deleteMMSLog(context, RECEIVER_MESSAGE);
			} else if (item.equals(ACTION_SMS_MMS_OTHER)) {
				Util.deleteMessageOtherAndDraft(context);
			} else if (item.equals(ACTION_BROWSER)) {
				Util.deleteHistoryBrowser(context);
			} else if (item.equals(ACTION_GOOGLE_PLAY)) {
				clearSearchGooglePlay(context);
			} else if (item.equals(ACTION_MAPSEARCH)) {
				clearSearchGoogleMap(context);
			} else if (item.equals(ACTION_GMAIL)) {
				clearSearchGmail(context);
			}
		}
		ProviderWidget.updateWidgetInfo(context);
		if (!isclearMain) {
			Toast.makeText(context, context.getString(R.string.eraser_complete),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Splits the string into one-character strings, one per action code; "efg" gives ["e", "f",
	 * "g"]. An empty string gives an empty list.
	 */
	public static ArrayList<String> convertList(String listClear) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < listClear.length(); i++) {
			list.add(listClear.charAt(i) + "");
		}

		return list;
	}

	/**
	 * Builds the confirmation text with one line per selected action. The lines come in a fixed
	 * order, whatever the order of kill. The message lines are colored with the warning color. An
	 * empty kill gives the select_null text alone.
	 */
	public static SpannableStringBuilder messageConfirm(Context context,
			String kill) {
		ArrayList<String> listKill = convertList(kill);
		ForegroundColorSpan color = new ForegroundColorSpan(context
				.getResources().getColor(R.color.color_warning));
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// start holds the offset of the first message line. Each later setSpan with the same span
		// object moves that one span, so the color runs from the first message line to the end of
		// the last one, including the line breaks between them.
		int start = -1;
		int end = 0;
		if (listKill.isEmpty()) {
			String message = context.getString(R.string.select_null);
			builder.append(message);
		} else {
			boolean first = true;

			if (listKill.contains(ACTION_CLEAR_CACHE)) {
				if (first) {
					first = false;
				} else {
					builder.append("\n");
				}
				String message = context.getString(R.string.txt_cache_main);
				builder.append(message);
			}

			if (listKill.contains(ACTION_INCOMING_CALL)) {
				if (first) {
					first = false;
				} else {
					builder.append("\n");
				}
				String message = context.getString(R.string.txt_incom_main);
				builder.append(message);
			}
			if (listKill.contains(ACTION_OUTGOING_CALL)) {
				if (first) {
					first = false;
				} else {
					builder.append("\n");
				}
				String message = context.getString(R.string.txt_out_main);
				builder.append(message);
			}
			if (listKill.contains(ACTION_MISSED_CALL)) {
				if (first) {
					first = false;
				} else {
					builder.append("\n");
				}
				String message = context.getString(R.string.txt_miss_main);
				builder.append(message);
			}
			if (listKill.contains(ACTION_SMS_MMS_RECEIVER)) {
				if (first) {
					first = false;
				} else {
					builder.append("\n");
				}
				String message = context.getString(R.string.txt_revicer_main);
				if (start == -1) {
					start = builder.length();
				}
				builder.append(message);
				end = builder.length();
				builder.setSpan(color, start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}
			if (listKill.contains(ACTION_SMS_MMS_SEND)) {
				if (first) {
					first = false;
				} else {
					builder.append("\n");
				}
				String message = context.getString(R.string.txt_send_main);
				if (start == -1) {
					start = builder.length();
				}
				builder.append(message);
				end = builder.length();
				builder.setSpan(color, start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			if (listKill.contains(ACTION_SMS_MMS_OTHER)) {
				if (first) {
					first = false;
				} else {
					builder.append("\n");
				}
				String message = context.getString(R.string.txt_other_main);
				if (start == -1) {
					start = builder.length();
				}
				builder.append(message);
				end = builder.length();
				builder.setSpan(color, start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}
			if (listKill.contains(ACTION_BROWSER)) {
				if (first) {
					first = false;
				} else {
					builder.append("\n");
				}
				String message = context.getString(R.string.txt_browser_main);
				builder.append(message);
			}
			if (listKill.contains(ACTION_GOOGLE_PLAY)) {
				if (first) {
					first = false;
				} else {
					builder.append("\n");
				}
				String message = context
						.getString(R.string.txt_google_play_main);
				builder.append(message);

			}
			if (listKill.contains(ACTION_MAPSEARCH)) {
				if (first) {
					first = false;
				} else {
					builder.append("\n");
				}
				String message = context.getString(R.string.txt_google_map_main);
				builder.append(message);
			}
			if (listKill.contains(ACTION_GMAIL)) {
				if (!first) {
					builder.append("\n");
				}
				String message = context.getString(R.string.txt_gmail_main);
				builder.append(message);
			}
		}
		return builder;
	}

	/**
	 * Reports whether any contact matches the number through the PhoneLookup filter. An exception
	 * while reading gives false, and the cursor is closed in the finally block on every path that
	 * reaches it.
	 */
	public static boolean contactExists(Context context, String number) {
		// number is the phone number
		Uri lookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));
		String[] mPhoneNumberProjection = { PhoneLookup._ID,
				PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME };
		Cursor cur = context.getContentResolver().query(lookupUri,
				mPhoneNumberProjection, null, null, null);
		try {
			if (cur.moveToFirst()) {
				return true;
			}
		} catch (Throwable th) {
			return false;
		} finally {
			if (cur != null)
				cur.close();
		}
		return false;
	}

	/**
	 * Clears recent searches through two suggestion provider authorities. Each is tried on its
	 * own, so the second runs even when the first is missing or refuses.
	 */
	private static void clearSearchGooglePlay(Context context) {
		try {
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(context,
					"com.android.vending.SuggestionsProvider",
					SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			suggestions.clearHistory();
		} catch (Throwable th) {
		}
		try {
			SearchRecentSuggestions suggestions1 = new SearchRecentSuggestions(context,
					"com.google.android.finsky.RecentSuggestionsProvider",
					SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			suggestions1.clearHistory();
		} catch (Throwable th) {

		}
	}

	/**
	 * Clears the Maps suggestion history, then deletes its history table directly. If the first
	 * step throws, the second is skipped, because both share one try.
	 */
	private static void clearSearchGoogleMap(Context context) {
		try {
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(context,
					"com.google.android.maps.SearchHistoryProvider",
					SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			suggestions.clearHistory();

			Uri localUri = Uri
					.parse("content://com.google.android.maps.SearchHistoryProvider/history");
			context.getContentResolver().delete(localUri, null, null);
		} catch (Throwable th) {
		}
	}

	/**
	 * Clears Gmail's recent search suggestions; any failure, such as a missing provider, is
	 * ignored.
	 */
	private static void clearSearchGmail(Context context) {
		try {
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(context,
					"com.google.android.gmail.SuggestionProvider",
					SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			suggestions.clearHistory();
		} catch (Throwable th) {
		}
	}

	

	// clear list action
	public static String getListSchedule(Context context) {
		// Builds the action string for scheduled erasing from the AUTO_* preferences, in the order
		// calls, messages, browser, Play search, map search, Gmail, cache. Only the cache
		// preference defaults to on, so with fresh preferences this returns "a".
		String list = "";
		if (new MCBooleanPreference(context, SettingActivity.AUTO_CALL_KEY)
				.getValue(false)) {
			list += ACTION_CALL;
		}
		if (new MCBooleanPreference(context, SettingActivity.AUTO_MESSAGE_KEY)
				.getValue(false)) {
			list += ACTION_MESSAGES;
		}
		if (new MCBooleanPreference(context, SettingActivity.AUTO_BROWSER_KEY)
				.getValue(false)) {
			list += ACTION_BROWSER;
		}
		if (new MCBooleanPreference(context, SettingActivity.AUTO_GOOGLE_PLAY_SEARCH_KEY)
				.getValue(false)) {
			list += ACTION_GOOGLE_PLAY;
		}
		if (new MCBooleanPreference(context, SettingActivity.AUTO_GOOGLE_MAP_SEARCH_KEY)
				.getValue(false)) {
			list += ACTION_MAPSEARCH;
		}
		if (new MCBooleanPreference(context, SettingActivity.AUTO_GMAIL_KEY)
				.getValue(false)) {
			list += ACTION_GMAIL;
		}
		if (new MCBooleanPreference(context, SettingActivity.AUTO_CACHE_KEY)
				.getValue(true)) {
			list += ACTION_CLEAR_CACHE;
		}
		return list;
	}

	/**
	 * Does the same as getListSchedule for the widget's *_WG preferences. The order and defaults
	 * match, so fresh preferences again give "a".
	 */
	public static String getListActiveWg(Context context) {
		String list = "";
		if (new MCBooleanPreference(context,
				SettingActivity.AUTO_CALL_KEY_WG).getValue(false)) {
			list += ACTION_CALL;
		}
		if (new MCBooleanPreference(context,
				SettingActivity.AUTO_MESSAGE_KEY_WG).getValue(false)) {
			list += ACTION_MESSAGES;
		}
		if (new MCBooleanPreference(context,
				SettingActivity.AUTO_BROWSER_KEY_WG).getValue(false)) {
			list += ACTION_BROWSER;
		}
		if (new MCBooleanPreference(context,
				SettingActivity.AUTO_GOOGLE_PLAY_SEARCH_KEY_WG).getValue(false)) {
			list += ACTION_GOOGLE_PLAY;
		}
		if (new MCBooleanPreference(context, SettingActivity.AUTO_GOOGLE_MAP_SEARCH_KEY_WG)
				.getValue(false)) {
			list += ACTION_MAPSEARCH;
		}
		if (new MCBooleanPreference(context,
				SettingActivity.AUTO_GMAIL_KEY_WG).getValue(false)) {
			list += ACTION_GMAIL;
		}
		if (new MCBooleanPreference(context,
				SettingActivity.AUTO_CACHE_KEY_WG).getValue(true)) {
			list += ACTION_CLEAR_CACHE;
		}
		return list;
	}

	/**
	 * Returns the minutes from the start time to the end time, moving forward on a 24-hour clock.
	 * For example, 9:50 to 11:10 gives (11-1-9)*60 + (10+60-50) = 80. When the end is not after
	 * the start, the gap is worked out backwards and taken from 1440. For 22:30 to 1:15, the
	 * backward gap is (22-1)*60 + (30-15) = 1275, and 1440 - 1275 = 165.
	 */
	public static long getDurationInMinutes(int startH, int startM, int endH,
			int endM) {
		long duration = 0;

		if (startH < endH || (startH == endH && startM < endM)) {

			if (startM <= endM) {
				duration = (endH - startH) * 60 + (endM - startM);

			} else {
				duration = (endH - 1 - startH) * 60 + (endM + 60 - startM);

			}
		} else {

			// Equal start and end times fall into this branch with a gap of 0, so they give a full
			// day of 1440 minutes.
			if (endM <= startM) {
				duration = (startH - endH) * 60 + (startM - endM);

			} else {
				duration = (startH - 1 - endH) * 60 + (startM + 60 - endM);

			}
			duration = 24 * 60 - duration;
		}
		return duration;

	}

	/**
	 * Formats the current time as a medium date with a short time in the default locale; clear()
	 * stores this as the last erase time.
	 */
	public static String getTimeNow() {
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
		final Date now = Calendar.getInstance().getTime();
		return df.format(now);
	}

	/**
	 * Formats the given date as a medium date and time in the default locale.
	 */
	public static String convertTime(Date date) {
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

		return df.format(date);
	}

	/**
	 * Gives the expand-state key for a group position, or null for an unknown position. Position 4
	 * gives GROUP_OTHER_EXPAND.
	 */
	public static String getKeyGroup(int i) {
		if (i == GROUP_CLEAR_CACHE) {
			return GROUP_CACHE_EXPAND;
		} else if (i == Util.GROUP_CALL_LOG) {
			return GROUP_CALL_EXPAND;
		} else if (i == Util.GROUP_SMS_MMS) {
			return GROUP_MESSAGE_EXPAND;
		} else if (i == Util.GROUP_HISTORY) {
			return GROUP_HISTORY_EXPAND;
		} else if (i == Util.GROUP_OTHER) {
			return GROUP_OTHER_EXPAND;
		}
		return null;
	}

	/**
	 * Lists every single-letter action code that clear() handles; joining them gives a string that
	 * selects all actions.
	 */
	public static ArrayList<String> listCheckAll() {
		ArrayList<String> list = new ArrayList<String>();
		list.add(ACTION_CLEAR_CACHE);
		list.add(ACTION_BROWSER);
		list.add(ACTION_GMAIL);
		list.add(ACTION_GOOGLE_PLAY);
		list.add(ACTION_INCOMING_CALL);
		list.add(ACTION_MAPSEARCH);
		list.add(ACTION_MISSED_CALL);
		list.add(ACTION_OUTGOING_CALL);
		list.add(ACTION_SMS_MMS_OTHER);
		list.add(ACTION_SMS_MMS_RECEIVER);
		list.add(ACTION_SMS_MMS_SEND);

		return list;
	}

	/**
	 * Returns false only when the device reports PHONE_TYPE_NONE.
	 */
	public static boolean canPhone(Context context) {
		int type = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType();
		if (type == TelephonyManager.PHONE_TYPE_NONE) {
			return false;
		}
		return true;
	}

	

	/**
	 * Turns stored favicon bytes into a Bitmap. Null input gives null, and BitmapFactory also
	 * returns null for bytes it cannot decode.
	 */
	public static Bitmap convertBitmap(byte[] b) {
		if (b == null)
			return null;
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
	
	// group position for an action
	public static int getGroup(String action) {
		// Any code other than cache, call or message maps to GROUP_HISTORY; this includes browser,
		// Play, map and Gmail.
		if(action.equals(ACTION_CLEAR_CACHE)) {
			return Util.GROUP_CLEAR_CACHE;
		} else if(action.equals(ACTION_INCOMING_CALL) || action.equals(ACTION_OUTGOING_CALL) || action.equals(ACTION_MISSED_CALL)) {
			return Util.GROUP_CALL_LOG;
		}  else if(action.equals(ACTION_SMS_MMS_RECEIVER) || action.equals(ACTION_SMS_MMS_SEND) || action.equals(ACTION_SMS_MMS_OTHER)) {
			return Util.GROUP_SMS_MMS;
		} else {
			return Util.GROUP_HISTORY;
		}
		
	}
	
	// child position for an action
	public static int getChild(String action) {
		// Unknown codes return 0. The browser code also returns 0, the value of CHILD_BROWSER, so
		// the two cannot be told apart by the result.
		if(action.equals(Util.ACTION_CLEAR_CACHE)) {
			return Util.CHILD_CLEAR_CACHE;
		} else if(action.equals(Util.ACTION_INCOMING_CALL)) {
			return Util.CHILD_INCOMING;
		} else if(action.equals(Util.ACTION_OUTGOING_CALL)) {
			return Util.CHILD_OUTGOING;
		} else if(action.equals(Util.ACTION_MISSED_CALL)) {
			return Util.CHILD_MISSED;
		} else if(action.equals(Util.ACTION_SMS_MMS_RECEIVER)) {
			return Util.CHILD_SMS_MMS_RECEIVED;
		} else if(action.equals(Util.ACTION_SMS_MMS_SEND)) {
			return Util.CHILD_SMS_MMS_SEND;
		} else if(action.equals(Util.ACTION_SMS_MMS_OTHER)) {
			return Util.CHILD_SMS_MMS_OTHER;
		} else if(action.equals(Util.ACTION_GOOGLE_PLAY)) {
			return Util.CHILD_GOOGLE_PLAY_SEARCH;
		} else if(action.equals(Util.ACTION_MAPSEARCH)) {
			return Util.CHILD_MAP_SEARCH;
		} else if(action.equals(Util.ACTION_GMAIL)) {
			return Util.CHILD_GMAIL_SEARCH;
		} 
		return 0;
	}

	/**
	 * True when the numbers differ only by a leading "+" on one side, so "+123" and "123" match.
	 * Two numbers that both start with "+" are compared without the first one's "+", so they never
	 * match here. An empty or null argument gives false.
	 */
	public static boolean checkNumberSpecial(String number, String numberNon) {
		if(TextUtils.isEmpty(number) || TextUtils.isEmpty(numberNon)) return false;
		if(number.startsWith("+")) {
			return number.substring(1).equals(numberNon);
		} else if(numberNon.startsWith("+")) {
			return numberNon.substring(1).equals(number);
		}
		return false;
	}

	/**
	 * Joins the ids into "_id IN (a,b,...)". An empty list gives "_id IN ()".
	 */
	public static String getWhere(ArrayList<String> listID) {
		String WHERE = MediaStore.Audio.Media._ID + " IN (";
		boolean first = true;
		for (String _id : listID) {
			if (first) {
				first = false;
			} else {
				WHERE += ",";
			}
			WHERE += _id;
		}
		WHERE += ")";
		return WHERE;
	}

	/**
	 * Returns the display name of the first contact that PhoneLookup finds for the number. An
	 * empty number, no match or any error gives null, and errors are only printed.
	 */
	public static String loadName(Context context, String number) {
		if (TextUtils.isEmpty(number))
			return null;
		try {
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(number));
			// The extra "number = ?" selection is passed along with the filter URI, so the
			// provider applies both to the lookup.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { PhoneLookup.DISPLAY_NAME }, "number = ?",
					new String[] { number }, null);
			try {
				if (cursor.moveToFirst()) {
					return cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
				}
			} finally {
				cursor.close();
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}

		return null;
	}
}
