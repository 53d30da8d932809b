/*
 * Runs as an AsyncTask. onPreExecute shows a non-cancelable horizontal progress dialog, and
 * doInBackground streams the first URL to a new file while publishing percentages. onPostExecute
 * closes the dialog and shows a success or failure alert. An empty string is the failure signal
 * passed between the background and result steps; any other value is the saved file's absolute
 * path.
 */
package com.dranono.pay1distributor.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a report (an Excel sheet) from the URL given to execute() into the app's documents
 * folder, showing the progress, then tells the user where the file is.
 */
public class DownloadFileFromURL extends AsyncTask<String, String, String> {

    private final Context context;
    /**
     * Created in onPreExecute and used only by the later main-thread callbacks.
     */
    private ProgressDialog dialog;

    public DownloadFileFromURL(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            URL url = new URL(urls[0]);
            URLConnection connection = url.openConnection();
            connection.connect();
            // An HTTP error status ends the download before any file is created.
            if (connection instanceof HttpURLConnection && ((HttpURLConnection) connection).getResponseCode() >= 400)
                return "";
            // Is -1 when the server sends no length; progress is then never published and the bar
            // stays at zero.
            int length = connection.getContentLength();

            // createTempFile rejects prefixes shorter than three characters, so short names are
            // padded, e.g. "a" becomes "a__".
            String name = new File(url.getPath()).getName();
            while (name.length() < 3)
                name += "_";
            // Null when shared storage is unavailable, in which case the app's internal files
            // folder is used.
            File folder = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            if (folder == null)
                folder = context.getFilesDir();
            folder.mkdirs();
            // createTempFile inserts a unique part between the name and .xls, so repeated
            // downloads of one URL do not overwrite each other.
            File file = File.createTempFile(name, ".xls", folder);

            try (InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);
                 OutputStream output = new FileOutputStream(file)) {
                byte[] data = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    if (length > 0)
                        publishProgress(String.valueOf((int) (total * 100 / length)));
                    output.write(data, 0, count);
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e("DownloadFileFromURL", "download failed", e);
        }
        return "";
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        dialog.setProgress(Integer.parseInt(progress[0]));
    }

    @Override
    protected void onPostExecute(String path) {
        try {
            dialog.dismiss();
            new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(path.isEmpty() ? "Failure" : "Success")
                    .setMessage(path.isEmpty() ? "The file could not be downloaded." : "File Location :" + path)
                    .setPositiveButton("Ok", (d, which) -> d.dismiss())
                    .show();
        } catch (Exception e) {
            Log.e("DownloadFileFromURL", "cannot show the result", e);
        }
    }
}
