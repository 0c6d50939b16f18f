/*
 * Downloads one wallpaper's image into a WallStack folder on external storage and reports progress
 * and the outcome through a DownloadListener. The constructor picks the image link from the screen
 * height. download() then hands over an existing file at once, reports an error if there is no
 * folder or no network, or otherwise starts an AsyncTask. The task streams the response into the
 * file in the background and publishes percentages. On the main thread it then either reports the
 * download to the server and signals success, or deletes the partial file and signals an error.
 * download() sets the listener and file fields that the task reads.
 */
package developer.shivam.wallstack.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import developer.shivam.network.NetworkRequest;
import developer.shivam.network.ResponseListener;

import developer.shivam.wallstack.model.Wallpaper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperDownloader {

    private DownloadListener listener;
    private Context context;
    private Wallpaper wallpaper;
    private String imageUrl;
    private File file;

    public WallpaperDownloader(Activity activity, Wallpaper wallpaper) {
        this.context = activity;
        this.wallpaper = wallpaper;
        // The link is chosen once here from the default display's height and reused by every
        // download() call on this instance.
        this.imageUrl = pickImageUrl(activity.getWindowManager().getDefaultDisplay().getHeight());
    }

    private File getWallpaperFile(String name) {
        // doSave is false only when the folder is missing and mkdirs fails, in which case null is
        // returned.
        File folder = new File(Environment.getExternalStorageDirectory() + "/WallStack");
        boolean doSave;
        if (!folder.exists()) {
            doSave = folder.mkdirs();
        } else {
            doSave = true;
        }
        File wallpaperFile = null;
        if (doSave) {
            // Taking getName keeps only the last path segment, so a name like "a/b" gives "b.jpg"
            // directly inside the folder.
            String fileName = new File(name + ".jpg").getName();
            wallpaperFile = new File(folder, fileName);
        }
        return wallpaperFile;
    }

    private String pickImageUrl(int height) {
        String link;
        // Heights above 2000 px prefer the quad HD link, above 1500 px the full HD link, and lower
        // heights prefer HD. An empty link falls back to the base image, e.g. a 1920 px screen
        // with no full HD link uses getImage().
        if (height > 2000) {
            if (wallpaper.getQuadHdImage().equals("")) {
                link = wallpaper.getImage();
            } else {
                link = wallpaper.getQuadHdImage();
            }

        } else if (height > 1500) {
            if (wallpaper.getFullHdImage().equals("")) {
                link = wallpaper.getImage();
            } else {
                link = wallpaper.getFullHdImage();
            }
        } else {
            if (wallpaper.getHdImage().equals("")) {
                link = wallpaper.getImage();
            } else {
                link = wallpaper.getHdImage();
            }
        }
        return link;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Availability here means the system reports an active network at all.
        return activeNetworkInfo != null;
    }

    private void reportDownload() {
        // Posts a request asking the server to count one more download of this wallpaper; a reply
        // is only logged and onError does nothing.
        String url = ServerSettings.getServerUrl(context) + "/updateCount.php";
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("id", wallpaper.getId());
            requestObject.put("update_type", "downloads");
            requestObject.put("auth_token", "YOUR_AUTH_TOKEN");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkRequest.with(context).setUrl(url).post(requestObject).execute(new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                Log.d("DescriptionActivity", response);
            }

            @Override
            public void onError(int errorCode, String errorMessage, String errorData) {

            }
        });
    }

    public void download(DownloadListener listener) {
        this.listener = listener;
        file = getWallpaperFile(wallpaper.getName());
        // An existing file is treated as already downloaded and handed to onFileAvailable without
        // any request. A missing WallStack folder is a download error.
        if (file == null) {
            this.listener.onDownloadError();
        } else if (!file.exists()) {
            if (isNetworkAvailable()) {
                // The task runs on a background thread, while its onPreExecute, onProgressUpdate
                // and onPostExecute callbacks run on the main thread.
                new DownloadTask().execute(imageUrl);
            } else {
                this.listener.onDownloadError();
            }
        } else {
            this.listener.onFileAvailable(file);
        }
    }

    /**
     * The parameter is the image URL, progress is sent as a decimal string of the percentage, and
     * the result tells whether the whole body was written.
     */
    private class DownloadTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.onDownloadStarted();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Turns the string published by doInBackground back into an int percentage.
            listener.onProgressChanged(Integer.parseInt(values[0]));
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            HttpURLConnection connection = null;
            try {
                // Spaces are encoded again here; links already encoded contain none, so nothing
                // changes for them.
                URL url = new URL(urls[0].replaceAll(" ", "%20"));
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();

                // download the file; both streams close on success and on error
                try (InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);
                     OutputStream output = new FileOutputStream(file)) {
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        // total is a long, so total * 100 cannot overflow for large files; e.g.
                        // 512000 of 1024000 bytes publishes "50", and with an unknown length (-1)
                        // no progress is sent.
                        total += count;
                        // publishing the progress, when the server sends the length....
                        if (fileLength > 0)
                            publishProgress("" + (total * 100) / fileLength);
                        output.write(data, 0, count);
                    }

                    output.flush();
                }
            } catch (Exception e) {
                // Any failure in the URL, connection, read or write returns false, so
                // onPostExecute deletes what was written.
                e.printStackTrace();
                return false;
            } finally {
                if (connection != null)
                    connection.disconnect();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            super.onPostExecute(status);
            if (status) {
                // Only a fully written file is reported to the server, before the listener hears
                // of success.
                reportDownload();
                listener.onDownloadSuccess(file);
            } else {
                // Removing the partial file stops the next download() from mistaking it for a
                // finished one through its exists check.
                if (file.delete()) {
                    Log.d("WALLPAPER_DOWNLOADER", "File deleted due to error while downloading");
                }
                listener.onDownloadError();

            }
        }
    }

    /**
     * download() may call onFileAvailable or onDownloadError directly; onDownloadStarted,
     * onProgressChanged, onDownloadSuccess and onDownloadError also come from the task on the main
     * thread.
     */
    public interface DownloadListener {
        void onDownloadStarted();

        void onProgressChanged(int progress);

        void onFileAvailable(File file);

        void onDownloadError();

        void onDownloadSuccess(File file);
    }

}
