/*
 * Plain data holder for one message: its id, content URI, sender number, body, time and the
 * matching contact's name and photo. All fields are public and filled by callers.
 */
package com.belrolia.eraser.model;

import android.graphics.Bitmap;

public class MessageDetail {

	public int mId;
	public String mUri;
	public int mSize;
	public String mNumber;
	public String mBody;
	public Bitmap mPhoto;
	public String mName;
	public long mTimeMessage;

	public MessageDetail() {
	}

	public MessageDetail(int id, String number, String name) {
		this.mId = id;
		this.mNumber = number;
		this.mName = name;
	}

	public MessageDetail(String phone, String name) {
		this.mNumber = phone;
		this.mName = name;
	}

}
