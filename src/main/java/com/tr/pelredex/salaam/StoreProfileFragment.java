/*
 * Shows the detail page of one store. It reads a list and a position from the fragment arguments,
 * fetches that store's details through the REST deals service, and fills the header, offer, area,
 * contact, social, sector, activity and deals sections from the response. The fragment is itself
 * the callback for the details request: success keeps the body in storeDetails, and every error
 * outcome goes to showError, which lays a reload overlay over the page. The options menu, the
 * bookmark toggle, the share intent and the click handlers all read that shared storeDetails, so
 * they act only after a successful load. Bookmark changes go through a second request whose
 * callback stores the returned bookmark token and refreshes the menu.
 */
package com.tr.pelredex.salaam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dortevan.android.core.util.StringUtils;
import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.constants.Payments;
import com.tr.pelredex.salaam.constants.UserSetting;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.rest.model.StoryInfo;
import com.tr.pelredex.salaam.rest.model.User;
import com.tr.pelredex.salaam.rest.model.v2.MultiStringAttribute;
import com.tr.pelredex.salaam.rest.model.v2.core.Attribute;
import com.tr.pelredex.salaam.rest.model.v2.core.DealType;
import com.tr.pelredex.salaam.rest.model.v2.core.PaymentMethod;
import com.tr.pelredex.salaam.rest.model.v2.core.PrimaryContact;
import com.tr.pelredex.salaam.rest.model.v2.core.ShippingMethod;
import com.tr.pelredex.salaam.rest.model.v2.store.ContactInfo;
import com.tr.pelredex.salaam.rest.model.v3.StoreDetails;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.support.TrackingUtility;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.ActionHandler;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.SocialButtonsDecorator;
import com.tr.pelredex.salaam.widgets.adapters.OnSalesWidgetAdapter;
import com.tr.pelredex.salaam.widgets.adapters.WidgetAdapterFactory;
import com.tr.pelredex.salaam.widgets.decorators.DividerItemDecoration;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;
import com.tr.pelredex.salaam.widgets.transitions.EnterFromRightTransition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

/**
 * This fragment shows the store detail page
 */
public class StoreProfileFragment extends AnimationFragment implements ExtendedCallback<StoreDetails>, OnItemClickListener {

    /**
     * Shipping method ids that hasShippingId looks for in the store's shipping list. A match shows
     * the local or the international shipping row.
     */
    private static final String INTERNATIONAL_SHIPPING_ID = "shipping-international";
    private static final String LOCAL_SHIPPING_ID = "shipping-local";
    private static final String TAG = StoreProfileFragment.class.getSimpleName();
    /**
     * Separator used both for the header sector text and for the business sector list.
     */
    private static final String SUBSECTOR_DELIMITER = ", ";

    /**
     * Set only when the store has deals. onItemClick reads its data source to route a tapped deal.
     */
    private OnSalesWidgetAdapter salesListAdapter;
    private View                 progressbar;
    /**
     * Error overlay, inflated once by showError and reused. It is attached to the layout only
     * while an error is shown.
     */
    private View                 errorView;
    private View                 llStoreDetail;
    private View                 llShippingLocal;
    private View                 llShippingInternational;
    private View                 llContainerWidget;

    private RecyclerView rvDeals;
    private RecyclerView rvBusinessActivitiesContainer;

    /**
     * Header and detail views filled by updateView. Each is hidden together with its title when
     * the response has no value for it.
     */
    private TextView          tvTitle;
    private TextView          tvSector;
    private TextView          tvPriceRange;
    private TextView          tvShippingMethods;
    private TextView          tvRegion;
    private TextView          tvCountry;
    private TextView          tvCity;
    private TextView          tvAddress;
    private TextView          tvPresence;
    private TextView          tvWebsite;
    private TextView          tvEmail;
    private TextView          tvPhone;
    private TextView          tvAdminPhone;
    private TextView          tvAdminEmail;
    private TextView          tvContactPerson;
    private TextView          tvBusinessSector;
    private TextView          tvWidgetName;
    private TextView          tvWidgetMore;

    private ImageView     ivStoreImage;
    /**
     * Body of the last successful details request, or null until one arrives. Most methods read it
     * without a null check, so they must run only after success.
     */
    private StoreDetails  storeDetails;
    /**
     * Entry picked from the argument list in onViewCreated. Its story id is the store id used for
     * reloading and bookmarking.
     */
    private StoryInfo     store;
    /**
     * Holds two columns, col1 and col2, which buildPaymentMethods fills.
     */
    private LinearLayout  llPaymentMethodContainer;
    private LinearLayout  llSocialMedia;

