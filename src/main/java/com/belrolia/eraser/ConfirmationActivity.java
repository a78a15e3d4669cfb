/*
 * Dialog-style screen that lists what will be erased and asks the user to confirm. When launched
 * from the main screen with Util.FLAG_DIALOG_MAIN, it only reports RESULT_OK and leaves the
 * erasing to the caller. Otherwise it erases the Util.getListActiveWg list itself on confirm.
 */
package com.belrolia.eraser;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belrolia.eraser.util.Config;
import com.belrolia.eraser.util.LocaleUtil;
import com.belrolia.eraser.util.Util;

public class ConfirmationActivity extends Activity implements View.OnClickListener {
	private TextView mTextListEraser;
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocaleUtil.setLocale(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_confirmation_wg);
		// The whole flags value is compared, so the main-screen path is taken only when
		// FLAG_DIALOG_MAIN is the only flag set.
		flag = getIntent().getFlags();
		findViewById(R.id.btEraserWg).setOnClickListener(this);
		findViewById(R.id.btCancelwg).setOnClickListener(this);
		mTextListEraser = (TextView) findViewById(R.id.txtlistEraserWg);
		if (flag == Util.FLAG_DIALOG_MAIN) {
			mTextListEraser.setText(Util.messageConfirm(this, Config.getInstance(this).getListClear()));
		} else {
			mTextListEraser.setText(Util.messageConfirm(this, Util.getListActiveWg(this)));
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btEraserWg) {
			if (flag == Util.FLAG_DIALOG_MAIN) {
				// The caller does the erasing when it receives RESULT_OK.
				setResult(RESULT_OK);
			} else {
				Util.clear(Util.getListActiveWg(this), this, false);
			}
			finish();
		} else if (v.getId() == R.id.btCancelwg) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

}
