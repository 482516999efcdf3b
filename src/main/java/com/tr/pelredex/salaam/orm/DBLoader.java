/*
 * Runs one story-database operation off the main thread, chosen by the integer stored under KEY_ID
 * in the Bundle given at construction. Each case fetches the shared DatabaseHelper and calls the
 * matching StoryDAO method with arguments read from the same Bundle, returning that method's
 * result as the load result.
 */
package com.tr.pelredex.salaam.orm;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.tr.pelredex.salaam.orm.entries.Story;

public class DBLoader extends AsyncTaskLoader {
    /**
     * Operation codes expected under KEY_ID; each maps to one case in loadInBackground.
     */
    public static final int GET_STORIES = 10001;
    public static final int ADD_STORY = 10002;
    public static final int DELETE_STORY = 10003;
    public static final int HAS_STORY = 10004;
    public static final int DELETE_ALL = 10005;
    public static final int HAS_CHANGED = 10006;
    public static final int UPDATE_STORY = 10007;
    public static final String KEY_ID = "id";
    /**
     * The switch reads the literal "data" key, which equals this constant.
     */
    public static final String KEY_DATA = "data";
    private static final String TAG = DBLoader.class.getSimpleName();
    private final Bundle mData;

    public DBLoader(Context context, Bundle data) {
        super(context);

        mData = data;
    }

    @Override
    public Object loadInBackground() {
        // A missing code yields -1, which matches no case, so the load returns null.
        int id = this.mData.getInt(KEY_ID, -1);

        Log.d(TAG, "loadInBackground, id=" + id);

        try {

            switch (id) {
                case GET_STORIES:
                    // Missing "limit" or "offset" keys read as 0.
                    return DatabaseHelper.getInstance(getContext()).getStoryDAO().getStories(this.mData.getInt("limit"), this.mData.getInt("offset"));

                case ADD_STORY:
                    // ADD_STORY and UPDATE_STORY expect a Story parcelable under "data";
                    // DELETE_STORY and HAS_STORY expect a String there, HAS_CHANGED an int.
                    return DatabaseHelper.getInstance(getContext()).getStoryDAO().create((Story) this.mData.getParcelable("data"));

                case UPDATE_STORY:
                    return DatabaseHelper.getInstance(getContext()).getStoryDAO().update((Story) this.mData.getParcelable("data"));

                case  DELETE_STORY:
                    return DatabaseHelper.getInstance(getContext()).getStoryDAO().deleteStoryById(this.mData.getString("data"));

                case HAS_STORY:
                    return DatabaseHelper.getInstance(getContext()).getStoryDAO().hasStory(this.mData.getString("data"));

                case DELETE_ALL:
                    return DatabaseHelper.getInstance(getContext()).getStoryDAO().deleteAll();

                case HAS_CHANGED:
                    return DatabaseHelper.getInstance(getContext()).getStoryDAO().hasChanged(this.mData.getInt("data"));
            }
        } catch (Exception e) {
            // Any exception from the DAO or from the Story cast is logged, and the load result
            // becomes null.
            Log.w(TAG, "loadInBackground", e);
        }

        return null;
    }

    /**
     * Returns the same Bundle the loader was built with, including its KEY_ID code.
     */
    public Bundle getData(){
        return mData;
    }
}
