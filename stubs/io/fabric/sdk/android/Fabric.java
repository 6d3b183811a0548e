/*
 * Stand-in for Fabric, the crash-report service's SDK (io.fabric.sdk.android). The app only starts
 * it with its kits at launch; this keeps the kits it was given and reports nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric(kits);
    }
}