    @Override
    public void makeAnimation(Bundle savedInstanceState) {
        // The enter transition slides in from the right over 300 ms. On versions before KitKat no
        // transition is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            EnterFromRightTransition slideTransition = new EnterFromRightTransition();
            slideTransition.setDuration(300L);
            setEnterTransition(slideTransition);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The host's menu (bookmark) is handled by this fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caches every view that the response will fill. The detail block stays hidden and the
        // progress bar shown until showStoreDetail runs after a successful load.
        View view = inflater.inflate(R.layout.store_profile, container, false);
        llStoreDetail = view.findViewById(R.id.llStoreDetail);
        llStoreDetail.setVisibility(View.GONE);
        progressbar = view.findViewById(R.id.progressbar);
        progressbar.setVisibility(View.VISIBLE);
        View storeItemView = view.findViewById(R.id.store_item_view);
        ivStoreImage = (ImageView) storeItemView.findViewById(R.id.ivImage);
        tvTitle = (TextView) storeItemView.findViewById(R.id.tvTitle);
        tvSector = (TextView) storeItemView.findViewById(R.id.tvSector);
        // The shared store item header has a submit button and a country label that this page does
        // not use, so both are hidden here.
        View btnSubmit = storeItemView.findViewById(R.id.btnSubmit);
        btnSubmit.setVisibility(View.GONE);
        View tvCountryHide = storeItemView.findViewById(R.id.tvCountry);
        tvCountryHide.setVisibility(View.GONE);
        tvPriceRange = (TextView) view.findViewById(R.id.tvPriceRange);
        llShippingLocal = view.findViewById(R.id.llShippingLocal);
        llShippingInternational = view.findViewById(R.id.llShippingInternational);
        llPaymentMethodContainer = (LinearLayout) view.findViewById(R.id.payment_method_container);
        tvShippingMethods = (TextView) view.findViewById(R.id.tvShippingMethods);
        tvRegion = (TextView) view.findViewById(R.id.tvRegion);
        tvCountry = (TextView) view.findViewById(R.id.tvCountry1);
        tvCity = (TextView) view.findViewById(R.id.tvCity);
        tvAddress = (TextView) view.findViewById(R.id.tvAddress);
        tvPresence = (TextView) view.findViewById(R.id.tvPresence);
        tvWebsite = (TextView) view.findViewById(R.id.tvWebsite);
        tvEmail = (TextView) view.findViewById(R.id.tvEmail);
        tvPhone = (TextView) view.findViewById(R.id.tvPhone);
        tvContactPerson = (TextView) view.findViewById(R.id.tvContactPerson);
        tvAdminPhone = (TextView) view.findViewById(R.id.tvAdminPhone);
        tvAdminEmail = (TextView) view.findViewById(R.id.tvAdminEmail);
        tvBusinessSector = (TextView) view.findViewById(R.id.tvBusinessSector);

        rvBusinessActivitiesContainer = (RecyclerView) view.findViewById(R.id.business_activities_container);
        // Business activities are listed vertically. Their adapter is set only in updateView, and
        // only when the store has operations.
        rvBusinessActivitiesContainer.setLayoutManager(new LinearLayoutManager(getContext()));

        llContainerWidget = view.findViewById(R.id.llContainerWidget);
        tvWidgetName = (TextView) llContainerWidget.findViewById(R.id.tvWidgetName);
        tvWidgetMore = (TextView) llContainerWidget.findViewById(R.id.tvWidgetMore);

        llSocialMedia = (LinearLayout) view.findViewById(R.id.social_button_container);
        // The deals widget gets its title here. Its adapter and horizontal layout are set only if
        // the response has deals.
        tvWidgetName.setText(R.string.deals);
        rvDeals = (RecyclerView) view.findViewById(R.id.rvContainerView);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must hold a parcelable list under data_source_list and the index of this
        // store under position. A missing list shows an error instead of loading. Otherwise the
        // chosen entry is cast to StoryInfo, and its story id starts the request.
        Bundle bundle = getArguments();
        ArrayList<? extends Parcelable> list = bundle.getParcelableArrayList("data_source_list");
        int position = bundle.getInt("position");
        if (list != null) {
            Object object = list.get(position);
            store = (StoryInfo) object;
            String id = store.getStoryId();
            reloadData(id);

        } else {
            showError("Failed to get data items list");
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The bookmark icon reflects the loaded store. A non-empty bookmark token shows the
        // present icon, and an empty or null one shows the absent icon. Before the details load,
        // the item keeps the state it has in the menu resource.
        StoreDetails currentStore = getStoreDetails();
        MenuItem actionBookmark = null;
        if (currentStore != null && (actionBookmark = menu.findItem(R.id.action_bookmark)) != null) {
            actionBookmark.setEnabled(true);
            actionBookmark.setIcon(
                currentStore.getBookmark() != null && !currentStore.getBookmark().equals("") ? R.drawable.ic_bookmark_present
                    : R.drawable.ic_bookmark_absent);
        } else {
            Log.d(TAG, "Unable to prepare Options Menu. Current Store is not initialized yet, or its Tokens are is NULL");
        }

        // The comment and like actions from the shared menu are hidden and disabled on this page
        // whether or not the store has loaded.
        MenuItem actionComment = menu.findItem(R.id.action_comment);
        if (actionComment != null) {
            actionComment.setVisible(false);
            actionComment.setEnabled(false);
        }

        MenuItem actionLike = menu.findItem(R.id.action_like);
        if (actionLike != null) {
            actionLike.setVisible(false);
            actionLike.setEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isHandled = false;
        // Only the bookmark item is handled here. Other items fall through to the result of the
        // superclass.
        switch (item.getItemId()) {

            case R.id.action_bookmark:
                onBookmark();
                isHandled = true;
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    protected void reloadData(String id) {
        // Anonymous users are sent as NS. The currency defaults to USD. It is replaced only for a
        // logged-in user who has a saved preference, kept in the .config preferences under the key
        // userId-settingId.
        String userId = CustomerManager.getUserId();
        if (TextUtils.isEmpty(userId)) {
            userId = "NS";
        }
        String currencyType = "USD";
        if (CustomerManager.isUserLoggedIn()) {
            String cusCurrKey = userId + "-" + UserSetting.PREFERRED_CURRENCY.getId();
            SharedPreferences myPrefs = getContext().getSharedPreferences(".config", Context.MODE_PRIVATE);
            if (myPrefs.contains(cusCurrKey)) {
                currencyType = myPrefs.getString(cusCurrKey, null);
            }
        }
        // Enqueues the details request with this fragment as the callback, so the result lands in
        // success or in one of the error methods.
        new ExtendedCallAdapter<>(RestClient.getInstance().getDealsService().getStoreDetails(id, userId, currencyType)).enqueue(this, false);
    }

    /**
     * Updates Bookmark for the current Store
     */
    private void onBookmark() {
        // Requires loaded details and a logged-in user. A logged-out user gets the login alert
        // dialog from CustomerManager instead of a request.
        final StoreDetails storeDetails = getStoreDetails();
        if (storeDetails != null) {
            if (CustomerManager.isUserLoggedIn()) {
                User user = CustomerManager.getUser();
                if (user != null) {
                    String userId = user.getUserId();
                    try {
                        Call<String> bookmarkCall;
                        // A non-empty bookmark token means the store is bookmarked, so the token
                        // is sent to remove it. Otherwise a new bookmark is added for this store
                        // id and user id.
                        if (!TextUtils.isEmpty(storeDetails.getBookmark())) {
                            bookmarkCall = TrackingUtility.removeBookmark(storeDetails.getBookmark());
                        } else {
                            bookmarkCall = TrackingUtility.addBookmark(storeDetails.getContentType(), getStoreId(), userId);
                        }
                        new ExtendedCallAdapter<String>(bookmarkCall).enqueue(new ExtendedCallback<String>() {
                            @Override
                            public void success(Response<String> response, boolean isPreviewMode, Bundle b) {
                                // The body is the new token. A body of Done is stored as an empty
                                // token, which the menu and the next toggle read as not
                                // bookmarked.
                                String bookmark = response.body();
                                if (bookmark.equals("Done")) {
                                    bookmark = "";
                                }

                                if (isAdded()) {
                                    // Rebuilds the menu so onPrepareOptionsMenu can swap the
                                    // bookmark icon.
                                    getActivity().invalidateOptionsMenu();
                                } else {
                                    Log.d(TAG,
                                        "Failed to update Options Menu on Bookmark update success callback. The the fragment is not currently added to activity");
                                }

                                View rootView = getView();
                                if (rootView != null) {
                                    // The old token is still on storeDetails here. Empty, null or
                                    // Done means this call added a bookmark; anything else means
                                    // it removed one. This is why setBookmark runs last: moving it
                                    // earlier would swap the message and the tracked action.
                                    if (storeDetails.getBookmark() == null || storeDetails.getBookmark().equals("") || storeDetails
                                        .getBookmark().equals("Done")) {
                                        trackMixPanelEvent("Bookmark", storeDetails.getId(),
                                            storeDetails.getName() == null ? "" : storeDetails.getName().attribute);
                                        Snackbar.make(getView(), R.string.bookmark_saved, Snackbar.LENGTH_SHORT).show();
                                    } else {
                                        Snackbar.make(StoreProfileFragment.this.getView(), R.string.bookmark_removed, Snackbar.LENGTH_SHORT).show();
                                        trackMixPanelEvent("Unbookmark", storeDetails.getId(),
                                            storeDetails.getName() == null ? "" : storeDetails.getName().attribute);
                                    }
                                }

                                // Stores the new token so that the next toggle picks add or remove
                                // correctly.
                                storeDetails.setBookmark(bookmark);
                            }

                            @Override
                            public void unauthenticated(Response<?> response, ExtendedCallback<String> callerCallback, boolean isPreviewMode, Bundle b) {
                                // Bookmark failures are only logged. The stored token and the menu
                                // stay as they were.
                                Log.e(TAG, "Updating Bookmark for the current page was not authenticated");
                            }

                            @Override
                            public void clientError(ServerErrorBean serverErrorBean, ExtendedCallback<String> callerCallback, boolean isPreviewMode, Bundle b) {
                                Log.e(TAG, (serverErrorBean.getDeveloperMessage() == null ?
                                    "Unknown error while updating Bookmark" :
                                    "Updating bookmark Error: " + serverErrorBean.getDeveloperMessage())
                                );
                            }

                            @Override
                            public void serverError(Response<?> response, ExtendedCallback<String> callerCallback, boolean isPreviewMode, Bundle b) {
                                Log.e(TAG, "Updating bookmark has caused Server Error");
                            }

                            @Override
                            public void networkError(IOException e, ExtendedCallback<String> callerCallback, boolean isPreviewMode, Bundle b) {
                                Log.e(TAG, "Updating bookmark has caused Network Error: " + e.getMessage(), e);
                            }

                            @Override
                            public void unexpectedError(Throwable t, ExtendedCallback<String> callerCallback, boolean isPreviewMode, Bundle b) {
                                Log.e(TAG, "Updating bookmark has caused Unexpected Error: " + t.getMessage(), t);
                            }
                        }, false);
                    } catch (Exception ex) {
                        // Errors raised while building or enqueuing the call are logged, and the
                        // toggle is dropped.
                        Log.e(TAG, ex.getMessage());
                    }
                } else {
                    Log.d(TAG, " onBookmark: Instance of current User is NULL");
                }
            } else {
                AlertDialog dialog = CustomerManager.initAlertDialog(getActivity());
                dialog.show();
            }
        } else {
            Log.d(TAG, " onBookmark: Instance of Store Details is NULL");
        }
    }

    @Override
    public void success(Response<StoreDetails> response, boolean isPreviewMode, Bundle b) {
        // A body whose id is null counts as not found. Otherwise the views are filled and the
        // deals widget is set up or hidden. Then showStoreDetail reveals the page and initIntent
        // hands the share intent to the activity.
        storeDetails = response.body();
        if (storeDetails.getId() == null) {
            showError("Data not found.");
        } else {
            updateView();

            // Widgets
            if (storeDetails.getDeals() != null && storeDetails.getDeals().size() > 0) {
                try {
                    // The factory adapter for the on-sale section gets this fragment as its click
                    // listener, so taps arrive in onItemClick. A failure here is only logged, and
                    // the rest of the page still shows.
                    salesListAdapter = (OnSalesWidgetAdapter) WidgetAdapterFactory.getAdapter(Section.ON_SALE, storeDetails.getDeals(), this, null);
                    rvDeals.setAdapter(salesListAdapter);
                    rvDeals.addItemDecoration(new DividerItemDecoration(getContext()));
                    // Deals scroll horizontally, with a divider between items.
                    rvDeals.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                    llContainerWidget.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            } else {
                llContainerWidget.setVisibility(View.GONE);
            }

            showStoreDetail();
            initIntent();
        }
    }

    @Override
    public void unauthenticated(Response<?> response, ExtendedCallback<StoreDetails> callerCallback, boolean isPreviewMode, Bundle b) {
        // Each error outcome logs its kind and then shows the overlay with the response message or
        // the exception message.
        Log.w(TAG, "unauthenticated");
        showError(response.message());
    }

    @Override
    public void clientError(ServerErrorBean response, ExtendedCallback<StoreDetails> callerCallback, boolean isPreviewMode, Bundle b) {
        Log.w(TAG, "clientError");
        showError(response.getUserMessage());
    }

    @Override
    public void serverError(Response<?> response, ExtendedCallback<StoreDetails> callerCallback, boolean isPreviewMode, Bundle b) {
        Log.w(TAG, "serverError");
        showError(response.message());
    }

    @Override
    public void networkError(IOException e, ExtendedCallback<StoreDetails> callerCallback, boolean isPreviewMode, Bundle b) {
        Log.w(TAG, "networkError", e);
        showError(e.getLocalizedMessage());
    }

    @Override
    public void unexpectedError(Throwable t, ExtendedCallback<StoreDetails> callerCallback, boolean isPreviewMode, Bundle b) {
        Log.w(TAG, "unexpectedError", t);
        showError(t.getMessage());
    }

    private void updateView() {
        // Does nothing once the view is gone. Each section either fills its views or hides both
        // the value and its title, so empty data leaves no bare labels. The What we offer heading
        // starts hidden; branches, price range, shipping and payments each show it again when they
        // have content.
        final View containerView = getView();
        if (containerView != null) {
            PrimaryContact contactInfo = storeDetails.getPrimaryContact();

            // Header
            tvTitle.setText(storeDetails.getName() == null ? null : storeDetails.getName().attribute);
            // The sector line is hidden when the first deal type has no named sub-sector; see
            // getSectorsAsString.
            String sectors = getSectorsAsString();
            if (TextUtils.isEmpty(sectors)) {
                tvSector.setVisibility(View.GONE);
            } else {
                tvSector.setText(getSectorsAsString());
            }
            containerView.findViewById(R.id.tvWhatWeOffer).setVisibility(View.GONE);

            // Branches
            TextView tvBranches = (TextView) containerView
                .findViewById(R.id.tvBranches);
            // Only the first branch group is shown, with its values joined by commas. A null or
            // empty first group hides both the branch title and the branch text.
            List<MultiStringAttribute> branches = storeDetails.getBranches();
            if (branches != null && branches.size() > 0 && branches.get(0) != null && branches
                .get(0).getValues() != null && !branches.get(0)
                .getValues().isEmpty()) {
                containerView.findViewById(R.id.tvBranchesTitle).setVisibility(View.VISIBLE);
                tvBranches.setVisibility(View.VISIBLE);

                List<Attribute> br = branches.get(0).getValues();
                String branchesText = StringUtils.join(br, ", ");

                containerView.findViewById(R.id.tvWhatWeOffer).setVisibility(View.VISIBLE);
                tvBranches.setText(branchesText);
            } else {
                tvBranches.setText(null);
                containerView.findViewById(R.id.tvBranchesTitle).setVisibility(View.GONE);
                tvBranches.setVisibility(View.GONE);
            }
            // Price Range
            StringBuilder sb = new StringBuilder();
            // With unit $, from 10 and to 50 the text is $10-$50. With only from 10 it is $10, and
            // with only to 50 it is $50. With no bounds the price row and its title are hidden.
            if (storeDetails.getPriceRange() != null && storeDetails.getPriceRange().getFrom() != null && storeDetails.getPriceRange().getTo() != null) {
                tvPriceRange.setText(sb.append(storeDetails.getPriceRange().getUnit()).append(storeDetails.getPriceRange().getFrom()).append("-")
                    .append(storeDetails.getPriceRange().getUnit()).append(storeDetails.getPriceRange().getTo()).toString());
                containerView.findViewById(R.id.tvWhatWeOffer).setVisibility(View.VISIBLE);
            } else if (storeDetails.getPriceRange() != null && storeDetails.getPriceRange().getFrom() != null) {
                tvPriceRange.setText(sb.append(storeDetails.getPriceRange().getUnit()).append(storeDetails.getPriceRange().getFrom()).toString());
                containerView.findViewById(R.id.tvWhatWeOffer).setVisibility(View.VISIBLE);
            } else if (storeDetails.getPriceRange() != null && storeDetails.getPriceRange().getTo() != null) {
                tvPriceRange.setText(sb.append(storeDetails.getPriceRange().getUnit()).append(storeDetails.getPriceRange().getTo()).toString());
                containerView.findViewById(R.id.tvWhatWeOffer).setVisibility(View.VISIBLE);
            } else {
                tvPriceRange.setVisibility(View.GONE);
                containerView.findViewById(R.id.tvPriceRangeTitle).setVisibility(View.GONE);
            }

            // Shipping
            boolean hasShipping = false;
            // The local and international rows are shown independently. If neither id matches, the
            // whole shipping block, its titles and the method text are hidden.
            if(hasShippingId(LOCAL_SHIPPING_ID)) {
                llShippingLocal.setVisibility(View.VISIBLE);
                hasShipping = true;
            } else {
                llShippingLocal.setVisibility(View.GONE);
            }

            if(hasShippingId(INTERNATIONAL_SHIPPING_ID)) {
                hasShipping = true;
                llShippingInternational.setVisibility(View.VISIBLE);
            } else {
                llShippingInternational.setVisibility(View.GONE);
            }

            if (hasShipping) {
                tvShippingMethods.setText(storeDetails.getShippingMethods().attribute);

                containerView.findViewById(R.id.tvWhatWeOffer).setVisibility(View.VISIBLE);
            } else {
                containerView.findViewById(R.id.llShipping).setVisibility(View.GONE);
                containerView.findViewById(R.id.tvShippingTitle).setVisibility(View.GONE);
                containerView.findViewById(R.id.tvShippingMethods).setVisibility(View.GONE);
                containerView.findViewById(R.id.tvShippingMethodsTitle).setVisibility(View.GONE);
            }

            // Payments
            if (storeDetails.getPaymentMethods() != null && storeDetails.getPaymentMethods().size() > 0) {
                // Payment methods are split over two columns by buildPaymentMethods.
                buildPaymentMethods(llPaymentMethodContainer, storeDetails.getPaymentMethods());
                containerView.findViewById(R.id.tvWhatWeOffer).setVisibility(View.VISIBLE);
            } else {
                containerView.findViewById(R.id.tvPaymentMethods).setVisibility(View.GONE);
                llPaymentMethodContainer.setVisibility(View.GONE);
            }

            // Areas of Operation
            // Regions
            if (storeDetails.getRegions() != null && storeDetails.getRegions().size() > 0) {
                // Region and presence show only the first entry of their lists.
                tvRegion.setText(storeDetails.getRegions().get(0).getAttribute());
            } else {
                tvRegion.setText(null);
                tvRegion.setVisibility(View.GONE);
                containerView.findViewById(R.id.tvRegionTitle).setVisibility(View.GONE);
            }
            // Country
            if (storeDetails.getCountry() != null) {
                tvCountry.setText(storeDetails.getCountry().getName());
            } else {
                tvCountry.setText(null);
                tvCountry.setVisibility(View.GONE);
                containerView.findViewById(R.id.tvCountry1Title).setVisibility(View.GONE);
            }
            // City
            if (contactInfo.getCity() != null) {
                // City and address come from the primary contact, not from the store itself. A
                // missing city or an empty address hides that row and its title.
                tvCity.setText(contactInfo.getCity().getName());
            } else {
                containerView.findViewById(R.id.tvCityTitle).setVisibility(View.GONE);
                tvCity.setVisibility(View.GONE);
            }
            // Address
            if (TextUtils.isEmpty(contactInfo.getAddress())) {
                tvAddress.setVisibility(View.GONE);
                containerView.findViewById(R.id.tvAddressTitle).setVisibility(View.GONE);
            } else {
                tvAddress.setText(contactInfo.getAddress());
            }
            // Presence
            if (storeDetails.getPresence() != null && storeDetails.getPresence().size() > 0) {
                tvPresence.setText(storeDetails.getPresence().get(0).getAttribute());
            } else {
                tvPresence.setText(null);
                tvPresence.setVisibility(View.GONE);
                containerView.findViewById(R.id.tvPresenceTitle).setVisibility(View.GONE);
            }

            // Contact Person
            // Website
            if (contactInfo.getWebsites() != null && contactInfo.getWebsites().size() > 0) {
                String htmlUrl = contactInfo.getWebsites().get(0).attribute;
                // Website and email strings go through Html.fromHtml, so markup in them is
                // rendered, while the phone is shown as plain text. Each of the three shows only
                // its first entry.
                tvWebsite.setText(Html.fromHtml(htmlUrl));
            } else {
                tvWebsite.setText(null);
                tvWebsite.setVisibility(View.GONE);
                containerView.findViewById(R.id.tvWebsiteTitle).setVisibility(View.GONE);
            }
            // Email
            if (contactInfo.getEmails() != null && contactInfo.getEmails().size() > 0) {
                String htmlEmail = contactInfo.getEmails().get(0).attribute;
                tvEmail.setText(Html.fromHtml(htmlEmail));
            } else {
                tvEmail.setText(null);
                tvEmail.setVisibility(View.GONE);
                containerView.findViewById(R.id.tvEmailTitle).setVisibility(View.GONE);
            }

            // Phone
            if (contactInfo.getPhones() != null && contactInfo.getPhones().size() > 0) {
                String phone = contactInfo.getPhones().get(0).attribute;
                tvPhone.setText(phone);
            } else {
                tvPhone.setText(null);
                tvPhone.setVisibility(View.GONE);
                containerView.findViewById(R.id.tvPhoneTitle).setVisibility(View.GONE);
            }

            // Person.Admin
            ContactInfo contactPerson = storeDetails.getContactPerson()
                .getContactInfo();
            // The admin block stays only if the contact person has at least one phone or email. A
            // missing phone or email hides just its own line.
            boolean hasContact = false;
            if (contactPerson.getPhones() != null && contactPerson.getPhones().size() > 0) {
                tvAdminPhone.setText(contactPerson.getPhones().get(0).attribute);
                hasContact = true;
            } else {
                tvAdminPhone.setText(null);
                tvAdminPhone.setVisibility(View.GONE);
            }
            if (contactPerson.getEmails() != null && contactPerson.getEmails().size() > 0) {
                tvAdminEmail.setText(contactPerson.getEmails().get(0).attribute);
                hasContact = true;
            } else {
                tvAdminEmail.setText(null);
                tvAdminEmail.setVisibility(View.GONE);
            }
            if (!hasContact) {
                tvContactPerson.setVisibility(View.GONE);
                containerView.findViewById(R.id.tvAdmin).setVisibility(View.GONE);
                containerView.findViewById(R.id.llAdmin).setVisibility(View.GONE);
            }

            // A social button is added for each non-empty link among the four networks, and each
            // button opens its URL in a browser through Utility. With no links, the container and
            // its heading are hidden.
            SocialButtonsDecorator socialButtonsDecorator = new SocialButtonsDecorator();
            List<SocialButtonsDecorator.ButtonDecorator> list = new ArrayList<SocialButtonsDecorator.ButtonDecorator>();
            if(!TextUtils.isEmpty(storeDetails.getFacebookUrl())) {
                SocialButtonsDecorator.ButtonDecorator decorator = new SocialButtonsDecorator.ButtonDecorator(R.drawable.ico_fb,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d(TAG, "onClick, Connect me via facebook");
                            Utility.startBrowser(getActivity(), storeDetails.getFacebookUrl());
                        }
                    });
                list.add(decorator);
            }
            if(!TextUtils.isEmpty(storeDetails.getTwitterUrl())) {
                SocialButtonsDecorator.ButtonDecorator decorator = new SocialButtonsDecorator.ButtonDecorator(R.drawable.ico_twit,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d(TAG, "onClick, Connect me via twitter");
                            Utility.startBrowser(getActivity(), storeDetails.getTwitterUrl());
                        }
                    });
                list.add(decorator);
            }
            if(!TextUtils.isEmpty(storeDetails.getLinkedinUrl())) {
                SocialButtonsDecorator.ButtonDecorator decorator = new SocialButtonsDecorator.ButtonDecorator(R.drawable.ico_linked,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d(TAG, "onClick, Connect me via LinkedIn");
                            Utility.startBrowser(getActivity(), storeDetails.getLinkedinUrl());
                        }
                    });
                list.add(decorator);
            }
            if(!TextUtils.isEmpty(storeDetails.getInstagramUrl())) {
                SocialButtonsDecorator.ButtonDecorator decorator = new SocialButtonsDecorator.ButtonDecorator(R.drawable.ico_instagram,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d(TAG, "onClick, Connect me via Instagram");
                            Utility.startBrowser(getActivity(), storeDetails.getInstagramUrl());
                        }
                    });
                list.add(decorator);
            }

            if(list.size() > 0) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                llSocialMedia.setVisibility(View.VISIBLE);
                socialButtonsDecorator.build(inflater, llSocialMedia, list);
            } else {
                llSocialMedia.setVisibility(View.GONE);
                containerView.findViewById(R.id.tvSocialMedia).setVisibility(View.GONE);
            }

            // Business Sector
            if (storeDetails.getDealTypes() != null && storeDetails.getDealTypes().size() > 0) {

                // Names go into a HashSet, so a duplicate name appears once and the order need not
                // follow the list. Null or empty names are skipped.
                Set<String> set = new HashSet<String>();
                for (DealType dealType : storeDetails.getDealTypes()) {
                    if (dealType.name != null && !TextUtils.isEmpty(dealType.name.attribute)) {
                        set.add(dealType.name.attribute);
                    }
                }
                tvBusinessSector.setText(StringUtils.join(set, SUBSECTOR_DELIMITER));
            } else {
                tvBusinessSector.setText(null);
                tvBusinessSector.setVisibility(View.GONE);
                containerView.findViewById(R.id.tvBusinessSectorTitle).setVisibility(View.GONE);
            }

            // Business Activities
            if (storeDetails.getOperations() != null && storeDetails.getOperations().size() > 0 && storeDetails.getOperations().get(0).getValues() != null && storeDetails
                .getOperations().get(0).getValues().size() > 0) {
                // Activities are shown when the first operation group has values. The adapter then
                // renders every group in the list.
                OperationAdapter adapter = new OperationAdapter(getContext(), storeDetails.getOperations());
                rvBusinessActivitiesContainer.setAdapter(adapter);
            } else {
                rvBusinessActivitiesContainer.setVisibility(View.GONE);
            }

            // Add Listener to View More
            View.OnClickListener onMoreListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens HomeScreen on the browse deals section, filtered by this store. The
                    // category is FASHION when the first two characters of the first deal type id
                    // equal the FASHION id, and PERSONAL_CARE otherwise. CLEAR_TOP clears any
                    // activities above an existing HomeScreen in the task.
                    Intent i = new Intent(getActivity(), HomeScreen.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("arg_section", Section.BROWSE_DEALS);
                    bundle.putString("vendor", storeDetails.getId());
                    if (storeDetails.getDealTypes().size() > 0) {
                        bundle.putSerializable("deals_category", storeDetails.getDealTypes().get(0).id.substring(0, 2).equals(DealCategory.FASHION.getId())?
                            DealCategory.FASHION : DealCategory.PERSONAL_CARE);
                    }
                    i.putExtras(bundle);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(i);
                }
            };

            // Both the widget title and its more label open the full deal list.
            tvWidgetName.setOnClickListener(onMoreListener);
            tvWidgetMore.setOnClickListener(onMoreListener);

            //Load Image
            Picasso.with(ivStoreImage.getContext()).load(getImageURL()).placeholder(R.drawable.placeholder_quiz).into(ivStoreImage);
        }
    }

    /**
     * Builds the header sector text from the first sub-sector name of each deal type, joined with
     * commas. For deal types whose first sub-sectors are Shoes and Bags, the result is Shoes,
     * Bags. Only the first deal type is checked for a named sub-sector; without one, or with no
     * deal types, the result is null.
     */
    private String getSectorsAsString() {
        String sectors;
        if (storeDetails.getDealTypes() != null && storeDetails.getDealTypes().size() > 0) {
            if (storeDetails.getDealTypes().get(0).subSectors != null && storeDetails.getDealTypes().get(0).subSectors.size() > 0 && storeDetails
                .getDealTypes().get(0).subSectors.get(0) != null && storeDetails.getDealTypes().get(0).subSectors.get(0).name != null) {
                StringBuilder sb = new StringBuilder("");
                DealType[] arr = storeDetails.getDealTypes().toArray(new DealType[storeDetails.getDealTypes().size()]);
                for (int i = 0; i < arr.length; i++) {
                    sb.append(arr[i].subSectors.get(0).name.attribute).append((i < arr.length - 1 ? SUBSECTOR_DELIMITER : ""));
                }
                sectors = sb.toString();

            } else {
                sectors = null;
            }
        } else {
            sectors = null;
        }
        return sectors;
    }

    private void showStoreDetail() {
        // Records the view event, swaps the progress bar for the detail block, and refreshes the
        // menu so the bookmark item reflects the loaded store.
        trackMixPanelEvent("View", storeDetails.getId(), storeDetails.getName() == null ? "" : storeDetails.getName().attribute);
        llStoreDetail.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.GONE);
        if (getActivity() != null) {
            try {
                getActivity().invalidateOptionsMenu();
            } catch (Exception ex) {
                Log.d(TAG, "Failed to update Options Menu on Bookmark update success callback. Ex.Msg = '" + ex.getMessage());
            }
        }
    }

    private void trackMixPanelEvent(String action, String id, String name) {
        // Every store event is sent under the name Store Action, carrying its action, id and name.
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("Action", action);
        eventParams.put("ID", id);
        eventParams.put("Name", name);
        Analytics.track(getContext(), "Store Action", eventParams, true);
    }

    /**
     * Scans the store's shipping methods in order and stops at the first exact id match.
     */
    private boolean hasShippingId(String shippingId) {
        boolean hasShipping = false;
        for (ShippingMethod shippingMethod : storeDetails
            .getShipping()) {
            if (shippingId.equals(shippingMethod.getId())) {
                hasShipping = true;
                break;
            }
        }
        return hasShipping;
    }

    /**
     * Returns the logo file name appended to a fixed image base path, or null when the store has
     * no logo.
     */
    private String getImageURL() {
        return storeDetails.getLogo() != null && !TextUtils
            .isEmpty(storeDetails.getLogo().getLogo()) ? "https://repository.store-catalog.example/images/iep/galleries/images/original/"
            .concat(storeDetails.getLogo().getLogo()) : null;
    }

    /**
     * Half the methods, rounded down, go to the first column and the rest to the second. With 5
     * methods, indexes 0 and 1 land in col1 and indexes 2 to 4 in col2. With one method the switch
     * index is -1, so it stays in col1.
     */
    private void buildPaymentMethods(LinearLayout paymentMethodContainer, List<PaymentMethod> paymentMethods) {
        int nextLayoutIndex;
        if (paymentMethods.size() > 1) {
            nextLayoutIndex = (paymentMethods.size() / 2);
        } else {
            nextLayoutIndex = -1;
        }
        LinearLayout col = (LinearLayout) paymentMethodContainer.findViewById(R.id.col1);
        LayoutInflater inflater = (LayoutInflater) paymentMethodContainer.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < paymentMethods.size(); i++) {
            if (nextLayoutIndex == i) {
                col = (LinearLayout) paymentMethodContainer.findViewById(R.id.col2);
            }
            PaymentMethod paymentMethod = paymentMethods.get(i);
            TextView textView = (TextView) inflater.inflate(R.layout.payment_item, col, false);
            textView.setText(paymentMethod.attribute);
            // The vertical padding needs resources, so it is read only while the fragment is
            // attached.
            if (isAdded()) {
                int padding = getResources().getDimensionPixelOffset(R.dimen.view_default_margin);
                textView.setPadding(0, padding, 0, padding);
            }
            // Each item gets an icon chosen from its payment method id.
            Payments.setPaymentIcon(textView, paymentMethod.id);
            col.addView(textView);
        }
    }

    private void showError(String message) {

        // Does nothing when the fragment is detached. The overlay is added to the first child of
        // the root, cast to FrameLayout, and only when it is not already attached, so repeated
        // errors keep the first message. Reload reruns the request for the same store and removes
        // the overlay.
        if (!isAdded()) {
            Log.d(TAG, "showError: Fragment has not added");
            return;
        }
        if (errorView == null) {
            errorView = LayoutInflater.from(getContext()).inflate(R.layout.error, null, true);
        }
        // Show error only if do not showing yet
        if (errorView.getParent() == null) {
            TextView errorMessage = (TextView) errorView.findViewById(R.id.tvMessage);
            errorMessage.setText(message);
            errorMessage.setTextColor(getResources().getColor(R.color.textColorBlack));
            if (getRootView() != null) {
                ((FrameLayout) getRootView().getChildAt(0)).addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                Log.e(TAG, "showError: Failed to set Error View Root View is not initialized");
            }
            View _btnReload = errorView.findViewById(R.id.btnReload);
            _btnReload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reloadData(store.getStoryId());
                    hideError();
                }
            });
        }
    }

    /**
     * Hides Error UI
     */
    private void hideError() {
        // Removing the overlay clears its parent, so the next showError attaches it again with a
        // new message.
        if (getRootView() != null && errorView != null) {
            ((FrameLayout) getRootView().getChildAt(0)).removeView(errorView);
        }
    }

    private ViewGroup getRootView() {
        return (getView() != null ? ((ViewGroup) getView()) : null);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Passes a deal tap to ActionHandler, together with the adapter's data and its list-page
        // flag.
        ActionHandler.onItemClick(Section.ON_SALE, view, position, salesListAdapter.getDataSource(), salesListAdapter.isListPage());
    }

    /**
     * Builds a plain-text share intent with the store name and its web page URL, plus the id and
     * name in a params bundle. It hands the intent to the host activity, which must be a
     * StoreProfileActivity.
     */
    private void initIntent() {
        if (isAdded()) {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                String.format(getResources().getString(R.string.share_title), getResources().getString(R.string.app_name)));
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, (storeDetails.getName() == null ? "" : storeDetails.getName().attribute) + "\n\n" + getProductUrl(storeDetails.getId()));
            Bundle mixPanelParams = new Bundle();
            mixPanelParams.putString("ID", storeDetails.getId());
            mixPanelParams.putString("Name", storeDetails.getName() == null ? "" : storeDetails.getName().attribute);
            mixPanelParams.putString("Share App", getString(R.string.app_name));
            sharingIntent.putExtra("params", mixPanelParams);
            ((StoreProfileActivity) getActivity()).setShareIntent(sharingIntent, storeDetails.getContentType(), storeDetails.getId());
        }
    }

    private String getProductUrl(String dealsId) {
        // The store page URL is the company web path with the store id appended.
        return Constants.getWebPath("company").concat(dealsId);
    }

    /**
     * Null until a successful load.
     */
    public StoreDetails getStoreDetails() {
        return storeDetails;
    }

    public String getStoreId() {
        // Reads the id from the argument entry, so it is available from onViewCreated on.
        return store.getStoryId();
    }

    /**
     * Lists the business activity groups. Each row shows the group description and its values
     * joined with commas.
     */
    private class OperationAdapter extends RecyclerView.Adapter<ItemHolder> implements View.OnClickListener {
        private List<MultiStringAttribute> operationList;
        private Context                    mContext;

        public OperationAdapter(Context context, List<MultiStringAttribute> deals) {
            this.operationList = deals;
            this.mContext = context;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.business_activity_item, null);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            holder.tvBusinessActivitiesTitle.setText(operationList.get(position).getDescription().attribute);
            List<Attribute> values = operationList.get(position).getValues();
            // A single value is shown as is. Several values are joined with commas, so A and B
            // give A, B.
            if (values.size() > 1) {
                StringBuilder result = new StringBuilder(values.get(0).attribute);
                for (int i = 1; i < values.size(); i++) {
                    result.append(", ").append(values.get(i).attribute);
                }
                holder.tvBusinessActivities.setText(result.toString());
            } else {
                holder.tvBusinessActivities.setText(values.get(0).attribute);
            }
        }

        @Override
        public int getItemCount() {
            return operationList == null ? 0 : operationList.size();
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Holds the title and value text views of one activity row.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        private final TextView tvBusinessActivitiesTitle;
        private final TextView tvBusinessActivities;

        public ItemHolder(View itemView) {
            super(itemView);
            tvBusinessActivitiesTitle = (TextView) itemView.findViewById(R.id.tvBusinessActivitiesTitle);
            tvBusinessActivities = (TextView) itemView.findViewById(R.id.tvBusinessActivities);
        }
    }
}
