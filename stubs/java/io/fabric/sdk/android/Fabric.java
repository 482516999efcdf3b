package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Fabric, which no registry serves: {@link #with} keeps the application context and
 * the kits it was given. The kits need no start-up of their own here.
 */
public class Fabric {

    private static Fabric instance;

    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, List<Kit> kits) {
        this.context = context;
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        instance = new Fabric(context.getApplicationContext(), Arrays.asList(kits));
        return instance;
    }
}
