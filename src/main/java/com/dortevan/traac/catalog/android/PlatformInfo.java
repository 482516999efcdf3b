/*
 * Gathers a one-time snapshot of device hardware, OS, display, carrier, locale and host-app
 * details into a PlatformInfo value whose fields carry the JSON key names Jackson uses.
 * createPhoneInfo drives the whole flow: it probes each source in turn, mostly inside its own try
 * block, and passes only non-empty results to a PlatformInfoBuilder, which then hands every field
 * to the private constructor. Values that fail or come back empty keep the builder's defaults:
 * null for strings, 0 for ints, false for booleans. Each helper method reads one source from the
 * given Context.
 */
package com.dortevan.traac.catalog.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * Information about the platform along with model info.
 */
final class PlatformInfo implements Serializable {
    /**
     * Written to both the os and traac-sdk fields by createPhoneInfo.
     */
    public static final String PLATFORM = "Android";
    /**
     * Filled from the Secure ANDROID_ID setting; stays null when that lookup fails or returns an
     * empty value.
     */
    @SuppressWarnings("SpellCheckingInspection")
    @JsonProperty("distinct-id")
    private String deviceId;
    @JsonProperty("app-name")
    private String appName;
    @JsonProperty("app-flavour")
    private String appFlavour;
    @JsonProperty("app-release")
    private String appReleaseName;
    @JsonProperty("app-version")
    private int appVersionNumber;
    /**
     * Holds Build.DEVICE, whereas the model field below holds Build.MODEL.
     */
    @JsonProperty("device-model")
    private String deviceModel;
    @JsonProperty("device-type")
    private String deviceType;
    @JsonProperty("os-version")
    private String osVersion;
    @JsonProperty("carrier")
    private String carrierName;
    /**
     * Screen width and height are raw pixel counts from the current DisplayMetrics; 0 means the
     * metrics could not be read.
     */
    @JsonProperty("screen-width")
    private int screenWidth;
    @JsonProperty("screen-height")
    private int screenHeight;
    @JsonProperty("os")
    private String platform;
    @JsonProperty("country")
    private String country;
    @JsonProperty("manufacturer")
    private String manufacturer;
    @JsonProperty("traac-sdk")
    private String sdk;
    @JsonProperty("traac-sdk-version")
    private String traacBuild;
    @JsonProperty("traac-model-version")
    private String traacModelVersion;
    /**
     * One of none, ble or classic, or null on API levels below 8; see getBluetoothVersion.
     */
    @JsonProperty("bluetooth-version")
    private String bluetoothVersion;
    @JsonProperty("brand")
    private String brand;
    @JsonProperty("has-nfc")
    private boolean hasNfc;
    @JsonProperty("has-telephone")
    private boolean hasTelephone;
    @JsonProperty("model")
    private String model;
    @JsonProperty("screen-dpi")
    private int screenDpi;
    @JsonProperty("google-play-services")
    private String googlePlayServices;

    /**
     * Parameter order differs from field declaration order (model, manufacturer and brand come
     * right after deviceModel), so callers must match this signature exactly; build() calls it in
     * this order.
     */
    private PlatformInfo(String deviceId, String appName, String appFlavour, String appReleaseName,
                         int appVersionNumber, String deviceModel, String model, String manufacturer, String brand,
                         String deviceType, String osVersion, String carrierName, int screenWidth, int screenHeight, int screenDpi,
                         String platform, String country, String sdk, String traacBuild,
                         String traacModelVersion, String bluetoothVersion, boolean hasNfc, boolean hasTelephone,
                         String googlePlayServices) {
        this.deviceId = deviceId;
        this.appName = appName;
        this.appFlavour = appFlavour;
        this.appReleaseName = appReleaseName;
        this.appVersionNumber = appVersionNumber;
        this.deviceModel = deviceModel;
        this.deviceType = deviceType;
        this.osVersion = osVersion;
        this.carrierName = carrierName;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.platform = platform;
        this.country = country;
        this.manufacturer = manufacturer;
        this.sdk = sdk;
        this.traacBuild = traacBuild;
        this.traacModelVersion = traacModelVersion;
        this.bluetoothVersion = bluetoothVersion;
        this.brand = brand;
        this.hasNfc = hasNfc;
        this.hasTelephone = hasTelephone;
        this.model = model;
        this.screenDpi = screenDpi;
        this.googlePlayServices = googlePlayServices;
    }

    /**
     * Package-private, so only code in this package can start a builder.
     */
    static PlatformInfoBuilder builder() {
        return new PlatformInfoBuilder();
    }

