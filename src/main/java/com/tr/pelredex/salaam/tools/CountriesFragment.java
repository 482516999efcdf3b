/*
 * Lets the user pick countries from an alphabetically sorted, fast-scrollable checklist and hands
 * the chosen codes back to the filter screen. onCreateView reads earlier choices from the
 * "countries" argument, loads the "name|code" resource array and builds a CountriesAdapter. That
 * adapter sorts the items, restores check marks and records where each initial letter starts so
 * the fast-scroll bar can jump there. A scroll listener shows the initial of the first visible row
 * in tvAlphabetIndex. The save menu item collects the checked codes, passes them to
 * EventsActivity.addArguments under EventsFilterFragment's tag, then pops the back stack.
 */
package com.tr.pelredex.salaam.tools;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.transition.Visibility;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tr.pelredex.salaam.AnimationFragment;
import com.tr.pelredex.salaam.BaseActivity;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.widgets.transitions.EnterFromLeftTransition;
import com.tr.pelredex.salaam.widgets.transitions.EnterFromRightTransition;
import com.tr.pelredex.salaam.widgets.transitions.ScaleTransition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CountriesFragment extends AnimationFragment {

    public static final String TAG = CountriesFragment.class.getSimpleName();
    private ListView lvCountries;
    private TextView tvAlphabetIndex;

    @Override
    public void makeAnimation(Bundle args) {
        super.makeAnimation(args);
        // Missing keys default to -2 and -1, which select the enter-from-right branch. A positive
        // pivot picks the scale transition, and any other non-positive pair, for example 0 and 0,
        // enters from the left.
        float pivotX = args.getFloat("pivotX", -2f);
        float pivotY = args.getFloat("pivotY", -1f);
        Visibility animation = null;
        // Below API 19 no enter transition is set at all.
        if (Build.VERSION.SDK_INT >= 19) {
            if (pivotX > 0 || pivotY > 0) {
                animation = new ScaleTransition(pivotX, pivotY);
            } else if (pivotX == -2 && pivotY == -1) {
                animation = new EnterFromRightTransition();
            } else {
                animation = new EnterFromLeftTransition();
            }
            animation.setDuration(300);
            setEnterTransition(animation);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        // The action bar title is only set when the fragment was given arguments.
        if (bundle != null) {
            ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.countries);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_countries, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Save consumes the click and returns true; every other item goes to the superclass.
        if (item.getItemId() == R.id.mnuSave) {
            onSave();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void onSave() {
        Bundle bundle = new Bundle();
        // When no view has been created, the bundle stays empty, but the back stack is still
        // popped.
        if (lvCountries != null) {
            // The codes come out in HashMap key order, not in list order.
            String[] selection = ((SelectionAdapter) lvCountries.getAdapter()).getSelection();
            bundle.putStringArray("countries", selection);
        }
        ((EventsActivity) getActivity()).addArguments(bundle, EventsFilterFragment.TAG);
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.countries_fragment, container, false);
        lvCountries = (ListView) view.findViewById(R.id.lvCountries);
        tvAlphabetIndex = (TextView) view.findViewById(R.id.tvAlphabetIndex);
        Bundle bundle = getArguments();
        String[] countriesSel = null;
        if (bundle != null) {
            countriesSel = bundle.getStringArray("countries");
        }
        String[] countries = getResources().getStringArray(R.array.countries_idnames);
        // The adapter wraps this array with Arrays.asList and sorts it in place, so the sort
        // reorders countriesCopy rather than countries.
        String[] countriesCopy = Arrays.copyOfRange(countries, 0, countries.length);
        CountriesAdapter adapter = new CountriesAdapter(getContext(), lvCountries, countriesCopy, countriesSel);
        lvCountries.setAdapter(adapter);
        // Fast scroll takes its sections from the adapter's SectionIndexer implementation.
        lvCountries.setFastScrollAlwaysVisible(true);
        lvCountries.setFastScrollEnabled(true);
        lvCountries.setOnScrollListener(new AbsListView.OnScrollListener() {
            String letter;
            String lastLetter;
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // getItem returns the full "name|code" string, so the first character is the
                // name's initial. On the first call lastLetter is null, equalsIgnoreCase returns
                // false, and the label is set.
                letter = (String) absListView.getAdapter().getItem(firstVisibleItem);
                letter = letter.substring(0, 1);
                if(!letter.equalsIgnoreCase(lastLetter)) {
                    tvAlphabetIndex.setText(letter);
                    lastLetter = letter;
                    Log.d(TAG, "onScroll, letter: " + letter);
                }
            }
        });

        return view;
    }


    public class CountriesAdapter extends SelectionAdapter implements SectionIndexer {
        private String[] sections;
        private HashMap<String, Integer> alphaIndexer = new HashMap<>();
        public CountriesAdapter(Context context, ListView listView, String[] objects, String[] selection) {
            super(context, listView, objects, selection);
            // super has already sorted objects in place through the Arrays.asList view, so the
            // first index seen for each upper-cased initial is where that section starts. For
            // example, sorted "Albania|AL", "Algeria|DZ", "Belgium|BE" give A→0 and B→2.
            for (int i = 0; i < objects.length; i++) {
                String index = objects[i].substring(0, 1).toUpperCase();
                if (!alphaIndexer.containsKey(index)) alphaIndexer.put(index, i);
            }

            Set<String> sectionLetters = alphaIndexer.keySet();
            ArrayList<String> sectionList = new ArrayList<>(sectionLetters);
            // HashMap keys have no order, so the letters are sorted here so the fast-scroll
            // sections run alphabetically.
            Collections.sort(sectionList);
            sections = new String[sectionList.size()];
            for (int i = 0; i < sectionList.size(); i++) {
                sections[i] = sectionList.get(i);
            }
        }

        @Override
        public Object[] getSections() {
            return sections;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // sectionIndex must lie within sections; the letter is then mapped to its first list
            // position.
            return alphaIndexer.get(sections[sectionIndex]);
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }
    }

    public class SelectionAdapter extends BaseAdapter {
        // Items have the form "name|code"; the code is used as selection key.
        private List<String> listStorage;
        /**
         * Used as a set of selected codes; the values are always null.
         */
        private Map<String, String> mSelected = new HashMap<>();
        private String[] mKeys;
        private LayoutInflater lInflater;
        public SelectionAdapter(Context context, ListView listView, String[] objects, String[] selection) {
            // Arrays.asList is backed by objects, so sorting listStorage also reorders the
            // caller's array.
            listStorage = Arrays.asList(objects);
            Collections.sort(listStorage);
            lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null selection leaves every row unchecked.
            if (selection != null) {
                for (String sel : selection) {
                    mSelected.put(sel, null);
                }
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows are inflated from checkable_item2 and cast to CheckedTextView. A click
                    // flips both the check mark and the code's membership in mSelected, so the two
                    // stay in step.
                    CheckedTextView itemView = (CheckedTextView) view;
                    String item = listStorage.get(position);
                    // The key is everything after the first "|", so "Belgium|BE" gives "BE".
                    // Without a "|", indexOf returns -1 and the whole string becomes the key.
                    String key = item.substring(item.indexOf("|") + 1, item.length());
                    if (itemView.isChecked()) {
                        itemView.setChecked(false);
                        mSelected.remove(key);
                    } else {
                        itemView.setChecked(true);
                        mSelected.put(key, null);
                    }

                }
            });

        }

        @Override
        public int getCount() {
            return listStorage != null ? listStorage.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return listStorage.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textInListView;

            if (convertView == null) {
                convertView = lInflater.inflate(R.layout.checkable_item2, parent, false);
                textInListView = (TextView) convertView;
            } else {
                textInListView = (TextView) convertView;
            }
            String item = listStorage.get(position);
            // Only the name part before "|" is displayed.
            textInListView.setText(item.substring(0, item.indexOf("|")));
            // A recycled row can carry another row's check state, so the state is set again from
            // mSelected on every bind.
            toggle(convertView, position);
            return convertView;
        }

        public void toggle(View view, int position) {
            CheckedTextView itemView = (CheckedTextView) view;
            String item = listStorage.get(position);
            String key = item.substring(item.indexOf("|") + 1, item.length());
            itemView.setChecked(mSelected.containsKey(key));
        }

        public String[] getSelection() {
            // The order follows the HashMap, not the list.
            return mSelected.keySet().toArray(new String[mSelected.size()]);
        }

        /**
         * Clears every selection and redraws, so every visible row is unchecked.
         */
        public void reset() {
            mSelected.clear();
            notifyDataSetChanged();
        }
    }
}
