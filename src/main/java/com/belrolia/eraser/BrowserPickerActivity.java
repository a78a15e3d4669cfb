/*
 * Fills two lists, URLs and domains, from Util.showBrowserListView and returns the tapped row as
 * an activity result. onCreate binds both lists to the same click handler, which tells them apart
 * by the parent's view id.
 */
package com.belrolia.eraser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrolia.eraser.adapter.ListBrowserAdapter;
import com.belrolia.eraser.model.WebDetail;
import com.belrolia.eraser.util.LocaleUtil;
import com.belrolia.eraser.util.Util;

/**
 * Lists the browser history's URLs and its domains, without checkboxes. A tap on a row returns it
 * to WhiteListBrowserActivity together with the list kind this screen was started with.
 */
public class BrowserPickerActivity extends Activity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocaleUtil.setLocale(this);
		setContentView(R.layout.activity_browser_picker);
		bindList(R.id.listBrowserUrl, R.id.tvEmptyUrl, Util.TYPE_URL);
		bindList(R.id.listBrowserDomain, R.id.tvEmptyDomain, Util.TYPE_DOMAIN);
	}

	private void bindList(int listId, int emptyId, int type) {
		ListView list = (ListView) findViewById(listId);
		list.setEmptyView(findViewById(emptyId));
		list.setAdapter(new ListBrowserAdapter(this, Util.showBrowserListView(this, type), type, 1));
		list.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		WebDetail web = (WebDetail) parent.getItemAtPosition(position);
		Intent data = new Intent();
		data.putExtra("Url", web.mUri);
		data.putExtra("Title", web.mName);
		// The kind comes from which ListView fired the click, because both lists share this one
		// listener.
		data.putExtra("type", parent.getId() == R.id.listBrowserUrl ? Util.TYPE_URL : Util.TYPE_DOMAIN);
		// getFlags is read from the intent that started this screen, so whatever the caller set
		// with addFlags comes back unchanged.
		data.putExtra("Key_list", getIntent().getFlags());
		data.putExtra("favicon", web.mFavicon);
		setResult(RESULT_OK, data);
		// finish closes the picker on the first tap, so only one row is ever returned.
		finish();
	}
}
