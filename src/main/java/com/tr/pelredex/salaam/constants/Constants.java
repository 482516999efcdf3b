/*
 * Collects constants shared across the app: server base URLs and the media paths derived from
 * them, the database name and version, date patterns, page sizes, content and reaction codes,
 * mention characters, and a password pattern. The password pattern requires at least one lowercase
 * letter, one uppercase letter and one digit in eight or more characters, so "Abcdefg1" passes and
 * "abcdefg1" fails. getWebPath is the only method, and it builds a language-specific site path.
 */
package com.tr.pelredex.salaam.constants;

import java.util.Locale;

/**
 * Container for shared constants
 */
public class Constants
{

    public final static int NUMBER_OF_BADGES = 5;

    public final static String RETAIL               = "Retail";
    public final static String STORY_TYPE_ALL       = "All News";


    public static final String PROTOCOL_SECURE = "https";
    public static final String PROTOCOL        = "http";
    /**
     * This root is private. The four gallery URLs below add their paths to it, so changing it
     * moves all of them.
     */
    private final static        String REPOSITORY_DOMAIN_NAME = "https://repository.portal.example";
    public static final         String USER_AVATAR_BASE_URL = REPOSITORY_DOMAIN_NAME + "/images/iep/galleries/user/";
    public final static         String IMAGES_THUMBNAILS_PRODUCT_URL = REPOSITORY_DOMAIN_NAME + "/images/iep/galleries/deals/product-images/";
    public final static         String IMAGES_BASE_URL = REPOSITORY_DOMAIN_NAME + "/images/iep/galleries/images/original/";
    public final static String IMAGES_THUMBNAILS_BASE_URL = REPOSITORY_DOMAIN_NAME + "/images/iep/galleries/images/400_303/";

    public final static String VIDEOS_BASE_URL            = "https://cdn.portal.example/video/mp4/";
    public final static String VIDEO_THUMBNAILS_BASE_URL  = "https://cdn.portal.example/video/poster/large/";
    public final static String PROVIDER_LOGO_BASE_URL     = "https://images.provider.example/images/cia/small/";

    public final static  String GOOGLE_API_BASE_URL = "https://maps.googleapis.com";
    public final static  String ALADHAN_BASE_URL     = "http://api.aladhan.com";
    public final static String INSTAGRAM_REDIRECT_URL ="https://uat.portal.example/connect/instagram";
    /**
     * Embeds INSTAGRAM_REDIRECT_URL as the redirect_uri parameter, so the two must change
     * together.
     */
    public final static String INSTAGRAM_AUTH_URI =
            "https://instagram.com/oauth/authorize/?client_id=YOUR_INSTAGRAM_CLIENT_ID&redirect_uri="+INSTAGRAM_REDIRECT_URL+"&response_type=token";

    public static final String TR_PUSH_API_SECRET = "YOUR_PUSH_API_SECRET";
    public static final String IS_PUSH_NOTIFICATION = "isPushNotification";

    public static final String DB_NAME                = "mysalaam.db";
    public final static int    DB_VER                 = 15;

    public static final String DATE_FORMAT_DEF           = "MMM d, yyyy";
    public static final int    AVATAR_DEF_HEIGHT         = 263;
    public static final int    AVATAR_DEF_WIDTH          = 263;
    /**
     * Page sizes: the first page asks for 15 items and each later page for 5.
     */
    public final static Integer     FIRST_PAGE_ITEM_NUM    = 15;
    public static final Integer NEXT_PAGES_ITEM_NUM = 5;

    public final static String CURRENCY_USD         = "USD";

    /**
     * Short content codes, all distinct from one another and from the C-prefixed codes in
     * ItemTypes.
     */
    public final static String CONTENT_STORY         = "A";
    public final static String CONTENT_TOP_LIST      = "J";
    public final static String CONTENT_IMAGE_GALLERY = "AD";
    public final static String CONTENT_VIDEO         = "D";
    public final static String CONTENT_QUIZ          = "AE";
    public final static String CONTENT_STORE         = "B";
    public final static String CONTENT_DEAL          = "AF";

    /**
     * PARSE2 has no zone field, so the formatter's default zone applies. The bookmark pattern adds
     * milliseconds and an RFC 822 offset such as +0300.
     */
    public final static String STORY_DATE_FORMAT_PARSE2 = "yyyy-MM-dd'T'HH:mm:ss";
    public final static String BOOKMARK_DATE_FORMAT     = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    public final static String BIRTH_DATE_FORMAT        = "yyyy-MM-dd";

    public final static String QUIZ_QUESTION_RADIO = "radio";
    /**
     * Two question kinds are strings and two are ints, so they cannot be compared with each other
     * directly.
     */
    public final static int    QUIZ_QUESTION_TEXT  = 3;
    public final static String QUIZ_QUESTION_CHECK = "checkbox";
    public final static int    QUIZ_QUESTION_IMAGE = 11;

    public final static char MENTION_START_PREFIX = '@';
    public final static char MENTION_LEFT_BRACKET = '[';
    public final static char MENTION_RIGHT_BRACKET = ']';

    /**
     * Reaction codes run from 0 to 6. PEACE and CONGRATS are written in hex but equal 0 and 1.
     */
    public final static int  PEACE = 0x0;
    public final static int  CONGRATS = 0x1;
    public final static int  AMEN = 2;
    public final static int  WOW = 3;
    public final static int  LOL = 4;
    public final static int  HMMM = 5;
    public final static int  THANK_GOD = 6;

    /** Structure(ABCD1234abcd@)*/
    public static final String PASSWORD_VALIDATION_REGEX = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d).{8,}$";
    /**
     * A data URI header for PNG bytes. The Base64 data follows directly after the comma.
     */
    public static final String IMAGE_BASE64_PREFIX = "data:image/png;base64,";

    /**
     * Joins the secure protocol, a fixed host, the default locale's language code and the type,
     * each followed by a slash. For example, a French locale and type "story" end in "/fr/story/".
     */
    public static String getWebPath(String type){
        return Constants.PROTOCOL_SECURE + "://" + "www.portal.example/" + Locale.getDefault().getLanguage() + "/" + type + "/";
    }
}
