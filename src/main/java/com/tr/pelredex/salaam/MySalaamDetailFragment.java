/*
 * Detail page that fetches further featured stories as the user scrolls. It filters by the
 * category passed in the arguments or, if none was given, by the lifestyle stored in preferences.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.RestClient;

import retrofit2.Call;

public class MySalaamDetailFragment extends StoryDetailFragment {

    private static final String TAG = MySalaamDetailFragment.class.getSimpleName();
    private String mPrimaryCategory;

    @Override
    protected void readArguments(Bundle args) {
        super.readArguments(args);

        if (args != null) {
            mPrimaryCategory = args.getString("arg_category");
        }
    }

    @Override
    public void onLoadMoreItems(int totalItemsCount, int page, boolean requestNewFirst) {
        // getAndSet lets a call through only when the flag was true and clears it at once.
        // Repeated scroll events therefore start one request until the flag is set again.
        if (mLoadMore.getAndSet(false)) {
            Log.d(TAG, "onLoadMoreItems, offset: " + page);

            Lifestyle currentLifestyle;
            if (TextUtils.isEmpty(mPrimaryCategory)) {
                currentLifestyle = Lifestyle.fromId(MySalaamApplication.getPreference(MySalaamApplication.LIFESTYLE, Lifestyle.UNSET.getId()));
            } else {
                currentLifestyle = Lifestyle.fromId(mPrimaryCategory);
            }
            Call call;
            // UNSET means no filter, so the service is asked for featured stories of every
            // category. The page value is passed as the offset.
            if (Lifestyle.UNSET == currentLifestyle) {
                call = RestClient.getInstance().getFeaturedStoryService().getData(Constants.NEXT_PAGES_ITEM_NUM, page);
            } else {
                String categories = currentLifestyle.getId();
                call = RestClient.getInstance().getFeaturedStoryService().getData(categories, Constants.NEXT_PAGES_ITEM_NUM, page);
            }
            // The response is delivered to this fragment as the callback.
            ExtendedCallAdapter adapter = new ExtendedCallAdapter<>(call);
            adapter.enqueue(this, false);
        }
    }

}
