/*
 * Shows three help pages (FAQ, contact, changelog) as HTML read from raw resources into WebViews
 * hosted on a swipeable Workspace. The tab buttons snap the workspace to a fixed screen index, and
 * the workspace's screen-change callback marks the button for that index as selected. The index
 * mapping in onClick and onScreenChanged must agree: FAQ is 0, contact is 1 and changelog is 2.
 */
package com.belrolia.eraser;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belrolia.eraser.util.LocaleUtil;
import com.belrolia.eraser.view.Workspace;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class HelpActivity extends Activity implements View.OnClickListener, Workspace.OnScreenChangeListener {

    private Workspace mHelpWorkspace;

    private View mFAQBtn;
    private View mChangelogBtn;
    private View mContactBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocaleUtil.setLocale(this);

		setContentView(R.layout.activity_help);

		mHelpWorkspace = (Workspace) findViewById(R.id.workspace_help);

		mFAQBtn = findViewById(R.id.btn_faq);
		mChangelogBtn = findViewById(R.id.btn_changelog);
		mContactBtn = findViewById(R.id.btn_contact);

		mHelpWorkspace.setOnScreenChangeListener(this);

		mFAQBtn.setOnClickListener(this);
		mChangelogBtn.setOnClickListener(this);
		mContactBtn.setOnClickListener(this);

		bindPage(R.id.web_faq, R.raw.faqs);
		bindPage(R.id.web_contact, R.raw.contact);
		bindPage(R.id.web_changelog, R.raw.changelogs);
	}

	/**
	 * resId names the WebView in the layout and rId names the raw HTML resource loaded into it.
	 */
	private void bindPage(int resId, int rId) {
		WebView myWebView = (WebView) findViewById(resId);

		WebSettings webSettings = myWebView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		
		// The HTML is passed inline as a string, so the base URL only serves to resolve relative
		// links, and the final argument is the history URL.
		myWebView.loadDataWithBaseURL("fake://not/needed", readRawFile(rId), "text/html", "utf-8", "");
	}

	@Override
	public void onClick(View v) {
        if (v.getId() == R.id.btn_faq) {
            mHelpWorkspace.snapToScreen(0);
        } else if (v.getId() == R.id.btn_contact) {
            mHelpWorkspace.snapToScreen(1);
        } else if (v.getId() == R.id.btn_changelog) {
            mHelpWorkspace.snapToScreen(2);
        }
	}

	@Override
	public void onScreenChanged(View newScreen, int newScreenIndex) {
		mFAQBtn.setSelected(newScreenIndex == 0);
		mContactBtn.setSelected(newScreenIndex == 1);
		mChangelogBtn.setSelected(newScreenIndex == 2);
	}

	@Override
	public void onScreenChanging(View newScreen, int newScreenIndex) {
	}

	/**
	 * Lines are appended without separators, so a resource holding "a\nb" yields "ab". On any
	 * error the trace is printed and whatever was read so far is returned, which may be an empty
	 * string.
	 */
	private String readRawFile(int rId) {
        StringBuffer buff = new StringBuffer("");
        try {
            InputStream is = getResources().openRawResource(rId);
            BufferedReader br = new BufferedReader(new InputStreamReader(is,
                    Charset.forName("UTF-8")));
            String line;
            while ((line = br.readLine()) != null) {
                buff.append(line);
            }
            br.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return buff.toString();
    }

}
