package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit, which no registry serves: the type of the parts handed to
 * {@link Fabric#with}.
 */
public abstract class Kit {
}
