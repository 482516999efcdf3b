/*
 * Hosts a StoreProfileFragment and handles sharing for it. setShareIntent stores the intent to
 * share. The Share menu item opens a chooser for that intent and sends a "Store Action" analytics
 * event. The detail toolbar menu is reused with its save item hidden.
 */
package com.tr.pelredex.salaam;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.tr.pelredex.salaam.support.Analytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class StoreProfileActivity extends BaseDetailActivity {


    private Intent mShareIntent;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_base;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras();
        StoreProfileFragment sdf = new StoreProfileFragment();
        sdf.setArguments(args);

        mFragmentManager.beginTransaction()
                .replace(R.id.flContainerView, sdf)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The shared detail menu includes a save item, which is hidden because store profiles have
        // no save action here.
        getMenuInflater().inflate(R.menu.menu_toolbar_detail, menu);
        MenuItem menuItem = menu.findItem(R.id.action_save);
        menuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_share:
                showShareDialog();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected String getActionEvent() {
        return "Store Action";
    }

    @Override
    protected void shareIntentCallBack(String mShareContentType,
                                       String mShareContentId) {
        // nothing
    }

    private void showShareDialog() {
        // Until setShareIntent has been called, tapping Share does nothing.
        if (mShareIntent != null) {
            // The chooser title is the share_title format string filled in with the app name.
            startActivity(Intent.createChooser(mShareIntent,
                    String.format(getResources().getString(R.string.share_title), getResources().getString(R.string.app_name))));

            Analytics.track(this,
                    getActionEvent(),
                    getMixPanelParamsMap(),
                    true);

        }
    }


    @Override
    public void setShareIntent(Intent intent,
                               String mShareContentType,
                               String mShareContentId) {
        // Only the intent is kept; the content type and id are ignored, which matches the empty
        // shareIntentCallBack.
        mShareIntent = intent;
    }

    private Map<String, String> getMixPanelParamsMap() {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("Action", "Share");
        // The stored intent must carry a "params" bundle extra; getBundleExtra returns null
        // without it, and keySet would then throw.
        Bundle mixPanelParamsBundle = mShareIntent.getBundleExtra("params");
        Set<String> keys = mixPanelParamsBundle.keySet();
        for (String key : keys) {
            // Bundle entries are added after Action, so a bundle key named "Action" replaces
            // "Share". Values that are not strings come back from getString as null.
            eventParams.put(key, mixPanelParamsBundle.getString(key));
        }
        return eventParams;
    }
}
