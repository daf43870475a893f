/*
 * Handles an item-data response from the Amazon purchasing library on a background thread, and
 * registers each returned item with AmazonStore. Both success statuses fall through to the same
 * loop. That loop caches each Item in the shared static mSkuMap under its SKU, then passes its
 * fields to FoundIAP. Any other status does nothing.
 */
package com.elsaren;

import android.os.AsyncTask;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;

import java.util.Map;

final class AmazonItemDataTask extends AsyncTask<ItemDataResponse, Object, Object> {
    final AmazonStore store;

    AmazonItemDataTask(AmazonStore owner) {
        this.store = owner;
    }

    @Override
    protected final Object doInBackground(ItemDataResponse[] result) {
        // Only the first element of the varargs array is read, so execute must be given at least
        // one response.
        ItemDataResponse data = result[0];
        switch (data.getItemDataRequestStatus()) {
            case SUCCESSFUL:
            case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
                if (data.getItemDataRequestStatus() == ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS)
                {
                    for (String sku : data.getUnavailableSkus()) {
                      String test = "Amazon: Unavailable SKU:" + sku;
                    }
                }
                Map<String, Item> itemData = data.getItemData();
                for (String key : itemData.keySet()) {
                  Item i = itemData.get(key);
                  String test = String.format("Amazon: IAP Item Found: %s, Name: %s, Type: %s, SKU: %s, Price: %s, Description: %s",
                    i.getSku(), i.getTitle(), i.getItemType(), 
                    i.getSku(), i.getPrice(), i.getDescription());
                  // An item type other than the three checked below is passed on as an empty
                  // string.
                  String type = "";
                  if (i.getItemType() == Item.ItemType.CONSUMABLE)
                  {
                    type = "CONSUMABLE";
                  }
                  else if (i.getItemType() == Item.ItemType.ENTITLED)
                  {
                    type = "ENTITLED";
                  }
                  else if (i.getItemType() == Item.ItemType.SUBSCRIPTION)
                  {
                    type = "SUBSCRIPTION";
                  }
                  // A repeated SKU replaces the earlier Item in the map.
                  AmazonStore.mSkuMap.put(i.getSku(), i);
                  AmazonStore.FoundIAP( i.getSku(), type, i.getTitle(), i.getDescription(), i.getPrice() );
                }
                break;
            default:
                break;
        }

        return null;
    }
}
