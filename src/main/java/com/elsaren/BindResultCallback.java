/*
 * Callback for a service bind outcome, where 0 reports a connected service and 2 a binder without
 * an interface.
 */
package com.elsaren;

public abstract interface BindResultCallback
{
  public abstract void onResult(int resultCode);
}
