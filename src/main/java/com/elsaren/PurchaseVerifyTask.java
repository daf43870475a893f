/*
 * Checks a Samsung purchase against a server before crediting it. onPreExecute cancels the task
 * when the request lacks a verify URL, purchase ID or payment ID. doInBackground sends a GET to
 * the verify URL with the purchase ID appended and parses the reply. onPostExecute then either
 * reports the item purchased and records it in SamsungStore.purchases, or reports it cancelled; a
 * cancelled task reports through onCancelled instead.
 */
package com.elsaren;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

final class PurchaseVerifyTask extends AsyncTask {
  PurchaseData request = null;
  ItemResponse response = null;
  
  public PurchaseVerifyTask(final PurchaseData request) {
    this.request = request;
  }
  
  private Boolean verifyPurchase() {
    try {
      final StringBuffer sb = new StringBuffer();
      sb.append(this.request.getVerifyUrl());
      // The ID is appended with an ampersand, so the verify URL is expected to already carry a
      // query string.
      sb.append("&purchaseID=" + this.request.getPurchaseId());
      int n = 0;
      String fetchResponse;
      // Up to three attempts while the server returns nothing
      do {
        fetchResponse = fetchResponse(sb.toString());
        ++n;
      } while (n < 3 && TextUtils.isEmpty(fetchResponse));
      if (fetchResponse != null && !TextUtils.isEmpty(fetchResponse)) {
        this.response = new ItemResponse(fetchResponse);
        // A purchase is accepted only when status is the string "true" and the server's payment ID
        // equals the request's.
        if (this.response == null || !"true".equals(this.response.getStatus()) || !request.getPaymentId().equals(this.response.getPaymentId())) {
          return false;
        }
        return true;
      }
      return false;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    } 
  }
  
  /**
   * Returns the whole body, decoded with the platform default charset, or null on a non-200 status
   * or any exception. Both the connect and read timeouts are ten seconds.
   */
  private static String fetchResponse(final String s) {
    ByteArrayOutputStream outputStream = null;
    BufferedInputStream inputStream = null;
    try {
      final URLConnection connection = new URL(s).openConnection();
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(10000);
      // The cast needs an http or https URL; any other scheme throws here, and the method returns
      // null.
      final HttpURLConnection httpConnection = (HttpURLConnection)connection;
      httpConnection.setRequestMethod("GET");
      httpConnection.connect();
      if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return null;
      }
      inputStream = new BufferedInputStream(httpConnection.getInputStream(), 4096);
      outputStream = new ByteArrayOutputStream(4096);
      final byte[] array = new byte[4096];
      while (true) {
        final int read = inputStream.read(array, 0, 4096);
        if (read == -1) {
          break;
        }
        outputStream.write(array, 0, read);
      }
      outputStream.flush();
      return outputStream.toString();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      // Streams are closed on every path, including the early null return, and close errors are
      // ignored.
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (Exception ex) {}
      }
      if (outputStream != null) {
        try {
          outputStream.close();
        } catch (IOException ex) {}
      }
    }
  }
  
  protected final Object doInBackground(final Object[] array) {
    return verifyPurchase();
  }
  
  protected final void onCancelled() {
    // This is reached through the cancel in onPreExecute, so an incomplete request is reported as
    // a cancelled transaction.
    SamsungStore.NativeTransactionCancelled(this.request.getItemId());
    super.onCancelled();
  }
  
  protected final void onPostExecute(final Object o) {
    if ((Boolean) o) {
      final String s = "Samsung: Purchase success: " + this.request.getItemId();
      SamsungStore.NativeItemPurchased(this.request.getItemId());
      // The stored record is built from the request, not from the server reply.
      SamsungStore.purchases.add(new StoredPurchase(this.request));
    } else {
      final String s = "Samsung: Purchase failed: " + this.request.getItemId();
      SamsungStore.NativeTransactionCancelled(this.request.getItemId());
    }
  }
  
  protected final void onPreExecute() {
    super.onPreExecute();
    if (this.request == null || TextUtils.isEmpty(this.request.getVerifyUrl()) || TextUtils.isEmpty(this.request.getPurchaseId()) || TextUtils.isEmpty(this.request.getPaymentId())) {
      // After this cancel, onCancelled runs in place of onPostExecute.
      this.cancel(true);
    }
  }
}
