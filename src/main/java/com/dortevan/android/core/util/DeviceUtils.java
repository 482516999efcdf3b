package com.dortevan.android.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class DeviceUtils {

    public static final String LIBRARY_FILE_EXTENSION_ARM = "arm";
    /**
     * Both 32-bit ARM variants share the extension "arm".
     */
    public static final String LIBRARY_FILE_EXTENSION_ARM_V7A = "arm";
    public static final String LIBRARY_FILE_EXTENSION_ARM64_V8A = "arm64";
    public static final String LIBRARY_FILE_EXTENSION_X86 = "x86";
    public static final String LIBRARY_FILE_EXTENSION_X86_64 = "x86_64";

    /** @return true if the application is running in an emulator, false otherwise */
    public static boolean isEmulator() {
        // Detection rests only on a substring of the hardware name.
        return Build.HARDWARE.contains("goldfish");
    }

    /**
     * Determine if the application is running in debug mode.
     * @param context The context.
     * @return Whether the application is running in debug mode.
     */
    public static boolean isDebuggable(Context context) {
        // Reads the debuggable flag from the application's manifest info.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static List<String> getSupportedArchitectures() {
        List<String> supportedArchitectures = new ArrayList<>();
        // API 21 introduced the separate 64-bit and 32-bit ABI lists; older releases only have
        // CPU_ABI and CPU_ABI2. 64-bit entries are listed first, and duplicates are kept.
        if (AndroidVersion.isAtOrAbove(21)) {
            String[] supported64Abis = Build.SUPPORTED_64_BIT_ABIS;
            if (isValued(supported64Abis)) {
                supportedArchitectures.addAll(Arrays.asList(supported64Abis));
            }
            String[] supported32Abis = Build.SUPPORTED_32_BIT_ABIS;
            if (isValued(supported32Abis)) {
                supportedArchitectures.addAll(Arrays.asList(supported32Abis));
            }
        } else {
            if (StringUtils.isNotEmpty(Build.CPU_ABI)) {
                supportedArchitectures.add(Build.CPU_ABI);
            }
            if (StringUtils.isNotEmpty(Build.CPU_ABI2)) {
                supportedArchitectures.add(Build.CPU_ABI2);
            }
        }
        return supportedArchitectures;
    }

    public static String getLibraryFileExtension(String architecture) {
        String fileExtension = null;
        if (!StringUtils.isEmpty(architecture)) {
            architecture = architecture.toLowerCase();
            // Order matters: "64" is tested before "v7a". Examples: "arm64-v8a" gives "arm64",
            // "armeabi-v7a" gives "arm", "x86_64" gives "x86_64", and an unmatched name such as
            // "mips" gives null.
            if (architecture.contains("arm")) {
                if (architecture.contains("64")) {
                    fileExtension = LIBRARY_FILE_EXTENSION_ARM64_V8A;
                } else if (architecture.contains("v7a")) {
                    fileExtension = LIBRARY_FILE_EXTENSION_ARM_V7A;
                } else {
                    fileExtension = LIBRARY_FILE_EXTENSION_ARM;
                }
            } else if (architecture.contains("x86")) {
                if (architecture.contains("64")) {
                    fileExtension = LIBRARY_FILE_EXTENSION_X86_64;
                } else {
                    fileExtension = LIBRARY_FILE_EXTENSION_X86;
                }
            }
        }
        return fileExtension;
    }

    private static boolean isValued(String[] abis) {
        // Rejects null, an empty array, or an array whose first entry is empty; later entries are
        // not checked.
        return abis != null && abis.length != 0 && StringUtils.isNotEmpty(abis[0]);
    }

    /**
     * Is this a Kindle Fire device?
     *
     * Checks that the manufacturer is "Amazon" and that the model is either "Kindle Fire"
     * or starts with "KF".
     *
     * @return A boolean indicating if the device is a Kindle Fire device. True - if it is, False - if its not.
     */
    public static boolean isKindleFire() {
        boolean kindle = false;

        // Manufacturer and model are compared exactly and case-sensitively.
        if (Build.MANUFACTURER.equals("Amazon")) {
            if (Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF")) {
                kindle = true;
            }
        }
        return kindle;
    }
}
