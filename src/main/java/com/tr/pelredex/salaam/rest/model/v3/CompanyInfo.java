/*
 * Holds one company's profile as read from JSON through Gson and passed between Android components
 * as a Parcel. Gson fills each field from the key in its @SerializedName. The parcel constructor
 * and writeToParcel copy every field in one fixed order, and only that shared order links them, so
 * both must change together. The content type falls back to CONTENT_TYPE in three places: when it
 * is read from a parcel as null, when it is written while null, and when the getter finds it null
 * or empty.
 */
package com.tr.pelredex.salaam.rest.model.v3;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.rest.model.v2.DealsListData;
import com.tr.pelredex.salaam.rest.model.v2.MultiStringAttribute;
import com.tr.pelredex.salaam.rest.model.v2.core.Attribute;
import com.tr.pelredex.salaam.rest.model.v2.core.Country;
import com.tr.pelredex.salaam.rest.model.v2.core.DealType;
import com.tr.pelredex.salaam.rest.model.v2.core.Logo;
import com.tr.pelredex.salaam.rest.model.v2.core.PaymentMethod;
import com.tr.pelredex.salaam.rest.model.v2.core.Portal;
import com.tr.pelredex.salaam.rest.model.v2.core.PriceRange;
import com.tr.pelredex.salaam.rest.model.v2.core.PrimaryContact;
import com.tr.pelredex.salaam.rest.model.v2.core.ShippingMethod;
import com.tr.pelredex.salaam.rest.model.v2.store.ContactPerson;
import com.tr.pelredex.salaam.rest.model.v2.store.Presence;
import com.tr.pelredex.salaam.rest.model.v2.store.Region;

import java.util.ArrayList;
import java.util.List;

public class CompanyInfo implements Parcelable {
    /**
     * Default content type, used when contentType is null during parcel read and write, and also
     * when it is empty in getContentType.
     */
    private static final String CONTENT_TYPE = "B";
    @Expose
    @SerializedName("branches")
    private List<MultiStringAttribute> branches;
    @Expose
    @SerializedName("primaryContact")
    private PrimaryContact primaryContact;
    @Expose
    @SerializedName("operations")
    private List<MultiStringAttribute> operations;
    @Expose
    @SerializedName("shippingMethods")
    private Attribute shippingMethods;
    @Expose
    @SerializedName("facebookUrl")
    private Attribute facebookUrl;
    @Expose
    @SerializedName("twitterUrl")
    private Attribute twitterUrl;
    @Expose
    @SerializedName("linkedinUrl")
    private Attribute linkedinUrl;
    @Expose
    @SerializedName("instagramUrl")
    private Attribute instagramUrl;
    @Expose
    @SerializedName("priceRange")
    private PriceRange priceRange;
    @Expose
    @SerializedName("contactPerson")
    private ContactPerson contactPerson;
    @Expose
    @SerializedName("shipping")
    private List<ShippingMethod> shipping;
    @Expose
    @SerializedName("presence")
    private List<Presence> presence;
    @Expose
    @SerializedName("paymentMethods")
    private List<PaymentMethod> paymentMethods;
    @Expose
    @SerializedName("deals")
    private List<DealsListData> deals;
    @Expose
    @SerializedName("regions")
    private List<Region> regions;
    @Expose
    @SerializedName("logo")
    private Logo logo;
    @Expose
    @SerializedName("dealTypes")
    private List<DealType> dealTypes;
    @Expose
    @SerializedName("name")
    private Attribute name;
    @Expose
    @SerializedName("country")
    private Country country;
    @Expose
    @SerializedName("portals")
    private List<Portal> portals;
    @Expose
    @SerializedName("contentType")
    private String contentType;
    @Expose
    @SerializedName("id")
    private String id;

