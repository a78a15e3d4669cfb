/*
 * Reads contacts through ContactsContract using a stored Context. getContactCursor and queryFilter
 * return cursors over phone data rows with PEOPLE_PROJECTION, sorted by display name.
 * getContactDetail and loadPhoto look a number up through PhoneLookup and decode the contact's
 * photo from its photo stream. Callers own the returned cursors and must close them.
 */
package com.belrolia.eraser.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.belrolia.eraser.model.ContactDetail;

import java.io.InputStream;

public class ContactHelperSdk5 {

    private static final String[] projection = { "_id",
            "display_name" };
    private static final String[] CALL_LOGS = { "_id", "name",
            "number", "type", "date" };
    private static final String[] SMS_LOGS = { "_id", "address", "body",
            "date", "type" };
    /**
     * Column order matters to callers that read by index: _id and photo_id, then the phone row's
     * data2 (type), data1 (number) and data3 (label), then display_name.
     */
    private static final String[] PEOPLE_PROJECTION = new String[] { "_id",
            "photo_id", "data2", "data1", "data3",
            "display_name", };
    protected Context ctx;

    public ContactHelperSdk5(Context context) {
        this.ctx = context;
    }

    public Cursor getContactCursor() {
        return ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PEOPLE_PROJECTION, "data1" + " IS NOT NULL", null,
                "display_name" + " asc");
    }
    
    public String[] getFieldProjection() {
        return PEOPLE_PROJECTION;
    }
    
    public Cursor queryFilter(CharSequence constraint) {
        String[] filterArg = null;
        StringBuilder buffer = null;
        if (constraint != null) {
            buffer = new StringBuilder();
            buffer.append("UPPER(");
            buffer.append("display_name");
            // Use glob to match the start of the name; '*' is appended to
            // the constraint
            buffer.append(") GLOB ?");
            // Both sides are upper-cased so the match ignores case, and the trailing '*' makes
            // GLOB a prefix match. For example, "jo" becomes "JO*" and matches "John Smith". A
            // null constraint leaves the selection null, so all phone rows are returned.
            filterArg = new String[] { constraint.toString().toUpperCase()
                    + '*' };
        }
        return ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PEOPLE_PROJECTION, buffer == null ? null : buffer.toString(),
                filterArg, "display_name" + " asc");
    }

    public ContactDetail getContactDetail(String number) {
        final Uri personUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        String[] projection = { "_id", "display_name",
                "times_contacted", "last_time_contacted",
                "has_phone_number" };
        // Columns are read by index: 0 is the id, 1 the name, 2 times contacted and 3 the last
        // contact time.
        final Cursor c = ctx.getContentResolver().query(personUri, projection,
                null, null, null);
        ContactDetail item = new ContactDetail();
        item.mNumber = number;
        // Only the first matching contact is used. With no match, the item keeps just the number
        // and mInPhoneBook stays false.
        if (c.moveToFirst()) {
            item.mName = c.getString(1);

            item.mTimesContacted = c.getInt(2);
            item.mLastTimeContact = c.getLong(3);

            item.mInPhoneBook = true;
            // Any failure while reading the photo leaves mPhoto null but keeps the name and
            // counters already set.
            try {
                Uri uri = ContentUris.withAppendedId(
                        ContactsContract.Contacts.CONTENT_URI, c.getLong(0));
                InputStream is = ContactsContract.Contacts
                        .openContactPhotoInputStream(ctx.getContentResolver(), uri);
                item.mPhoto = BitmapFactory.decodeStream(is);
                if (is != null) {
                    is.close();
                }
            } catch (Throwable t) {
            }
        } else {
            item.mInPhoneBook = false;
        }
        c.close();

        return item;
    }

    /**
     * Loads the contact photo for the given phone number.
     * 
     * @param c
     *            Context used to query the contacts provider
     * @param number
     *            Phone number to look up
     * @return The photo, or null if none was found
     */
    public Bitmap loadPhoto(Context c, String number) {
        // A null or empty number returns null without querying.
        if (TextUtils.isEmpty(number)) {
            return null;
        }

        try {
            final Uri personUri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number));
            final Cursor cursor = c.getContentResolver().query(personUri,
                    new String[] { ContactsContract.Contacts._ID }, "number = ?",
                    new String[] { number }, null);

            try {
                if (cursor.moveToFirst()) {
                    Uri uri = ContentUris.withAppendedId(
                            ContactsContract.Contacts.CONTENT_URI,
                            cursor.getLong(0));
                    InputStream is = ContactsContract.Contacts
                            .openContactPhotoInputStream(c.getContentResolver(),
                                    uri);
                    try {
                        // decodeStream runs before the finally closes the stream. The outer
                        // finally closes the cursor on every path, including this early return.
                        return BitmapFactory.decodeStream(is);
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        } catch (Throwable t) {
            // Any failure, such as a missing contacts permission or a null cursor, is logged and
            // leads to a null result.
            t.printStackTrace();
        }

        return null;
    }
}
