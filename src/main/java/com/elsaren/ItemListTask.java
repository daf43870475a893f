package com.elsaren;

import android.os.AsyncTask;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the Samsung item list of one item type ("10" for all) into SamsungStore.items.
 */
final class ItemListTask extends AsyncTask {
  final String itemType;
  IapResult result = null;
  private final ArrayList<BaseItem> list = new ArrayList<BaseItem>();

  ItemListTask(final String itemType) {
    this.itemType = itemType;
  }

  protected final Object doInBackground(final Object[] array) {
    try {
      final Bundle bundle = SamsungStore.billingHelper.getItemList(itemType);
      result = new IapResult(bundle);
      final ArrayList<String> items = bundle.getStringArrayList("RESULT_LIST");
      if (items != null) {
        for (final String str : items) {
          final BaseItem item = new BaseItem();
          item.read(new JSONObject(str));
          list.add(item);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  /**
   * An upgrade answer shows the upgrade dialog. Otherwise the list counts as loaded, and a failed
   * or empty one tells the engine that no items were found.
   */
  protected final void onPostExecute(final Object o) {
    final boolean ok = (Boolean) o;
    if (ok && result.getStatusCode() == -1001) {
      SamsungStore.billingHelper.showDialog(AndroidActivity.sActivity, "In-app purchase", "In-app Purchase upgrade is required.\n\n" + result.getMessage(), true, new UpdateLinkOpener(this));
      return;
    }
    if (ok && result.getStatusCode() == 0 && list.size() > 0) {
      SamsungStore.items.clear();
      SamsungStore.items.addAll(list);
    } else {
      SamsungStore.NativeItemsNotFound();
    }
    SamsungStore.itemListDone = true;
  }
}
