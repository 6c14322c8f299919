/*
 * Stand-in for the push-registration helper library. Push messaging is a service that is not
 * rebuilt here: this device offers no push service, so checkDevice refuses, as the helper does on
 * a device without one, and the app's own error handling takes over.
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    /** Throws UnsupportedOperationException: no push service is available. */
    public static void checkDevice(Context context) {
        throw new UnsupportedOperationException("Device does not have a push service");
    }

    /** Nothing to check: no push receiver is declared, because no push service exists. */
    public static void checkManifest(Context context) {
    }
}
