/*
 * Shows Islamic sites either as a map or as a list inside one container, and lets a toolbar
 * checkbox switch between the two. onCreate shows the view that matches the checkbox's current
 * state, and each later check change swaps in a new fragment. onStart checks whether a location
 * provider is on. If neither GPS nor network is enabled, it asks the user to open location
 * settings and closes the screen whatever the answer.
 */
package com.tr.pelredex.salaam;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tr.pelredex.salaam.islamic_sites.IslamicSitesListFragment;
import com.tr.pelredex.salaam.islamic_sites.IslamicSitesMapFragment;
import com.tr.pelredex.salaam.support.Utility;

public class IslamicSitesActivity extends BaseActivity {

    private static final String TAG = IslamicSitesActivity.class.getName();

    private CheckBox btnToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btnToggle = (CheckBox) toolbar.findViewById(R.id.btnToggle);
        // Called once before the listener is attached, so a fragment fills the container on first
        // show; the listener only fires on later changes.
        changePresentation(btnToggle.isChecked());
        btnToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                changePresentation(isChecked);
            }
        });

        TextView tvTitle = (TextView) toolbar.findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.widget_label_islamic_sites));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // exceptions will be thrown if provider is not permitted.
        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // Both flags start false, so a provider whose check throws counts as disabled.
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {}
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex) {}

        // The prompt appears only when both providers are off; one enabled provider is enough.
        // Because this runs in onStart, the check repeats each time the screen returns to the
        // foreground, e.g. after coming back from the settings screen.
        if(!gps_enabled && !network_enabled) {
            // notify user
            Utility.showQuestionDialog(this, "", getResources().getString(R.string.location_services_not_enabled),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only the OK button opens the location settings; any click, OK or
                            // not, then finishes this activity.
                            if (view.getId() == R.id.btnOK) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                IslamicSitesActivity.this.startActivity(intent);
                            }
                            IslamicSitesActivity.this.finish();
                        }
                    },
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Dismissing the dialog any other way also finishes the activity, so
                            // the screen does not stay open behind a dismissed prompt.
                            IslamicSitesActivity.this.finish();
                        }
                    });
        }
    }

    /**
     * Builds a fresh fragment on each call and replaces whatever occupies flContainerView, so map
     * or list state is not kept across toggles: checked gives the map, unchecked gives the list.
     */
    private void changePresentation(boolean isChecked) {
        Fragment fr;
        if (isChecked) {
            fr = new IslamicSitesMapFragment();
        } else {
            fr = new IslamicSitesListFragment();
        }
        mFragmentManager.beginTransaction().replace(R.id.flContainerView, fr).commit();
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_islamic_sites;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the forward arrow for right-to-left layouts so the up indicator points the back
        // direction; returns true without adding menu items.
        getSupportActionBar().setHomeAsUpIndicator(isRTL ? R.drawable.ic_arrow_forward_24dp:R .drawable.ic_arrow_back_24dp);
        return true;
    }
}
