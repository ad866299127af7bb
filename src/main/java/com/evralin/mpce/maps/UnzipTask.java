/*
 * Extracts a whole zip archive into a destination folder on a background thread using zip4j, and
 * reports through UnzipListener: onStart before the work, then onComplete with whether extraction
 * succeeded.
 */
package com.evralin.mpce.maps;

import android.os.AsyncTask;

import net.lingala.zip4j.ZipFile;

public class UnzipTask extends AsyncTask<Void, Integer, Boolean> {

    String zipPath, destDir;

    public interface UnzipListener {
        void onStart();

        void onProgress(int percentage);

        void onComplete(boolean success);
    }

    UnzipListener listener;

    public UnzipTask(String zipPath, String destDir, UnzipListener listener) {
        this.zipPath = zipPath;
        this.destDir = destDir;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onStart();
    }

    protected Boolean doInBackground(Void... args) {
        boolean success = false;

        try {
            // extractAll writes every entry under destDir. Any exception, such as one from a
            // missing or corrupt archive, makes the task return false.
            new ZipFile(zipPath).extractAll(destDir);
            AppUtils.logInfo("Unzip complete. path :  " + destDir);

            success = true;

        } catch (final Exception e) {
            AppUtils.logInfo("Unzip Unzipping failed");
            e.printStackTrace();
            success = false;
        }


        return success;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        listener.onComplete(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        listener.onProgress(values[0]);
    }
}
