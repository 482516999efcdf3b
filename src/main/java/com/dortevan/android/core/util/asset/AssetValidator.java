package com.dortevan.android.core.util.asset;

import android.content.Context;
import android.content.res.AssetManager;

import com.dortevan.android.core.util.CollectionUtils;
import com.dortevan.android.core.util.FileUtils;
import com.dortevan.android.core.util.IOUtils;
import com.dortevan.android.core.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Utility class responsible for validating the asset folder to ensure all assets are defined within the application
 */
public class AssetValidator
{
  /*------------------------
  Static variables
   ------------------------*/

  /**
   * List of folder names to ignore when validating
   */
  private static List<String> sPathsToIgnore = new ArrayList<>(Arrays.asList(AssetUtils.OS_ASSET_FOLDERS));

  /**
   * Returns the live list, so callers' changes affect which top-level folders isIgnoredFolder
   * skips.
   */
  public static List<String> getPathsToIgnore()
  {
    return sPathsToIgnore;
  }

  /**
   * Sets the path listing of paths that should be ignored.
   * @param pathsToIgnore the list of paths to ignore when validating assets
   */
  public static void setPathsToIgnore(List<String> pathsToIgnore)
  {
    // Stores the given list itself. Later addPathToIgnore calls add to that same list.
    sPathsToIgnore = pathsToIgnore;
  }

  /**
   * Ads a single path to ignore to the list of paths
   * @param pathToIgnore the path to ignore like "images"
   */
  public static void addPathToIgnore(String pathToIgnore)
  {
    // The list can be null after setPathsToIgnore(null), so it is recreated before adding.
    if (sPathsToIgnore == null)
    {
      sPathsToIgnore = new ArrayList<>();
    }

    // Keeps each ignored name in the list only once.
    if (!sPathsToIgnore.contains(pathToIgnore))
    {
      sPathsToIgnore.add(pathToIgnore);
    }
  }

  /**
   * Ads a set of paths to ignore to the existing list of paths
   * @param pathsToIgnore the list of paths to ignore
   */
  public static void addPathsToIgnore(List<String> pathsToIgnore)
  {
    // Only non-empty lists are walked. Each path goes through addPathToIgnore, so names already
    // present are not added again.
    if (CollectionUtils.isNotEmpty(pathsToIgnore))
    {
      for (String path : pathsToIgnore)
      {
        addPathToIgnore(path);
      }
    }
  }
  /*------------------------
  Public static methods
   ------------------------*/

  /**
   * Validates the assets exist within the assets folder of the application
   * @param context the application context
   * @param applicationAssets the assets given by the host application
   * @throws InvalidAssetException in the case where the assets cannot be validated for any reason
   */
  public static void validateAssets(Context context, ApplicationAsset[] applicationAssets)
    throws InvalidAssetException
  {
    // Must run first: the later checks call getRelativePath on every element without null checks.
    checkForEmpties(applicationAssets);
    checkNoDuplicates(applicationAssets);
    // Forward direction: every declared asset can be opened. The next call checks the reverse:
    // every file in the asset folder is declared.
    checkAssetsExist(context, applicationAssets);
    // An empty path starts the walk at the asset root.
    checkAssetsInPath(context.getAssets(), applicationAssets, "");
  }

  /**
   * Verifies and asset exists
   * @param context The application context
   * @param asset the asset to check
   * @throws InvalidAssetException
   */
  public static void checkAssetExists(Context context, ApplicationAsset asset)
          throws InvalidAssetException
  {
    // The stream is opened only to prove the asset exists. It is closed in finally whether or not
    // open succeeded.
    InputStream is = null;
    try
    {
      // simply check that an input stream can be read
      is = AssetUtils.getAssetInputStream(context, asset);
    }
    catch (IOException ioe)
    {
      throw new InvalidAssetException("Cannot open asset " + asset.getRelativePath() +
              ".  Note the path cannot start with the file path separator character.");
    }
    finally
    {
      IOUtils.safeClose(is);
    }
  }
  
  /**
   * Verifies that all assets given exist within the Android asset path store.
   * @param context the application context
   * @param assetsToCheck the assets to verify
   * @throws InvalidAssetException thrown if an asset cannot be verified
   */
  public static void checkAssetsExist(Context context, ApplicationAsset[] assetsToCheck)
    throws InvalidAssetException
  {
    // Stops at the first asset that cannot be opened.
    for (ApplicationAsset asset : assetsToCheck)
    {
      checkAssetExists(context, asset);
    }
  }

  /*------------------------
  Private static methods
   ------------------------*/

