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
    // helper is read at run time, not when the task is created.
    IAPGooglePlay.helper.consumeAsync(this.purchase, IAPGooglePlay.consumeListener);
  }
}
