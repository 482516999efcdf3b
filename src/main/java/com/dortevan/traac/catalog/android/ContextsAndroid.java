/*
 * Assembles the PLATFORM Context describing the device and host app by collecting PlatformInfo and
 * converting it to metadata through TraacParsingUtils.
 */
package com.dortevan.traac.catalog.android;

import com.dortevan.traac.model.Context;
import com.dortevan.traac.model.ContextType;
import com.dortevan.traac.providers.TraacParsingUtils;

public final class ContextsAndroid {

    private ContextsAndroid() {
    }

    /**
     * The two literals fill createPhoneInfo's traacVersion and traacModelVersion parameters, which
     * end up in the traac-sdk-version and traac-model-version fields.
     */
    public static Context createPlatformContext(android.content.Context context, String appName, int versionNumber, String versionName, String flavor) {
        return Context.builder(ContextType.PLATFORM)
                .metadata(TraacParsingUtils.objectToTraacMetadata(
                        PlatformInfo.
                                createPhoneInfo(context, appName, versionName, versionNumber,
                                        flavor, "2.0.1", "2.2.6"
                                )))

                .build();
    }
}
