package com.tr.pelredex.salaam.support;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tr.pelredex.salaam.constants.Language;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.RestClientTracking;
import com.tr.pelredex.salaam.rest.model.TrackingActivityView;
import com.tr.pelredex.salaam.rest.model.TrackingContent;
import com.tr.pelredex.salaam.rest.model.TrackingData;
import com.tr.pelredex.salaam.rest.model.TrackingRateData;
import com.tr.pelredex.salaam.rest.model.TrackingUnlikeData;
import com.tr.pelredex.salaam.rest.model.aladhan.Prayer;
import com.tr.pelredex.salaam.rest.model.v2.CommentLikeData;
import com.tr.pelredex.salaam.rest.model.v2.FridayTokenSet;
import com.tr.pelredex.salaam.rest.model.v2.UntrackFridayZuhurTrackingData;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import retrofit2.Call;

/**
 * Class that contains all required interface to provide tracking functionalities.
 */
public class TrackingUtility {

    private static final String STANDARD_CHARSET = "UTF-8";

    private static final String CIPHER_ALGO_NAME = "AES/ECB/PKCS5Padding";
    /* hex array */
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    private static final String KEY_STR = "TRACKING_KEY_PLACEHOLDER";
    private static final String ALGO = "AES";
    private static final String TAG = TrackingUtility.class.getName();
    private static final String RETAIL = "retail";

    public static final String VIEW_ITEMS = "A";
    public static final String LIKING_UNLIKING_ITEMS = "B";
    public static final String SHARE_FACEBOOK = "D";
    public static final String BOOKMARKING_ITEMS = "AN";
    public static final String RATING = "AA";
    public static final String DONATE = "AD";
    public static final String PLAY_ITEMS = "Z";
    public static final String SHARE_MOBILE = "SM";
    public static final String READ_ITEMS = "AO";

    public static final String LIKE = "LIKE";
    public static final String ABUSE = "ABUSE";

    public static final String LOL_REACTION                     = "P";
    public static final String WOW_REACTION                     = "O";
    public static final String THANK_GOD_REACTION               = "Y";

    public static final String CONGRATS_REACTION                = "V";
    public static final String AMEN_REACTION                    = "W";

    public static final String PEACE_REACTION                   = "U";
    public static final String HMMM_REACTION                    = "X";


    /**
     * Method that submits view content item.
     *
     * @param contentType - Content type of the item
     * @param itemIdentifier - Identifier of the item whose count has to be incremented
     * @param userProfileId - UserID
     * @return Call object
     */
    public static Call<String> viewItem(@NonNull String contentType, String itemIdentifier,
            String userProfileId) {
        TrackingData trackingPayLoad = getTrackingData(contentType, itemIdentifier, VIEW_ITEMS,
                userProfileId);
                return RestClientTracking.getInstance().getTrackingService().viewItem(trackingPayLoad);
    }

    /**
     * Method that submits liking item.
     *
     * @param contentType - Content type of the item
     * @param itemIdentifier - Identifier of the item which has to be liked
     * @param userProfileId - UserID
     * @return Call object
     */
    public static Call<String> likeItem(@NonNull String contentType, String itemIdentifier,
            String userProfileId) {
        TrackingData trackingPayLoad = getTrackingData(contentType, itemIdentifier,
                LIKING_UNLIKING_ITEMS, userProfileId);
        return RestClientTracking.getInstance().getTrackingService().likeItem(trackingPayLoad);
    }

    /**
     * Method that submits Adding Bookmark item.
     *
     * @param contentType - Content type of the item
     * @param itemIdentifier - Identifier of the item which has to be added to bookmark items
     * @param userProfileId - UserID
     * @return Call object
     */
    public static Call<String> addBookmark(@NonNull String contentType, String itemIdentifier,
            String userProfileId) {
        TrackingData trackingPayLoad = getTrackingData(contentType, itemIdentifier,
                BOOKMARKING_ITEMS, userProfileId);
        return RestClientTracking.getInstance().getTrackingService().addBookmark(trackingPayLoad);
    }

    /**
     * Method that submits text related to Reaction: PEACE;
     *
     * @param contentType - content Type
     * @param itemIdentifier - item identifier
     * @param userProfileId - user profile Identifier
     * @return Call<String>
     */
    public static Call<String> reactPeace(@NonNull String contentType, String itemIdentifier, String userProfileId) {
        TrackingData trackingPayLoad = getTrackingData(contentType, itemIdentifier, PEACE_REACTION,
                userProfileId);
        return RestClientTracking.getInstance().getTrackingService().likeItem(trackingPayLoad);
    }

