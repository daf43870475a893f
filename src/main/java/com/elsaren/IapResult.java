package com.elsaren;

import android.os.Bundle;

/**
 * The Samsung IAP app's answer to init or to the item list: status code, message and, when an
 * upgrade is required (-1001), the update URL.
 */
final class IapResult
{
  private final int statusCode;
  private final String message;
  private final String updateUrl;

  IapResult(Bundle bundle)
  {
    this.statusCode = bundle.getInt("STATUS_CODE");
    this.message = bundle.getString("ERROR_STRING");
    this.updateUrl = bundle.getString("IAP_UPGRADE_URL");
  }

  final int getStatusCode()
  {
    return this.statusCode;
  }

  final String getMessage()
  {
    return this.message;
  }

  final String getUpdateUrl()
  {
    return this.updateUrl;
  }
}
