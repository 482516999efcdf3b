/*
 * Defines four fixed payment methods, each an id string with a display label looked up from string
 * resources, held in a static list indexed CASH, CHEQUE, CREDIT_CARD, WIRE_TRANSFER. Lookups go by
 * id through fromId, or by list index through fromOrdinal and getRequestParameterString.
 * getPaymentMethods returns the labels in that same index order, so a picker position can be
 * passed straight back. Instances built from JSON or a parcel are separate objects carrying
 * attribute, id and section.
 */
package com.tr.pelredex.salaam.rest.model.v2.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.MySalaamApplication;
import com.tr.pelredex.salaam.R;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethod implements Parcelable {
	/**
	 * Static initializers run in text order, so this list exists before the static block below
	 * fills it.
	 */
	private static final List<PaymentMethod> paymentMethods = new ArrayList<>(4);
	/**
	 * Each constant resolves its label through MySalaamApplication.getContext() when the class
	 * loads, so that context must already be available then.
	 */
	public static final PaymentMethod CASH = new PaymentMethod ("2", R.string.cash);
	public static final PaymentMethod CHEQUE = new PaymentMethod ("3", R.string.cheque);
	public static final PaymentMethod CREDIT_CARD = new PaymentMethod("4", R.string.credit_card);
	public static final PaymentMethod WIRE_TRANSFER = new PaymentMethod("5", R.string.wire_transfer);

	static {
		PaymentMethod.paymentMethods.add(PaymentMethod.CASH);
		PaymentMethod.paymentMethods.add(PaymentMethod.CHEQUE);
		PaymentMethod.paymentMethods.add(PaymentMethod.CREDIT_CARD);
		PaymentMethod.paymentMethods.add(PaymentMethod.WIRE_TRANSFER);
	}

	/**
	 * Matches only against the four constants and returns null when nothing matches. id must be
	 * non-null because equals is called on it. For example, "4" returns CREDIT_CARD.
	 */
	public static PaymentMethod fromId(String id) {
		for (PaymentMethod paymentMethod : PaymentMethod.paymentMethods) {
			if (id.equals(paymentMethod.id)) {
				return paymentMethod;
			}
		}
		return null;
	}
	
    /**
     * Returns the label at that list index, so 0 gives the cash label. Any value outside 0 to 3
     * throws IndexOutOfBoundsException.
     */
    public static String fromOrdinal(int ordinal) {
        return PaymentMethod.paymentMethods.get(ordinal).attribute;
    }
    
    /**
     * Reads attribute, id and section in the same order writeToParcel writes them.
     */
    protected PaymentMethod(Parcel in) {
        attribute = in.readString();
        id = in.readString();
        section = in.readString();
    }
    
	@Expose
	@SerializedName("section")
	public String section;
	@Expose
	@SerializedName("attribute")
	public String attribute;
	@Expose
	@SerializedName("id")
	public String id;

	public PaymentMethod (String id, int resId) {
		this.id = id;
		// Resolves the label immediately through the application context. section is left null.
		this.attribute = MySalaamApplication.getContext().getResources().getString(resId);
	}

	public PaymentMethod() {
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(attribute);
        parcel.writeString(id);
        parcel.writeString(section);
	}
	
	/**
	 * Turns selected list indices into a comma-separated id string. For {0, 2} it returns "2,4",
	 * for a single index just that id, and for null or empty input null. Indices outside 0 to 3
	 * throw.
	 */
	public static String getRequestParameterString(int[] selected) {
		if (selected == null || selected.length == 0) {
			return null;
		} else if (selected.length == 1) {
			return PaymentMethod.paymentMethods.get(selected[0]).id;
		} else {
			StringBuffer sb = new StringBuffer(PaymentMethod.paymentMethods.get(selected[0]).id);
			for (int i = 1; i < selected.length; i++) {
				sb.append(",");
				sb.append(PaymentMethod.paymentMethods.get(selected[i]).id);
			}
			return sb.toString();
		}
	}

	/**
	 * Returns the labels in list order, so position i here matches index i in fromOrdinal and
	 * getRequestParameterString.
	 */
	public static List<String> getPaymentMethods() {
		List<String> result = new ArrayList<>(PaymentMethod.paymentMethods.size());
		for ( PaymentMethod paymentMethod : PaymentMethod.paymentMethods) {
			result.add(paymentMethod.attribute);
		}
		return result;
	}

	public static final Creator<PaymentMethod> CREATOR = new Creator<PaymentMethod>() {
		@Override
		public PaymentMethod createFromParcel(Parcel in) {
			return new PaymentMethod(in);
		}
		
		@Override
		public PaymentMethod[] newArray(int size) {
			return new PaymentMethod[size];
		}
	};

}
