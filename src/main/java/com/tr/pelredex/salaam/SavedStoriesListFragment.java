/*
 * Shows the saved stories as a list whose data comes from database loaders instead of the network.
 * loadData starts a DBLoader with a limit and offset and passes the rows to the base class success
 * handler. The Edit menu item puts the adapter into edit mode, where tapping a row deletes that
 * story, and opens a contextual action mode whose Delete All item clears everything. Each database
 * request uses a one-shot loader keyed on the current time and destroyed when it finishes. On
 * resume, once a first load has completed, the list is checked against the database and reloaded
 * if it changed.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.orm.DBLoader;
import com.tr.pelredex.salaam.orm.entries.Story;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.widgets.ActionHandler;
import com.tr.pelredex.salaam.widgets.adapters.SavedStoriesListAdapter;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * Fragment representing a list of Items in Saved Items section.
 */
public class SavedStoriesListFragment extends BaseListFragment
        implements OnItemClickListener {

    /**
     * Contextual mode started from the Edit menu item; null until then. Kept so that deleting the
     * last remaining item can close it.
     */
    private ActionMode mActionMode;
    /**
     * True while another screen covers this one in the back stack; onCreateOptionsMenu leaves the
     * menu alone while it is set.
     */
    private boolean isPaused;
    /**
     * Set only after a load returns a non-null list, so checkIfItemsChanged does nothing on a
     * resume that happens before any data has arrived.
     */
    private boolean initialized;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the Edit item can be added.
        this.setHasOptionsMenu(true);
    }

    @Override
    protected void setUpPullToRefresh() {
        mSwipeContainer = (SwipeRefreshLayout)
                mContainerWidget.findViewById(R.id.swipeContainer);

        // Disable Pull To Refresh on this page
        if (mSwipeContainer != null) {
            // The null check lets a layout without a swipe container work; when one exists it
            // stays disabled for the life of this fragment.
            mSwipeContainer.setEnabled(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void loadData(@Nullable final Integer limit, @Nullable final Integer offset,
                            final boolean append, boolean showProgressDlg) {

        // A fresh load (append false) always runs, but an append runs only while the last page
        // came back full. For example, limit 20 returning 12 rows clears hasMoreItems, so later
        // appends are skipped until a non-append load runs.
        if (!append || hasMoreItems.get()) {

            Log.d(TAG, "loadData");

            // Set to true before the query; onLoadFinished sets the real value once the row count
            // is known.
            hasMoreItems.set(true);

            hideError();

            // While a load is in flight, further calls show nothing and start no second loader.
            if (!isLoadingData) {
                isLoadingData = true;

                showProgressIndicator();

                Bundle bundle = new Bundle();
                // limit and offset are unboxed by putInt, so despite @Nullable a null value throws
                // NullPointerException here.
                bundle.putInt("limit", limit);
                bundle.putInt("offset", offset);
                bundle.putInt("id", 10001);

                LoaderManager.LoaderCallbacks loader = new LoaderManager.LoaderCallbacks() {
                    @Override
                    public Loader onCreateLoader(int id, Bundle bundle) {
                        return new DBLoader(getActivity(), bundle);
                    }

                    @Override
                    public void onLoadFinished(Loader loader, Object entries) {
                        // Each request uses a new id, so the finished loader is destroyed at once
                        // rather than kept by the LoaderManager.
                        getLoaderManager().destroyLoader(loader.getId());

                        List<Story> findStoriesEntries = (List<Story>) entries;

                        // A null result leaves the list as it was and leaves initialized
                        // unchanged.
                        if (findStoriesEntries != null) {

                            // A full page means more rows may follow. For example, limit 20 with
                            // 20 rows keeps paging on, while 19 rows turns it off.
                            hasMoreItems.set(findStoriesEntries.size() >= limit);

                            // Wrapping the rows in a Retrofit success Response lets the database
                            // result reuse the base class success handler, which takes a Response.
                            Response response = Response.success(findStoriesEntries);

                            success(response, append, null);

                            initialized = true;
                        }
                    }

                    @Override
                    public void onLoaderReset(Loader loader) {

                    }
                };
                // Casting the millisecond time to int gives a new id for calls made at different
                // milliseconds, so initLoader creates a new loader with these callbacks instead of
                // reusing an old one. forceLoad starts the query at once.
                getLoaderManager().initLoader((int) System.currentTimeMillis(), bundle, loader).forceLoad();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps at a position beyond the current data are ignored.
        if (mAdapter.getDataSource() != null
                && mAdapter.getDataSource().size() > position) {
            if (((SavedStoriesListAdapter) mAdapter).isEditMode()) {
                Log.d(TAG, "onItemClick, remove item at position: " + position);

                // The story is captured now so the callback can find it again by id after the list
                // may have changed.
                final Story story = (Story) mAdapter.getDataSource().get(position);

                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putString("data", story.getStoryId());
                bundle.putInt("id", 10003);

                LoaderManager.LoaderCallbacks loader = new LoaderManager.LoaderCallbacks() {
                    @Override
                    public Loader onCreateLoader(int id, Bundle bundle) {
                        return new DBLoader(getActivity(), bundle);
                    }

                    @Override
                    public void onLoadFinished(Loader loader, Object entries) {
                        getLoaderManager().destroyLoader(loader.getId());
                        Boolean isDeleted = (Boolean) entries;
                        // The position is looked up by story id when the request finishes, so it
                        // matches the current list.
                        int position = indexOfStory(story.getStoryId());
                        // Nothing changes unless the delete reports true and the story is still in
                        // the list (indexOfStory returns -1 otherwise).
                        if (isDeleted != null
                                && isDeleted && position >= 0) {
                            // With more than one row, only that row is removed and animated.
                            // Removing the last row instead resets the list through success with
                            // an empty list and closes the action mode, since nothing is left to
                            // edit.
                            if (mAdapter.getDataSource().size() > 1) {
                                mAdapter.getDataSource().remove(position);
                                mAdapter.notifyItemRemoved(position);
                            } else {
                                Response response =
                                        Response.success(new ArrayList());
                                success(response, false, null);
                                if (mActionMode != null) {
                                    mActionMode.finish();
                                }
                            }
                        }
                    }

                    @Override
                    public void onLoaderReset(Loader loader) {

                    }
                };
                // Time-based id, as in loadData, so each tap gets a fresh loader.
                getLoaderManager()
                        .initLoader((int) System.currentTimeMillis(), bundle, loader).forceLoad();
            } else {
                // Outside edit mode, the tap is handed to ActionHandler along with the section and
                // the whole data source.
                ActionHandler.onItemClick(mSection, view, position, mAdapter.getDataSource(), true);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // menu.clear drops any items already in the menu before the edit menu is inflated. While
        // paused, the menu is left untouched.
        if (!isPaused) {
            menu.clear();
            inflater.inflate(R.menu.menu_main_edit_items, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mnuEdit) {
            ((SavedStoriesListAdapter) mAdapter).setEditMode(true);
            mAdapter.notifyDataSetChanged();

            trackMixPanel("Edit");

            // The action mode is started on the host activity's toolbar, so the host must be a
            // BaseActivity.
            mActionMode = ((BaseActivity) getActivity()).getToolbar().startActionMode(new ActionMode.Callback() {

                // Called when the action mode is created; startActionMode() was called
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // Inflate a menu resource providing context menu items
                    MenuInflater inflater = mode.getMenuInflater();
                    inflater.inflate(R.menu.menu_toolbar_action_saved_items, menu);
                    return true;
                }

                // Called each time the action mode is shown. Always called after onCreateActionMode, but
                // may be called multiple times if the mode is invalidated.
                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false; // Return false if nothing is done
                }

                // Called when the user selects a contextual menu item
                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    if (item.getItemId() == R.id.mnuDeleteAll) {
                        trackMixPanel("Delete All");
                        // Finishing first runs onDestroyActionMode, which turns edit mode off
                        // before the delete-all request starts.
                        mode.finish();
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", 10005);
                        LoaderManager.LoaderCallbacks loader = new LoaderManager.LoaderCallbacks() {
                            @Override
                            public Loader onCreateLoader(int id, Bundle bundle) {
                                return new DBLoader(getActivity(), bundle);
                            }

                            @Override
                            public void onLoadFinished(Loader loader, Object entries) {
                                getLoaderManager().destroyLoader(loader.getId());
                                Integer deletedItemsNum = (Integer) entries;
                                // The list is cleared only when at least one row was deleted; a
                                // null or zero count leaves it as it was.
                                if (deletedItemsNum != null && deletedItemsNum > 0) {
                                    Response response =
                                            Response.success(new ArrayList());
                                    success(response, false, null);
                                }
                            }

                            @Override
                            public void onLoaderReset(Loader loader) {

                            }
                        };
                        getLoaderManager()
                                .initLoader((int) System.currentTimeMillis(), bundle, loader).forceLoad();
                        return true;
                    }
                    // Any other contextual item is reported as not handled.
                    return false;
                }

                // Called when the user exits the action mode
                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    ((SavedStoriesListAdapter) mAdapter).setEditMode(false);
                    // Rebinding makes rows drop their edit state once the mode closes, whether it
                    // was closed by Delete All, by deleting the last item or by the user.
                    mAdapter.notifyDataSetChanged();
                }
            });
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected View getEmptyView(View recyclerView) {
        View emptyView = recyclerView.findViewById(R.id.empty_view);
        if (emptyView != null) {
            TextView emptyTextView =
                    (TextView) emptyView.findViewById(R.id.tvTitle);
            // The empty view's title is set to the saved-items message each time the empty view is
            // fetched.
            emptyTextView.setText(R.string.no_saved_items_results);
        }
        return emptyView;
    }

    @Override
    protected int getEmptyViewMessage() {
        return R.string.no_results;
    }

    @Override
    public void onResumeBackstack() {
        super.onResumeBackstack();
        isPaused = false;
        // Invalidating the menu calls onCreateOptionsMenu again, which now inflates the edit menu
        // because isPaused is false.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onPauseBackstack() {
        super.onPauseBackstack();
        isPaused = true;
        // With isPaused true, the rebuilt menu skips the edit items while this screen is covered.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so changes made to saved stories while this screen was hidden are
        // picked up.
        checkIfItemsChanged();
    }

    private void checkIfItemsChanged() {
        if (initialized) {
            Bundle bundle = new Bundle();
            bundle.putInt("id", 10006);
            // Sends the number of items the adapter currently shows along with the check request.
            bundle.putInt("data", mAdapter.getItemCount());
            getLoaderManager().initLoader((int) System.currentTimeMillis(), bundle, new LoaderManager.LoaderCallbacks() {
                @Override
                public Loader onCreateLoader(int i, Bundle bundle) {
                    return new DBLoader(getActivity(), bundle);
                }

                @Override
                public void onLoadFinished(Loader loader, Object o) {
                    getLoaderManager().destroyLoader(loader.getId());
                    Boolean isNotActual = (Boolean) o;
                    // A true result reloads the first page from offset 0 with append false,
                    // replacing the whole list. A null or false result changes nothing.
                    if (isNotActual != null && isNotActual) {
                        Log.d(TAG, "checkIfItemsChanged, items are changed!");
                        loadData(Constants.FIRST_PAGE_ITEM_NUM, 0, false, true);
                    }
                }

                @Override
                public void onLoaderReset(Loader loader) {

                }
            }).forceLoad();
        }
    }

    /**
     * Linear scan of the adapter data by story id; returns the first matching index, or -1 when
     * the story is no longer in the list.
     */
    private int indexOfStory(String storyId) {
        List dataSource = mAdapter.getDataSource();
        for (int i = 0; i < dataSource.size(); i++) {
            if (storyId.equals(((Story) dataSource.get(i)).getStoryId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void trackMixPanel(String action) {
        // Double-brace initialization creates an anonymous HashMap subclass holding the single
        // Action entry.
        Analytics.track(getContext(), "Saved Items Action", new HashMap<String, String>() {{
            put("Action", action);
        }}, true);
    }
}
