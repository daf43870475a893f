/*
 * Sends body as a form-urlencoded HTTP POST on an AsyncTask background thread and reports to
 * AndroidActivity.HTTPRequestComplete under requestId. It reports success with the full response
 * body as bytes when an entity comes back. It reports failure with null when none does or when any
 * exception is thrown. Each task makes its own client and shuts its connection manager down on
 * every path.
 */
package com.elsaren;

import android.os.AsyncTask;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

final class HttpPostTask extends AsyncTask<Void, Void, Void>
{
    private final String url;
    private final String body;
    private final int requestId;

    HttpPostTask(String url, String body, int requestId)
    {
        this.url = url;
        this.body = body;
        this.requestId = requestId;
    }

    @Override
    protected final Void doInBackground(Void... params)
    {
        HttpClient httpclient = new DefaultHttpClient();

        try
        {
            HttpPost httpPost = new HttpPost(url);
            // Nothing here escapes the string, so it is sent as given, encoded with StringEntity's
            // default charset; an encoding error lands in the catch as a failure.
            final StringEntity bodyEntity = new StringEntity(body);
            bodyEntity.setContentType("application/x-www-form-urlencoded");
            httpPost.setEntity(bodyEntity);

            HttpResponse response = httpclient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            // The HTTP status code is not checked, so any response with a body, including an error
            // page, is reported as success.
            if (entity != null)
            {
                // read the whole response body
                InputStream instream = entity.getContent();
                byte[] result;
                try
                {
                    // If reading fails, the finally still closes the stream and the catch below
                    // reports failure instead of success.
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
            // Runs on every path, including after an exception, so the client's connections are
            // always released.
            httpclient.getConnectionManager().shutdown();
        }

        return null;
    }
}
