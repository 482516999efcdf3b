/*
 * Binds deal items to list rows showing the name, price, a status label and the first product
 * image. The status label shows sold out, an on-sale badge with text from Utility.getOnSaleText, a
 * low-stock count, or nothing. Each branch resets drawables, padding and typeface because recycled
 * rows keep the previous row's settings.
 */
package com.tr.pelredex.salaam.widgets.adapters;

import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.model.v2.DealsListData;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.List;

import retrofit2.Call;

public class DealsListAdapter extends AbstractWidgetAdapter<DealsListData, DealsListAdapter.DealVH> {
  private static final String TAG = DealsListAdapter.class.getSimpleName();

  public DealsListAdapter(List<DealsListData> dataSource, Section section, OnItemClickListener onItemClickListener, boolean isListPage) {
    super(dataSource, section, onItemClickListener, isListPage);
  }

  @Override
  public DealVH onCreateViewHolder(ViewGroup parent, int viewType) {
    final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.deals_list_item, parent, false);
    final DealVH vh = new DealVH(v);
    return vh;
  }

  @Override
  public void onBindViewHolder(DealVH holder, int position) {
    final DealsListData bean = dataSource.get(position);
    // The deal id travels on the item view's tag.
    holder.itemView.setTag(bean.id);
    holder.tvTitle.setText(bean.getName());
    // The price text is built from the sale flag, the regular and discounted prices, and the
    // currency sign.
    holder.tvPrice.setText(Utility.buildPrice(holder.tvPrice.getContext(), bean.getOnSale(), bean.getPrice(), bean.getDiscountedPrice(), bean.getCurrencySign()));
    final int count = bean.getItemsLeft();
    // Sold out needs both out-of-stock and a count of zero; for example, out of stock with a count
    // of 2 goes to the else branch.
    if (!bean.getInStock() && count == 0) {
      holder.tvOnSale.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
      holder.tvOnSale.setCompoundDrawablePadding(0);
      // Bold marks sold out; the other branch resets to normal so a recycled row does not keep the
      // bold style.
      holder.tvOnSale.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      holder.tvOnSale.setText(R.string.sold_out);
      holder.tvOnSale.setVisibility(View.VISIBLE);
    } else {
      holder.tvOnSale.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
      // When on sale, the badge icon and dimension padding are set, and the text is built from the
      // remaining count.
      if (bean.getOnSale()) {
        final String onSaleText = Utility.getOnSaleText(count, holder.tvOnSale);
        holder.tvOnSale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.badge, 0, 0, 0);
        holder.tvOnSale.setCompoundDrawablePadding(holder.tvOnSale.getResources().getDimensionPixelOffset(R.dimen.compound_drawable_padding));
        holder.tvOnSale.setText(onSaleText);
        holder.tvOnSale.setVisibility(View.VISIBLE);
      } else {
        // Clears any badge icon left by a previous bind.
        holder.tvOnSale.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.tvOnSale.setCompoundDrawablePadding(0);
        // With no sale, a low-stock note shows for a count of 1 to 5, e.g. 3 gives the "items
        // left" plural for 3. A count of 0 or less, or above 5, hides the label.
        if (count > 0 && count <= 5) {
          holder.tvOnSale.setText(holder.tvOnSale.getResources().getQuantityString(R.plurals.items_left, count, count));
          holder.tvOnSale.setVisibility(View.VISIBLE);
        } else {
          holder.tvOnSale.setVisibility(View.GONE);
        }
      }
    }
    // Null when the deal has no usable first image.
    final String imgUrl = getImageURL(position);
    Picasso.with(holder.ivImage.getContext())
        .load(imgUrl)
        .placeholder(R.drawable.placeholder_quiz)
        .into(holder.ivImage);
    // The base class attaches the click handler after the row is bound.
    super.onBindViewHolder(holder, position);
  }

  @Override
  public Call<List<DealsListData>> getCall(Lifestyle lifestyle, ExtendedCallback callback, @Nullable Integer limit, @Nullable Integer offset, boolean append) {
    return null;
  }

  @Override
  protected String getImageURL(int position) {
    final DealsListData bean = dataSource.get(position);
    // Only the first image is used. A null or empty list, a null first image or file name, or an
    // empty attribute all give null; otherwise the attribute is appended to a fixed deals image
    // path.
    return bean.images != null && bean.images.size() != 0
        ? (bean.images.get(0) != null && bean.images.get(0).fileName != null && !TextUtils.isEmpty(bean.images.get(0).fileName.attribute)
        ? "https://repository.example/images/iep/galleries/deals/product-images/".concat(bean.images.get(0).fileName.attribute)
        : null)
        : null;
  }

  /**
   * A non-static inner class, so each holder keeps a reference to its adapter.
   */
  public class DealVH extends RecyclerView.ViewHolder {
    public final TextView tvTitle;
    public final TextView tvPrice;
    public final TextView tvOnSale;
    public final ImageView ivImage;

    public DealVH(View itemView) {
      super(itemView);
      tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
      tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
      tvOnSale = (TextView) itemView.findViewById(R.id.tvOnSale);
      ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
    }
  }
}
