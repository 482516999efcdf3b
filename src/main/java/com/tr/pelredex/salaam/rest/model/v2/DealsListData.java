/*
 * Holds one deal entry that Gson fills from JSON through its exposed, renamed fields, and passes
 * between Android components as a Parcelable. Most values arrive inside attribute wrapper objects.
 * The getters unwrap them and fall back to null, 0 or false when either the wrapper or its inner
 * value is missing. The parcel constructor must read fields in exactly the order writeToParcel
 * writes them, ending with id and contentType as plain strings. Through StoryInfo, the story id
 * maps to id and the title maps to the name attribute.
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

import java.util.ArrayList;
import java.util.List;

public class DealsListData implements Parcelable, StoryInfo {
	
	@Expose
	@SerializedName("description")
	public Attribute description;
	@Expose
	@SerializedName("inStock")
	public AttributeBool inStock;
	@Expose
	@SerializedName("itemsLeft")
	public AttributeInt itemsLeft;
	@Expose
	@SerializedName("url")
	public Attribute url;
	@Expose
	@SerializedName("images")
	public List<com.tr.pelredex.salaam.rest.model.v2.core.Image> images = new ArrayList<com.tr.pelredex.salaam.rest.model.v2.core.Image>();
	@Expose
	@SerializedName("onSale")
	public AttributeBool onSale;
	@Expose
	@SerializedName("price")
	public AttributeDouble price;
	@Expose
	@SerializedName("discountedPrice")
	public AttributeDouble discountedPrice;
	@Expose
	@SerializedName("actualPrice")
	public AttributeDouble actualPrice;
	@Expose
	@SerializedName("currency")
	public Currency currency;
	@Expose
	@SerializedName("id")
	public String id;
	@Expose
	@SerializedName("name")
	public Attribute name;
	@Expose
	@SerializedName("contentType")
	private String contentType;
	
	/**
	 * Reads the fields in the same order writeToParcel writes them. Reordering either side shifts
	 * every later value into the wrong field. Images are rebuilt through Image.CREATOR to match
	 * the writeTypedList call on the writing side.
	 */
	protected DealsListData(Parcel in) {
		description = in.readParcelable(Attribute.class.getClassLoader());
		inStock = in.readParcelable(Attribute.class.getClassLoader());
		itemsLeft = in.readParcelable(Attribute.class.getClassLoader());
		url = in.readParcelable(Attribute.class.getClassLoader());
		images = in.createTypedArrayList(Image.CREATOR);
		onSale = in.readParcelable(Attribute.class.getClassLoader());
		price = in.readParcelable(Attribute.class.getClassLoader());
		discountedPrice = in.readParcelable(Attribute.class.getClassLoader());
		actualPrice = in.readParcelable(Attribute.class.getClassLoader());
		currency = in.readParcelable(Attribute.class.getClassLoader());
		name = in.readParcelable(Attribute.class.getClassLoader());
		id = in.readString();
		contentType = in.readString();
	}
	
	public static final Creator<DealsListData> CREATOR = new Creator<DealsListData>() {
		@Override
		public DealsListData createFromParcel(Parcel in) {
			return new DealsListData(in);
		}
		
		@Override
		public DealsListData[] newArray(int size) {
			return new DealsListData[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(description, flags);
		dest.writeParcelable(inStock, flags);
		dest.writeParcelable(itemsLeft, flags);
		dest.writeParcelable(url, flags);
		dest.writeTypedList(images);
		dest.writeParcelable(onSale, flags);
		dest.writeParcelable(price, flags);
		dest.writeParcelable(discountedPrice, flags);
		dest.writeParcelable(actualPrice, flags);
		dest.writeParcelable(currency, flags);
		dest.writeParcelable(name, flags);
		dest.writeString(id);
		dest.writeString(contentType);
	}

	public String getName() {
		return (name != null ? name.attribute : null);
	}
	
	/**
	 * Unwraps the price and returns 0 when the wrapper or its value is missing. A deal whose price
	 * object has a null attribute reads as 0.0 rather than failing on unboxing.
	 */
	public double getPrice() {
		return ((price == null || price.attribute == null) ? 0 : price.attribute);
	}

	/**
	 * Missing onSale data, whether the wrapper or its value, counts as not on sale.
	 */
	public boolean getOnSale() {
		return ( (onSale == null || onSale.attribute == null) ? false : onSale.attribute );
	}

	public boolean getInStock() {
		return ( (inStock == null || inStock.attribute == null) ? false : inStock.attribute );
	}

	/**
	 * Returns 0 for an unknown count, so a caller cannot tell none left from not supplied.
	 */
	public int getItemsLeft() {
		return ( (itemsLeft == null || itemsLeft.attribute == null) ? 0 : itemsLeft.attribute );
	}

	public double getDiscountedPrice() {
		return ( discountedPrice == null || discountedPrice.attribute == null ?0 :discountedPrice.attribute );
	}

	/**
	 * Yields the currency object's id field, or null when there is no currency object.
	 */
	public String getCurrencySign() { return currency != null ? currency.id : null; }



	@Override
	public String getStoryId() {
		return id;
	}

	@Override
	public String getTitle() {
		return getName();
	}

	public String getContentType() { return contentType;}

	@Override
	public void setStoryId(String storyId) {
		id = storyId;
	}
	
	/**
	 * Replaces the name wrapper with a new Attribute instead of editing the existing one, so a
	 * deal that had no name gains one.
	 */
	@Override
	public void setTitle(String title) {
		name = new Attribute(title);
	}

	public void setContentType(String contentType) { this.contentType = contentType;}

}
