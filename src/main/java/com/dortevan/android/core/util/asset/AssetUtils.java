package com.dortevan.android.core.util.asset;

import android.content.Context;
import android.content.res.AssetManager;

import com.dortevan.android.core.util.FileUtils;
import com.dortevan.android.core.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class responsible for
 * <ul>
 * <li>Determining relative asset path</li>
 * <li>Getting asset streams</li>
 * <li>Getting a URL path webkit can use</li>
 * </ul>
 */
public class AssetUtils
{
  /**
   * Asset folders that should NEVER be returned as application asset folders as they are OS defined folders
   * used for the operation of the device OS
   */
  public static final String[] OS_ASSET_FOLDERS = new String[] {"images", "sounds", "webkit", "pskc_schema.xsd" };

  /*------------------------
  Public methods
   ------------------------*/

  /**
   * Gets an asset path that can be read within a WebView webkit
   * @param asset the application asset to create the webkit path for
   * @return the absolute path Strin that the webkit can understand
   */
  public static String getPathForWebView(ApplicationAsset asset)
  {
    // Joins the asset's relative path onto ASSET_BASE, so the WebView reads it from the app's
    // asset folder.
    return FileUtils.appendSegment(WebViewConstants.ASSET_BASE, asset.getRelativePath());
  }

  /**
   * Gets a stream for an application asset.  Note: The caller must manage the IO of the stream.  It is recommended
   * to read the stream quickly, or read it into memory so resources can be freed.
   * @param context the application context
   * @param asset the asset to get the stream for
   * @return the InputStream for the asset
   * @throws IOException if there is an error opening the asset
   */
  public static InputStream getAssetInputStream(Context context, ApplicationAsset asset) throws IOException
  {
    AssetManager assetManager = context.getAssets();
    // The relative path goes to AssetManager.open unchanged, so it must match the asset folder
    // layout exactly.
    return assetManager.open(asset.getRelativePath());
  }

  /**
   * Gets a listing of assets within this application
   * @param context the application context
   * @param ignoreAndroidPaths true if Android OS defined asset folders are to be included, false if they are skipped
   * @return a list of application assets
   * @throws IOException if there is an error reading the asset information
   */
  public static List<ApplicationAsset> getApplicationAssets(Context context, boolean ignoreAndroidPaths) throws IOException
  {
    List<ApplicationAsset> assetList = new ArrayList<ApplicationAsset>();

    AssetManager assetManager = context.getAssets();

    // An empty path lists the root of the asset tree.
    String currentPath = "";
    // get the initial listing of assets
    String[] assets = assetManager.list(currentPath);
    // The recursion adds to assetList directly, so the list is complete only after this call
    // returns.
    getAssets(currentPath, assetManager, ignoreAndroidPaths, assetList, assets);

    return assetList;
  }

  /*------------------------
  Private methods
   ------------------------*/

  /**
   * Gets a set of assets within this application.
   * @param currentPath the path to search. If this is not a leaf node, it will recurse through all paths/children paths.
   *          Calling with empty string "" will search entire asset basebase.
   * @param assetManager the asset manager
   * @param ignoreAndroidPaths true if Android OS defined asset folders are to be treated as viable application
   *          assets, false if they should be skipped
   * @param assetList the current list of assets
   * @param iterativeCollection the set of assets from the last iterative locating the assets.
   * @throws IOException if there is an error reading the assets
   */
  private static void getAssets(String currentPath, AssetManager assetManager, boolean ignoreAndroidPaths,
                                List<ApplicationAsset> assetList, String[] iterativeCollection) throws IOException
  {
    for (String tempPath : iterativeCollection)
    {
      // Bare entry names are compared at every depth, so a nested folder named "images" is skipped
      // as well as the top-level one.
      if (ignoreAndroidPaths || !isOSAssetPath(tempPath))
      {
        String thisPath = FileUtils.appendSegment(currentPath, tempPath);
        if (StringUtils.isNotEmpty(thisPath) && thisPath.startsWith(File.separator))
        {
          // the listing does not like having assets path with separator character at start, so
          // remove the separator.
          thisPath = thisPath.replaceFirst(File.separator, "");
        }
        // Any entry that lists no children is treated as a file, so an empty folder is also
        // recorded as an asset.
        String[] moreAssets = assetManager.list(thisPath);
        if (moreAssets.length > 0)
        {
          getAssets(thisPath, assetManager, ignoreAndroidPaths, assetList, moreAssets);
        }
        else
        {
          // The asset name is the last path segment, for example "page.html" for "html/page.html".
          assetList.add(new SimpleApplicationAsset(thisPath, FileUtils.getLastSegment(thisPath)));
        }
      }
    }
  }

  /**
   * Determines if this is an OS defined asset path
   * @param path the path to check
   * @return true if this was OS defined, false if application defined.
   */
  private static boolean isOSAssetPath(String path)
  {
    // The match is exact and case-sensitive against a single entry name, not against a full path.
    boolean matches = false;
    for (String tempPath : OS_ASSET_FOLDERS)
    {
      if (tempPath.equals(path))
      {
        matches = true;
        break;
      }
    }
    return matches;
  }

  /**
   * URL bases a WebView uses to reach packaged assets and resources.
   */
  public static class WebViewConstants
  {
    /*------------------------
    Constants
     ------------------------*/

    /**
     * Base for accessing assets in a WebView
     */
    public static final String ASSET_BASE = "file:///android_asset";

    /**
     * Base for accessing resources in a WebView
     */
    public static final String RESOURCE_BASE = "file:///android_res";
  }
}
