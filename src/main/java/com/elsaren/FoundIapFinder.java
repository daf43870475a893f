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
    if (!SamsungStore.initialized || !SamsungStore.itemListLoaded) 
      while (!SamsungStore.initialized || !SamsungStore.itemListLoaded) {
        try {
          Thread.sleep(1000);
        } catch (final InterruptedException e) {} 
        if (SamsungStore.initFailed)
          return; 
      } 
    for (final BaseItem i : SamsungStore.itemList) {
      if (i.getItemId().equals(itemId)) {
        SamsungStore.NativeFoundIAP(i.getItemId(), i.getItemName(), i.getItemDesc(), i.getItemPrice());
        return;
      } 
    } 
    final String s = "Samsung: Failed to find IAP with ID: " + itemId;
  }
}
