/*
 * Shows a zakat calculator: picking a currency requests that currency's gold price and nisab rate
 * from the server, and the typed net assets are then compared with the nisab to show either the
 * zakat due or a message that nothing is due. The spinner listener calls loadData, whose callback
 * stores the result in mZakatParams and the code in the static mCurrencyCode, then updatePrices
 * fills the price labels. calculate needs mZakatParams and does nothing before the first
 * successful response. When zakat is due, a log link appears; it opens the Islamic act log for a
 * logged-in user and a login dialog otherwise.
 */
package com.tr.pelredex.salaam.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tr.pelredex.salaam.BaseActivity;
import com.tr.pelredex.salaam.LogYourIslamicActFragment;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallBackImpl;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.rest.model.v3.ZakatParameters;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.ProgressIndicatorFragment;
import com.tr.pelredex.salaam.widgets.spannable.CenteredImageSpan;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Response;

/**
 * Builds on a progress-indicator fragment typed on ZakatParameters, whose progress methods and
 * mCall field are used here, and handles clicks for the calculate button and the log link itself.
 */
public class ZakatCalculatorFragment extends ProgressIndicatorFragment<ZakatParameters> implements View.OnClickListener {

	private static final String TAG = ZakatCalculatorFragment.class.getSimpleName();

	// For saving the currency code
	private static String mCurrencyCode;
	private TextView tvNisabRate;
	private TextView tvGoldPrice;
	private TextView tvGoldPriceSymbol;
	private TextView tvNisabRateSymbol;
	private EditText etNetAsset;
	private TextView tvZakatMessage;
	private View llMessage;
	private View tvZakatLog;
	private Button btnCalculate;
	private Spinner spCurrency;
	/**
	 * Null until the first successful response; calculate returns early while it is null.
	 */
	private ZakatParameters mZakatParams;
	/**
	 * Kept so startIslamicLog can replace this container's contents by its id.
	 */
	private ViewGroup container;
	private Toolbar toolbar;
	private TextView tvAddEdit;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		this.container = container;
		View rootView = inflater.inflate(R.layout.zakat_calculator_fragment, container, false);

		tvNisabRate = (TextView) rootView.findViewById(R.id.tvNisabRate);
		tvGoldPrice = (TextView) rootView.findViewById(R.id.tvGoldPrice);
		tvGoldPriceSymbol = (TextView) rootView.findViewById(R.id.tvGoldPriceSymbol);
		tvNisabRateSymbol = (TextView) rootView.findViewById(R.id.tvNisabRateSymbol);
		tvZakatMessage = (TextView) rootView.findViewById(R.id.tvZakatMessage);

		etNetAsset = (EditText) rootView.findViewById(R.id.etNetAsset);
		btnCalculate = (Button) rootView.findViewById(R.id.btnCalculate);

		llMessage = rootView.findViewById(R.id.llMessage);
		tvZakatLog = rootView.findViewById(R.id.tvZakatLog);

		spCurrency = (Spinner) rootView.findViewById(R.id.spCurrency);

		btnCalculate.setOnClickListener(this);
		tvZakatLog.setOnClickListener(this);


		// Three spaces are appended so the last one can be replaced by the arrow image, which
		// places the icon after the label.
		Spannable s = new SpannableString(TextUtils.concat(getString(R.string.calculate),"   "));
		s.setSpan(new CenteredImageSpan(getContext().getApplicationContext(), R.drawable.ic_navigate_next_black_24dp),
				s.length()-1, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		btnCalculate.setText(s);

		// Each item is an ISO currency code, which is later passed to Currency.getInstance and
		// sent in the request.
		CurrencyAdapter currAdapter = new CurrencyAdapter(getContext(), R.array.currencies_all, R.layout.spinner_item_form);
		currAdapter.setDropDownViewResource(R.layout.deal_categories_spinner_dropdown_item);
		spCurrency.setAdapter(currAdapter);

		// The code is static, so it outlives this fragment instance; when it is still empty, USD
		// is selected.
		mCurrencyCode = TextUtils.isEmpty(mCurrencyCode) ? "USD" : mCurrencyCode;
		spCurrency.setSelection(currAdapter.getPosition(mCurrencyCode));
		// The spinner also reports its first selection through this listener, so the initial price
		// load goes through here too.
		spCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Hides the previous result, because it was computed with the old currency's
				// nisab.
				llMessage.setVisibility(View.GONE);
				String code = (String) parent.getAdapter().getItem(position);
				loadData(code);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		etNetAsset.addTextChangedListener(onTextChangedListener());

		// Casts the host to BaseActivity and reuses its toolbar title view for this screen's
		// label.
		toolbar = ((BaseActivity) getActivity()).getToolbar();
		tvAddEdit = (TextView)toolbar.findViewById(R.id.tvAddEdit);
		tvAddEdit.setText(R.string.menu_label_zakat_calculator);

		return rootView;
	}

