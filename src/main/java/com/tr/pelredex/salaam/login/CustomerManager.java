/*
 * Keeps the signed-in customer's state in app preferences as a login flag and a JSON copy of the
 * user, plus a weakly held in-memory copy that getUser rebuilds from the JSON once it has been
 * cleared. login and logout write that state and then tell each registered Observer the new
 * status, and logout also clears WebView cookies. One static lock guards the stored user and the
 * cached copy, while the login flag is read without it. The class also builds the sign-in prompt
 * dialog and loads avatars through Picasso, forcing a network fetch once a stored expiry time has
 * passed.
 */
package com.tr.pelredex.salaam.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;

import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.tr.pelredex.salaam.LoginActivity;
import com.tr.pelredex.salaam.MySalaamApplication;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.rest.model.User;
import com.tr.pelredex.salaam.rest.model.v3.Profile;
import com.tr.pelredex.salaam.support.JsonHelper;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CustomerManager {
    /**
     * Filled by addObserver and walked in insertion order by notifyAll on the calling thread; an
     * observer added twice is kept twice and notified twice.
     */
    private static final List<Observer> observers = new LinkedList<>();
    public static final String USER_ID_NOT_SPECIFIED = "NS";
    private static final String TAG = CustomerManager.class.getName();
    /**
     * Held while the "user_info" preference and userHolder change together, so getUser cannot
     * cache a user that a concurrent logout or save is replacing.
     */
    private static Lock mProfileModificationLock = new ReentrantLock();
    /**
     * Null means nothing is cached; a reference whose User has been reclaimed makes getUser parse
     * the stored JSON again.
     */
    private static WeakReference<User> userHolder;

    /**
     * The flag is stored as a string, and a missing preference defaults to "false", so a fresh
     * install reads as logged out.
     */
    public static boolean isUserLoggedIn() {
        return Boolean.parseBoolean(MySalaamApplication.getPreference("user_login_status", String.valueOf(false)));

    }

    public static void logout(Context context) {

        mProfileModificationLock.lock();

        try {
            MySalaamApplication.setPreference("user_info", null);
            MySalaamApplication.setPreference("user_login_status", String.valueOf(false));
            // Without dropping the cache, getUser would keep returning the old user from memory
            // after the preference was cleared.
            userHolder = null;
        } finally {
            mProfileModificationLock.unlock();
        }

        clearCookies(context);

        // Observers run outside the lock, after the cookies have been cleared.
        notifyAll(false);
    }

    public static void login(User u) {
        // The user record is written before the flag turns true, so anything reacting to the flag
        // or the notification can already read the user.
        saveUser(u);
        MySalaamApplication.setPreference("user_login_status", String.valueOf(true));

        notifyAll(true);
    }


    private static void saveUser(User u) {
        mProfileModificationLock.lock();
        try {
            MySalaamApplication.setPreference("user_info", JsonHelper.getGson().toJson(u));
            // Caches the caller's own instance, so later changes to that object are what getUser
            // returns until the reference is cleared.
            userHolder = new WeakReference<User>(u);
        } finally {
            mProfileModificationLock.unlock();
        }
    }

    private static void notifyAll(boolean loggedin) {
        for (Observer o : observers) {
            o.notify(loggedin);
        }
    }

    public static User getUser() {
        mProfileModificationLock.lock();

        try {
            if (userHolder != null) {
                User user = userHolder.get();
                if (user != null) {
                    return user;
                }
            }

            String jsonUserInfo = MySalaamApplication.getPreference("user_info", null);

            // No stored user, as after logout, yields null without any parsing.
            if (jsonUserInfo == null) return null;

            try {
                User userInstance = JsonHelper.getGson().fromJson(jsonUserInfo, User.class);

                userHolder = new WeakReference<User>(userInstance);

                return userInstance;
            } catch (JsonSyntaxException e) {
                Log.e(TAG, "Error while parsing User instance from Shared preferences.");
                return null;
            }
        } finally {
            mProfileModificationLock.unlock();
        }
    }

    public static AlertDialog initAlertDialog(final Activity activity) {
        return initAlertDialog(activity, null);
    }

    /**
     * A null or empty message falls back to the default sign-in text.
     */
    public static AlertDialog initAlertDialog(final Activity activity, String message) {
        return new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.sign_in_dialog_title))
                .setMessage(TextUtils.isEmpty(message) ? activity.getString(R.string.sign_in_dialog_message) : message)
                .setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        final Bundle args = new Bundle();
                        args.putInt("success_action", 1);
                        intent.putExtras(args);
                        activity.startActivity(intent);
                        dialog.dismiss();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
    }

    /**
     * Null when no user is stored or the stored JSON cannot be parsed.
     */
    public static String getUserId() {
        final User user = getUser();
        return user != null ? user.getUserId() : null;
    }

    public static boolean addObserver(Observer o) {
        return observers.add(o);
    }

    public static boolean removeObserver(Observer o) {
        return observers.remove(o);
    }

    public static void updateUser(Profile p) {
        // Changes apply only when the profile id matches the current user; a null profile or no
        // stored user leaves everything untouched. The photo changes only for a non-null,
        // different value, while the names are always overwritten, even with null, and saveUser
        // then stores and re-caches the result.
        if (p != null) {
            User u = getUser();
            if (u != null && u.getUserId().equals(p.id)) {
                if (u.getUserId().equals(p.id) && p.photo != null && !p.photo.equals(u.getImage())) {
                    u.setImage(p.photo);
                }

                u.setFirstName(p.firstName);
                u.setLastName(p.familyName);
                u.setDisplayName(p.getFullName());
                saveUser(u);
            }
        }
    }

    public static String getAvatarURL(String image) {
        if (image != null && !image.isEmpty()) {
            if (!image.contains("http://") && !image.contains("https://")) {
                image = "https://repository.avatars.example/images/iep/galleries/user/" + image;
            }
        } else {
            image = null;
        }
        return image;
    }

    public static void invalidateAvatar(Context context, String image) {
        // Default expiry is 24 * 3600 * 1000 = 86,400,000 ms, one day.
        invalidateAvatar(context, image, 24 * 3600 * 1000l);
    }

    public static void invalidateAvatar(Context context, String image, long expiration) {
        if (!TextUtils.isEmpty(image)) {
            String url = getAvatarURL(image);
            Log.d(TAG, "invalidateAvatar, url" + url);
            Picasso.with(context).invalidate(url);
            // Stores when the next forced refresh is due, not when this one happened.
            MySalaamApplication.setPreference("user_avatar_updated", System.currentTimeMillis() + expiration);
        }
    }

    public static void loadAvatar(Context context, String image, ImageView image_view, int placeholder) {
        // Once the stored expiry time has passed, the cached avatar is dropped and fetched again
        long date = MySalaamApplication.getPreference("user_avatar_updated", 0l);
        // With nothing stored, the default 0 is already in the past, so the first load invalidates
        // and fetches from the network.
        boolean updated = date < System.currentTimeMillis();

        if (updated) {
            invalidateAvatar(context, image);
        }

        RequestCreator rc = Picasso.with(context).load(getAvatarURL(image));
        if (placeholder > 0) {
            rc.placeholder(placeholder);
        }
        if (updated) {
            // Skips reading Picasso's caches so that the refreshed image comes from the network.
            rc.networkPolicy(NetworkPolicy.NO_CACHE);
        }

        // fit scales the image to the ImageView's measured size.
        rc.fit();
        rc.into(image_view);
    }

    public interface Observer {
        void notify(Boolean isLoggedIn);
    }

    @SuppressWarnings("deprecation")
    private static void clearCookies(Context context) {
        // From API 22 the asynchronous removeAllCookies is called without a callback and flush
        // persists the change; older versions go through the deprecated CookieSyncManager to push
        // the removal to storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Log.d(TAG, "clearCookies, using clearCookies code for API >=" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            Log.d(TAG, "Using clearCookies code for API <" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }
}