    /**
     * Probes run in a fixed order and, except for getBluetoothVersion, each failure is swallowed
     * so the remaining fields are still collected. The caller's appName, versionName and flavor
     * are copied only when non-empty.
     */
    public static PlatformInfo createPhoneInfo(Context context, String appName, String versionName, int versionNumber, String flavor, String traacVersion, String traacModelVersion) {
        final PlatformInfoBuilder builder = PlatformInfo.builder();

        try {
            PackageManager packageManager = context.getPackageManager();
            Class<? extends PackageManager> packageManagerClass = packageManager.getClass();
            // Looks up hasSystemFeature by reflection on the runtime class and invokes it twice.
            // Any reflective or invocation exception leaves hasNfc and hasTelephone at false.
            Method hasSystemFeatureMethod = packageManagerClass.getMethod("hasSystemFeature", String.class);
            if (hasSystemFeatureMethod != null) {
                final Boolean foundNFC = (Boolean) hasSystemFeatureMethod.invoke(packageManager, "android.hardware.nfc");
                final Boolean foundTelephony = (Boolean) hasSystemFeatureMethod.invoke(packageManager, "android.hardware.telephony");
                // invoke returns Object; the null checks avoid unboxing a null into the primitive
                // builder parameters.
                if (foundNFC != null) {
                    builder.hasNfc(foundNFC);
                }
                if (foundTelephony != null) {
                    builder.hasTelephone(foundTelephony);
                }
            }
        } catch (Exception ignore) {
        }
        builder.platform(PLATFORM);
        builder.sdk(PLATFORM);
        if (!TextUtils.isEmpty(flavor)) {
            builder.appFlavour(flavor);
        }
        // ANDROID_ID is read through the ContentResolver; an exception leaves userID null, which
        // the isEmpty check then skips.
        String userID = null;
        try {
            userID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignore) {
        }

        if (!TextUtils.isEmpty(userID)) {
            builder.deviceId(userID);
        }
        if (!TextUtils.isEmpty(appName)) {
            builder.appName(appName);
        }
        // Copied without an emptiness check, unlike the string values around it, so a
        // versionNumber of 0 is stored as 0.
        builder.appVersionNumber(versionNumber);
        if (!TextUtils.isEmpty(versionName)) {
            builder.appReleaseName(versionName);
        }

        String deviceType = null;
        try {
            // Width in dp is widthPixels divided by density, compared to 600 inclusively. For
            // example, 1080 px at density 2.625 gives about 411 dp, so Phone; 1600 px at density
            // 2.0 gives 800 dp, so Tablet.
            if (isTabletIfDpiBiggerThan(context, 600)) {
                deviceType = "Tablet";
            } else {
                deviceType = "Phone";
            }
        } catch (Exception ignore) {
        }
        // deviceType stays null only if the metrics lookup threw, in which case the field is not
        // set.
        if (!TextUtils.isEmpty(deviceType)) {
            builder.deviceType(deviceType);
        }
        String deviceModel = Build.DEVICE;
        if (!TextUtils.isEmpty(deviceModel)) {
            builder.deviceModel(deviceModel);
        }

        String osVersion = null;
        try {
            // String.valueOf turns a null RELEASE into the text null, which passes the isEmpty
            // check below.
            osVersion = String.valueOf(Build.VERSION.RELEASE);
        } catch (Exception ignore) {
        }
        if (!TextUtils.isEmpty(osVersion)) {
            builder.osVersion(osVersion);
        }

        String carrier = null;
        try {
            // getCarrier never returns empty because it ends in Unknown, so carrier is null here
            // only if it threw, for example when the telephony service lookup returned null and
            // was dereferenced.
            carrier = getCarrier(context);
        } catch (Exception ignore) {
        }
        if (!TextUtils.isEmpty(carrier)) {
            builder.carrierName(carrier);
        }

        // All three default to 0 and are set unconditionally, so a failed metrics read is reported
        // as 0 rather than omitted.
        int height = 0, width = 0, dpi = 0;
        try {
            final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
            dpi = metrics.densityDpi;
        } catch (Exception ignore) {
        }
        builder.screenWidth(width)
                .screenHeight(height)
                .screenDpi(dpi);

        String country = null;
        try {
            // Three-letter country code of the configured locale, such as USA for the US locale. A
            // locale without a country yields an empty string, and the field is skipped.
            country = getIso3Country(context);
        } catch (Exception ignore) {
        }
        if (!TextUtils.isEmpty(country)) {
            builder.country(country);
        }
        // Build fields are read directly without a try block, each copied only when non-empty.
        if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
            builder.manufacturer(Build.MANUFACTURER);
        }
        if (!TextUtils.isEmpty(Build.BRAND)) {
            builder.brand(Build.BRAND);
        }
        if (!TextUtils.isEmpty(Build.MODEL)) {
            builder.model(Build.MODEL);
        }
        // Unlike the probes above, this call has no surrounding try, so an exception thrown inside
        // it propagates out of createPhoneInfo.
        String bluetoothVersion = getBluetoothVersion(context);
        if (!TextUtils.isEmpty(bluetoothVersion)) {
            builder.bluetoothVersion(bluetoothVersion);
        }
        // getGooglePlayServices returns a non-empty label on every path, so this field is always
        // set.
        String googlePlayServices = getGooglePlayServices(context);
        if (!TextUtils.isEmpty(googlePlayServices)) {
            builder.googlePlayServices(googlePlayServices);
        }

