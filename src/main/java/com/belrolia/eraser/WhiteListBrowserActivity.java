/*
 * Shows the stored white or black list of browser entries and lets the user add and delete them.
 * onCreate takes the list kind from the launching intent's flag bits, loads the matching rows from
 * DataHelper into confirmItems and binds them through ConfirmAdapter. The add button starts
 * BrowserPickerActivity with the same flags, and onActivityResult stores and appends what it
 * returns. The activity and the adapter share one confirmItems list, so each change to it is
 * followed by notifyDataSetChanged to redraw the rows.
 */
package com.belrolia.eraser;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolia.eraser.db.DataHelper;
import com.belrolia.eraser.model.WebDetail;
import com.belrolia.eraser.util.Config;
import com.belrolia.eraser.util.LocaleUtil;
import com.belrolia.eraser.util.Util;

import java.util.ArrayList;

public class WhiteListBrowserActivity extends ListActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private ConfirmAdapter adapter;
	private ArrayList<WebDetail> confirmItems;
	private DataHelper mDbBrowser;
	private static final int BROWSER_PICKER_ACTIVITY = 1;
	public static final String EXTRA_TYPE = "t";
	/**
	 * Holds the launching intent's flags, used as the list key. It picks the title, selects the
	 * rows from the database and is passed on to the picker.
	 */
	private int flag;
	SharedPreferences preferences;
	public static final int TYPE_SPECIAL = 0;
	public static final int TYPE_FDN = 1;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocaleUtil.setLocale(this);
		setContentView(R.layout.activity_whitelist_browser);
		TextView titleView = (TextView) findViewById(R.id.textName_browser);
		mDbBrowser = DataHelper.getInstance(this);
		Intent cmd = getIntent();
		// The list kind arrives in the intent flags rather than in an extra. Any value other than
		// Config.KEY_WHITE_LIST gets the black list title.
		flag = cmd.getFlags();
		titleView.setText(((flag == Config.KEY_WHITE_LIST) ? R.string.white_list_browser
				: R.string.black_list_browser));

		confirmItems = mDbBrowser.showData(flag);
		final ListView lv = getListView();
		lv.setOnItemClickListener(this);

		// ListView keeps one empty view, so the later call with R.id.tvEmptyWhiteList replaces
		// this one and is the view shown when there are no rows.
		TextView emptyView = (TextView) findViewById(R.id.empty);
		lv.setEmptyView(emptyView);

		// The adapter gets the same list object, not a copy, so adding to or removing from
		// confirmItems changes what the adapter draws.
		adapter = new ConfirmAdapter(this, confirmItems);
		getListView().setEmptyView(
				findViewById(R.id.tvEmptyWhiteList));

		setListAdapter(adapter);
		findViewById(R.id.action_add_browser).setOnClickListener(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
	}

	/**
	 * A picked entry is stored and appended only when CheckData finds no match, so picking the
	 * same site twice adds one row. If an extra is missing, type defaults to a URL and key to
	 * the white list.
	 */
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		switch (reqCode) {
		case (BROWSER_PICKER_ACTIVITY):
			if (resultCode == RESULT_OK) {
				String datasReturned = data.getStringExtra("Url");
				String titleReturned = data.getStringExtra("Title");
				int typeReturned = data.getIntExtra("type", Util.TYPE_URL);
				int keyReturned = data.getIntExtra("Key_list", Config.KEY_WHITE_LIST);
				byte[] faviconReturned = data.getByteArrayExtra("favicon");
				WebDetail webDetail = new WebDetail();
				webDetail.mUri = datasReturned;
				webDetail.mName = titleReturned;
				webDetail.mType = typeReturned;
				webDetail.mKey = keyReturned;
				webDetail.mFavicon = faviconReturned;
				boolean exists = mDbBrowser.CheckData(webDetail);
				if (!exists) {
					mDbBrowser.CreateData(webDetail);
					confirmItems.add(webDetail);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	/**
	 * Tapping a row does nothing; rows are removed only through each row's delete icon.
	 */
	public void onItemClick(AdapterView<?> listView, View view, final int pos,
			long id) {

	}

	/**
	 * Draws each WebDetail as a row with a favicon, text and a delete icon. The holder field is
	 * reassigned on every getView call.
	 */
	class ConfirmAdapter extends ArrayAdapter<WebDetail> {

		ArrayList<WebDetail> confirmItems;
		LayoutInflater inflate;
		ViewHolder holder;

		public ConfirmAdapter(Context context, ArrayList<WebDetail> list) {
			super(context, R.layout.item_whitelist_browser, list);
			inflate = LayoutInflater.from(context);
			this.confirmItems = list;
		}

		/**
		 * Recycled rows reuse the ViewHolder kept in the view tag. The delete listener is bound
		 * again on every call so it captures the item now at this position, not the one the
		 * recycled row showed before.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.item_whitelist_browser, parent, false);
				holder = new ViewHolder();
				holder.mImage = (ImageView) convertView.findViewById(R.id.image_browser_wl);
				holder.mDelete = (ImageView) convertView.findViewById(R.id.image_delete_browser);
				holder.mName = (TextView) convertView.findViewById(R.id.txt_name_browser);
				holder.mDetail = (TextView) convertView.findViewById(R.id.txt_detail_browser);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			final WebDetail item = confirmItems.get(position);
			holder.mDelete.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					deleteItem(item);
				}
			});
			// Every call sets an image in one branch or the other, so a recycled row never keeps
			// the previous entry's favicon. When the favicon bytes give no bitmap, the bundled
			// browser icon is used.
			Bitmap bMap = Util.convertBitmap(item.mFavicon);
			if (bMap != null)
				holder.mImage.setImageBitmap(bMap);
			else
				holder.mImage.setImageResource(R.drawable.app_web_browser_sm);

			holder.mDelete.setTag(item);

			// URL rows show the name with the URI on a second line. Other types show only the
			// URI, which may wrap to two lines.
			if (item.mType == Util.TYPE_URL) {
				holder.mName.setText(item.mName);
				holder.mDetail.setVisibility(View.VISIBLE);
				holder.mDetail.setText(item.mUri);
				holder.mName.setMaxLines(1);
			} else {
				holder.mName.setMaxLines(2);
				holder.mDetail.setVisibility(View.GONE);
				holder.mName.setText(item.mUri);
			}

			return convertView;
		}

		/**
		 * Maps 1 to the url label and 2 to the domain label; any other value gives an empty
		 * string.
		 */
		private String getMatchString(int match) {
			switch (match) {
			case 1:
				return getString(R.string.url);
			case 2:
				return getString(R.string.domain);
			default:
				return "";
			}
		}

		class ViewHolder {
			ImageView mImage;
			TextView mName;
			TextView mDetail;
			ImageView mDelete;
		}
	}

	/**
	 * The database row is deleted before the in-memory entry. Any Throwable is caught, so if
	 * DeleteData throws, the list and the view are left unchanged.
	 */
	private void deleteItem(WebDetail entry) {
		try {
			mDbBrowser.DeleteData(entry);
			confirmItems.remove(entry);
			adapter.notifyDataSetChanged();

		} catch (Throwable ex) {
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.action_add_browser:
			Intent i = new Intent(WhiteListBrowserActivity.this, BrowserPickerActivity.class);
			// Passes the list key on to the picker as flags, the same way this activity received
			// it.
			i.addFlags(flag);
			startActivityForResult(i, BROWSER_PICKER_ACTIVITY);
			break;
		}
	}
}
