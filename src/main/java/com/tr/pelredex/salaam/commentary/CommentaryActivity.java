/*
 * Hosts a CommentaryFragment that receives the activity's intent extras as its arguments and
 * replaces whatever is in flContainerView. On Lollipop and later, the window enters and exits with
 * a slide from the right edge. The options menu, share callback and event label are filled in with
 * fixed or empty behaviour.
 */
package com.tr.pelredex.salaam.commentary;

import android.os.Build;
import android.os.Bundle;
import android.transition.Slide;
import android.view.Gravity;
import android.view.Menu;
import android.view.Window;

import com.tr.pelredex.salaam.BaseDetailActivity;
import com.tr.pelredex.salaam.R;

public class CommentaryActivity extends BaseDetailActivity
{

    @Override
    public int getActivityLayout()
    {
        return R.layout.activity_commentary;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // requestFeature must run before the window content is set, so it comes ahead of
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {

            Slide ts = new Slide();
            ts.setSlideEdge(Gravity.RIGHT);
            getWindow().setEnterTransition(ts);
            getWindow().setExitTransition(ts);

        }
        Bundle args = getIntent().getExtras();
        CommentaryFragment ttf = new CommentaryFragment();
        ttf.setArguments(args);
        // Runs on every onCreate, so a recreated activity gets a new fragment built from the same
        // extras.
        mFragmentManager.beginTransaction().replace(R.id.flContainerView, ttf).commit();

    }

    /**
     * Share requests are ignored here.
     */
    @Override
    protected void shareIntentCallBack(String mShareContentType, String mShareContentId)
    {

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without adding any items.
        return true;
    }

    @Override
    protected String getActionEvent()
    {
        // A fixed action event label, supplied to the base activity.
        return "Story Action";
    }

}
