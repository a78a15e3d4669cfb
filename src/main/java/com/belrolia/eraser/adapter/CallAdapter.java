/*
 * Binds call-log entries to rows showing a photo, a name or number, the call time and a checkbox.
 * Checked entries are collected in mListKill. The caller reads that selection with getListCheck
 * and can drop those entries from the shown list with removeListKill. type chooses the row
 * variant: CALL_GROUP shows only the time, and CALL_ALL is the only variant that shows the
 * call-direction icon.
 */
package com.belrolia.eraser.adapter;

import android.app.Activity;
import android.provider.CallLog;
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
import com.belrolia.eraser.model.ContactDetail;
import com.belrolia.eraser.util.Config;
import com.belrolia.eraser.util.Util;

import java.util.ArrayList;
import java.util.Date;

public class CallAdapter extends BaseAdapter {
	/**
	 * The checked entries. resetList and clearList leave this list alone, so a check stays on any
	 * later entry that mListKill.contains() matches.
	 */
	private ArrayList<ContactDetail> mListKill = new ArrayList<ContactDetail>() ;
	private ArrayList<ContactDetail> list;
	private LayoutInflater mInflater;
	private int type;
	
	boolean checkByCode = false;
	public CallAdapter(Activity context, ArrayList<ContactDetail> list, int type) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.type = type;
	}
	
	class ViewCallLog {
		ImageView mImage;
		CheckBox mCheckBox;
		TextView mName;
		TextView mNumber;
		ImageView mType;
	}
	
	public int getCount() {
		return (!list.isEmpty()) ? list.size() : 0;
	}
	
	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * An empty argument clears the current list in place, which also empties any caller that holds
	 * that object. A non-empty argument replaces the reference instead.
	 */
	public void resetList(ArrayList<ContactDetail> list) {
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
	 * Removes the checked entries from the shown list only. mListKill keeps them, so they still
	 * count as checked.
	 */
	public void removeListKill() {
		for (ContactDetail md : mListKill) {
			list.remove(md);
		}
		notifyDataSetChanged();
	}
	
	public ArrayList<ContactDetail> getListCheck() {
		return mListKill;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCallLog holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_number_call, null);			
			holder = new ViewCallLog();
			holder.mImage = (ImageView) convertView.findViewById(R.id.image_call);
			holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.cbselect_call);
			holder.mNumber = (TextView) convertView.findViewById(R.id.txt_number_call);
			holder.mName = (TextView) convertView.findViewById(R.id.txt_name_call);
			holder.mType = (ImageView) convertView.findViewById(R.id.ImageType);
			convertView.setTag(holder);
		} else {
			holder = (ViewCallLog) convertView.getTag();
		}
		
		final ContactDetail item = list.get(position);
		if (item.mPhoto != null)
			holder.mImage.setImageBitmap(item.mPhoto);
		else
			holder.mImage.setImageResource(R.drawable.ic_contact);
		
		// With no name, the number takes the name line and the second line shows only the time. A
		// named entry shows its name, then "number (time)" below it.
		if(TextUtils.isEmpty(item.mName)){
			holder.mName.setText(item.mNumber);
			holder.mNumber.setText(Util.convertTime(new Date(item.mTimeCall)));
		} else {
			holder.mName.setText(item.mName);
			holder.mNumber.setText(item.mNumber + " ("+ Util.convertTime(new Date(item.mTimeCall))+ ")");
		}
		
		// For CALL_GROUP the second line is overwritten with just the time, whatever the branch
		// above set.
		if(type == Config.CALL_GROUP){
			holder.mNumber.setText(Util.convertTime(new Date(item.mTimeCall)));
		}
		
		// Call types other than these three set no image, so the view keeps whatever icon it
		// already had.
		if(item.mType == CallLog.Calls.INCOMING_TYPE)
			holder.mType.setImageResource(R.drawable.sym_call_incoming);
		else if(item.mType == CallLog.Calls.MISSED_TYPE)
			holder.mType.setImageResource(R.drawable.sym_call_missed);
		else if(item.mType == CallLog.Calls.OUTGOING_TYPE)
			holder.mType.setImageResource(R.drawable.sym_call_outgoing);
		
		if(type == Config.CALL_ALL)
			holder.mType.setVisibility(View.VISIBLE);
		else 
			holder.mType.setVisibility(View.GONE);
				
		// A recycled checkbox still carries the listener from its previous row. This flag makes
		// that listener ignore the programmatic setChecked, so restoring the state cannot add or
		// remove the old item.
		checkByCode = true; 
		holder.mCheckBox.setChecked(mListKill.contains(item));
		checkByCode = false;		
		holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!checkByCode) {
					if(isChecked)
						mListKill.add(item);
					else
						mListKill.remove(item);
				}		
			}
		});		
		
		return convertView;
	}
	
	/**
	 * Splits a space-separated string into tokens. Two spaces in a row produce an empty token
	 * between them.
	 */
	private ArrayList<String> getListKill(String listKillPreference) {
		ArrayList<String> mListKillSelect = new ArrayList<String>();
		String[] listKill = listKillPreference.split(" ");
		for (String string : listKill) {
			mListKillSelect.add(string);      
		}

		return mListKillSelect;
	}
}
