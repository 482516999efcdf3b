/*
 * Hosts the quiz question pager in the base detail layout, passes share events on to it, and asks
 * for confirmation before leaving a quiz. The fragment is created with the intent extras only on
 * first creation. After recreation, the fragment the manager restored is looked up instead, so
 * qqpf refers to the instance actually in the container.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.tr.pelredex.salaam.support.Utility;

public class QuizQuestionPagerActivity extends BaseDetailActivity {

    QuizQuestionPagerFragment qqpf;

    @Override
    protected String getActionEvent() {
        return "Quiz Action";
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_base;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = this.getIntent().getExtras();
        if (savedInstanceState == null) {
            qqpf = new QuizQuestionPagerFragment();
            qqpf.setArguments(extras);
            mFragmentManager.beginTransaction().replace(R.id.flContainerView, qqpf).commit();
        } else {
            qqpf = (QuizQuestionPagerFragment) mFragmentManager.findFragmentById(R.id.flContainerView);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar_gallery_detail, menu);
        getSupportActionBar().setHomeAsUpIndicator(isRTL ? R.drawable.ic_arrow_forward_24dp : R.drawable.ic_arrow_back_24dp);
        return true;
    }

    @Override
    protected void shareIntentCallBack(String mShareContentType, String mShareContentId) {
        // Relies on qqpf having been assigned in onCreate; share tracking itself is done by the
        // fragment.
        qqpf.trackShared(mShareContentType, mShareContentId);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly: only the dialog's confirm click calls finish, and no
        // listener is given for the other choice.
        Utility.showQuestionDialog(this, getString(R.string.confirmation), getString(R.string.leave_quiz), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null);
    }
}
