package com.dortevan.android.core.util.asset;

/**
 * An asset packaged in the application's assets folder.
 */
public interface ApplicationAsset {

    /**
     * @return the path of the asset relative to the assets folder
     */
    String getRelativePath();

    /**
     * @return the name of the asset
     */
    String getName();
}
