/*
 * Hosts the Zakat calculator fragment in a shared container layout, titles the action bar from an
 * extra, and passes all extras on to the fragment.
 */
package com.tr.pelredex.salaam.tools;

import android.os.Bundle;
import android.view.Menu;

import com.tr.pelredex.salaam.BaseActivity;
import com.tr.pelredex.salaam.R;

public class ZakatCalculatorActivity extends BaseActivity {
	
	ZakatCalculatorFragment zcf;
	@Override
	public int getActivityLayout() {
		return R.layout.log_your_islamic_act;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


        Bundle      extras;
		extras = getIntent().getExtras();
		if (extras != null) {

            // The title comes from the arg_page_id extra; without extras the action bar title is
            // left unchanged.
            String title =  extras.getString("arg_page_id");
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setTitle(title);
		}
		
		// After recreation the restored fragment stays, which may be the activity log opened from
		// the calculator.
		if (savedInstanceState == null) {
			zcf = new ZakatCalculatorFragment();
			zcf.setArguments(extras);
			mFragmentManager.beginTransaction().replace(R.id.flContainerView, zcf).commit();
		}
	}


	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The up arrow points forward in right-to-left layouts and back otherwise; no menu items
        // are inflated.
        getSupportActionBar().setHomeAsUpIndicator(isRTL ? R.drawable.ic_arrow_forward_24dp
                : R.drawable.ic_arrow_back_24dp);
        return true;
    }
}
