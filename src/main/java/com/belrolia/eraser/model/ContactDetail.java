/*
 * Plain data holder for one phone number: the contact name and photo, call counters and times,
 * whether the number is in the phone book, and a match mode. The match mode is one of the MATCH_*
 * codes below and says how a number rule is compared against numbers. All fields are public and
 * are set directly by callers or by the constructors.
 */
package com.belrolia.eraser.model;

import android.graphics.Bitmap;

public class ContactDetail {
	public long mId;
	public int mType;
	public int mSize;
	public int mMatch;// Match exactly, begin with, end with, regex,...
	public boolean mInPhoneBook;
	public boolean mInSpecialNumber = false;

	public int mTimesContacted;
	public long mLastTimeContact;
	public long mTimeCall;

	public String mNumber;
	public String mName;
	public Bitmap mPhoto;

	public ContactDetail() {
	}

	/**
	 * Leaves mInPhoneBook false and the counters at 0 until a caller fills them.
	 */
	public ContactDetail(long id, String number, String name, int match) {
		this.mId = id;
		this.mNumber = number;
		this.mName = name;
		this.mMatch = match;
	}

	public ContactDetail(String phone, String name) {
		this.mNumber = phone;
		this.mName = name;
	}

	// Mode match;
	public static final int MATCH_EXACTLY = 0;
	public static final int MATCH_START_WITH = 1;
	public static final int MATCH_END_WITH = 2;
	public static final int MATCH_REGEX = 3;
	public static final int MATCH_CONTAINS = 4;
	public static final int MATCH_NOT_CONTAINS = 5;
}
