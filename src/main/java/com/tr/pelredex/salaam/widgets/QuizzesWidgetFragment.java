/*
 * Widget listing quizzes that requests data each time it resumes and lets only logged-in users
 * open a quiz; guests get the login dialog instead.
 */
package com.tr.pelredex.salaam.widgets;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;

import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.model.QuizzBean;

public class QuizzesWidgetFragment extends WidgetFragment<QuizzBean> {

    public static Fragment getInstance(WidgetEntry widgetEntry) {
        QuizzesWidgetFragment quizzesFragment = new QuizzesWidgetFragment();
        quizzesFragment.mSection = widgetEntry.getSection();
        return quizzesFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests data on every resume, not only the first time the widget is shown.
        loadData(null, null, false, true);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Is user logged in
        if (CustomerManager.isUserLoggedIn()) {
            super.onItemClick(view, position);
        } else {
            AlertDialog alertDialog = CustomerManager.initAlertDialog(getActivity());
            alertDialog.show();
        }
    }
}
