/*
 * Guesses from Build properties whether the app runs on an emulator; the value is recomputed on
 * every read.
 */
package at.eldavan.logiclink.app.extensions

import android.os.Build

class EmulatorDetector {
    companion object EmulatorDetectorCompanion {
        /**
         * && binds tighter than ||, so BRAND and DEVICE must both start with generic together.
         */
        val isEmulator: Boolean
            get() = Build.FINGERPRINT.contains("generic") || Build.FINGERPRINT.contains("unknown") ||
                    Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") ||
                    Build.MODEL.contains("Android SDK built for x86") ||
                    Build.MANUFACTURER.contains("Genymotion") || Build.BRAND.startsWith("generic") &&
                    Build.DEVICE.startsWith("generic") || "google_sdk" == Build.PRODUCT
    }
}