  /**
   * Checks that an asset exists corresponding to the given asset path
   * @param assetManager the Android asset manager
   * @param relativePath the Android asset folder relative path to check
   */
  private static void checkAssetsInPath(AssetManager assetManager, ApplicationAsset[] assetsToValidate, String relativePath)
    throws InvalidAssetException
  {
    // A path with no children is treated as a file. An empty root therefore gets looked up as the
    // path "", which checkForEmpties ensures no asset has, so it throws.
    String[] assetListing = getAssetListings(assetManager, relativePath);
    if (assetListing.length == 0)
    {
      // this is a file in the asset path so check that it is defined by the application
      checkAssetsInPath(assetsToValidate, relativePath);
    }
    else
    {
      // this is a directory in the asset path, ensure that all files/folders/descendants are defined
      // by the application
      for (String assetName : assetListing)
      {
        String newRelativePath;
        // The ignore list applies only to top-level entries. Deeper folders with the same names
        // are still validated.
        if (relativePath.isEmpty())
        {
          newRelativePath = assetName;
          // ignore the "images", "sounds", "webkit" folders as these are defined by the Android OS
          // and are not a part of the application assets.
          if (isIgnoredFolder(assetName))
            continue;
        }
        else
        {
          newRelativePath = FileUtils.appendSegment(relativePath, assetName);
        }
        // Reassigning assetListing does not disturb the loop, because the enhanced for already
        // holds the original array.
        assetListing = getAssetListings(assetManager, newRelativePath);
        if (assetListing.length > 0)
        {
          // applicationAsset folder, check for nested application assets as well
          checkAssetsInPath(assetManager, assetsToValidate, newRelativePath);
        }
        else
        {
          // file in the asset directory, validate it
          checkAssetsInPath(assetsToValidate, newRelativePath);
        }
      }
    }
  }

  /**
   * Checks a directory path is defined within the set of assets given
   * @param assetsToValidate the set of assets given by the application
   * @param relativePath the path to validate
   * @throws InvalidAssetException if the path is not defined by the application
   */
  private static void checkAssetsInPath(ApplicationAsset[] assetsToValidate, String relativePath)
    throws InvalidAssetException
  {
    // file in the asset directory, validate it
    ApplicationAsset foundAsset = null;
    // Linear scan with exact string equality, so a declared path must match the listed path
    // character for character.
    for (ApplicationAsset asset : assetsToValidate)
    {
      if (asset.getRelativePath().equals(relativePath))
      {
        foundAsset = asset;
        break;
      }
    }
    if (foundAsset == null)
    {
      throw new InvalidAssetException("No asset defined for asset: " + relativePath);
    }
  }

  /**
   * Ensures that the asset listing given is not a null array nor any of the array items are null
   * @param assetsToCheck a listing of assets to ensure they are defined correctly
   * @throws InvalidAssetException thrown in the case where any of the assets are not valid
   */
  private static void checkForEmpties(ApplicationAsset[] assetsToCheck)
    throws InvalidAssetException
  {
    if (assetsToCheck == null)
    {
      throw new InvalidAssetException("Given asset listing is null.");
    }
    // Also rejects empty relative paths. The message for that case still says "is null".
    for (int i = 0; i < assetsToCheck.length; i++)
    {
      if (assetsToCheck[i] == null)
      {
        throw new InvalidAssetException("Given asset at index " + i + " is null.");
      }
      else if (StringUtils.isEmpty(assetsToCheck[i].getRelativePath()))
      {
        throw new InvalidAssetException("Given asset at index " + i + " named " + assetsToCheck[i].getName() + " is null.");
      }
    }
  }
  
  /**
   * Verifies that no duplicate definitions of assets exists for the same asset
   * @param assetsToCheck the set of assets to check
   * @throws InvalidAssetException thrown in the case where there are duplicate assets.
   */
  private static void checkNoDuplicates(ApplicationAsset[] assetsToCheck)
    throws InvalidAssetException
  {
    // Pairwise scan, O(n²) in the number of assets.
    for (int i = 0; i < assetsToCheck.length; i++)
    {
      ApplicationAsset asset1 = assetsToCheck[i];
      for (int ii = i + 1; ii < assetsToCheck.length; ii++)
      {
        ApplicationAsset asset2 = assetsToCheck[ii];
        // Pairs whose equals() is true are not reported. The same instance listed twice therefore
        // passes, while two distinct objects with one path fail.
        if (asset2.getRelativePath().equals(asset1.getRelativePath()) && !asset2.equals(asset1))
        {
          throw new InvalidAssetException(asset1.getName() + " and " + asset2.getName() + " are duplicates");
        }
      }
    }
  }

  /**
   * Attempts to get asset listing for a specified path
   * @param assetManager the Android asset manager
   * @param relativePath the relative path to get listings for
   * @return the String path array for the names of files in that directory
   * @throws InvalidAssetException thrown if there is an issue getting files listing for that path
   */
  private static String[] getAssetListings(AssetManager assetManager, String relativePath)
    throws InvalidAssetException
  {
    try
    {
      // Converts listing failures to InvalidAssetException so callers handle a single exception
      // type.
      return assetManager.list(relativePath);
    }
    catch (IOException ioe)
    {
      throw new InvalidAssetException("Unable to get asset listing for path: " + relativePath);
    }
  }

  /**
   * Determines if the given folder is a folder that should be ignored when evaluating the assets folder.
   * Generally this is an OS defined folder like "images" and not application defined.
   * @param folder the name of the folder to check
   * @return true if it is a shared folder, false if it is application defined and should be checked
   */
  private static boolean isIgnoredFolder(String folder)
  {
    boolean returnValue = false;

    // Reads the live static list, so changes made through the setters or adders take effect on the
    // next validation.
    List<String> foldersToIgnore = getPathsToIgnore();
    for (String ignoreFolder : foldersToIgnore )
    {
      if (ignoreFolder.equals(folder))
      {
        returnValue = true;
        break;
      }
    }

    return returnValue;
  }
}