	private TextWatcher onTextChangedListener() {
		return new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Detaches itself before setText, which would otherwise call this method again
				// endlessly; it is attached again at the end, even after a parse error.
				etNetAsset.removeTextChangedListener(this);

				try {
					String originalString = s.toString();

					// Commas from earlier formatting are removed so the digits parse: typing 7
					// after 123,456 gives 123,4567, which becomes 1234567 and is shown as
					// 1,234,567.
					if (originalString.contains(",")) {
						originalString = originalString.replaceAll(",", "");
					}

					// Empty text, a decimal point or a value beyond the long range throws
					// NumberFormatException, and the text is then left as typed.
					Long longval = Long.parseLong(originalString);

					DecimalFormat formatter = (DecimalFormat) NumberFormat
							.getInstance(Locale.US);
					formatter.applyPattern("#,###,###,###");
					String formattedString = formatter.format(longval);

					// setting text after format to EditText
					etNetAsset.setText(formattedString);
					// Moves the cursor to the end, because the new text is longer than what was
					// typed once commas are added.
					etNetAsset.setSelection(etNetAsset.getText()
							.length());

				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}

				etNetAsset.addTextChangedListener(this);
			}
		};
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		trackMixPanel("View");
		loadData();
	}



	private void loadData() {

	}

	private void loadData(final String currencyCode) {
		// Each change of currency starts a new request; a response to an older request is ignored.
			showProgressIndicator();
			final ExtendedCallAdapter<ZakatParameters> call = new ExtendedCallAdapter<ZakatParameters>(
					RestClient.getInstance().getToolsService().getZakatParameters(currencyCode));
			mCall = call;

			call.enqueue(new ExtendedCallBackImpl<ZakatParameters>(){
				@Override
				public void success(Response<ZakatParameters> response, boolean appended, Bundle args) {
					super.success(response, appended, args);
					if (mCall != call) {
						return;
					}

					ZakatCalculatorFragment.this.hideProgressIndicator();
					// The code is stored only when its parameters arrive, so after a failure it
					// still holds the last code that loaded.
					mCurrencyCode = currencyCode;
					mZakatParams = response.body();
					// The response can arrive after the fragment is detached, and getString inside
					// updatePrices needs it to be attached.
					if (isAdded()) {
						updatePrices(mZakatParams, currencyCode);
					}
				}

				@Override
				public void fail(ServerErrorBean server, ExtendedCallback callBackImpl,
								 boolean showMessage, Bundle args) {
					super.fail(server, callBackImpl, showMessage, args);
					if (mCall != call) {
						return;
					}
					ZakatCalculatorFragment.this.hideProgressIndicator();
					if (isAdded() && getView() != null) {
						// Moves the spinner back to the last currency that loaded, so the
						// selection matches the prices on screen.
						spCurrency.setSelection(((ArrayAdapter)spCurrency.getAdapter()).getPosition(mCurrencyCode));
						Snackbar.make(getView(), R.string.common_network_error_text,
								Snackbar.LENGTH_SHORT).show();
					}

				}
			}, false);

	}

	private void trackMixPanel(String action) {
		// Sends a Tool Action event that carries the given action and the tool name Zakat.
		Analytics.track(getContext(), "Tool Action", new HashMap<String, String>() {
			{
				put("Action", action);
				put("Tool Name", "Zakat");
			}
		}, true);
	}

	private void updatePrices(final ZakatParameters mZakatParams, final String currencyCode) {
		if (mZakatParams == null) {
			Log.w(TAG, "updatePrices, zakat parameters object is null");
			return;
		}

		// Uses the device locale for separators and the currency's default fraction digits. The
		// currency symbol is then blanked so that only the number shows, because the ISO code is
		// shown in separate labels.
		DecimalFormat format = (DecimalFormat) DecimalFormat.getCurrencyInstance(Locale.getDefault());
		format.setCurrency(Currency.getInstance(currencyCode));
		DecimalFormatSymbols dfSymbols = format.getDecimalFormatSymbols();
		// This is the ISO code, for example EUR, not a symbol.
		String symbol = dfSymbols.getCurrency().getCurrencyCode();

		dfSymbols.setCurrencySymbol("");
		format.setDecimalFormatSymbols(dfSymbols);
		String price = format.format(mZakatParams.goldPrice);

		String symbolSpan = getString(R.string.gram, symbol);
		SpannableString ss = new SpannableString(symbolSpan);
		// Shrinks to 60% size everything in the gram label after its first symbol.length()
		// characters.
		ss.setSpan(new RelativeSizeSpan(0.6f), symbol.length(), symbolSpan.length(), 0);


		tvNisabRate.setText(String.valueOf(format.format(
				mZakatParams.nisabRate)));

		tvGoldPrice.setText(price);
		tvGoldPriceSymbol.setText(ss);
		tvNisabRateSymbol.setText(symbol);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnCalculate:
				calculate();
				break;
			case R.id.tvZakatLog:
				onLogActivity();
			default:
				break;
		}
	}

	private void calculate() {
		if (mZakatParams == null) {
			return;
		}
		hideKeyBoard(etNetAsset);
		// Strips the commas added by the text watcher; a result of -1 is treated as invalid input.
		double asset = Utility.getDouble(etNetAsset.getText().toString().replace(",",""));
		TypefaceSpan typefaceSpan = new TypefaceSpan("sans-serif-light");
		if (asset == -1){
			tvZakatMessage.setText(R.string.net_asset_not_valid);
			tvZakatLog.setVisibility(View.GONE);
		}else if (asset >= mZakatParams.nisabRate) {
				// Zakat is 2.5% of net assets. With assets of 10,000 and a nisab of 5,000,
				// payValue is 250, shown as USD followed by 250 in the locale's format.
				double payValue = asset * 0.025;

				DecimalFormat format = (DecimalFormat) DecimalFormat.getCurrencyInstance(Locale.getDefault());
				format.setCurrency(Currency.getInstance(mCurrencyCode));
				DecimalFormatSymbols dfSymbols = format.getDecimalFormatSymbols();

				dfSymbols.setCurrencySymbol("");
				format.setDecimalFormatSymbols(dfSymbols);
				String pay = mCurrencyCode + " " + format.format(payValue);

				String nisabM = getString(R.string.net_asset_is_greater_nisab);
				String message = getString(R.string.zakat_net_asset_is_greater, pay);
				SpannableString span = new SpannableString(message);
				// Finds the amount inside the message with indexOf, then enlarges it, sets a light
				// font and colors it orange; the nisab phrase is found the same way and made bold.
				int start = message.indexOf(pay);

				span.setSpan(new RelativeSizeSpan(2.0f), start, pay.length() + start, 0);
				span.setSpan(typefaceSpan, start, pay.length() + start, 0);
				span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textColorOrange)),
						start, pay.length() + start, 0);


				start = message.indexOf(nisabM);
				span.setSpan(new StyleSpan(Typeface.BOLD), start, nisabM.length() + start,
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);

				tvZakatMessage.setText(span);
				tvZakatLog.setVisibility(View.VISIBLE);
			} else if (asset < mZakatParams.nisabRate) {
				String pay = getString(R.string.zakat_not_indebted);
				String nisabM = getString(R.string.net_asset_is_less_nisab);
				String message = getString(R.string.zakat_net_asset_is_less);
				SpannableString span = new SpannableString(message);
				int start = message.indexOf(pay);

				span.setSpan(new RelativeSizeSpan(2.0f), start, pay.length() + start, 0);
				span.setSpan(typefaceSpan, start, pay.length() + start, 0);
				span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textColorOrange)),
						start, pay.length() + start, 0);

				start = message.indexOf(nisabM);
				span.setSpan(new StyleSpan(Typeface.BOLD), start, nisabM.length() + start,
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);

				tvZakatMessage.setText(span);
				tvZakatLog.setVisibility(View.GONE);
			}
			// Runs for every branch, including invalid input, so a message is always shown.
			llMessage.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing when the fragment is detached or no view is given.
	 */
	private void hideKeyBoard(TextView textView) {
		if(getActivity() != null && textView != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
		}
	}

	private void onLogActivity() {
		// A guest gets the dialog that CustomerManager builds instead of the log screen.
		if(CustomerManager.isUserLoggedIn()) {
			startIslamicLog();
		}else{
			AlertDialog alertDialog = CustomerManager.initAlertDialog(com.tr.pelredex.salaam.support.Utility.getActivity(getContext()));
			alertDialog.show();
		}
	}

	private void startIslamicLog() {
		Fragment fragment = new LogYourIslamicActFragment();
		// Added to the back stack so Back returns to the calculator.
		getFragmentManager().beginTransaction()
				.replace(container.getId(), fragment).addToBackStack(null).commit();
	}

	class CurrencyAdapter extends ArrayAdapter<CharSequence>{

		/**
		 * Caches Currency objects by code; it fills as drop-down rows are drawn.
		 */
		Map<CharSequence, Currency> currencies = new HashMap<>();

		public CurrencyAdapter(Context context, int resource, int textViewResourceId) {
			// The array id gives the items and the layout id is used for each row, so the
			// arguments are passed to the parent in a different order than they are received.
			super(context, textViewResourceId, context.getResources().getTextArray(resource));
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View view = super.getDropDownView(position, convertView, parent);
			String code = getItem(position).toString();
			String text = code;

			Currency currency;
			if (currencies.containsKey(code)) {
				currency = currencies.get(code);
			} else {
				// Currency.getInstance throws IllegalArgumentException for a code it does not
				// know.
				currency = Currency.getInstance(code);
			}

			currencies.put(code, currency);

			// Currency.getDisplayName(Locale) needs API 19, so older devices show only the code;
			// newer ones show rows such as EUR - Euro in an English locale.
			if (currency != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				text = TextUtils.concat(code, " - ", currency.getDisplayName(Locale.getDefault()))
						.toString();
			}

			((TextView)view).setText(text);

			return view;
		}
	}


}
