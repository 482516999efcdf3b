package com.dortevan.android.core.util.asset;

/**
 * Exception thrown when an issue arises when defining or reading asset streams
 */
public class InvalidAssetException extends Exception
{
  /**
   * Checked exception. All validation failures in AssetValidator are reported through this type.
   */
  public InvalidAssetException()
  {
    super();
  }

  public InvalidAssetException(String detailMessage)
  {
    super(detailMessage);
  }

  public InvalidAssetException(Throwable throwable)
  {
    super(throwable);
  }

  public InvalidAssetException(String detailMessage, Throwable throwable)
  {
    super(detailMessage, throwable);
  }
}
