/*
 * Backs a phone-code auto-complete. The filter keeps the entries of the codes map whose value
 * starts with the typed text, ignoring case. Each row shows the country found under the entry's
 * key in the countries map, next to the code. The rows are whatever the last filter pass
 * published, so before any filtering getCount is 0. findByCode does a separate exact,
 * case-insensitive lookup on the same map.
 */
package com.tr.pelredex.salaam.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.tr.pelredex.salaam.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class PhoneCodeAdapter extends BaseAdapter implements Filterable {

	private Map<String, String> countries = new HashMap<>();
	private Map<String, String> codes;
	private LayoutInflater inflater;
	/**
	 * publishResults replaces this list as a whole rather than changing it in place.
	 */
	private ArrayList<Map.Entry<String, String>> suggestions;

	public PhoneCodeAdapter(Context context, Map<String, String> codes, Map<String, String> countries, int textViewResourceId) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.countries = countries;
		this.codes = codes;
		suggestions = new ArrayList<>();
	}

	@Override
	public int getCount() {
		return suggestions.size();
	}

	@Override
	public Map.Entry<String, String> getItem(int position) {
		return suggestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports ID 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.country_code_item, parent, false);
		Map.Entry<String, String> entry = getItem(position);

		TextView country = (TextView) view.findViewById(android.R.id.text1);
		// Rows depend on codes and countries sharing keys; a key missing from countries gives the
		// country view a null text.
		country.setText(countries.get(entry.getKey()));

		TextView code = (TextView) view.findViewById(android.R.id.text2);
		code.setText(entry.getValue());

		return view;
	}

	@Override
	public Filter getFilter() {
		return nameFilter;
	}

	private Filter nameFilter = new Filter() {
		@Override
		public String convertResultToString(Object resultValue) {
			// Choosing a suggestion puts the code value, not the country name, into the input
			// field.
			return ((Map.Entry<String, String>) (resultValue)).getValue();
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			if (constraint != null) {
				ArrayList<Map.Entry<String, String>> filtered = new ArrayList<>();

				for (Map.Entry<String, String> code : codes.entrySet()) {

					// Example: the input "+9" matches values "+971" and "+966". Because codes is
					// iterated as given, a HashMap yields matches in no fixed order.
					if (code.getValue().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
						filtered.add(code);
					}
				}

				FilterResults filterResults = new FilterResults();
				// The results hold a new list, which publishResults hands to the adapter on the
				// UI thread.
				filterResults.values = filtered;
				filterResults.count = filtered.size();

				return filterResults;
			}
			else {
				// A null constraint returns results with null values, so publishResults keeps the
				// previous suggestions but still notifies.
				return new FilterResults();
			}
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			if (results != null && results.values != null) {
				suggestions = (ArrayList<Map.Entry<String, String>>) results.values;
			}
			notifyDataSetChanged();
		}
	};

	/**
	 * Returns the first entry whose value equals countryCode ignoring case, or null if none does.
	 * When several countries share a code, map iteration order decides which one is returned.
	 */
	public Map.Entry<String, String> findByCode(final String countryCode) {
		Map.Entry<String, String> entry = null;
		for (Map.Entry<String, String> code : codes.entrySet()) {
			if (code.getValue().equalsIgnoreCase(countryCode)) {
				entry = code;
				break;
			}
		}
		return entry;
	}
}
