/*
 * Runs one HTTP GET off the UI thread and splits its outcome into three callback steps: parseData
 * gets the whole body on the worker thread, then onSuccess or onError runs on the UI thread.
 * parseData's boolean is the only thing that decides between the two, so a parser that fails must
 * return false rather than throw.
 */
package com.evralin.mpce.maps;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs url on a background thread and hands the body to parseData there. onSuccess runs on the UI
 * thread when both worked, onError otherwise.
 */
public class DataLoadTask extends AsyncTask<Void, Void, Boolean> {

    public interface Callback {
        void onSuccess();

        boolean parseData(String data);

        void onError();
    }

    String url;
    Callback callback;

    public DataLoadTask(String url, Callback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... args) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            // HttpURLConnection throws here for a status of 400 or above, so such responses end in
            // onError just like network and parse failures.
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            is.close();
            // The whole body is buffered and decoded as UTF-8 before parsing; parseData returning
            // false routes to onError exactly as an exception would.
            return callback.parseData(body.toString("UTF-8"));
        } catch (Exception e) {
            AppUtils.logException(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Unboxing is never given null, since doInBackground only returns true or false.
        if (result) {
            callback.onSuccess();
        } else {
            callback.onError();
        }
    }
}
