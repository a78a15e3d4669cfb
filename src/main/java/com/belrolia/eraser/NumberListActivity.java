/*
 * Keeps an in-memory list, confirmItems, in step with the DbHelper table for one list kind. Every
 * add or delete writes the database first, then changes the list and notifies NumberAdapter. The
 * add button opens a source dialog. Each source builds a list of ContactDetail and hands it to
 * pickNumber, whose choice goes through addNumber with exact matching. A typed number takes its
 * match mode from the spinner position. The phonebook checkbox writes its state straight to the
 * default preferences.
 */
package com.belrolia.eraser;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolia.eraser.adapter.ArrayAdapter;
import com.belrolia.eraser.db.DbHelper;
import com.belrolia.eraser.model.ContactDetail;
import com.belrolia.eraser.model.MessageDetail;
import com.belrolia.eraser.util.Config;
import com.belrolia.eraser.util.ContactHelperSdk5;
import com.belrolia.eraser.util.LocaleUtil;
import com.belrolia.eraser.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the numbers of one list kind, which the intent's flags carry: 1 the white list, 2 the
 * black list. Numbers are added from the contacts, the call log, the messages or by hand with a
 * match mode, and deleted per row.
 */
public class NumberListActivity extends ListActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private NumberAdapter adapter;
	/**
	 * The same list object the adapter shows, so changing it and calling notifyDataSetChanged
	 * refreshes the rows without reading the database again.
	 */
	private ArrayList<ContactDetail> confirmItems;
	private DbHelper mDbHelper;
	/**
	 * True only when the flags equal Config.KEY_WHITE_LIST. Any other flag value is treated as the
	 * black list in every database call.
	 */
	private boolean white;
	SharedPreferences preferences;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocaleUtil.setLocale(this);
		setContentView(R.layout.activity_numberlist);
		white = getIntent().getFlags() == Config.KEY_WHITE_LIST;
		((TextView) findViewById(R.id.textName)).setText(white ? R.string.whitelist_numbers
				: R.string.blacklist_numbers);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Util spares the phonebook's numbers only in white list mode.
		CheckBox phonebook = (CheckBox) findViewById(R.id.check_phonebook);
		phonebook.setVisibility(white ? View.VISIBLE : View.GONE);
		// The box starts from the saved value, unchecked by default. It is set before the listener
		// is attached, so setup does not write the preference back.
		phonebook.setChecked(preferences.getBoolean(Config.PHONEBOOK, false));
		phonebook.setOnCheckedChangeListener(this);

		mDbHelper = DbHelper.getInstance(this);
		confirmItems = mDbHelper.queryNumbers(true, true, white);
		adapter = new NumberAdapter(this, confirmItems);
		getListView().setEmptyView(findViewById(R.id.emptyCall));
		setListAdapter(adapter);
		findViewById(R.id.action_add).setOnClickListener(this);
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// commit writes synchronously, so the value is stored before the handler returns.
		preferences.edit().putBoolean(Config.PHONEBOOK, isChecked).commit();
	}

	/**
	 * The rows are those Util.getAdapter enables: contacts always, the call log and the messages
	 * on a phone, then a typed number.
	 */
	public void onClick(View v) {
		CharSequence[] items = { getString(R.string.txt_contact), getString(R.string.txt_calllog),
				getString(R.string.txt_sms), getString(R.string.txt_custom) };
		new AlertDialog.Builder(this).setTitle(R.string.add_number)
				.setAdapter(Util.getAdapter(this, items, Util.canPhone(this)), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which is the row index in items: 0 contacts, 1 call log, 2 messages, and
						// anything else the typed number.
						switch (which) {
						case 0:
							pickNumber(getContacts());
							break;
						case 1:
							pickNumber(Util.getCallLogGroup(NumberListActivity.this));
							break;
						case 2:
							ArrayList<ContactDetail> numbers = new ArrayList<ContactDetail>();
							// Each message becomes a ContactDetail holding only its number and
							// name, so pickNumber shows messages the same way as contacts and the
							// call log.
							for (MessageDetail message : Util.getDetailMessageLog(NumberListActivity.this, 4)) {
								numbers.add(new ContactDetail(message.mNumber, message.mName));
							}
							pickNumber(numbers);
							break;
						default:
							customNumber();
							break;
						}
					}
				}).show();
	}

	/**
	 * Indexes follow ContactHelperSdk5's projection: 3 the number, 5 the name.
	 */
	private ArrayList<ContactDetail> getContacts() {
		ArrayList<ContactDetail> contacts = new ArrayList<ContactDetail>();
		Cursor cursor = new ContactHelperSdk5(this).getContactCursor();
		// A null cursor yields an empty list, and pickNumber then shows a dialog with no rows.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				contacts.add(new ContactDetail(cursor.getString(3), cursor.getString(5)));
			}
			cursor.close();
		}
		return contacts;
	}

	private void pickNumber(final List<ContactDetail> numbers) {
		CharSequence[] labels = new CharSequence[numbers.size()];
		for (int i = 0; i < labels.length; i++) {
			ContactDetail number = numbers.get(i);
			// Example: name Ann and number 5552 give "Ann (5552)"; with no name only 5552 is
			// shown.
			labels[i] = TextUtils.isEmpty(number.mName) ? number.mNumber : number.mName + " (" + number.mNumber + ")";
		}
		new AlertDialog.Builder(this).setItems(labels, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Picked numbers always use Config.MATCH_EXACT; only a typed number can choose
				// another mode.
				addNumber(numbers.get(which).mNumber, numbers.get(which).mName, Config.MATCH_EXACT);
			}
		}).show();
	}

	private void customNumber() {
		final View view = LayoutInflater.from(this).inflate(R.layout.customnumber, null);
		new AlertDialog.Builder(this).setTitle(R.string.txt_custom).setView(view)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// trim drops surrounding spaces, so input of only spaces counts as empty
						// in addNumber.
						String number = ((EditText) view.findViewById(R.id.txtNumber)).getText().toString().trim();
						// The spinner position is saved as the match value and later used as an
						// index into R.array.match_option, so the spinner and that array must list
						// the modes in the same order.
						addNumber(number, null,
								((Spinner) view.findViewById(R.id.spn_match_option)).getSelectedItemPosition());
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * An empty number is refused: every match mode but "exactly" would then hit all numbers.
	 */
	private void addNumber(String number, String name, int match) {
		if (TextUtils.isEmpty(number)) {
			Toast.makeText(this, R.string.custom_contact_hints, Toast.LENGTH_SHORT).show();
			return;
		}
		// The returned row id is kept in the new ContactDetail so that deleteItem can later remove
		// exactly this row.
		long id = mDbHelper.addNumbers(number, name, match, true, white);
		confirmItems.add(new ContactDetail(id, number, name, match));
		adapter.notifyDataSetChanged();
	}

	private void deleteItem(ContactDetail entry) {
		// Deletion is by row id, passed as a string. The same object that getView captured is then
		// removed from the list, which keeps the list and the database in step.
		mDbHelper.deleteNumbers(String.valueOf(entry.mId), true, white);
		confirmItems.remove(entry);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Each row shows the name, or the number when there is no name, and under it the number with
	 * its match mode label.
	 */
	class NumberAdapter extends ArrayAdapter<ContactDetail> {
		private final String[] matchOptions;

		public NumberAdapter(Context context, List<ContactDetail> list) {
			super(context, list);
			// Loaded once per adapter. item.mMatch indexes this array, so a stored value outside
			// its range throws in getView.
			matchOptions = context.getResources().getStringArray(R.array.match_option);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated against the parent but not attached, so the ListView can lay the row
				// out and recycle it.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_numberlist, parent, false);
			}
			final ContactDetail item = getItem(position);
			((TextView) convertView.findViewById(R.id.txt_name)).setText(TextUtils.isEmpty(item.mName) ? item.mNumber
					: item.mName);
			((TextView) convertView.findViewById(R.id.txt_number)).setText(item.mNumber + " ("
					+ matchOptions[item.mMatch] + ")");
			// Set again on every call, so a recycled row deletes the item it now shows.
			convertView.findViewById(R.id.image_delete).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					deleteItem(item);
				}
			});
			return convertView;
		}
	}
}
