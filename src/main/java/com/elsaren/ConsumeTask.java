package com.elsaren;

/**
 * Carries one purchase to consumeAsync when the task runs.
 */
final class ConsumeTask
implements Runnable
{
  private final com.elsaren.billing.IabPurchase purchase;

  ConsumeTask(com.elsaren.billing.IabPurchase purchase)
  {
    this.purchase = purchase;
  }

  public final void run()
  {
    // iabHelper is read at run time, not when the task is created.
    IAPGooglePlay.iabHelper.consumeAsync(this.purchase, IAPGooglePlay.consumeListener);
  }
}
