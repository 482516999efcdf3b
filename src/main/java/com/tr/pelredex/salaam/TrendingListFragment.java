/*
 * A list fragment whose empty view shows the no-trending-results message.
 */
package com.tr.pelredex.salaam;

public class TrendingListFragment extends BaseListFragment {
    @Override
    protected int getEmptyViewMessage() {
        return R.string.trending_no_results;
    }

}
