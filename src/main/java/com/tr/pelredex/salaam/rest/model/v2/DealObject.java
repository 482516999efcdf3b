/*
 * Item details of a deal read by Gson, where most scalar values arrive wrapped in small attribute
 * objects and the getters unwrap them. Getters for wrapped values fall back to null, false, 0 or
 * -1 when the wrapper or its value is missing. Setters that take a String, boolean, int or double
 * always build a fresh wrapper instead of changing the old one. The class also implements
 * StoryInfo, mapping the title to name and the story id to id. As a Parcelable, writeToParcel and
 * the Parcel constructor use the same field order.
 */
package com.tr.pelredex.salaam.rest.model.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.rest.model.StoryInfo;
import com.tr.pelredex.salaam.rest.model.v2.core.Attribute;
import com.tr.pelredex.salaam.rest.model.v2.core.AttributeBool;
import com.tr.pelredex.salaam.rest.model.v2.core.AttributeDouble;
import com.tr.pelredex.salaam.rest.model.v2.core.AttributeInt;
import com.tr.pelredex.salaam.rest.model.v2.core.Currency;
import com.tr.pelredex.salaam.rest.model.v2.core.Image;
import com.tr.pelredex.salaam.rest.model.v2.core.Portal;
import com.tr.pelredex.salaam.rest.model.v2.core.PrimarySector;
import com.tr.pelredex.salaam.rest.model.v2.core.Season;
import com.tr.pelredex.salaam.rest.model.v2.core.Vendor;
import com.tr.pelredex.salaam.support.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DealObject implements Parcelable, StoryInfo {
    @SerializedName("serial")
    @Expose
    private Attribute serial;

    @SerializedName("description")
    @Expose
    private Attribute description;

    @SerializedName("color")
    @Expose
    private Attribute color;

    @SerializedName("size")
    @Expose
    private Attribute size;

    @SerializedName("seasons")
    @Expose
    private List<Season> seasons;

    @SerializedName("brand")
    @Expose
    private Attribute brand;

    @SerializedName("inStock")
    @Expose
    private AttributeBool inStock;

    @SerializedName("itemsLeft")
    @Expose
    private AttributeInt itemsLeft;

    @SerializedName("url")
    @Expose
    private Attribute url;

    @SerializedName("images")
    @Expose
    private List<Image> images = new ArrayList<>();

    @SerializedName("onSale")
    @Expose
    private AttributeBool onSale;

    /**
     * The three price fields hold doubles. Their getters turn a missing wrapper or value into -1,
     * so a stored -1 and a missing price look the same to callers.
     */
    @SerializedName("price")
    @Expose
    private AttributeDouble price;

    @SerializedName("discountedPrice")
    @Expose
    private AttributeDouble discountedPrice;

    @SerializedName("actualPrice")
    @Expose
    private AttributeDouble actualPrice;

    /**
     * getCurrencySign returns this object's id field.
     */
    @SerializedName("currency")
    @Expose
    private Currency currency;

    @SerializedName("promotionCode")
    @Expose
    private Attribute promotionCode;

    /**
     * A plain Boolean rather than a wrapper, so it stays null when the JSON key is absent.
     */
    @SerializedName("isFeatured")
    @Expose
    private Boolean isFeatured;

    @SerializedName("vendor")
    @Expose
    private Vendor vendor;

    /**
     * Backs the StoryInfo title through getTitle and setTitle.
     */
    @SerializedName("name")
    @Expose
    private Attribute name;

    @SerializedName("lastUpdated")
    @Expose
    private Attribute lastUpdated;

    @SerializedName("primarySector")
    @Expose
    private PrimarySector primarySector;

    /**
     * Kept as the raw wrapped string; getCreationDate parses it on every call without caching.
     */
    @SerializedName("creationDate")
    @Expose
    private Attribute creationDate;

    @SerializedName("portals")
    @Expose
    private List<Portal> portals = new ArrayList<>();

    /**
     * Backs the StoryInfo story id through getStoryId and setStoryId.
     */
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("isActive")
    @Expose
    private Boolean isActive;

    /**
     * Reads in exactly the order writeToParcel writes. Any change to one side needs the same
     * change at the same position in the other, or each later field reads another field's data.
     */
    protected DealObject(Parcel in) {
        serial = in.readParcelable(Attribute.class.getClassLoader());
        description = in.readParcelable(Attribute.class.getClassLoader());
        color = in.readParcelable(Attribute.class.getClassLoader());
        size = in.readParcelable(Attribute.class.getClassLoader());
        // readArrayList pairs with writeList and resolves elements with the Season class loader; a
        // list written as null comes back as null, not empty.
        seasons = in.readArrayList(Season.class.getClassLoader());
        brand = in.readParcelable(Attribute.class.getClassLoader());
        inStock = in.readParcelable(AttributeBool.class.getClassLoader());
        itemsLeft = in.readParcelable(AttributeInt.class.getClassLoader());
        url = in.readParcelable(Attribute.class.getClassLoader());
        // Replaces the initializer's empty list with what was written, including null if null was
        // written.
        images = in.readArrayList(Image.class.getClassLoader());
        onSale = in.readParcelable(AttributeBool.class.getClassLoader());
        price = in.readParcelable(AttributeInt.class.getClassLoader());
        discountedPrice = in.readParcelable(AttributeDouble.class.getClassLoader());
        actualPrice = in.readParcelable(AttributeDouble.class.getClassLoader());
        currency = in.readParcelable(Currency.class.getClassLoader());
        promotionCode = in.readParcelable(Attribute.class.getClassLoader());
        vendor = in.readParcelable(Vendor.class.getClassLoader());
        name = in.readParcelable(Attribute.class.getClassLoader());
        lastUpdated = in.readParcelable(Attribute.class.getClassLoader());
        primarySector = in.readParcelable(PrimarySector.class.getClassLoader());
        creationDate = in.readParcelable(Attribute.class.getClassLoader());
        // createTypedArrayList pairs with writeTypedList and builds each element through
        // Portal.CREATOR.
        portals = in.createTypedArrayList(Portal.CREATOR);
        id = in.readString();
        // isActive goes through writeSerializable, so a null Boolean survives the round trip where
        // a primitive write could not hold it.
        isActive = (Boolean) in.readSerializable();
    }

    public static final Creator<DealObject> CREATOR = new Creator<DealObject>() {
        @Override
        public DealObject createFromParcel(Parcel in) {
            return new DealObject(in);
        }

        @Override
        public DealObject[] newArray(int size) {
            return new DealObject[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(serial, flags);
        dest.writeParcelable(description, flags);
        dest.writeParcelable(color, flags);
        dest.writeParcelable(size, flags);
        // writeList writes each Season as a generic value, so Season must be a type Parcel can
        // write, such as a Parcelable or Serializable.
        dest.writeList(seasons);
        dest.writeParcelable(brand, flags);
        dest.writeParcelable(inStock, flags);
        dest.writeParcelable(itemsLeft, flags);
        dest.writeParcelable(url, flags);
        dest.writeList(images);
        dest.writeParcelable(onSale, flags);
        dest.writeParcelable(price, flags);
        dest.writeParcelable(discountedPrice, flags);
        dest.writeParcelable(actualPrice, flags);
        dest.writeParcelable(currency, flags);
        dest.writeParcelable(promotionCode, flags);
        dest.writeParcelable(vendor, flags);
        dest.writeParcelable(name, flags);
        dest.writeParcelable(lastUpdated, flags);
        dest.writeParcelable(primarySector, flags);
        dest.writeParcelable(creationDate, flags);
        dest.writeTypedList(portals);
        dest.writeString(id);
        dest.writeSerializable(isActive);
    }

    /**
     * Returns null both when the wrapper is absent and when it holds null; the text getters below
     * behave the same way.
     */
    public String getSerial() {
        return serial != null ? serial.attribute : null;
    }

    /**
     * Always installs a new wrapper, even for null, so a later get returns null through a non-null
     * wrapper.
     */
    public void setSerial(String serial) {
        this.serial = new Attribute(serial);
    }

    public String getDescription() {
        return description != null ? description.attribute : null;
    }

    public void setDescription(String description) {
        this.description = new Attribute(description);
    }

    public String getColor() {
        return color != null ? color.attribute : null;
    }

    public void setColor(String color) {
        this.color = new Attribute(color);
    }

    public String getSize() {
        return size != null ? size.attribute : null;
    }

    public void setSize(String size) {
        this.size = new Attribute(size);
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it alter this object.
     */
    public List<Season> getSeasons() {
        return seasons;
    }

    /**
     * Uses only the first season: for a list of two seasons it returns the first one's attribute.
     * Returns null when the list is null or empty.
     */
    public String getSeasonName() {
        return seasons != null && !seasons.isEmpty() ? seasons.get(0).getAttribute() : null;
    }

    public void setSeasons(List<Season> seasons) {
        this.seasons = seasons;
    }

    public String getBrand() {
        return brand != null ? brand.attribute : null;
    }

    public void setBrand(String brand) {
        this.brand = new Attribute(brand);
    }

    /**
     * A missing wrapper and a null value both read as false; the Boolean is unboxed only after the
     * null check, so no NullPointerException can arise here.
     */
    public boolean getInStock() {
        return inStock != null && inStock.attribute != null ? inStock.attribute : false;
    }

    public void setInStock(boolean inStock) {
        this.inStock = new AttributeBool(inStock);
    }

    /**
     * A missing count reads as 0, the same as an explicit zero.
     */
    public int getItemsLeft() {
        return itemsLeft != null && itemsLeft.attribute != null ? itemsLeft.attribute : 0;
    }

    public void setItemsLeft(int itemsLeft) {
        this.itemsLeft = new AttributeInt(itemsLeft);
    }

    public String getUrl() {
        return url != null ? url.attribute : null;
    }

    public void setUrl(String url) {
        this.url = new Attribute(url);
    }

    public List<Image> getImages() {
        return images;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to that list show
     * through getImages.
     */
    public void setImages(List<Image> images) {
        this.images = images;
    }

    public boolean getOnSale() {
        return onSale != null && onSale.attribute != null ? onSale.attribute : false;
    }

    public void setOnSale(boolean onSale) {
        this.onSale = new AttributeBool(onSale);
    }

    /**
     * Returns -1 when the price is missing, e.g. a JSON object without a price key gives -1.0.
     */
    public double getPrice() {
        return price != null && price.attribute != null ? price.attribute : -1;
    }

    public void setPrice(double price) {
        this.price = new AttributeDouble(price);
    }

    /**
     * Uses the same -1 fallback as getPrice.
     */
    public double getDiscountedPrice() {
        return discountedPrice != null && discountedPrice.attribute != null ? discountedPrice.attribute : -1;
    }

    public void setDiscountedPrice(double discountedPrice) {
        this.discountedPrice = new AttributeDouble(discountedPrice);
    }

    /**
     * Uses the same -1 fallback as getPrice.
     */
    public double getActualPrice() {
        return actualPrice != null && actualPrice.attribute != null ? actualPrice.attribute : -1;
    }

    public void setActualPrice(double actualPrice) {
        this.actualPrice = new AttributeDouble(actualPrice);
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public String getPromotionCode() {
        return promotionCode != null ? promotionCode.attribute : null;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = new Attribute(promotionCode);
    }

    /**
     * Unlike the wrapped flags, returns the raw Boolean, which may be null.
     */
    public Boolean getIsFeatured() {
        return isFeatured;
    }

    public void setIsFeatured(Boolean isFeatured) {
        this.isFeatured = isFeatured;
    }

    public Vendor getVendor() {
        return vendor;
    }

    public void setVendor(Vendor vendor) {
        this.vendor = vendor;
    }

    /**
     * The StoryInfo title is the deal's name attribute.
     */
    @Override
    public String getTitle() {
        return name != null ? name.attribute : null;
    }

    @Override
    public void setTitle(String name) {
        this.name = new Attribute(name);
    }

    /**
     * Returns the raw string with no parsing, unlike getCreationDate.
     */
    public String getLastUpdated() {
        return lastUpdated != null ? lastUpdated.attribute : null;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = new Attribute(lastUpdated);
    }

    public PrimarySector getPrimarySector() {
        return primarySector;
    }

    public void setPrimarySector(PrimarySector primarySector) {
        this.primarySector = primarySector;
    }

    /**
     * Parses the wrapped string with yyyy-MM-dd'T'HH:mm:ss on each call and returns null when the
     * wrapper is absent. What a null or unparseable string yields depends on
     * Utility.parseDateString.
     */
    public Date getCreationDate() {
        return creationDate != null ? Utility.parseDateString(creationDate.attribute, "yyyy-MM-dd'T'HH:mm:ss") : null;
    }

    public void setCreationDate(Date creationDate) {
    }

    public List<Portal> getPortals() {
        return portals;
    }

    public void setPortals(List<Portal> portals) {
        this.portals = portals;
    }

    /**
     * The StoryInfo story id is the deal's id field.
     */
    @Override
    public String getStoryId() {
        return id;
    }

    @Override
    public void setStoryId(String id) {
        this.id = id;
    }

    /**
     * The raw Boolean is returned as is and may be null when neither JSON nor a setter supplied
     * it.
     */
    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns whatever currency.id holds, or null when no currency is set.
     */
    public String getCurrencySign() {
        return currency != null ? currency.id : null;
    }
}
