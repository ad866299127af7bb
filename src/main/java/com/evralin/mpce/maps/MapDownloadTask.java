/*
 * Downloads a URL with HTTP GET into the download folder on external storage as an AsyncTask, and
 * reports through DownloadListener. onStart runs before the background work. Percentages from the
 * copy loop arrive through onProgressUpdate. onComplete receives the success flag and the saved
 * file's absolute path.
 */
package com.evralin.mpce.maps;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MapDownloadTask extends AsyncTask<Void, Integer, Boolean> {

    String url;
    DownloadListener listener;
    String filePath, fileName;

    public interface DownloadListener {
        void onStart();

        void onProgress(int percentage);

        void onComplete(boolean success, String path);
    }

    public MapDownloadTask(String url, String fileName, DownloadListener listener) {
        this.url = url;
        this.listener = listener;
        // Stays empty unless the whole copy loop finishes, so a failed download passes an empty
        // path to onComplete.
        filePath = "";
        this.fileName = fileName;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onStart();
    }

    protected Boolean doInBackground(Void... args) {
        boolean success = false;

        try {
            URL url = new URL(this.url);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.connect();

            int fileLength = connection.getContentLength();

            AppUtils.logInfo("Downloading Lenght of file: " + fileLength);

            String downloadDir = Environment.getExternalStorageDirectory() + "/download/";
            File dir = new File(downloadDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dir, fileName);
            // Canonical paths resolve segments such as "..". A fileName like "../x.zip" therefore
            // lands outside dir, fails the prefix check and ends the task as a failure.
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            FileOutputStream fos = new FileOutputStream(file);

            //this will be used to read the data from the server
            InputStream is = connection.getInputStream();
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int len1;
            long total = 0;
            while ((len1 = is.read(buffer)) != -1) {
                total += len1;
                // total is a long so total * 100 does not overflow for large files. For example,
                // 512000 of 1024000 bytes gives 50. An unknown length (-1) publishes no progress.
                if (fileLength > 0)
                    publishProgress((int) ((total * 100) / fileLength));
                fos.write(buffer, 0, len1);
            }

            filePath = dir.getAbsolutePath() + "/" + fileName;

            //close the output stream when complete
            fos.flush();
            fos.close();
            is.close();
            success = true;
        } catch (final Exception e) {
            AppUtils.logException(e);
        }


        return success;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // AsyncTask runs this on the main thread, so listeners may update views directly.
        listener.onComplete(result, filePath);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        listener.onProgress(values[0]);
    }
}
