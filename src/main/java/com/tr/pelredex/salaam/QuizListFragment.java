/*
 * Shows the quiz list, reloads its first page when the fragment resumes or the login state
 * changes, and lets only logged-in users open a quiz. The observer added in onViewCreated is
 * removed in onDestroyView, so login notifications stop once the view is gone.
 */
package com.tr.pelredex.salaam;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.model.QuizzBean;

public class QuizListFragment extends BaseListFragment<QuizzBean> implements CustomerManager.Observer{

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CustomerManager.addObserver(this);
    }

    @Override
    protected int getEmptyViewMessage() {
        return R.string.quiz_empty_message;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData(Constants.FIRST_PAGE_ITEM_NUM, 0, false,false);
    }

    @Override
    public void onDestroyView() {
        CustomerManager.removeObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(View itemView, int position) {
        if(CustomerManager.isUserLoggedIn()){
            super.onItemClick(itemView, position);
        }else{
            AlertDialog alertDialog = CustomerManager.initAlertDialog(getActivity());
            alertDialog.show();
        }
    }

    @Override
    public void notify(Boolean status) {
        // The status value is ignored: any login change reloads from offset 0, with the last flag
        // true, unlike the onResume load.
        this.loadData(Constants.FIRST_PAGE_ITEM_NUM, 0, false, true);
    }
}
