/*
 * Wraps a store's company record and its paging tokens in one object that Gson can fill and
 * Android can parcel. Almost every accessor forwards to the CompanyInfo held in companyObject, so
 * StoreDetails keeps no state of its own beyond that object and tokens. Both fields start as fresh
 * instances and are reset to fresh instances after unparceling, so the forwarding getters and the
 * bookmark accessors dereference them without checks. The parcel carries the two objects in a
 * fixed order, and the Parcel constructor reads them back in that same order.
 */
package com.tr.pelredex.salaam.rest.model.v3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.rest.model.v2.DealsListData;
import com.tr.pelredex.salaam.rest.model.v2.MultiStringAttribute;
import com.tr.pelredex.salaam.rest.model.v2.core.Attribute;
import com.tr.pelredex.salaam.rest.model.v2.core.Country;
import com.tr.pelredex.salaam.rest.model.v2.core.DealType;
import com.tr.pelredex.salaam.rest.model.v2.core.Logo;
import com.tr.pelredex.salaam.rest.model.v2.core.PaymentMethod;
import com.tr.pelredex.salaam.rest.model.v2.core.PriceRange;
import com.tr.pelredex.salaam.rest.model.v2.core.PrimaryContact;
import com.tr.pelredex.salaam.rest.model.v2.core.ShippingMethod;
import com.tr.pelredex.salaam.rest.model.v2.core.Tokens;
import com.tr.pelredex.salaam.rest.model.v2.store.ContactPerson;
import com.tr.pelredex.salaam.rest.model.v2.store.Presence;
import com.tr.pelredex.salaam.rest.model.v2.store.Region;

import java.util.List;

public class StoreDetails implements Parcelable{

    /**
     * Target of every company getter and setter below. It is initialized here so that a
     * default-constructed instance can be read or written before any data arrives.
     */
    @SerializedName("companyObject")
    @Expose
    private CompanyInfo companyObject = new CompanyInfo();

    /**
     * Paging tokens, kept apart from the company record; getBookmark and setBookmark read and
     * write through this object.
     */
    @SerializedName("tokens")
    @Expose
    private Tokens tokens = new Tokens();

    /**
     * @return The branches
     */
    public List<MultiStringAttribute> getBranches() {
        return companyObject.getBranches();
    }

    /**
     * @param branches The branches
     */
    public void setBranches(List<MultiStringAttribute> branches) {
        // Setters write into the shared companyObject, so the new value is what the matching
        // getter returns afterwards.
        this.companyObject.setBranches(branches);
    }

    /**
     * @return The primaryContact
     */
    public PrimaryContact getPrimaryContact() {
        return companyObject.getPrimaryContact();
    }

    /**
     * @return The operations
     */
    public List<MultiStringAttribute> getOperations() {
        return companyObject.getOperations();
    }

    /**
     * @return The shippingMethods
     */
    public Attribute getShippingMethods() {
        return companyObject.getShippingMethods();
    }

    /**
     * @return The facebookUrl
     */
    public String getFacebookUrl() {
        // Social links arrive as wrapper objects. A missing wrapper yields null instead of a
        // NullPointerException; otherwise its attribute field is returned.
        return companyObject.getFacebookUrl() != null ? companyObject.getFacebookUrl().attribute : null;
    }

    /**
     * @return The twitterUrl
     */
    public String getTwitterUrl() {
        // Same null-guarded unwrap as getFacebookUrl.
        return companyObject.getTwitterUrl() != null ? companyObject.getTwitterUrl().attribute : null;
    }

    /**
     * @return The linkedinUrl
     */
    public String getLinkedinUrl() {
        return companyObject.getLinkedinUrl() != null ? companyObject.getLinkedinUrl().attribute : null;
    }

    /**
     * @return the instagramUrl
     */
    public String getInstagramUrl() {
        return companyObject.getInstagramUrl() != null ? companyObject.getInstagramUrl().attribute : null;
    }


