/*
 * Lists glossary terms grouped by letter, one letter range (partition) at a time. Each radio
 * button in the selector is tagged with the letter array of one partition, and the checked button
 * supplies the comma-separated letters sent to the glossary service. Loads are triggered by
 * changing the checked button, by pull to refresh, and by the "next partition" button, which
 * checks the following radio button. Before the base class shows a response, letter sections
 * without terms are dropped, and the partition is reported to analytics. The search menu item adds
 * a search-result fragment over the container and forwards the typed text to it.
 */
package com.tr.pelredex.salaam;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.glossary.AlphabetSection;
import com.tr.pelredex.salaam.rest.model.glossary.GlossarySearchResultFragment;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.decorators.DividerItemDecoration;
import com.tr.pelredex.salaam.widgets.spannable.CenteredImageSpan;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class GlossaryFragment extends BaseListFragment<AlphabetSection> {
    public static final String TAG = GlossaryFragment.class.getName();

    /**
     * Bundle key that carries the partition's letters with each load. The same string is used as
     * the analytics property name.
     */
    private static final String ARG_PARTITION = "Partition";

    private RadioGroup rgPartitionSelector;
    private TextView btnNextPartition;

    private GlossarySearchResultFragment gsrf;

    /**
     * Resource ids indexed by radio button position. The selector can have at most six children,
     * or setUpPartitionSelector indexes past this array.
     */
    private int[] partitions = new int[] {
            R.array.glossary_term_partition0,
            R.array.glossary_term_partition1,
            R.array.glossary_term_partition2,
            R.array.glossary_term_partition3,
            R.array.glossary_term_partition4,
            R.array.glossary_term_partition5};

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_glossary;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSection = Section.GLOSSARY;
        // The options menu is enabled so that onCreateOptionsMenu can add the search item.
        setHasOptionsMenu(true);
    }

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container) {
        mContainerWidget = (ViewGroup) inflater.inflate(getFragmentLayout(), container, false);

        // The selector is set up first because setUpNextPartitionBtn, called last, reads the
        // checked button and the letter tags that setUpPartitionSelector stores.
        rgPartitionSelector = (RadioGroup) mContainerWidget.findViewById(R.id.rgPartitionSelector);
        setUpPartitionSelector(rgPartitionSelector);

        mrvContainerView = (RecyclerView) mContainerWidget.findViewById(R.id.rvContainerView);
        setUpRecyclerView(mrvContainerView);

        mBtnToTop = (FloatingActionButton) mContainerWidget.findViewById(R.id.btnToTop);
        setUpFloatingActionBtn(mBtnToTop, mrvContainerView);

        mSwipeContainer = (SwipeRefreshLayout) mContainerWidget.findViewById(R.id.swipeContainer);
        setupPullToRefresh(mSwipeContainer);

        btnNextPartition = (TextView) mContainerWidget.findViewById(R.id.btnNextPartition);
        setUpNextPartitionBtn();
    }

    protected void setupPullToRefresh(final SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the spinner at once, then reloads 400 ms later on the main thread with the
                // first-page item count, offset 0, no append, and reload set.
                swipeRefreshLayout.setRefreshing(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeEmptyView();
                        loadData(Constants.FIRST_PAGE_ITEM_NUM, 0, false, true);
                    }
                }, 400);
            }
        });
    }

    protected void setUpFloatingActionBtn(final FloatingActionButton imageButton, final RecyclerView recyclerView) {
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The button shows once the offset passes 150 px and hides once it drops below. At
                // exactly 150, neither branch runs and the visibility is left unchanged.
                final int THRESHOLD = 150;
                int verticalScrollOffset = recyclerView.computeVerticalScrollOffset();

                if (verticalScrollOffset > THRESHOLD && imageButton.getVisibility() != View.VISIBLE) {
                    imageButton.show();
                } else if (verticalScrollOffset < THRESHOLD && imageButton.getVisibility() == View.VISIBLE) {
                    imageButton.hide();
                }
            }
        });

    }

    protected void setUpRecyclerView(RecyclerView recyclerView) {
        // The adapter is given mDataSource itself, so it displays that same list object.
        mAdapter = new AlphabetAdapter(getActivity(), mDataSource, this);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
    }

    private void setUpPartitionSelector(RadioGroup radioGroup) {
        Resources res = getResources();

        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            String[] letters = res.getStringArray(partitions[i]);
            RadioButton btn = (RadioButton) radioGroup.getChildAt(i);
            // The label spans the first and last entries: an array running from A to D gives "A -
            // D".
            btn.setText(String.format("%s - %s", letters[0], letters[letters.length - 1]));
            // The tag is the array instance itself. findViewWithTag compares with equals, which
            // for arrays means the same instance, so the next-partition button must reuse this
            // exact array.
            btn.setTag(letters);
        }

        // Checked before the listener is attached, so this initial selection does not trigger a
        // load.
        radioGroup.check(R.id.tbPartition0);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The button is refreshed first so that it points at the partition after the newly
                // checked one.
                setUpNextPartitionBtn();

                isLoadingData = false;

                removeEmptyView();
                // Null limit and offset with reload set request the whole new partition in place
                // of the old list.
                loadData(null, null, false, true);
            }
        });
    }

    private void setUpNextPartitionBtn() {
        boolean shouldShow = false;

        // The loop stops before the last button, so when the final partition is checked shouldShow
        // stays false and the button is hidden.
        for (int i = 0; i < rgPartitionSelector.getChildCount() - 1; i++) {
            RadioButton rb = (RadioButton) rgPartitionSelector.getChildAt(i);
            if (rb.isChecked()) {
                String nextPartitionFormat = getString(R.string.glossary_navigate_next_partition);
                String[] nextPartitionArray = (String[]) rgPartitionSelector.getChildAt(i + 1).getTag();
                btnNextPartition.setTag(nextPartitionArray);
                String nextPartition = String.format(nextPartitionFormat, nextPartitionArray[0], nextPartitionArray[nextPartitionArray.length - 1]);
                Spannable buttonLabel = new SpannableString(nextPartition);
                // The arrow image covers the last character of the formatted label, so the format
                // string needs a placeholder character at its end.
                buttonLabel.setSpan(new CenteredImageSpan(getContext().getApplicationContext(), R.drawable.next_arrow_orange),
                        nextPartition.length() - 1, nextPartition.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                btnNextPartition.setText(buttonLabel);
                btnNextPartition.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((RadioButton) rgPartitionSelector.findViewWithTag(v.getTag())).setChecked(true);
                    }
                });

                shouldShow = true;
            }
        }

        btnNextPartition.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);

        // Keeps the soft keyboard hidden and stops the window from resizing when the keyboard
        // opens.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        MenuItem mnuSearch = menu.findItem(R.id.mnuSearch);
        if (mnuSearch != null) {
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(mnuSearch);
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            if (searchManager != null) {
                SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
                searchView.setSearchableInfo(info);
            }

            SearchView.SearchAutoComplete mSearchSrcTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
            if (mSearchSrcTextView != null) {
                mSearchSrcTextView.setHint(R.string.searchHint);
                mSearchSrcTextView.setHintTextColor(getResources().getColor(R.color.white_200_transparent));
                mSearchSrcTextView.setTextColor(getResources().getColor(R.color.white));
                mSearchSrcTextView.setDropDownAnchor(R.id.toolbar);
            }

            MenuItemCompat.setOnActionExpandListener(mnuSearch, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    Fragment fragment = fm.findFragmentById(R.id.flContainerView);
                    // A new search fragment is added only when none is in the container. It goes
                    // on the back stack so that popBackStack on collapse removes it.
                    if (!(fragment instanceof GlossarySearchResultFragment)) {
                        gsrf = new GlossarySearchResultFragment();
                        fm.beginTransaction()
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                .addToBackStack(null)
                                .add(R.id.flContainerView, gsrf, GlossarySearchResultFragment.TAG)
                                .commit();
                    } else {
                        gsrf = (GlossarySearchResultFragment) fragment;
                    }
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    fm.popBackStack();
                    return true;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // gsrf is assigned when the item expands, and the query callbacks depend on
                    // that having happened. Submits pass true and keystrokes pass false.
                    gsrf.update(query, true);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    gsrf.update(newText, false);
                    return false;
                }
            });

        }
    }

    @Override
    protected Call<List<AlphabetSection>> getCall(Lifestyle currentLifestyle, ExtendedCallback<List<AlphabetSection>> callBack,
                                                  Integer limit, Integer offset, boolean append, boolean reload) {
        // The limit, offset and callback arguments are ignored, and the request depends only on
        // the checked partition.
        return RestClient.getInstance().getGlossaryService().getTermByKeys(getCommaSeparatedLettersForQuery());
    }

    private String getCommaSeparatedLettersForQuery() {
        RadioButton btn = (RadioButton) rgPartitionSelector.findViewById(rgPartitionSelector.getCheckedRadioButtonId());
        String[] letters = (String[]) btn.getTag();
        // Arrays.toString gives "[A, B, C]". Removing spaces and then cutting the brackets gives
        // "A,B,C". Any spaces inside entries are removed as well.
        String queryParam = Arrays.toString(letters).replace(" ", "");
        return queryParam.substring(1, queryParam.length() - 1);
    }

    @Override
    protected int getEmptyViewMessage() {
        return R.string.glossary_no_terms;
    }

    @Override
    protected void loadData(@Nullable Integer limit, @Nullable Integer offset, boolean append, boolean reload) {
        Bundle args = new Bundle();
        // The letters go into args so that success can report which partition was loaded.
        args.putString(ARG_PARTITION, getCommaSeparatedLettersForQuery());
        super.loadData(limit, offset, append, reload, args);
    }

    @Override
    public void success(Response<List<AlphabetSection>> response, boolean append, Bundle args) {
        // Changes the response body in place before the base class uses it. Removal goes through
        // the iterator so the loop does not fail with a concurrent-modification error.
        removeEmptyItems(response.body());
        trackMixPanel("View", args);
        super.success(response, append, args);
    }

    protected void trackMixPanel(final String action, Bundle data) {
        // A null bundle or a missing key is reported as an empty partition.
        String partition = data != null ? data.getString(ARG_PARTITION, "") : "";
        final String partitionName = partition;

        Analytics.track(getContext(), "Tool Action", new HashMap<String, String>(){{
            put("Action", action);
            put("Tool Name", "Glossary");
            put(ARG_PARTITION, partitionName);
        }}, true);
    }

    private void removeEmptyView() {
        // Only clears the empty view's title text. The view itself stays in the layout.
        View view = mContainerWidget.findViewById(R.id.empty_view);
        if (view != null) {
            ((TextView) view.findViewById(R.id.tvTitle)).setText("");
        }
    }

    private static void removeEmptyItems(List<AlphabetSection> dataSource) {
        Iterator<AlphabetSection> iter = dataSource.iterator();
        while (iter.hasNext()) {
            AlphabetSection section = iter.next();

            // A section whose term list is null or empty is dropped, so only letters that have
            // terms are shown.
            if (section.terms == null || section.terms.isEmpty()) {
                iter.remove();
            }
        }
    }

}
