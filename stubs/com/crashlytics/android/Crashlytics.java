/*
 * Stand-in for Crashlytics, the crash-report service's kit for Fabric: see
 * io/fabric/sdk/android/Fabric.java. It sends no reports.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