    /**
     * Method that submits text related to Reaction: CONGRATS;
     *
     * @param contentType - content Type
     * @param itemIdentifier - item identifier
     * @param userProfileId - user profile Identifier
     * @return Call<String>
     */
    public static Call<String> reactCongrats(@NonNull String contentType, String itemIdentifier, String userProfileId) {
        TrackingData trackingPayLoad = getTrackingData(contentType, itemIdentifier, CONGRATS_REACTION,
                userProfileId);
        return RestClientTracking.getInstance().getTrackingService().likeItem(trackingPayLoad);
    }

    /**
     * Method that submits text related to Reaction: AMEN;
     *
     * @param contentType - content Type
     * @param itemIdentifier - item identifier
     * @param userProfileId - user profile Identifier
     * @return Call<String>
     */
    public static Call<String> reactAmen(@NonNull String contentType, String itemIdentifier, String userProfileId) {
        TrackingData trackingPayLoad = getTrackingData(contentType, itemIdentifier, AMEN_REACTION,
                userProfileId);
        return RestClientTracking.getInstance().getTrackingService().likeItem(trackingPayLoad);
    }

    /**
     * Method that submits text related to Reaction: WOW;
     *
     * @param contentType - content Type
     * @param itemIdentifier - item identifier
     * @param userProfileId - user profile Identifier
     * @return Call<String>
     */
    public static Call<String> reactWOW(@NonNull String contentType, String itemIdentifier, String userProfileId) {
        TrackingData trackingPayLoad = getTrackingData(contentType, itemIdentifier, WOW_REACTION,
                userProfileId);
        return RestClientTracking.getInstance().getTrackingService().likeItem(trackingPayLoad);
    }

    /**
     * Method that submits text related to Reaction: LOL;
     *
     * @param contentType - content Type
     * @param itemIdentifier - item identifier
     * @param userProfileId - user profile Identifier
     * @return Call<String>
     */
    public static Call<String> reactLOL(@NonNull String contentType, String itemIdentifier, String userProfileId) {
        TrackingData trackingPayLoad = getTrackingData(contentType, itemIdentifier, LOL_REACTION,
                userProfileId);
        return RestClientTracking.getInstance().getTrackingService().likeItem(trackingPayLoad);
    }

    /**
     * Method that submits text related to Reaction: HMMM;
     *
     * @param contentType - content Type
     * @param itemIdentifier - item identifier
     * @param userProfileId - user profile Identifier
     * @return Call<String>
     */
    public static Call<String> reactHmmm(@NonNull String contentType, String itemIdentifier, String userProfileId) {
        TrackingData trackingPayLoad = getTrackingData(contentType, itemIdentifier, HMMM_REACTION,
                userProfileId);
        return RestClientTracking.getInstance().getTrackingService().likeItem(trackingPayLoad);
    }

    /**
     * Method that submits text related to Reaction: THANK_GOD;
     *
     * @param contentType - content Type
     * @param itemIdentifier - item identifier
     * @param userProfileId - user profile Identifier
     * @return Call<String>
     */
    public static Call<String> reactThankGod(@NonNull String contentType, String itemIdentifier, String userProfileId) {
        TrackingData trackingPayLoad = getTrackingData(contentType, itemIdentifier, THANK_GOD_REACTION,
                userProfileId);
        return RestClientTracking.getInstance().getTrackingService().likeItem(trackingPayLoad);
    }

    public static Call<String> unreact(String id) {
        TrackingUnlikeData trackingUnlikeData = new TrackingUnlikeData(id,
                TrackingUtility.generateToken());
        return RestClientTracking.getInstance().getTrackingService().unlikeItem(trackingUnlikeData);
    }

    /**
     * Method that removes a bookmark.
     *
     * @param id - token of the bookmark reaction
     * @return Call<String>
     */
    public static Call<String> removeBookmark(String id) {
        TrackingUnlikeData trackingUnlikeData = new TrackingUnlikeData(id,
                TrackingUtility.generateToken());
        return RestClientTracking.getInstance().getTrackingService().removeBookmark(trackingUnlikeData);
    }

    /**
     * Method to unreact Dhuhr Prayer and Friday Prayer
     *
     * @param ids - array of object of String.<br>
     * Array size has to be 2
     *
     * @return Call<String>
     */
    public static Call<String> unreactDhuhrAndFriday(String []ids) {
        UntrackFridayZuhurTrackingData data = new UntrackFridayZuhurTrackingData(
                ids[0],
                ids[1],
                TrackingUtility.generateToken());
        return RestClient.getInstance().getToolsService().untrackFridayZuhurPrayer(data);
    }

