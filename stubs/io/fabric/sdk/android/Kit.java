/*
 * Stand-in for a kit of Fabric, the crash-report service's SDK: see Fabric.java.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
