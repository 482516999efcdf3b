/*
 * Base class for section widget adapters. It holds the item list, the section and the list-page
 * flag, and gives each item view a click handler that forwards the position to the
 * OnItemClickListener. Subclasses bind their own views, build the REST call for their data and map
 * a position to an image URL. appendAll grows the list in place and notifies only the inserted
 * range.
 */
package com.tr.pelredex.salaam.widgets.adapters;

import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.widgets.ActionHandler;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit2.Call;

public abstract class AbstractWidgetAdapter<T extends Parcelable, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {
  /**
   * The constructor replaces this list, so the adapter works on the caller's list object directly.
   */
  protected List<T> dataSource = new ArrayList<T>();
  Section mSection;
  protected boolean isListPage;
  protected OnItemClickListener mOnItemClickListener;

  public AbstractWidgetAdapter(List<T> dataSource, Section section, OnItemClickListener onItemClickListener, boolean isListPage) {
    this.dataSource = dataSource;
    this.mSection = section;
    this.isListPage = isListPage;
    mOnItemClickListener = onItemClickListener;
  }

  public List<T> getDataSource() {
    return dataSource;
  }

  /**
   * Swaps the list without notifying observers, so the caller must refresh the view.
   */
  public void setDataSource(List<T> dataSource) {
    this.dataSource = dataSource;
  }

  @Override
  public void onBindViewHolder(V holder, final int position) {
    // Subclasses call this after binding; the click reports the position captured at bind time.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With a null listener, clicks do nothing.
        if(mOnItemClickListener != null) {
          mOnItemClickListener.onItemClick(v, position);
        }
      }
    });
  }

  /**
   * Delegates to ActionHandler with the section, the full list and the list-page flag.
   */
  protected void showDetails(View v, int position) {
    ActionHandler.onItemClick(mSection, v, position, dataSource, isListPage);
  }

  public void appendAll(Collection<T> items) {
    // The start index is taken before adding. For example, 4 existing items plus 3 new ones
    // notifies positions 4 to 6.
    int positionStart = dataSource.size();
    dataSource.addAll(items);
    notifyItemRangeInserted(positionStart, items.size());
  }

  @Override
  public int getItemCount() {
    // A null list counts as zero items.
    return dataSource != null ? dataSource.size() : 0;
  }

  public abstract Call<List<T>> getCall(Lifestyle lifestyle, ExtendedCallback<List<T>> callback, @Nullable Integer limit, @Nullable Integer offset, boolean append);

  protected abstract String getImageURL(int position);

  public boolean isListPage() {
    return isListPage;
  }
}
