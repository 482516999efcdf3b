/*
 * Loads further pages of news stories for the detail screen. Results are filtered by a category
 * taken from the fragment arguments or, when none was passed, from the saved lifestyle preference.
 * Each request is wrapped in ExtendedCallAdapter and enqueued with this fragment as the receiver
 * of the result.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.StoryTypes;

import retrofit2.Call;

public class AITNDetailFragment extends StoryDetailFragment {

    private static final String TAG = AITNDetailFragment.class.getSimpleName();

    private String mPrimaryCategory;

    @Override
    protected void readArguments(Bundle args) {
        super.readArguments(args);

        if (args != null) {
            mPrimaryCategory = args.getString("arg_category");
        }
    }

    @Override
    public void onLoadMoreItems(int totalItemsCount, int offset, boolean loadedFromStart) {
        // getAndSet(false) lets one call through and blocks later ones until the flag is set true
        // again, so repeated scroll triggers do not start overlapping requests.
        if (mLoadMore.getAndSet(false)) {
            Log.d(TAG, "onLoadMoreItems, offset: " + offset);

            //  will load the rest according to Lifestyle id
            Lifestyle currentLifestyle;
            // An empty or missing arg_category falls back to the stored lifestyle preference,
            // which itself defaults to the UNSET id.
            if (TextUtils.isEmpty(mPrimaryCategory))
                currentLifestyle = Lifestyle.fromId(
                        MySalaamApplication.getPreference("lifestyle", Lifestyle.UNSET.getId()));
            else
                currentLifestyle = Lifestyle.fromId(mPrimaryCategory);


            Call call;
            // UNSET requests news with no category filter; any other lifestyle passes its id as
            // the category, and both ask for NEXT_PAGES_ITEM_NUM items starting at offset.
            if (Lifestyle.UNSET == currentLifestyle) {
                call = RestClient.getInstance().getStoryService().getData(
                        StoryTypes.NEWS.toString(),
                        Constants.NEXT_PAGES_ITEM_NUM, Integer.valueOf(offset)
                );

            } else {
                String categories = currentLifestyle.getId();
                call = RestClient.getInstance().getStoryService().getData(
                        StoryTypes.NEWS.toString(),
                        categories,
                        Constants.NEXT_PAGES_ITEM_NUM, Integer.valueOf(offset)
                );
            }

            ExtendedCallAdapter mCall = new ExtendedCallAdapter<>(call);
            mCall.enqueue(this, false);
        }
    }
}
