/*
 * Backs a list of message rows, each showing a contact photo, a name, an SMS or MMS icon, the body
 * and a formatted time, with a checkbox per row. Checked rows collect in mListKill, which
 * getListCheck hands out and removeListKill uses to drop those rows from the shown list. getView
 * recycles row views through a holder and rebinds the checkbox under the checkByCode flag, so
 * restoring a row's checked state leaves the selection untouched.
 */
package com.belrolia.eraser.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolia.eraser.R;
import com.belrolia.eraser.model.MessageDetail;
import com.belrolia.eraser.util.Util;

import java.util.ArrayList;
import java.util.Date;

public class MessageAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<MessageDetail> list;
	/**
	 * Selection of checked items, kept apart from the shown list so it survives scrolling and view
	 * reuse; removeListKill does not empty it.
	 */
	private ArrayList<MessageDetail> mListKill = new ArrayList<MessageDetail>();
	boolean checkByCode = false;
	private int type;

	public MessageAdapter(Context context, ArrayList<MessageDetail> list, int type) {
		this.mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.type = type;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * An empty argument clears the list already held instead of storing the new one; that held
	 * list is the object passed in earlier, so the caller's list is emptied as well. A non-empty
	 * argument replaces the reference.
	 */
	public void resetList(ArrayList<MessageDetail> list) {
		if (list.isEmpty()) {
			this.list.clear();
		} else {
			this.list = list;
		}
		notifyDataSetChanged();
	}
	
	public void clearList() {
		this.list.clear();
		notifyDataSetChanged();
	}

	/**
	 * Removes each checked item from the shown list by equals, then redraws.
	 */
	public void removeListKill() {
		for (MessageDetail md : mListKill) {
			list.remove(md);
		}
		notifyDataSetChanged();
	}

	public ArrayList<MessageDetail> getListCheck() {
		return mListKill;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			convertView =  mInflater.inflate(R.layout.item_number_message, null);
			holder = new ViewHolder();
			holder.mImage = (ImageView) convertView.findViewById(R.id.image_message);
			holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.cbselect_message);
			holder.mTimeMessage = (TextView) convertView.findViewById(R.id.txt_time_message);
			holder.mBody = (TextView) convertView.findViewById(R.id.txt_message);
			holder.mName = (TextView) convertView.findViewById(R.id.txt_name_message);
			holder.mType = (ImageView) convertView.findViewById(R.id.ImageTypeMessage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MessageDetail item = list.get(position);

		if (item.mPhoto != null) {
			holder.mImage.setImageBitmap(item.mPhoto);
		} else {
			holder.mImage.setImageResource(R.drawable.ic_contact);
		}
		// The label falls back from name to number to the unknown_phone string when both are null
		// or empty.
		if (!TextUtils.isEmpty(item.mName)) {
			holder.mName.setText(item.mName);
		} else {
			if (!TextUtils.isEmpty(item.mNumber)) {
				holder.mName.setText(item.mNumber);
			} else {
				holder.mName.setText(mContext.getString(R.string.unknown_phone));
			}	
		}
		
		// Check type and add icon
		if (item.mUri == Util.URI_MMS) {
			// MMS message
			holder.mType.setImageResource(R.drawable.ic_mms);
		} else {
			// SMS message
			holder.mType.setImageResource(R.drawable.ic_sms);
		}
		
		// Add content history
		holder.mBody.setText(item.mBody);
		// The Date constructor reads mTimeMessage as milliseconds since the epoch.
		holder.mTimeMessage.setText(Util.convertTime(new Date(item.mTimeMessage)));
		
		if (type == 5) {
			holder.mBody.setVisibility(View.GONE);
		} else {
			holder.mBody.setVisibility(View.VISIBLE);
		}
		// A recycled row still carries the listener bound to the item it showed before, so
		// setChecked would add or remove that old item; the flag makes the listener skip this
		// call.
		checkByCode = true;
		holder.mCheckBox.setChecked(mListKill.contains(item));
		checkByCode = false;
		// Replaced on every bind so the listener always refers to the item now at this position.
		holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!checkByCode) {
					if(isChecked) {
						mListKill.add(item);
					} else {
						mListKill.remove(item);
					}
				}
				
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		ImageView mImage;
		ImageView mType;
		TextView mName;
		TextView mBody;
		TextView mTimeMessage;
		CheckBox mCheckBox;
	}

}
