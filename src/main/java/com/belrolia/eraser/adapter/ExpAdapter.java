/*
 * Expandable list of clearing options. Group titles come from mGroups and child titles from
 * mChildren. Each child row also shows an icon and detail text from Util.getIconText and, outside
 * GROUP_OTHER, a checkbox. Checked children are kept as action-key strings in listCheck, seeded
 * from Config's saved clear list. getKeyClear maps a group and child position to its key. checkAll
 * and uncheckAll rewrite the selection and refresh the view, and getListCheck hands the current
 * list to the caller.
 */
package com.belrolia.eraser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolia.eraser.R;
import com.belrolia.eraser.util.Config;
import com.belrolia.eraser.util.Util;

import java.util.ArrayList;

public class ExpAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private String[] mGroups;
	private String[][] mChildren;
	private ArrayList<String> listCheck = new ArrayList<String>();
	private String list;
	/**
	 * Set while getChildView restores a checkbox, so the listener left on a recycled row ignores
	 * that change.
	 */
	boolean checkByCode = false;
	private Config mConfig;
	
	public ExpAdapter(Context context, String[][] arrChildelements,
			String[] arrGroupelements) {
		mContext = context;
		mChildren = arrChildelements;
		mGroups = arrGroupelements;
		mConfig = Config.getInstance(mContext);
		// Starts from the saved selection, so options checked earlier show as checked.
		listCheck = Util.convertList(mConfig.getListClear());
	}
	
	/**
	 * The old list is emptied and then replaced by a new object, so a list fetched earlier from
	 * getListCheck stays empty; fetch it again afterwards.
	 */
	public void checkAll(){
		listCheck.clear();
		listCheck = Util.listCheckAll();
		notifyDataSetChanged();
	}
	
	/**
	 * Clears in place, so a list fetched earlier from getListCheck empties too.
	 */
	public void uncheckAll(){
		listCheck.clear();
		notifyDataSetChanged();
	}
	
	public String getTextDetail(int mGroup, int mChild) {
		return Util.getIconText(mContext, mGroup, mChild, Util.VIEW_SET_DETAIL);
	}
	
	/**
	 * Child rows are built from the arrays by position, so no child object or id is returned.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}
	
	public ArrayList<String> getListCheck() {
		return listCheck;
	}
	
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ViewChild viewChild;
		if (convertView == null) { 
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.child_row, null);
			viewChild = new ViewChild();
			viewChild.icon = (ImageView) convertView.findViewById(R.id.imchild);
			viewChild.text_name = (TextView) convertView.findViewById(R.id.tvTitleNameChild);
			viewChild.text_detail = (TextView) convertView.findViewById(R.id.tvNameDetailChild);
			viewChild.checkbox = (CheckBox) convertView.findViewById(R.id.cbSelectChild);
			convertView.setTag(viewChild);
		}	
		else {
			viewChild = (ViewChild) convertView.getTag();
		}
		
		viewChild.text_name.setText(mChildren[groupPosition][childPosition]);
		// The icon text is parsed as an int and used as a drawable resource id. A non-numeric
		// value makes parseInt throw NumberFormatException.
		viewChild.icon.setImageResource(Integer.parseInt(Util.getIconText(mContext, groupPosition, childPosition, Util.VIEW_SET_ICON)));
		viewChild.text_detail.setText(getTextDetail(groupPosition, childPosition));
		// GROUP_OTHER children get no checkbox. In GROUP_HISTORY only the browser child shows
		// detail text; every other group shows it.
		viewChild.checkbox.setVisibility(groupPosition == Util.GROUP_OTHER? View.GONE : View.VISIBLE);
		viewChild.text_detail.setVisibility(groupPosition == Util.GROUP_HISTORY && childPosition != Util.CHILD_BROWSER ? View.GONE : View.VISIBLE);
		
		checkByCode = true;
		viewChild.checkbox.setChecked(listCheck.contains(getKeyClear(mContext, groupPosition, childPosition)));
		checkByCode = false;
		
		viewChild.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {			
				// The key is computed when the callback fires, from the positions this row was
				// bound with.
				String key = getKeyClear(mContext, groupPosition, childPosition);
				if (!checkByCode) {
					if (isChecked)
						listCheck.add(key);
					else
						listCheck.remove(key);
				}
			}
			
		});
			
	return convertView;
	}
	
	/**
	 * The call-log, SMS/MMS and history cases have no break, so a child that matches none of its
	 * group's tests falls through to the next group's tests. For example, a call-log child
	 * matching none of the three call constants whose index equals CHILD_SMS_MMS_SEND returns
	 * ACTION_SMS_MMS_SEND. After the history tests, control reaches GROUP_OTHER's break. Any
	 * position with no match returns an empty string.
	 */
	protected String getKeyClear(Context mContext, int groupPosition, int childPosition){
		switch (groupPosition) {
		case Util.GROUP_CLEAR_CACHE:
			if(childPosition == Util.CHILD_CLEAR_CACHE)
				return Util.ACTION_CLEAR_CACHE;
			break;
		case Util.GROUP_CALL_LOG:
			if(childPosition == Util.CHILD_MISSED)
				return Util.ACTION_MISSED_CALL;
			else if(childPosition == Util.CHILD_INCOMING)
				return Util.ACTION_INCOMING_CALL;
			else if (childPosition == Util.CHILD_OUTGOING)
				return Util.ACTION_OUTGOING_CALL;
		case Util.GROUP_SMS_MMS:
			if(childPosition == Util.CHILD_SMS_MMS_SEND)
				return Util.ACTION_SMS_MMS_SEND;
			else if(childPosition == Util.CHILD_SMS_MMS_RECEIVED)
				return Util.ACTION_SMS_MMS_RECEIVER;
			else if(childPosition == Util.CHILD_SMS_MMS_OTHER)
				return Util.ACTION_SMS_MMS_OTHER;
		case Util.GROUP_HISTORY:
			if(childPosition == Util.CHILD_BROWSER)
				return Util.ACTION_BROWSER;
			else if(childPosition == Util.CHILD_GOOGLE_PLAY_SEARCH)
				return Util.ACTION_GOOGLE_PLAY;
			else if(childPosition == Util.CHILD_MAP_SEARCH)
				return Util.ACTION_MAPSEARCH;
			else if (childPosition == Util.CHILD_GMAIL_SEARCH)
				return Util.ACTION_GMAIL;
		case Util.GROUP_OTHER:
			break;
		case 5:
			break;
		case 6:
			break;
		}
		return "";
	}

	/**
	 * mChildren needs a row for every group index, otherwise this throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getChildrenCount(int groupPosition) {
		return mChildren[groupPosition].length;
	}

	public Object getGroup(int groupPosition) {
		return null;
	}

	public int getGroupCount() {
		return mGroups.length;
	}

	public long getGroupId(int groupPosition) {
		return 0;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No holder is kept here, so the title view is looked up again on every call.
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.group_row, null);
		}
		
		// Giving values to views
		TextView tvGroupName = (TextView) convertView.findViewById(R.id.tvGroup);
		tvGroupName.setText(mGroups[groupPosition]);
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	private static class ViewChild {
		ImageView icon;
		TextView text_name;
		TextView text_detail;
		CheckBox checkbox;
	}
}
