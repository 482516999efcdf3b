package com.tr.pelredex.salaam.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.StrikethroughSpan;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers shared by the screens: date formatting and parsing, dialogs, input checks,
 * price and sale labels, bitmaps and small view utilities.
 */
public class Utility {

    private static final String TAG = Utility.class.getSimpleName();

    /**
     * Formatters built for the locale current when first used, by pattern. resetFormatters drops
     * them, so the next call builds them again for the new locale.
     */
    private static final Map<String, SimpleDateFormat> formatters = new HashMap<>();

    private Utility() {
    }

    //region Dates

    /**
     * Formats a date for display with {@link Constants#DATE_FORMAT_DEF} in the current locale.
     * A null date gives "".
     */
    public static String formatDate(Date date) {
        return formatDateString(date, Constants.DATE_FORMAT_DEF);
    }

    /**
     * Formats a date with the given pattern in the current locale and time zone. A null date
     * gives "".
     */
    public static String formatDateString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        synchronized (formatters) {
            SimpleDateFormat format = formatters.get(pattern);
            if (format == null) {
                format = new SimpleDateFormat(pattern, Locale.getDefault());
                formatters.put(pattern, format);
            }
            return format.format(date);
        }
    }

    /**
     * Formats a date with the given pattern in English, whatever the current locale, so digits
     * and names stay Latin (for values sent to the server).
     */
    public static String formatDateStringEnglish(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * Parses a server date string with the given pattern (English names, current time zone).
     * Returns null when the string is empty or does not match.
     */
    public static Date parseDateString(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            Log.w(TAG, "parseDateString, cannot parse '" + date + "' with " + pattern);
            return null;
        }
    }

    /**
     * Relative time such as "5 min. ago" or "2 days ago". A null date gives "".
     */
    public static String prettyDate(Date date) {
        if (date == null) {
            return "";
        }
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }

    /**
     * Drops the cached formatters, so dates follow a newly chosen language.
     */
    public static void resetFormatters() {
        synchronized (formatters) {
            formatters.clear();
        }
    }
    //endregion

    //region Dialogs and navigation

    /**
     * The Activity behind a context, unwrapping context wrappers. Null when there is none.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void showResultDialog(Activity activity, String title, String message) {
        showResultDialog(activity, title, message, null);
    }

    /**
     * Shows a message with a single OK button. The dismiss listener, if any, runs however the
     * dialog is closed. Nothing is shown without a running activity.
     */
    public static void showResultDialog(Activity activity, String title, String message,
                                        DialogInterface.OnDismissListener onDismissListener) {
        if (activity == null || activity.isFinishing()) {
            Log.w(TAG, "showResultDialog, no activity for: " + message);
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
    }

    public static void showQuestionDialog(Activity activity, String title, String message,
                                          View.OnClickListener onOkListener) {
        showQuestionDialog(activity, title, message, onOkListener, null);
    }

    /**
     * Asks a question with OK and Cancel. OK (its view has the id btnOK) is passed to the listener
     * and closes the dialog; Cancel only closes it. The dismiss listener runs however the dialog is
     * closed.
     */
    public static void showQuestionDialog(Activity activity, String title, String message,
                                          final View.OnClickListener onOkListener,
                                          DialogInterface.OnDismissListener onDismissListener) {
        if (activity == null || activity.isFinishing()) {
            Log.w(TAG, "showQuestionDialog, no activity for: " + message);
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();

        Button btnOK = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnOK.setId(R.id.btnOK);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setId(R.id.btnCancel);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOkListener != null) {
                    onOkListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens a web address in the browser; an address without a scheme gets "http://".
     */
    public static void startBrowser(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (Uri.parse(url).getScheme() == null) {
            url = Constants.PROTOCOL + "://" + url;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "startBrowser, no activity for " + url, e);
        }
    }

    /**
     * Web address of a photo album: the "gallery" web path, the title as a slug and the id, in
     * the form of the profile address.
     */
    public static String getAlbumUrl(String id, String title) {
        String slug = title == null ? "" : title.trim().replaceAll(" ", "_").replaceAll("/", "_")
                .replaceAll("[\\W&&[^\u0600-\u06ff]]", "");
        return Constants.getWebPath("gallery") + slug + "/" + id + "/";
    }
    //endregion

    //region Input checks

    public static boolean isValidEMail(String eMail) {
        return !TextUtils.isEmpty(eMail) && Patterns.EMAIL_ADDRESS.matcher(eMail.trim()).matches();
    }

    public static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && Patterns.PHONE.matcher(phone.trim()).matches();
    }

    /**
     * True when the address points at the given site, e.g. type "twitter" accepts
     * "twitter.com/name" and "https://www.twitter.com/name".
     */
    public static boolean isValidUrl(String url, String type) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(type)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        if (uri.getScheme() == null) {
            uri = Uri.parse(Constants.PROTOCOL + "://" + url.trim());
        }
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        String domain = type.toLowerCase(Locale.US) + ".com";
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * The number in the text, or -1 when it is empty or not a number.
     */
    public static double getDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Joins the items with the separator; a null array gives "".
     */
    public static String arrayToString(String[] items, String separator) {
        return items == null ? "" : TextUtils.join(separator, items);
    }
    //endregion

    //region Deals

    /**
     * Price label: on sale with a lower discounted price, the discounted price followed by the old
     * price struck through; otherwise the price alone. A missing price (negative) gives "".
     */
    public static CharSequence buildPrice(Context context, boolean onSale, double price,
                                          double discountedPrice, String currencySign) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (price < 0) {
            return ssb;
        }
        Locale locale = context.getResources().getConfiguration().locale;
        if (onSale && discountedPrice > 0 && discountedPrice < price) {
            ssb.append(formatPrice(locale, discountedPrice, currencySign)).append("  ");
            int start = ssb.length();
            ssb.append(formatPrice(locale, price, currencySign));
            ssb.setSpan(new StrikethroughSpan(), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ssb.append(formatPrice(locale, price, currencySign));
        }
        return ssb;
    }

    private static String formatPrice(Locale locale, double value, String currencySign) {
        NumberFormat format = NumberFormat.getNumberInstance(locale);
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(2);
        String amount = format.format(value);
        return TextUtils.isEmpty(currencySign) ? amount : currencySign + " " + amount;
    }

    /**
     * Sets up the sale label of a deal: "sold out" when neither in stock nor any left; the sale
     * text with the badge when on sale; otherwise the items-left note for 1 to 5 items, else hidden.
     */
    public static void buildOnSale(TextView tvOnSale, int count, boolean inStock, boolean onSale,
                                   int badgeResId) {
        if (!inStock && count == 0) {
            tvOnSale.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tvOnSale.setCompoundDrawablePadding(0);
            tvOnSale.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvOnSale.setText(R.string.sold_out);
            tvOnSale.setVisibility(View.VISIBLE);
        } else {
            tvOnSale.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            if (onSale) {
                tvOnSale.setCompoundDrawablesWithIntrinsicBounds(badgeResId, 0, 0, 0);
                tvOnSale.setCompoundDrawablePadding(tvOnSale.getResources().getDimensionPixelOffset(R.dimen.compound_drawable_padding));
                tvOnSale.setText(getOnSaleText(count, tvOnSale));
                tvOnSale.setVisibility(View.VISIBLE);
            } else {
                tvOnSale.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvOnSale.setCompoundDrawablePadding(0);
                if (count > 0 && count <= 5) {
                    tvOnSale.setText(tvOnSale.getResources().getQuantityString(R.plurals.items_left, count, count));
                    tvOnSale.setVisibility(View.VISIBLE);
                } else {
                    tvOnSale.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * "On sale", followed by the items-left note when 1 to 5 items are left.
     */
    public static String getOnSaleText(int count, TextView tvOnSale) {
        String text = tvOnSale.getResources().getString(R.string.on_sale);
        if (count > 0 && count <= 5) {
            text += " - " + tvOnSale.getResources().getQuantityString(R.plurals.items_left, count, count);
        }
        return text;
    }
    //endregion

    //region Views and images

    public static Drawable tintIcon(Context context, int drawableResId, int colorResId) {
        return tintIcon(context, drawableResId, colorResId, true);
    }

    /**
     * The drawable tinted with the color. With mutate, the tint stays on this copy and does not
     * reach other users of the same drawable.
     */
    public static Drawable tintIcon(Context context, int drawableResId, int colorResId, boolean mutate) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
        if (drawable == null) {
            return null;
        }
        if (mutate) {
            drawable = drawable.mutate();
        }
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorResId));
        return drawable;
    }

    /**
     * Gives a list view inside a scrolling parent the full height of its rows and dividers.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View item = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            item = adapter.getView(i, item, listView);
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Once the text is laid out, shows the label view (with the click listener) when the text runs
     * past maxLines, and hides it otherwise. Returns false while the text has no layout yet.
     */
    public static boolean setLabelAfterEllipsis(View.OnClickListener listener, TextView textView,
                                                TextView labelView, int maxLines, String label) {
        Layout layout = textView.getLayout();
        if (layout == null) {
            return false;
        }
        int lines = layout.getLineCount();
        boolean cut = lines > maxLines || (lines > 0 && layout.getEllipsisCount(lines - 1) > 0);
        if (cut) {
            labelView.setText(label);
            labelView.setOnClickListener(listener);
            labelView.setVisibility(View.VISIBLE);
        } else {
            labelView.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * An Android location at the latitude and longitude of a Google Places location.
     */
    public static Location fromGoogleLocation(com.tr.pelredex.salaam.rest.model.google.Location googleLocation) {
        Location location = new Location("google");
        location.setLatitude(googleLocation.getLat());
        location.setLongitude(googleLocation.getLng());
        return location;
    }

    /**
     * Decodes an image file scaled down by a power of two to about the requested size (0 keeps
     * that side unconstrained). Null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The image file scaled to width x height, as PNG in Base64 (no line breaks).
     */
    public static String encodeBitmapToBase64(String path, int width, int height) throws IOException {
        Bitmap bitmap = decodeSampledBitmapFromPath(path, width, height);
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + path);
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            out.close();
        }
    }
    //endregion
}
