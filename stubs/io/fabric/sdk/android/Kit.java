/*
 * Stand-in for Fabric's kit type (io.fabric.sdk.android.Kit): a module Fabric starts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
