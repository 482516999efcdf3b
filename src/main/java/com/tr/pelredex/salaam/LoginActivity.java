/*
 * Hosts the login and register fragment, passing the launching intent's extras to it as arguments
 * and forwarding activity results to it.
 */
package com.tr.pelredex.salaam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.tr.pelredex.salaam.login.LoginRegisterFragment;

public class LoginActivity extends BaseDetailActivity {

    /**
     * Extra key and its two values, public for callers; nothing in this class reads them.
     */
    public static final String KEY_SUCCESS_ACTION = "success_action";
    public static final int SUCCESS_ACTION_FINISH = 1;
    public static final int SUCCESS_ACTION_HOME = 0;

    public static final String FACEBOOK = "facebook";
    public static final String TWITTER = "twitter";
    public static final String INSTAGRAM = "instagram";


    @Override
    public int getActivityLayout() {
        return R.layout.activity_base;
    }

    @Override
    protected void shareIntentCallBack(String mShareContentType, String mShareContentId) {
    }

    @Override
    protected String getActionEvent() {
        return "Sign In";
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // forward the result to the login fragment
        Fragment lrf = getSupportFragmentManager().findFragmentByTag(LoginRegisterFragment.TAG);
        if (lrf != null) {
            lrf.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras();

        LoginRegisterFragment ttf = new LoginRegisterFragment();
        // The intent extras go to the fragment unchanged, so keys the caller set reach it.
        ttf.setArguments(args);

        mFragmentManager.beginTransaction().replace(R.id.flContainerView,
                ttf, LoginRegisterFragment.TAG).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setHomeAsUpIndicator(isRTL ? R.drawable.ic_arrow_forward_24dp:R .drawable.ic_arrow_back_24dp);
        return true;
    }
}
