package com.tr.pelredex.salaam.support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.tr.pelredex.salaam.DealCategory;
import com.tr.pelredex.salaam.DealsFragment;
import com.tr.pelredex.salaam.HomeScreen;
import com.tr.pelredex.salaam.rest.model.v2.core.ItemInfoImpl;
import com.tr.pelredex.salaam.widgets.ActionHandler;
import com.tr.pelredex.salaam.widgets.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the screen a web link of the app points at (paths as built by Constants.getWebPath:
 * /language/type/...). HomeScreen routes the link; other activities hand it to HomeScreen, and
 * open links the app has no screen for in the browser.
 */
public class DeepLinking {

    private static final String TAG = DeepLinking.class.getSimpleName();

    private DeepLinking() {
    }

    /**
     * Returns true when the intent carried a link and it was acted on; false when there is no link,
     * or HomeScreen got a link the app has no screen for, so the caller goes on with the extras.
     */
    public static boolean handleIntentForDeepLinking(Activity activity, Intent intent) {
        Uri uri = intent != null ? intent.getData() : null;
        if (activity == null || uri == null) {
            return false;
        }
        Log.d(TAG, "handleIntentForDeepLinking, uri: " + uri);

        Section section = Section.getByIntentUri(uri);
        if (section == null) {
            if (activity instanceof HomeScreen) {
                return false;
            }
            Utility.startBrowser(activity, uri.toString());
            return true;
        }

        if (!(activity instanceof HomeScreen)) {
            activity.startActivity(new Intent(intent).setClass(activity, HomeScreen.class));
            return true;
        }

        List<String> parts = uri.getPathSegments();
        switch (section) {
            case PRAYERS:
                // Every tools link opens the prayer times.
                ActionHandler.onItemClick(section, activity, null, 0, null, null, false);
                break;
            case BROWSE_DEALS:
                // A category link, or a link with no segment after the type, opens the deals list
                // of that category (fashion when the name is missing or not one of DealCategory),
                // any other deal link the deal itself.
                if (parts.size() < 3 || "category".equalsIgnoreCase(parts.get(2))) {
                    DealCategory category = DealCategory.FASHION;
                    for (DealCategory c : DealCategory.values()) {
                        if (parts.size() > 3 && c.name().equalsIgnoreCase(parts.get(3).replace('-', '_'))) {
                            category = c;
                        }
                    }
                    Bundle args = new Bundle();
                    args.putSerializable(DealsFragment.ARG_DEALS_CATEGORY, category);
                    ActionHandler.onHeaderClick(activity, section, args, 0, 0, false);
                    break;
                }
            default:
                // The item id is the last path segment, e.g. /en/video/42 or /en/user/name/42.
                ArrayList<Parcelable> items = new ArrayList<Parcelable>();
                items.add(new ItemInfoImpl(parts.get(parts.size() - 1)));
                ActionHandler.onItemClick(section, activity, null, 0, items, null, false);
                break;
        }
        return true;
    }
}
