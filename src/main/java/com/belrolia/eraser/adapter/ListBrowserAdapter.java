/*
 * Lists browser entries with a favicon, a title and a URL. When keyWL is not 1, each row also has
 * a checkbox, and checked entries collect in mListCheck for getListCheck. key selects the text
 * layout: Util.TYPE_URL shows a title line and a URL line, and other types show only the URI on up
 * to two lines.
 */
package com.belrolia.eraser.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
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
import com.belrolia.eraser.model.WebDetail;
import com.belrolia.eraser.util.Util;

import java.util.ArrayList;

public class ListBrowserAdapter extends BaseAdapter {
	private ArrayList<WebDetail> list;
	private LayoutInflater mInflater;
	/**
	 * key chooses the text layout. keyWL equal to 1 hides the checkboxes.
	 */
	private int key, keyWL;
	private ArrayList<WebDetail> mListCheck = new ArrayList<WebDetail>();
	boolean checkByCode = false;
	
	public ListBrowserAdapter(Activity context, ArrayList<WebDetail> list, int key, int keyWL) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.key = key;
		this.keyWL = keyWL;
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
	 * Swaps the list but keeps mListCheck, so entries checked before stay selected even if they
	 * are missing from the new list.
	 */
	public void resetList(ArrayList<WebDetail> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	public ArrayList<WebDetail> getListCheck() {
		return mListCheck;
	}

	static class ViewHolder {
		ImageView image_browser;
		TextView text_title;
		TextView text_url;
		CheckBox checkbox;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_show_browser, null);
			holder = new ViewHolder();
			holder.image_browser = (ImageView) convertView.findViewById(R.id.image_browser);
			holder.text_title = (TextView) convertView.findViewById(R.id.title_browser);
			holder.text_url = (TextView) convertView.findViewById(R.id.url_browser);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.cbSelectBrowser);
			convertView.setTag(holder);
		}
		else { // we've just avoided calling findViewById() on resource every time
			holder = (ViewHolder) convertView.getTag();
		}

		final WebDetail web = list.get(position);
		convertView.setVisibility(View.VISIBLE);
		if (key == Util.TYPE_URL) {
			holder.text_url.setVisibility(View.VISIBLE);
			// Each line falls back to the other field when its own is empty, so an entry with no
			// title shows its URI on both lines.
			holder.text_title.setText(TextUtils.isEmpty(web.mName)? web.mUri : web.mName);
			holder.text_url.setText(TextUtils.isEmpty(web.mUri)?web.mName: web.mUri);
			holder.text_title.setMaxLines(2);
		} else {
			holder.text_url.setVisibility(View.GONE);
			holder.text_title.setMaxLines(2);
			holder.text_title.setText(web.mUri);
		}
		Bitmap bMap = Util.convertBitmap(web.mFavicon);
		if (bMap != null)
			holder.image_browser.setImageBitmap(bMap);
		else
			holder.image_browser.setImageResource(R.drawable.app_web_browser_sm);
						
		// With checkboxes hidden, no listener is bound; the hidden box keeps any listener from an
		// earlier binding.
		if(keyWL == 1){
			holder.checkbox.setVisibility(View.GONE);
		}else{
			holder.checkbox.setVisibility(View.VISIBLE);
			// Stops the listener left on a recycled checkbox from treating this programmatic
			// setChecked as a user change to a different entry.
			checkByCode = true; 
			holder.checkbox.setChecked(mListCheck.contains(web));
			checkByCode = false;
			holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(!checkByCode) {
						if(isChecked)
							mListCheck.add(web);
						else
							mListCheck.remove(web);
					}		
				}
			});
		}	
		return convertView;
	}
}
