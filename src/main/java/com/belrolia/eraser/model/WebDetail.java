/*
 * Plain data holder for a web entry with an id, name, URI, favicon bytes and two integer tags,
 * mType and mKey.
 */
package com.belrolia.eraser.model;

public class WebDetail {

	public long mId;
	public int mType;
	public int mKey;
	public String mName;
	public String mUri;
	public byte[] mFavicon;

	public WebDetail() {
	}

	public WebDetail(long id, String name, int type, int key) {
		this.mId = id;
		this.mName = name;
		this.mType = type;
		this.mKey = key;
	}

}
