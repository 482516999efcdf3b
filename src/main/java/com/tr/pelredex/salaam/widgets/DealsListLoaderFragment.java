/*
 * Base class for deal list fragments that track the user's preferred currency and reload the first
 * page when it changes. The currency is stored in the ".config" preferences under the key user id
 * + "-" + the setting id, and it falls back to "USD". The fragment observes CustomerManager from
 * onViewCreated to onDestroyView. Each notification compares the currency held here with the one
 * currently stored.
 */
package com.tr.pelredex.salaam.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.constants.UserSetting;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.model.v2.DealsListData;

public abstract class DealsListLoaderFragment extends ListLoaderFragment<DealsListData>
        implements CustomerManager.Observer {

    private static final String TAG = DealsListLoaderFragment.class.getName();

    protected SharedPreferences myPrefs;
    protected String mPreferredCurrency;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myPrefs = getContext().getSharedPreferences(".config", Context.MODE_PRIVATE);

        String prefCurrPrefs = CustomerManager.getUserId() + "-" + UserSetting.PREFERRED_CURRENCY.getId();
        // onCreate reads the key without checking whether a user is logged in.
        // getUserPreferredCurrency returns "USD" whenever no user is logged in.
        mPreferredCurrency = myPrefs.contains(prefCurrPrefs)
                ? myPrefs.getString(prefCurrPrefs, null) : "USD";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CustomerManager.addObserver(this);
    }

    @Override
    public void onDestroyView() {
        CustomerManager.removeObserver(this);
        super.onDestroyView();
    }

    public String getUserPreferredCurrency() {
        String currency = "USD";
        // A logged-out user always gets "USD". So after sign-out, notify sees a change from a
        // stored currency to "USD" and reloads.
        if (CustomerManager.isUserLoggedIn()) {
            String prefCurrPrefs = CustomerManager.getUserId() + "-" + UserSetting.PREFERRED_CURRENCY.getId();
            currency = myPrefs.contains(prefCurrPrefs)
                    ? myPrefs.getString(prefCurrPrefs, null) : "USD";
        }

        return currency;
    }

    public void setPreferredCurrency(String currency) {
        this.mPreferredCurrency = currency;
    }

    public String getPreferredCurrency() {
        return mPreferredCurrency;
    }

    @Override
    public void notify(Boolean value) {
        if (!getUserPreferredCurrency().equals(getPreferredCurrency())) {
            //should reload list entries with new updated currency...
            setPreferredCurrency(getUserPreferredCurrency());
            // The new value is stored before the reload. A second notification with no real change
            // then finds the two equal and does nothing.
            loadData(Constants.FIRST_PAGE_ITEM_NUM, 0, false, true);
        }
    }
}
