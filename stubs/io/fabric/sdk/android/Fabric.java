/*
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric), the crash reporting platform: nothing is
 * reported here, so starting it with its kits does nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