    /**
     * Method to pray Dhuhr Prayer and Friday Prayer
     *
     * @return Call<FridayTokenSet>
     */
    public static Call<FridayTokenSet> prayDhuhrAndFriday(Date date) {
        TrackingData data = getPrayerTrackingData(Prayer.FRIDAY, date);
        return RestClient.getInstance().getToolsService().trackFridayPrayer(data);
    }

    /**
     * Method that submits donate item.
     *
     * @param date - Date obj
     * @return Call<String>
     */
    public static Call<String> donate(Date date) {
        TrackingData trackingPayLoad =
                getDonateTrackingData(date);
        return RestClientTracking.getInstance().getTrackingService().likeItem(trackingPayLoad);
    }
    /**
     * Method that submits pray item.
     *
     * @param prayer - prayer enum datatype
     * @param date - Date Obj
     * @return Call<String>
     */
    public static Call<String> pray(Prayer prayer, Date date) {
        TrackingData trackingPayLoad =
                getPrayerTrackingData(prayer, date);
        return RestClientTracking.getInstance().getTrackingService().likeItem(trackingPayLoad);
    }

    /**
     * Method that submits playing item.
     *
     * @param contentType - content Type
     * @param itemIdentifier - item identifier
     * @param userProfileId - user profile Identifier
     * @return Call<String>
     */
    public static Call<String> playItem(@NonNull String contentType, String itemIdentifier,
            String userProfileId) {
        TrackingData trackingPayLoad = getTrackingData(contentType, itemIdentifier, PLAY_ITEMS,
                userProfileId);
        return RestClientTracking.getInstance().getTrackingService().viewItem(trackingPayLoad);
    }

    /**
     * Method that submits Liking comment item.
     *
     * @param commentId - Comment ID
     * @param contentType - content Type
     * @param userId - user profile Identifier
     * @param messageBody - message which is in the comment
     * @return Call<String>
     */
    public static Call<String> likeComment(String commentId, String contentType, String userId, String messageBody){
        return RestClient.getInstance().getCommentaryService()
                .likeItem(getCommentData(commentId, contentType, LIKE, userId, messageBody));
    }

    /**
     * Method that submits Unliking comment item.
     *
     * @param commentId - Comment ID
     * @param contentType - content Type
     * @param userId - user profile Identifier
     * @return Call<String>
     */
    public static Call<String> unlikeComment(String commentId, String contentType, String userId){
        return RestClient.getInstance().getCommentaryService()
                .unlikeItem(getCommentData(commentId, contentType, LIKE, userId, null));
    }

    /**
     * Method that submits Reporting comment item.
     *
     * @param commentId - Comment ID
     * @param contentType - content Type
     * @param userId - user profile Identifier
     * @param messageBody - message which is in the comment
     * @return Call<String>
     */
    public static Call<String> reportComment(String commentId, String contentType, String userId, String messageBody){
        return RestClient.getInstance().getCommentaryService()
                .unlikeItem(getCommentData(commentId, contentType, ABUSE, userId, messageBody));
    }

    /**
     * Method that submits share item.
     *
     * @param contentType - Content type of the item
     * @param itemIdentifier - Identifier of the item whose count has to be incremented
     * @param userProfileId - UserID
     * @return Call object
     */
    public static Call<String> shareItem(@NonNull String contentType, String itemIdentifier,
                                         String userProfileId) {
        TrackingData trackingPayLoad = getTrackingData(contentType, itemIdentifier, SHARE_FACEBOOK,
                userProfileId);
        return RestClientTracking.getInstance().getTrackingService().viewItem(trackingPayLoad);
    }

    /**
     * Method that submits Hiding and Showing activity .
     *
     * @param tokenString - Identifier of the activity item
     * @param hide - boolean field to hide
     * @return Call object
     */
    public static Call<String> showHideActivity(String tokenString, boolean hide){
        TrackingActivityView trackingPayLoad = getTrackingActivityView(tokenString, hide);
        return RestClientTracking.getInstance().getTrackingService().toggleActivityView(trackingPayLoad);
    }

    /**
     * Method that submits item for reading completion.
     *
     * @param contentType - Content type of the item
     * @param itemIdentifier - Identifier of the item whose count has to be incremented
     * @param userProfileId - UserID
     * @return Call object
     */
    public static Call<String> readItem(@NonNull String contentType, String itemIdentifier, String userProfileId) {
        TrackingData trackingPayLoad = getTrackingData(contentType, itemIdentifier, READ_ITEMS,
                userProfileId);
        return RestClientTracking.getInstance().getTrackingService().viewItem(trackingPayLoad);
    }

