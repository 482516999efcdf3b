/*
 * Models a provider record from the JSON keys id, name, logoUrl, providerUrl and locked, where the
 * three text values arrive wrapped in Attribute objects. The getters and setters unwrap or fill
 * the attribute field of those wrappers, so callers only handle plain strings. writeToParcel and
 * the Parcel constructor share one fixed field order.
 */
package com.tr.pelredex.salaam.rest.model.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.rest.model.v2.core.Attribute;

public class ProviderInfo implements Parcelable {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private Attribute name = new Attribute();
    @Expose
    @SerializedName("logoUrl")
    private Attribute logoUrl = new Attribute();
    @Expose
    @SerializedName("providerUrl")
    private Attribute providerUrl = new Attribute();
    @Expose
    @SerializedName("locked")
    private Boolean locked;

    public ProviderInfo() {
    }

    protected ProviderInfo(Parcel in) {
        // The read order is name, logoUrl, providerUrl, locked and then id, with id last although
        // it is declared first. This order must stay in step with writeToParcel.
        name = in.readParcelable(Attribute.class.getClassLoader());
        logoUrl = in.readParcelable(Attribute.class.getClassLoader());
        providerUrl = in.readParcelable(Attribute.class.getClassLoader());
        // readValue pairs with writeValue, which records a type tag, so a null locked comes back
        // as null rather than false.
        locked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        id = in.readString();
    }

    public static final Creator<ProviderInfo> CREATOR = new Creator<ProviderInfo>() {
        @Override
        public ProviderInfo createFromParcel(Parcel in) {
            return new ProviderInfo(in);
        }

        @Override
        public ProviderInfo[] newArray(int size) {
            return new ProviderInfo[size];
        }
    };

    public String getName() {
        // Returns the wrapped string rather than the Attribute, so this relies on name being
        // non-null. The field initializer guarantees that unless Gson or a parcel sets it to null.
        return name.attribute;
    }

    public String getLogoUrl() {
        return logoUrl.attribute;
    }

    public String getProviderUrl() {
        return providerUrl.attribute;
    }


    public Boolean getLocked() {
        return locked;
    }
    
    public String getId() {
		return id;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(name, flags);
        dest.writeParcelable(logoUrl, flags);
        dest.writeParcelable(providerUrl, flags);
        dest.writeValue(locked);
        dest.writeString(id);
    }

    public void setName(String name) {
        // Writes into the existing wrapper instead of replacing it.
        this.name.attribute = name;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl.attribute = logoUrl;
    }

    public void setProviderUrl(String providerUrl) {
        this.providerUrl.attribute = providerUrl;
    }
}
