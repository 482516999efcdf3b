package com.dortevan.android.core.util.asset;

/**
 * Simple application asset implementation
 */
public class SimpleApplicationAsset implements ApplicationAsset
{
  /**
   * Mutable and without an equals override, so identity equality applies. Two separate instances
   * with the same path count as duplicates in AssetValidator.
   */
  private String mRelativePath;
  private String mName;

  public SimpleApplicationAsset(String relativePath, String name)
  {
    mRelativePath = relativePath;
    mName = name;
  }

  /**
   * Gets the application path for this asset on your Android device
   * @return the relative path to your assets folder.
   */
  @Override
  public String getRelativePath()
  {
    return mRelativePath;
  }

  /**
   * Changing the path after validation makes the earlier validation result stale.
   */
  public void setRelativePath(String relativePath)
  {
    mRelativePath = relativePath;
  }

  /**
   * Gets the name of this asset.
   * @return name of asset
   */
  @Override
  public String getName()
  {
    return mName;
  }

  public void setName(String name)
  {
    mName = name;
  }
}
