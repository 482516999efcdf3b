/*
 * Filter screen for events, with a checklist of event types and a row summarizing the chosen
 * countries. Earlier choices arrive in the "types" and "countries" arguments. The countries row
 * opens CountriesFragment, which saves under this fragment's tag, so its codes come back through
 * these arguments. onDestroyView copies the checked types into the arguments so they survive the
 * round trip. Save passes both lists to EventsActivity.addArguments for EventsFragment and pops
 * the back stack. Reset clears both on screen only.
 */
package com.tr.pelredex.salaam.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.transition.Visibility;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.tr.pelredex.salaam.AnimationFragment;
import com.tr.pelredex.salaam.BaseActivity;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.transitions.EnterFromLeftTransition;
import com.tr.pelredex.salaam.widgets.transitions.EnterFromRightTransition;
import com.tr.pelredex.salaam.widgets.transitions.ScaleTransition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EventsFilterFragment extends AnimationFragment {

    public static final String TAG = EventsFilterFragment.class.getSimpleName();

    private ListView lvTypes;
    private TextView tvCountries;
    private String[] mCountries;

    @Override
    public void makeAnimation(Bundle args) {
        super.makeAnimation(args);
        // Same pivot defaults and transition choice as CountriesFragment.makeAnimation.
        float pivotX = args.getFloat("pivotX", -2f);
        float pivotY = args.getFloat("pivotY", -1f);
        Visibility animation = null;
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
        // The Up indicator becomes a white-tinted clear icon on this screen.
        Drawable cross = Utility.tintIcon(getContext(), R.drawable.ic_clear_24dp, R.color.white);
        ((BaseActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(cross);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_events_filter, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.mnuSave) {
            onSave();
        } else if (item.getItemId() == R.id.mnuReset) {
            onReset();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Only the on-screen state is cleared; the arguments keep their old values until save.
     */
    private void onReset() {
        ((SelectionAdapter) lvTypes.getAdapter()).reset();
        mCountries = null;
        updateCountriesLabel();
    }

    private void onSave() {
        Bundle bundle = new Bundle();
        if (lvTypes != null) {
            String[] selection = ((SelectionAdapter) lvTypes.getAdapter()).getSelection();
            bundle.putStringArray("types", selection);
            // mCountries may be null here, and the key is then stored with a null value.
            bundle.putStringArray("countries", mCountries);
        }
        ((EventsActivity) getActivity()).addArguments(bundle, EventsFragment.TAG);
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.filters);
        View view = inflater.inflate(R.layout.events_filter_fragment, container, false);
        lvTypes = (ListView) view.findViewById(R.id.lvTypes);
        View llCountries = view.findViewById(R.id.llCountries);
        tvCountries = (TextView) view.findViewById(R.id.tvCountries);
        Bundle bundle = getArguments();
        // Without arguments nothing is checked. With arguments but no "types" key, getStringArray
        // yields null, which the adapter also treats as no selection.
        String[] typesSel = new String[0];
        if (bundle != null) {
            // Read again each time the view is built, which picks up codes saved by
            // CountriesFragment before it popped back.
            mCountries = bundle.getStringArray("countries");
            typesSel = bundle.getStringArray("types");
        }
        llCountries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCountriesSelect();
            }
        });
        updateCountriesLabel();
        // Display names and ids both come from EventType, so position i shows NAMES[i] and selects
        // IDS[i].
        lvTypes.setAdapter(new SelectionAdapter(getContext(), lvTypes, EventType.getNames(getContext()), EventType.IDS, typesSel));
        return view;
    }

    private void updateCountriesLabel() {
        // Null or empty means no country filter, shown as the "all" label.
        if (mCountries == null || mCountries.length == 0) {
            tvCountries.setText(R.string.all);
            return;
        }
        String[] countries = getResources().getStringArray(R.array.countries_idnames);
        ArrayList<String> names = new ArrayList<>(mCountries.length);
        // Names are collected in resource order, not selection order, and the break adds each
        // country at most once. For example, codes ["be", "AL"] with entries "Albania|AL" and
        // "Belgium|BE" give [Albania, Belgium], because the match ignores case.
        for (int i = 0; i < countries.length; i++) {
            String countryCode = countries[i].substring(countries[i].indexOf("|") + 1, countries[i].length());
            String countryName = countries[i].substring(0, countries[i].indexOf("|"));
            for (String code : mCountries) {
                if (code.equalsIgnoreCase(countryCode)) {
                    names.add(countryName);
                    break;
                }
            }
        }
        tvCountries.setText(Utility.arrayToString(names.toArray(new String[names.size()]), ", "));
    }

    private void onCountriesSelect() {
        Bundle args = new Bundle();
        CountriesFragment ttf = new CountriesFragment();
        // The current codes are passed so CountriesFragment opens with them checked. The bundle
        // has no pivot keys, so it enters from the right on API 19+.
        args.putStringArray("countries", mCountries);
        ttf.setArguments(args);
        ttf.makeAnimation(args);
        // addToBackStack lets CountriesFragment's popBackStack return here and rebuild this view
        // from the updated arguments.
        getActivity().getSupportFragmentManager()
                .beginTransaction().replace(R.id.flContainerView, ttf, CountriesFragment.TAG).addToBackStack(null).commit();
    }

    /**
     * Keeps the current type selection in the arguments when the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Bundle bundle = getArguments();
        // When the view is rebuilt, onCreateView restores the checks from "types", so the current
        // selection is stored now.
        if (lvTypes != null) {
            String[] selection = ((SelectionAdapter) lvTypes.getAdapter()).getSelection();
            bundle.putStringArray("types", selection);
        }
    }

    /**
     * Checklist whose labels and selection keys are parallel arrays indexed by list position.
     */
    public class SelectionAdapter extends BaseAdapter {
        /**
         * Used as a set of selected keys; the values are always null.
         */
        private Map<String, String> mSelected = new HashMap<>();
        private String[] listStorage;
        private String[] mKeys;
        private LayoutInflater lInflater;

        public SelectionAdapter(Context context, ListView listView, String[] objects, String[] objectKeys, String[] selection) {
            listStorage = objects;
            mKeys = objectKeys;
            lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (selection != null)
                for (String sel : selection) {
                    mSelected.put(sel, null);
                }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CheckedTextView itemView = (CheckedTextView) view;
                    // The key comes from mKeys at the clicked position, so mKeys must be at least
                    // as long as listStorage.
                    String key = mKeys[position];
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
            return listStorage != null ? listStorage.length : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the label.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textInListView;

            if (convertView == null) {
                // checkable_item must inflate a CheckedTextView, because toggle casts the row to
                // one.
                convertView = lInflater.inflate(R.layout.checkable_item, parent, false);
                textInListView = (TextView) convertView;
            } else {
                textInListView = (TextView) convertView;
            }
            textInListView.setText(listStorage[position]);
            // Check state is set again on every bind so recycled rows don't show another row's
            // state.
            toggle(convertView, position);
            return convertView;
        }

        public void toggle(View view, int position) {
            CheckedTextView itemView = (CheckedTextView) view;
            String key = mKeys[position];
            itemView.setChecked(mSelected.containsKey(key));
        }

        public String[] getSelection() {
            // Keys come out in HashMap order.
            return mSelected.keySet().toArray(new String[mSelected.size()]);
        }

        /**
         * Clears every selection and redraws, leaving every row unchecked.
         */
        public void reset() {
            mSelected.clear();
            notifyDataSetChanged();
        }
    }
}
