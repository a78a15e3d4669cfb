/*
 * Shows the device's browser history in two tabs of a Workspace pager, one list per URL and one
 * per domain, and deletes the checked entries or all history. onCreate loads both lists through
 * Util.showBrowserListView into ListBrowserAdapters, starts LoadWebDetail to show a progress bar
 * while the adapters are notified, and opens on the URL tab. Clear actions always apply to the tab
 * returned by getScreen. After a delete, resetAdapter reloads both lists from the provider.
 */
package com.belrolia.eraser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Browser;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belrolia.eraser.adapter.ListBrowserAdapter;
import com.belrolia.eraser.model.WebDetail;
import com.belrolia.eraser.util.LocaleUtil;
import com.belrolia.eraser.util.Util;
import com.belrolia.eraser.view.Workspace;

import java.util.ArrayList;

public class ShowBrowserActivity extends Activity implements
        View.OnClickListener, Workspace.OnScreenChangeListener, AdapterView.OnItemClickListener {
    private ListView lvBrowserUrl;
    private ListView lvBrowserDomain;
    private Button btnClear_select;
    private Button btnClear_all;
    private ListBrowserAdapter adapterUrl;
    private ListBrowserAdapter adapterDomain;
    Context context = this;
    private ProgressBar mProgressView;

    private Workspace mBrowserWorkspace;
    private View mUrlBtn;
    private View mDomainBtn;

    /**
     * These must equal the Workspace child indices, because getScreen's result is compared against
     * them to pick the tab.
     */
    private final int TAB_URL = 0;
    private final int TAB_DOMAIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleUtil.setLocale(ShowBrowserActivity.this);
        setContentView(R.layout.activity_show_browser);
        lvBrowserUrl = (ListView) findViewById(R.id.listBrowserUrl);
        lvBrowserDomain = (ListView) findViewById(R.id.listBrowserDomain);
        mProgressView = (ProgressBar) findViewById(R.id.progress_loading_browser);
        mProgressView.setVisibility(View.GONE);

        btnClear_select = (Button) findViewById(R.id.clear_select_browser);
        btnClear_all = (Button) findViewById(R.id.clear_all_browser);

        mUrlBtn = findViewById(R.id.btn_show_url);
        mDomainBtn = findViewById(R.id.btn_show_domain);

        mBrowserWorkspace = (Workspace) findViewById(R.id.workspace_showbrowser);
        mBrowserWorkspace.setOnScreenChangeListener(this);

        mUrlBtn.setOnClickListener(this);
        mDomainBtn.setOnClickListener(this);

        btnClear_select.setOnClickListener(this);
        btnClear_all.setOnClickListener(this);
        setAdapter();
        setTag();

    }

    private void setTag() {
        mBrowserWorkspace.snapToScreen(TAB_URL);
    }

    private void setAdapter() {
        // Both lists are queried on the main thread before the task starts, so the adapters
        // already hold data when LoadWebDetail runs.
        ArrayList<WebDetail> webDetailListUrl = Util.showBrowserListView(this, Util.TYPE_URL);
        adapterUrl = new ListBrowserAdapter(this, webDetailListUrl, Util.TYPE_URL, 2);
        adapterDomain = new ListBrowserAdapter(this,
                Util.showBrowserListView(this, Util.TYPE_DOMAIN), Util.TYPE_DOMAIN, 2);
        lvBrowserUrl.setEmptyView(findViewById(R.id.tvEmptyUrl));
        lvBrowserDomain.setEmptyView(findViewById(R.id.tvEmptyDomain));
        lvBrowserUrl.setAdapter(adapterUrl);
        lvBrowserDomain.setAdapter(adapterDomain);
        // Only the URL list is handed to the task; it checks that list for null, and its progress
        // callback notifies both adapters.
        LoadWebDetail task = new LoadWebDetail(webDetailListUrl);
        task.execute();
        lvBrowserUrl.setOnItemClickListener(this);
        lvBrowserDomain.setOnItemClickListener(this);

    }

    /**
     * Both lists are reloaded even when only one tab changed, so the other tab's contents stay in
     * step with the deletion.
     */
    private void resetAdapter() {
        adapterUrl.resetList(getList(TAB_URL));
        adapterDomain.resetList(getList(TAB_DOMAIN));
    }

    /**
     * Returns null for any screen index other than the two tab constants.
     */
    private ArrayList<WebDetail> getList(int screen) {
        ArrayList<WebDetail> list = null;
        switch (screen) {
            case TAB_URL:
                list = Util.showBrowserListView(ShowBrowserActivity.this, Util.TYPE_URL);
                break;
            case TAB_DOMAIN:
                list = Util.showBrowserListView(ShowBrowserActivity.this, Util.TYPE_DOMAIN);
                break;
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear_select_browser) {

            // URL rows are deleted through Util by their checked entries, while domain rows go
            // through deleteBrowser, which builds its own prefix query.
            switch (getScreen()) {
                case TAB_URL:
                    Util.deleteHistoryBrowserById(context,
                            adapterUrl.getListCheck());
                    break;
                case TAB_DOMAIN:
                    deleteBrowser(context, adapterDomain.getListCheck());
                    break;
            }
            resetAdapter();
        } else if (v.getId() == R.id.clear_all_browser) {
            switch (getScreen()) {
                case TAB_URL:
                    // The confirm dialog only opens when the current tab has rows; otherwise a
                    // toast is shown and nothing is deleted.
                    if (!adapterUrl.isEmpty()) {
                        confirmDialogDeleteAll(context);
                    } else {
                        Toast.makeText(context, R.string.message_null,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case TAB_DOMAIN:
                    if (!adapterDomain.isEmpty()) {
                        confirmDialogDeleteAll(context);
                    } else {
                        Toast.makeText(context, R.string.message_null,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } else if (v.getId() == R.id.btn_show_url) {
            mBrowserWorkspace.snapToScreen(TAB_URL);
        } else if (v.getId() == R.id.btn_show_domain) {
            mBrowserWorkspace.snapToScreen(TAB_DOMAIN);
        }

    }

    @Override
    public void onScreenChanged(View newScreen, int newScreenIndex) {
        // Marks the button matching the new index as selected and the other as not, so the tab
        // buttons follow swipes as well as clicks.
        mUrlBtn.setSelected(newScreenIndex == TAB_URL);
        mDomainBtn.setSelected(newScreenIndex == TAB_DOMAIN);
    }

    @Override
    public void onScreenChanging(View newScreen, int newScreenIndex) {
    }

    private int getScreen() {
        return mBrowserWorkspace.getCurrentScreen();
    }

    /**
     * Adds one LIKE clause per selected domain inside the parentheses. With two domains it gives
     * "bookmark = 0 and (url LIKE ? or url LIKE ?)". An empty list would still give one
     * placeholder, which is why deleteBrowser rejects empty input first.
     */
    private String browserByDomainWhere(ArrayList<WebDetail> listSelect) {
        String whereA = "url LIKE ?";
        String where = Browser.BookmarkColumns.BOOKMARK + " = 0 and (" + whereA;
        // The first clause is already there, so one more per selected domain after the first.
        for (int i = 1; i < listSelect.size(); i++) {
            where = where + " or " + whereA;
        }
        return where + ")";
    }

    /**
     * Pairs with browserByDomainWhere, giving one argument per placeholder in the same order. Each
     * argument is the domain's mUri followed by %, so "abc" becomes "abc%" and matches any URL
     * starting with that text.
     */
    private String[] browserByDomainSelection(ArrayList<WebDetail> listSelect) {
        String[] selectionArgs = new String[listSelect.size()];
        for (int i = 0; i < listSelect.size(); i++) {
            selectionArgs[i] = listSelect.get(i).mUri + "%";
        }
        return selectionArgs;
    }

    private void deleteBrowser(Context context, ArrayList<WebDetail> list) {
        // An empty selection only shows a toast, which also keeps the query from having a
        // placeholder with no argument.
        if (list.isEmpty()) {
            Toast.makeText(context, R.string.select_null,
                    Toast.LENGTH_SHORT).show();
        } else {
            // Only history rows (bookmark = 0) are removed from the browser's bookmarks table,
            // which also holds bookmarks.
            context.getContentResolver().delete(Browser.BOOKMARKS_URI,
                    browserByDomainWhere(list),
                    browserByDomainSelection(list));
        }
    }

    /**
     * Only the neutral button deletes; cancel does nothing, and the dialog closes on either.
     */
    private void confirmDialogDeleteAll(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.ic_warning)
                .setTitle(R.string.confirm_message_title)
                .setMessage(R.string.confirm_message)
                .setNeutralButton(R.string.eraser_wg,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes all history through Util regardless of which tab opened
                                // the dialog, then reloads both lists.
                                Util.deleteAllHistoryBrowserByBt(context);
                                resetAdapter();

                            }
                        }).setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only URL rows toggle their checkbox on a row tap; taps on domain rows are ignored here.
        if (parent.getId() == R.id.listBrowserUrl) {
            CheckBox check = (CheckBox) view.findViewById(R.id.cbSelectBrowser);
            boolean ischeck = check.isChecked();
            check.setChecked(!ischeck);
        }
    }

    private void showProgress() {
        mProgressView.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        mProgressView.setVisibility(View.GONE);
    }

    /**
     * Shows the progress bar in onPreExecute and hides it in onPostExecute; the background step
     * only posts a progress update so the adapters are notified on the UI thread.
     */
    class LoadWebDetail extends AsyncTask<Void, Void, Void> {
        private ArrayList<WebDetail> webdetail;

        public LoadWebDetail(ArrayList<WebDetail> webdetail) {
            this.webdetail = webdetail;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // When the list is null no update is posted, and the task only hides the progress bar.
            if (webdetail != null) {
                try {
                    publishProgress();
                } catch (Throwable e) {
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            adapterUrl.notifyDataSetChanged();
            adapterDomain.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideProgress();
        }

    }
}