        if (!TextUtils.isEmpty(traacVersion)) {
            builder.traacBuild(traacVersion);
        }
        if (!TextUtils.isEmpty(traacModelVersion)) {
            builder.modelVersion(traacModelVersion);
        }

        return builder.build();
    }

    /**
     * Uses the current widthPixels, so the answer follows the present orientation. For example, a
     * display 2340 px wide in landscape at density 2.625 measures about 891 dp and returns true.
     */
    private static boolean isTabletIfDpiBiggerThan(Context context, @SuppressWarnings("SameParameterValue") int dpiInclusive) {
        return (context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density >= dpiInclusive);
    }

    /**
     * Reads the deprecated Configuration.locale field. getISO3Country throws
     * MissingResourceException when no three-letter code exists, which the caller's catch absorbs.
     */
    private static String getIso3Country(Context context) {
        //noinspection deprecation
        return context.getResources().getConfiguration().locale.getISO3Country();
    }

    /**
     * Prefers the network operator name, falls back to the SIM operator name, and finally to the
     * literal Unknown, so the result is never empty. A null TelephonyManager makes the first call
     * throw.
     */
    private static String getCarrier(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrier = telephonyManager.getNetworkOperatorName();
        if (TextUtils.isEmpty(carrier)) {
            carrier = telephonyManager.getSimOperatorName();
        }
        if (TextUtils.isEmpty(carrier)) {
            carrier = "Unknown";
        }

        return carrier;
    }

    /**
     * Returns null below API level 8, otherwise none, ble or classic. BLE is checked first and
     * only from API 18, so a device with both features reports ble; on API 8 to 17 only the
     * classic feature is tested.
     */
    public static String getBluetoothVersion(Context context) {
        String bluetoothVersion = null;
        if (android.os.Build.VERSION.SDK_INT >= 8) {
            bluetoothVersion = "none";
            if (Build.VERSION.SDK_INT >= 18 && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                bluetoothVersion = "ble";
            } else if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
                bluetoothVersion = "classic";
            }
        }
        return bluetoothVersion;
    }

    /**
     * Returns the availability of Google play services.
     */
    public static String getGooglePlayServices(Context context) {
        // The switch maps the availability status codes to labels. A RuntimeException from the
        // check keeps the initial not configured value. Any other Throwable, such as a linkage
        // error when the Play services classes are absent at runtime, gives not included.
        String status = "not configured";
        try {
            switch (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context)) {
                case 0:
                    status = "available";
                    break;
                case 1:
                    status = "missing";
                    break;
                case 2:
                    status = "out of date";
                    break;
                case 3:
                    status = "disabled";
                    break;
                case 9:
                    status = "invalid";
                    break;
                default:
                    status = "unknown";
            }
        } catch (RuntimeException ignore) {
        } catch (Throwable e) {
            status = "not included";
        }
        return status;
    }


    /**
     * Mutable accumulator used by createPhoneInfo. Fields never set keep Java defaults, and
     * build() copies their current values into a new PlatformInfo on each call, so one builder can
     * produce several instances.
     */
    public static class PlatformInfoBuilder {
        private String deviceId;
        private String appName;
        private String appFlavour;
        private String appReleaseName;
        private int appVersionNumber;
        private String deviceModel;
        private String deviceType;
        private String osVersion;
        private String carrierName;
        private int screenWidth;
        private int screenHeight;
        private String platform;
        private String country;
        private String manufacturer;
        private String sdk;
        private String traacBuild;
        private String traacModelVersion;
        private String bluetoothVersion;
        private String brand;
        private boolean hasNfc;
        private boolean hasTelephone;
        private String model;
        private int screenDpi;
        private String googlePlayServices;

        PlatformInfoBuilder() {
        }

        public PlatformInfoBuilder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public PlatformInfoBuilder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public PlatformInfoBuilder appFlavour(String appFlavour) {
            this.appFlavour = appFlavour;
            return this;
        }

        public PlatformInfoBuilder appReleaseName(String appReleaseName) {
            this.appReleaseName = appReleaseName;
            return this;
        }

        public PlatformInfoBuilder appVersionNumber(int appVersionNumber) {
            this.appVersionNumber = appVersionNumber;
            return this;
        }

        public PlatformInfoBuilder deviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        public PlatformInfoBuilder deviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public PlatformInfoBuilder osVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public PlatformInfoBuilder carrierName(String carrierName) {
            this.carrierName = carrierName;
            return this;
        }

        public PlatformInfoBuilder screenWidth(int screenWidth) {
            this.screenWidth = screenWidth;
            return this;
        }

        public PlatformInfoBuilder screenHeight(int screenHeight) {
            this.screenHeight = screenHeight;
            return this;
        }

        public PlatformInfoBuilder screenDpi(int screenDpi) {
            this.screenDpi = screenDpi;
            return this;
        }

        public PlatformInfoBuilder platform(String platform) {
            this.platform = platform;
            return this;
        }

        public PlatformInfoBuilder country(String country) {
            this.country = country;
            return this;
        }

        public PlatformInfoBuilder manufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
            return this;
        }

        public PlatformInfoBuilder sdk(String sdk) {
            this.sdk = sdk;
            return this;
        }

        public PlatformInfoBuilder traacBuild(String traacBuild) {
            this.traacBuild = traacBuild;
            return this;
        }

        /**
         * Sets traacModelVersion even though the setter name drops the traac prefix.
         */
        public PlatformInfoBuilder modelVersion(String traacModelVersion) {
            this.traacModelVersion = traacModelVersion;
            return this;
        }

        public PlatformInfoBuilder bluetoothVersion(String bluetoothVersion) {
            this.bluetoothVersion = bluetoothVersion;
            return this;
        }

        public PlatformInfoBuilder brand(String brand) {
            this.brand = brand;
            return this;
        }

        public PlatformInfoBuilder hasNfc(boolean hasNfc) {
            this.hasNfc = hasNfc;
            return this;
        }

        public PlatformInfoBuilder hasTelephone(boolean hasTelephone) {
            this.hasTelephone = hasTelephone;
            return this;
        }

        public PlatformInfoBuilder model(String model) {
            this.model = model;
            return this;
        }

        public PlatformInfoBuilder googlePlayServices(String googlePlayServices) {
            this.googlePlayServices = googlePlayServices;
            return this;
        }

        /**
         * Arguments follow the constructor's own order, not the field order above; swapping two
         * same-typed strings here would compile but store values under the wrong JSON keys.
         */
        public PlatformInfo build() {
            return new PlatformInfo(deviceId, appName, appFlavour, appReleaseName, appVersionNumber, deviceModel,
                    model, manufacturer, brand, deviceType, osVersion, carrierName, screenWidth, screenHeight, screenDpi, platform,
                    country, sdk, traacBuild, traacModelVersion, bluetoothVersion, hasNfc, hasTelephone, googlePlayServices);
        }

        /**
         * Debug text of the builder's current values; unset strings print as null.
         */
        @Override
        public String toString() {
            return "coPlatformInfoBuilder(" +
                    "deviceId=" + deviceId +
                    ", appName=" + appName +
                    ", appFlavour=" + appFlavour +
                    ", appReleaseName=" + appReleaseName +
                    ", appVersionNumber=" + appVersionNumber +
                    ", deviceModel=" + deviceModel +
                    ", deviceType=" + deviceType +
                    ", osVersion=" + osVersion +
                    ", carrierName=" + carrierName +
                    ", screenWidth=" + screenWidth +
                    ", screenHeight=" + screenHeight +
                    ", platform=" + platform +
                    ", country=" + country +
                    ", manufacturer=" + manufacturer +
                    ", traacBuild=" + traacBuild +
                    ", traacModelVersion=" + traacModelVersion +
                    ", bluetoothVersion=" + bluetoothVersion +
                    ", brand=" + brand +
                    ", hasNfc=" + hasNfc +
                    ", hasTelephone=" + hasTelephone +
                    ", model=" + model +
                    ", screenDpi=" + screenDpi +
                    ", googlePlayServices=" + googlePlayServices +
                    ")";
        }
    }
}