    private static TrackingActivityView getTrackingActivityView(String tokenString, boolean hide){
        return new TrackingActivityView(tokenString, generateToken(), hide);
    }

    private static TrackingData getPrayerTrackingData(Prayer prayer, Date date) {
        return getTrackingData(null,
                String.valueOf(date.getTime() / 1000),
                prayer.getStrId(),
                RETAIL,
                null,
                date,
                CustomerManager.getUserId(),
                generateToken());
    }

    private static TrackingData getDonateTrackingData(Date date){
        return getTrackingData(null,
                String.valueOf(date.getTime() / 1000),
                DONATE,
                RETAIL,
                null,
                date,
                CustomerManager.getUserId(),
                generateToken());
    }

    private static TrackingData getTrackingData(String contentType, String itemIdentifier,
            String requestType, String userProfileId) {
        if (TextUtils.isEmpty(contentType)) {
            throw new IllegalArgumentException(TAG + " Content type should not be empty.");
        }
        return getTrackingData(contentType,
                itemIdentifier,
                requestType,
                RETAIL,
                null,
                new Date(),
                userProfileId,
                generateToken());
    }

    private static TrackingData getTrackingData(String contentType, String itemIdentifier,
            String requestType, String requestSource, String ratingValue, Date date,
            String customerId, String token) {
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SZ", Locale.US);
        String locale = "E";
        if (Locale.getDefault().getLanguage().equals(Language.ARABIC.getLowerCase())) {
            locale = "A";
        }
        return new TrackingData(contentType,
                itemIdentifier,
                requestType,
                requestSource,
                ratingValue,
                dateFormat.format(date),
                customerId,
                locale,
                token);
    }

    public static TrackingRateData getRatingTrackingData(String contentType, String itemIdentifier,
            String requestType, String ratingValue, String userProfileId, String rateToken) {
        if (TextUtils.isEmpty(contentType)) {
            throw new IllegalArgumentException(TAG + " Content type should not be empty.");
        }
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SZ", Locale.US);
        String locale = "E";
        if (Locale.getDefault().getLanguage().equals(Language.ARABIC.getLowerCase())) {
            locale = "A";
        }
        Date date = new Date();
        TrackingContent trackingContent = new TrackingContent(contentType,
                itemIdentifier,
                requestType,
                RETAIL,
                ratingValue,
                dateFormat.format(date),
                userProfileId,
                locale);
        return new TrackingRateData(trackingContent, generateToken(), rateToken);
    }

    private static CommentLikeData getCommentData(String commentId, String contentType, String
            command, String userId, String messageBody){
        return new CommentLikeData(commentId, contentType, command, userId, messageBody);
    }

    /**
     * Method to generate token for request calls
     *
     * @return String - encrypted string key
     */
    private static String generateToken() {
        String elasticType = "impression";
        String elasticIndex = "impressions_index";
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM dd yyyy HH:mm", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cal = Calendar.getInstance();
        String elasticComposite =
                elasticType + "|" + elasticIndex + "|" + uuid + "|" + dateFormat.format(
                        cal.getTime()) + "|";
        return encrypt(elasticComposite);
    }

    /**
     * Method that encrypts the string using the secret key
     *
     * @param str - value to be encrypt
     * @return String - encrypted string key
     */
    private static String encrypt(String str) {
        try {
            Key key = generateKey();
            Cipher cipher = Cipher.getInstance(CIPHER_ALGO_NAME);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] input = str.getBytes();
            byte[] encryptedBytes = cipher.doFinal(input);
            return bytesToHex(encryptedBytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Method that generates secret key from key string
     *
     * @return Key
     */
    private static Key generateKey() {
        try {
            byte[] keyValue =
                    KEY_STR.getBytes(STANDARD_CHARSET);
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            keyValue = Arrays.copyOf(sha.digest(keyValue), 16);

            return new SecretKeySpec(keyValue, ALGO);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Method that converts byte array into hex string
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Method that shifts the given date by the default time zone offset at that instant.
     */
    public static Date removeLocalTimeOffset(Date time) {
        long timeInMilliseconds = time.getTime();

        // Prepare calendar instance
        Calendar initCalendar = Calendar.getInstance();
        initCalendar.setTimeInMillis(timeInMilliseconds);

        // Fetch time zone offset according to timestamp
        int offset = TimeZone.getDefault().getOffset(timeInMilliseconds);

        // Add offset to calendar instance
        initCalendar.add(Calendar.MILLISECOND, offset);

        return initCalendar.getTime();
    }
}
