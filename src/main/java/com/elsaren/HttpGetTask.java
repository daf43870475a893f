/*
 * Performs an HTTP GET on an AsyncTask background thread and reports to
 * AndroidActivity.HTTPRequestComplete. It reports success with the whole body as bytes when the
 * response has an entity, and failure with null when it has none. Any exception goes to the
 * failure report, whether from a bad URL, the connection or reading the body.
 */
package com.elsaren;

import android.os.AsyncTask;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Runs one GET off the UI thread and always reports exactly once to AndroidActivity under
 * requestId.
 */
final class HttpGetTask extends AsyncTask<Void, Void, Void>
{
    private final String url;
    private final int requestId;

    HttpGetTask(String url, int requestId)
    {
        this.url = url;
        this.requestId = requestId;
    }

    @Override
    protected final Void doInBackground(Void... params)
    {
        // A new client is made for each task and shut down in the finally block, so tasks share no
        // connections.
        HttpClient httpclient = new DefaultHttpClient();

        try
        {
            HttpGet httpget = new HttpGet(url);
            HttpResponse response = httpclient.execute(httpget);
            HttpEntity entity = response.getEntity();
            // The HTTP status code is not checked, so any response with a body, such as an error
            // page, is reported as success.
            if (entity != null)
            {
                // read the whole response body
                InputStream instream = entity.getContent();
                byte[] result;
                try
                {
                    result = AndroidActivity.toByteArray(instream);
                }
                finally
                {
                    // Closed before the result is reported, even when reading fails.
                    instream.close();
                }

                String logMessage = "HTTP Request Completed : " + url;

                AndroidActivity.HTTPRequestComplete(requestId, true, result);
            }
            else
            {
                String logMessage = "HTTP Request Failed : " + url;

                AndroidActivity.HTTPRequestComplete(requestId, false, null);
            }
        }
        catch (Exception e)
        {
            String logMessage = "HTTP Request Failed : " + url + " error = " + e.toString();

            AndroidActivity.HTTPRequestComplete(requestId, false, null);
        }
        finally
        {
            // Runs after success, failure and exceptions alike, releasing the client's
            // connections.
            httpclient.getConnectionManager().shutdown();
        }

        // The Void result carries nothing; the outcome travels only through HTTPRequestComplete.
        return null;
    }
}