    /**
     * Starts every list empty, so list getters on a freshly built object never return null.
     * Because Gson builds the object through this constructor, lists missing from the JSON also
     * stay empty. Scalar and nested object fields stay null until they are set.
     */
    public CompanyInfo() {
        branches = new ArrayList<>();
        operations = new ArrayList<>();
        shipping = new ArrayList<>();
        presence = new ArrayList<>();
        paymentMethods = new ArrayList<>();
        deals = new ArrayList<>();
        regions = new ArrayList<>();
        dealTypes = new ArrayList<>();
        portals = new ArrayList<>();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Swapping or adding a line on
     * only one side shifts every later read onto the wrong data. A list that was written as null
     * comes back null rather than empty, because the no-arg constructor's empty lists are not
     * created here.
     */
    protected CompanyInfo(Parcel in) {
        branches = in.createTypedArrayList(MultiStringAttribute.CREATOR);
        primaryContact = in.readParcelable(PrimaryContact.class.getClassLoader());
        operations = in.createTypedArrayList(MultiStringAttribute.CREATOR);
        // Each nested Parcelable is read with its own class's loader, so that class can be found
        // while unparceling.
        shippingMethods = in.readParcelable(Attribute.class.getClassLoader());
        facebookUrl = in.readParcelable(Attribute.class.getClassLoader());
        twitterUrl = in.readParcelable(Attribute.class.getClassLoader());
        linkedinUrl = in.readParcelable(Attribute.class.getClassLoader());
        instagramUrl = in.readParcelable(Attribute.class.getClassLoader());
        priceRange = in.readParcelable(PriceRange.class.getClassLoader());
        contactPerson = in.readParcelable(ContactPerson.class.getClassLoader());
        shipping = in.createTypedArrayList(ShippingMethod.CREATOR);
        presence = in.createTypedArrayList(Presence.CREATOR);
        paymentMethods = in.createTypedArrayList(PaymentMethod.CREATOR);
        deals = in.createTypedArrayList(DealsListData.CREATOR);
        regions = in.createTypedArrayList(Region.CREATOR);
        logo = in.readParcelable(Logo.class.getClassLoader());
        dealTypes = in.createTypedArrayList(DealType.CREATOR);
        name = in.readParcelable(Attribute.class.getClassLoader());
        country = in.readParcelable(Country.class.getClassLoader());
        portals = in.createTypedArrayList(Portal.CREATOR);
        contentType = in.readString();
        id = in.readString();
        // Supplies the default only for null. An empty string read back stays empty until
        // getContentType replaces it.
        if (contentType == null) {
            contentType = CONTENT_TYPE;
        }
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
     * this object. The same holds for every list getter below.
     */
    public List<MultiStringAttribute> getBranches() {
        return branches;
    }

    public void setBranches(List<MultiStringAttribute> branches) {
        this.branches = branches;
    }

    public PrimaryContact getPrimaryContact() {
        return primaryContact;
    }

    public void setPrimaryContact(PrimaryContact primaryContact) {
        this.primaryContact = primaryContact;
    }

    public List<MultiStringAttribute> getOperations() {
        return operations;
    }

    public void setOperations(List<MultiStringAttribute> operations) {
        this.operations = operations;
    }

    public Attribute getShippingMethods() {
        return shippingMethods;
    }

    public void setShippingMethods(Attribute shippingMethods) {
        this.shippingMethods = shippingMethods;
    }

    /**
     * Returns the field unchanged, so the result is null when no attribute was set or parsed.
     * getTwitterUrl, getLinkedinUrl and getInstagramUrl behave the same way.
     */
    public Attribute getFacebookUrl() {
        return facebookUrl != null ? facebookUrl : null;
    }

    public void setFacebookUrl(Attribute facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public Attribute getTwitterUrl() {
        return twitterUrl != null ? twitterUrl : null;
    }

    public void setTwitterUrl(Attribute twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public Attribute getLinkedinUrl() {
        return linkedinUrl != null ? linkedinUrl : null;
    }

    public void setLinkedinUrl(Attribute linkedinUrl) {
        this.linkedinUrl = linkedinUrl;
    }

    public Attribute getInstagramUrl() {
        return instagramUrl != null ? instagramUrl : null;
    }

    public void setInstagramUrl(Attribute instagramUrl) {
        this.instagramUrl = instagramUrl;
    }

    public PriceRange getPriceRange() {
        return priceRange;
    }

    public void setPriceRange(PriceRange priceRange) {
        this.priceRange = priceRange;
    }

    public ContactPerson getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(ContactPerson contactPerson) {
        this.contactPerson = contactPerson;
    }

    public List<ShippingMethod> getShipping() {
        return shipping;
    }

    public void setShipping(List<ShippingMethod> shipping) {
        this.shipping = shipping;
    }

    public List<Presence> getPresence() {
        return presence;
    }

    public void setPresence(List<Presence> presence) {
        this.presence = presence;
    }

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(List<PaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public List<DealsListData> getDeals() {
        return deals;
    }

    public void setDeals(List<DealsListData> deals) {
        this.deals = deals;
    }

    public List<Region> getRegions() {
        return regions;
    }

    public void setRegions(List<Region> regions) {
        this.regions = regions;
    }

    public Logo getLogo() {
        return logo;
    }

    public void setLogo(Logo logo) {
        this.logo = logo;
    }

    public List<DealType> getDealTypes() {
        return dealTypes;
    }

    public void setDealTypes(List<DealType> dealTypes) {
        this.dealTypes = dealTypes;
    }

    public Attribute getName() {
        return name;
    }

    public void setName(Attribute name) {
        this.name = name;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public List<Portal> getPortals() {
        return portals;
    }

    public void setPortals(List<Portal> portals) {
        this.portals = portals;
    }

    /**
     * Replaces a null or empty value with CONTENT_TYPE and stores it, so calling the getter
     * changes the field and what a later writeToParcel sends. For example, an object whose
     * contentType is "" reports CONTENT_TYPE and keeps it from then on.
     */
    public String getContentType() {
        if (TextUtils.isEmpty(contentType)) {
            contentType = CONTENT_TYPE;
        }
        return contentType;
    }

    /**
     * Accepts null or empty values. getContentType later substitutes the default for both, while
     * writeToParcel substitutes it only for null.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns 0, so this object's own output declares no special content such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(branches);
        dest.writeParcelable(primaryContact, 0);
        dest.writeTypedList(operations);
        dest.writeParcelable(shippingMethods, 0);
        dest.writeParcelable(facebookUrl, 0);
        dest.writeParcelable(twitterUrl, 0);
        dest.writeParcelable(linkedinUrl, 0);
        dest.writeParcelable(instagramUrl, 0);
        dest.writeParcelable(priceRange, 0);
        dest.writeParcelable(contactPerson, 0);
        dest.writeTypedList(shipping);
        dest.writeTypedList(presence);
        dest.writeTypedList(paymentMethods);
        dest.writeTypedList(deals);
        dest.writeTypedList(regions);
        dest.writeParcelable(logo, 0);
        dest.writeTypedList(dealTypes);
        dest.writeParcelable(name, 0);
        dest.writeParcelable(country, 0);
        dest.writeTypedList(portals);
        // Writes the default in place of null so readers get CONTENT_TYPE. An empty string is
        // written unchanged.
        dest.writeString(contentType != null ? contentType : CONTENT_TYPE);
        dest.writeString(id);
    }

    /**
     * Android needs this public static CREATOR to rebuild CompanyInfo from a Parcel. newArray
     * supports typed array creation.
     */
    public static final Parcelable.Creator<CompanyInfo> CREATOR = new Parcelable.Creator<CompanyInfo>() {
        @Override
        public CompanyInfo createFromParcel(Parcel source) {
            return new CompanyInfo(source);
        }

        @Override
        public CompanyInfo[] newArray(int size) {
            return new CompanyInfo[size];
        }
    };
}
