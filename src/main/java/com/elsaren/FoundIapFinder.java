/*
 * Looks up one Samsung item by ID on its own thread. It waits until both the init flag and the
 * item-list flag are set, then reports the item's name, description and price through
 * SamsungStore.NativeFoundIAP.
 */
package com.elsaren;

final class FoundIapFinder extends Thread {
  final String itemId;
  
  FoundIapFinder(final String itemId) {
    super();
    this.itemId = itemId;
  }
  
  @Override
  public final void run() {
    // Wait for the store to become ready, giving up if initialisation failed
    if (!SamsungStore.initDone || !SamsungStore.itemListDone) 
      while (!SamsungStore.initDone || !SamsungStore.itemListDone) {
        try {
          // The flags are polled once per second, and an interrupt only ends the current wait
          // early.
          Thread.sleep(1000);
        } catch (final InterruptedException e) {} 
        if (SamsungStore.initFailed)
          return; 
      } 
    // The first matching ID wins; when nothing matches, nothing is reported to native code.
    for (final BaseItem i : SamsungStore.items) {
      if (i.getItemId().equals(itemId)) {
        SamsungStore.NativeFoundIAP(i.getItemId(), i.getItemName(), i.getItemDesc(), i.getItemPriceString());
        return;
      } 
    } 
    final String s = "Samsung: Failed to find IAP with ID: " + itemId;
  }
}