    /**
     * @return the priceRange
     */
    public PriceRange getPriceRange() {
        return companyObject.getPriceRange();
    }

    /**
     * @return The contactPerson
     */
    public ContactPerson getContactPerson() {
        return companyObject.getContactPerson();
    }

    /**
     * @return The shipping
     */
    public List<ShippingMethod> getShipping() {
        return companyObject.getShipping();
    }

    /**
     * @return The presence
     */
    public List<Presence> getPresence() {
        return companyObject.getPresence();
    }

    /**
     * @return The paymentMethods
     */
    public List<PaymentMethod> getPaymentMethods() {
        return companyObject.getPaymentMethods();
    }

    /**
     * @return The deals
     */
    public List<DealsListData> getDeals() {
        // Returns whatever list CompanyInfo holds, so changes made to that list are seen through
        // this object too.
        return  companyObject.getDeals();
    }

    /**
     * @param deals The Deals
     */
    public void setDeals(List<DealsListData> deals) {
        this.companyObject.setDeals(deals);
    }

    /**
     * @return The regions
     */
    public List<Region> getRegions() {
        return companyObject.getRegions();
    }

    /**
     * @return The logo
     */
    public Logo getLogo() {
        return companyObject.getLogo();
    }

    /**
     * @param logo The Logo
     */
    public void setLogo(Logo logo) {
        this.companyObject.setLogo(logo);
    }

    /**
     * @return The dealTypes
     */
    public List<DealType> getDealTypes() {
        return companyObject.getDealTypes();
    }


    /**
     * @return The name
     */
    public Attribute getName() {
        return companyObject.getName();
    }

    /**
     * @param name The name
     */
    public void setName(Attribute name) {
        this.companyObject.setName(name);
    }

    /**
     * @return The country
     */
    public Country getCountry() {
        return companyObject.getCountry();
    }

    /**
     * @param country The country
     */
    public void setCountry(Country country) {
        this.companyObject.setCountry(country);
    }

    /**
     * @return The contentType
     */
    public String getContentType() {
        return companyObject.getContentType();
    }

    public void setContentType(String contentType) {
        this.companyObject.setContentType(contentType);
    }

    /**
     * @return The id
     */
    public String getId() {
        return companyObject.getId();
    }

    public void setId(String id) {
        this.companyObject.setId(id);
    }


    public Tokens getTokens() {
        return tokens;
    }

    public void setTokens(Tokens tokens) {
        this.tokens = tokens;
    }

    /**
     * Depends on tokens being non-null. That holds for new and unparceled instances unless
     * setTokens has been given null.
     */
    public String getBookmark() {
        return this.tokens.getBookmark();
    }

    public void setBookmark(String token) {
        this.tokens.setBookmark(token);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads companyObject first and tokens second, so this order and
        // that one must change together.
        dest.writeParcelable(this.companyObject, flags);
        dest.writeParcelable(this.tokens, flags);
    }

    /**
     * Used by callers and by Gson; the field initializers supply the empty CompanyInfo and Tokens.
     */
    public StoreDetails() {
    }

    protected StoreDetails(Parcel in) {
        // readParcelable returns null when a null was written, and the checks below replace such
        // nulls with empty objects.
        this.companyObject = in.readParcelable(CompanyInfo.class.getClassLoader());
        this.tokens = in.readParcelable(Tokens.class.getClassLoader());

        if (companyObject == null)
            companyObject = new CompanyInfo();
        if (tokens == null)
            tokens = new Tokens();
    }

    /**
     * Android looks up this static CREATOR to rebuild StoreDetails from a Parcel and to allocate
     * typed arrays of it.
     */
    public static final Parcelable.Creator<StoreDetails> CREATOR = new Parcelable.Creator<StoreDetails>() {
        public StoreDetails createFromParcel(Parcel source) {
            return new StoreDetails(source);
        }

        public StoreDetails[] newArray(int size) {
            return new StoreDetails[size];
        }
    };
}
