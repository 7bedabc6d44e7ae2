/*
 * Fetches a JSON catalog of sticker or GIF packs with Volley and lists in a grid the entries whose
 * name is not already in the local pack folder. Tapping an entry downloads its thumbnail and zip
 * on a background task, extracts the zip, records the pack name in SharedPreferences and removes
 * the cell. It then shows an interstitial ad after a delay. Either dismissing the ad or skipping
 * it runs SaveDownloadTask, which loads the new pack's files. The field type ("sticker" or "gif")
 * chooses URLs, folders and the preference key, and downloadedFile carries the thumbnail from
 * DownloadTask to SaveDownloadTask.
 */
package app.keyboard.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.adapter.OutlineAdapter;
import app.model.TextPair;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.AppConstants;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.AdDialog;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.StickerStorage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineStoreFragment extends Fragment {
    /**
     * Created in the constructor, so it is bound to the looper of the thread that built the
     * fragment; AdShowTask posts its delayed runnable here.
     */
    Handler handler;
    View rootView;

    /**
     * Thumbnail file written by the latest DownloadTask. SaveDownloadTask derives the pack folder
     * name from it, so it must be set before that task runs.
     */
    File downloadedFile;
    GridView gridView;
    String type;
    /**
     * Preference key holding the JSON array of downloaded pack names: "stknm" for stickers,
     * "gifnm" for GIFs, left null for any other type.
     */
    String prefKey;
    SharedPreferences prefs;
    ImageButton refreshButton;
    TextView statusText, headerText;
    /**
     * Pairs of thumbnail URL (key) and zip URL (value), appended by the JSON parsers and shown
     * through stickerAdapter.
     */
    ArrayList<TextPair> stickerItems;
    OutlineAdapter stickerAdapter;
    String tokenId;
    Activity activity;
    /**
     * Shared by each DownloadTask: created in onPreExecute, advanced by onProgressUpdate and
     * dismissed in onPostExecute.
     */
    ProgressDialog progressDialog;
    private InterstitialAd interstitialAd;
    AdDialog loadingDialog;
    Boolean adErrorFlag, adLoadedFlag;
    RequestQueue requestQueue;

    /**
     * Used when the framework re-creates the fragment; onCreateView reads the activity and the
     * type from the arguments again.
     */
    public OnlineStoreFragment() {
        this.handler = new Handler();
    }

    /**
     * The type is stored in the arguments as well as the field, so an instance re-created through
     * the no-argument constructor can read it back in onCreateView.
     */
    public OnlineStoreFragment(Activity activity, String type) {
        this.handler = new Handler();
        this.activity = activity;
        this.type = type;
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        setArguments(arguments);
    }

    /**
     * Entry names are appended to destinationDirectory as plain strings, so the directory must end
     * with a separator; the caller passes saveDir + "/". Returns true when every entry has been
     * read and false on the first IOException. Files already written stay on disk either way.
     */
    private boolean unzip(String destinationDirectory, String fileName) {
        try (FileInputStream fis = new FileInputStream(destinationDirectory + fileName);
             ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(fis))) {
            ZipEntry entry = null;
            byte[] buffer = new byte[1024];
            File baseDir = new File(destinationDirectory);
            while ((entry = zipIn.getNextEntry()) != null) {
                String zipentryname = entry.getName();
                File target = new File(destinationDirectory + zipentryname);
                // An entry such as "../a.png" under "/x/stickers/" resolves to "/x/a.png", which
                // fails the check, so that entry is skipped and not written.
                if (!isInsideDirectory(baseDir, target)) {
                    continue;
                }
                if (entry.isDirectory()) {// for directory
                    target.mkdirs();
                } else { // for file
                    try (FileOutputStream fos = new FileOutputStream(target)) {
                        int len;
                        while ((len = zipIn.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                    }
                    // Only file entries are closed explicitly; getNextEntry moves past a directory
                    // entry on the next loop.
                    zipIn.closeEntry();
                }
            }
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Both paths are made canonical, so "..", "." and symbolic links are resolved before the
     * comparison.
     */
    private static boolean isInsideDirectory(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        String path = target.getCanonicalPath();
        // The trailing separator stops a sibling such as "/x/stickers2/a" from matching base
        // "/x/stickers"; the directory itself is accepted by the equality test.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * True whenever the system reports an active network, whether or not it is actually connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    /**
     * Expects an object with a "Sticker" array whose items carry "Name", "thumb" and "url". Items
     * are added only when type is "sticker" and Name is not already in the pack folder.
     */
    public void parseStickerJson(String jsonStr) {
        JSONArray jsonArray;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            jsonArray = jsonObj.getJSONArray("Sticker");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                // The match is exact against names listed in the pack folder, so a pack named
                // "cats" is hidden once a file or folder called "cats" exists there.
                if (!isAlreadyDownloaded(c.getString("Name"))) {
                    if (type.equals("sticker")) {
                        String thumbUrl = "https://store.example/files/sticker/" + c.getString("thumb");
                        String zipUrl = "https://store.example/files/sticker/" + c.getString("url");
                        stickerItems.add(new TextPair(thumbUrl, zipUrl));
                    }
                }
            }
            // A JSONException on any item jumps past this line, so items read before the bad one
            // stay in the list but the status text stays visible.
            statusText.setVisibility(View.GONE);
            if (stickerItems.size() > 0)
                stickerAdapter.setItems(stickerItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Activity and type are always re-read here rather than trusted from the constructor,
        // which makes re-created instances work.
        activity = getActivity();
        type = getArguments().getString("type");
        rootView = inflater.inflate(R.layout.activity_online_sticker, container, false);
        loadingDialog = new AdDialog(activity);
        // get preference instance
        prefs = activity.getSharedPreferences(StickerStorage.prefsName, Context.MODE_PRIVATE);
        prefs.edit();
        prefs.getString("tokenid", "");
        refreshButton = rootView.findViewById(R.id.button1_online);
        refreshButton.setVisibility(View.GONE);
        gridView = rootView.findViewById(R.id.gvonlinestk);
        statusText = rootView.findViewById(R.id.textView1);
        headerText = rootView.findViewById(R.id.textHeader);
        // Any other type leaves prefKey null and the header text unchanged.
        if (type.equals("sticker")) {
            headerText.setText("Sticker Store");
            prefKey = "stknm";
        } else if (type.equals("gif")) {
            headerText.setText("Gif Store");
            prefKey = "gifnm";
        }
        // define adapter
        stickerItems = new ArrayList<>();
        stickerAdapter = new OutlineAdapter(activity.getApplicationContext(), stickerItems);
        gridView.setAdapter(stickerAdapter);
        // When offline, no fetch is started and the grid stays empty until the view is created
        // again.
        if (!AppConstants.isOnline(activity.getApplicationContext())) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("Please Connect to Internet");
        } else {
            // load the online list
            new FetchListTask(type).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // on sticker click
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // get values from position
                TextPair onlineItem = (TextPair) parent.getItemAtPosition(position);
                // check if connected to internet
                if (isNetworkAvailable()) {
                    String thumbUrl = onlineItem.key;
                    String zipUrl = onlineItem.value;
                    // The ad starts loading before the download, so it has the whole download time
                    // plus AdShowTask's delay to become ready.
                    showInterstitialAd(activity);
                    // download the sticker
                    new DownloadTask(thumbUrl, zipUrl, position).execute();
                } else {
                    Toast.makeText(activity.getApplicationContext(), "No Internet Connection Found", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The ad and the Volley queue are released here. Stopping the queue prevents queued
        // requests from delivering callbacks into a destroyed fragment.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Any type other than "sticker" fetches the GIF list. On failure the error callbacks show a
     * message and the status text stays visible. Always returns "".
     */
    public String loadList(String type) {
        StringRequest stringRequest = null;
        if (type.equals("sticker")) {
            stringRequest = new StringRequest("https://store.example/files/stiker.json",
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // Volley's default delivery runs these listeners on the main thread,
                            // so the parsers can touch views even though loadList is called from a
                            // background task.
                            parseStickerJson(response);
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(activity.getApplicationContext(), "Could not load the store", Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        } else {
            stringRequest = new StringRequest("https://store.example/files/gif.json",
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            parseGifJson(response);
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(activity.getApplicationContext(), "Could not load the store", Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        }
        // Created lazily on the first fetch and reused by later ones.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
        return "";
    }

    /**
     * Same flow as parseStickerJson, but reads the "Gif" array, builds URLs under the gif path and
     * adds items only when type is "gif".
     */
    public void parseGifJson(String jsonStr) {
        JSONArray jsonArray;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            jsonArray = jsonObj.getJSONArray("Gif");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                if (!isAlreadyDownloaded(c.getString("Name"))) {
                    if (type.equals("gif")) {
                        String thumbUrl = "https://store.example/files/gif/" + c.getString("thumb");
                        String zipUrl = "https://store.example/files/gif/" + c.getString("url");
                        stickerItems.add(new TextPair(thumbUrl, zipUrl));
                    }
                }
            }
            statusText.setVisibility(View.GONE);
            if (stickerItems.size() > 0)
                stickerAdapter.setItems(stickerItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs loadList off the main thread. The list itself arrives later through the Volley
     * callbacks, not as this task's result.
     */
    public class FetchListTask extends AsyncTask<Void, Void, String> {
        String type;

        public FetchListTask(String type) {
            // Read on the main thread when the task is built; the value is kept in the fragment's
            // tokenId field.
            tokenId = prefs.getString("tokenid", "");
            this.type = type;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Only enqueues the request and returns, so onPostExecute runs before the catalog has
            // arrived and carries no data.
            loadList(type);
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
        }

        @Override
        protected void onPreExecute() {
            // Shown before the fetch; a successful parse hides it again.
            statusText.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }


    /**
     * Downloads the thumbnail into thumbDir and the zip into saveDir, extracts it and deletes the
     * zip. Returns false on any exception or a failed extraction. onPostExecute records the pack
     * only when the task succeeded and was not cancelled.
     */
    public class DownloadTask extends AsyncTask<Void, String, Boolean> {
        String zipUrl, thumbUrl;
        String saveDir, thumbDir;
        String fileName;
        int position;
        File zipFile;

        public DownloadTask(String thumbUrl, String zipUrl, int position) {
            this.position = position;
            cancelled = false;
            this.thumbUrl = thumbUrl;
            this.zipUrl = zipUrl;
            // Any other type leaves both directories null, so new File(null) in doInBackground
            // throws and the task returns false.
            if (type.equals("sticker")) {
                this.saveDir = StickerStorage.stickerDir;
                this.thumbDir = StickerStorage.stickerThumbDir;
            } else if (type.equals("gif")) {
                this.saveDir = StickerStorage.gifDir;
                this.thumbDir = StickerStorage.gifThumbDir;
            }
        }

        /**
         * Set false in the constructor and onPreExecute, and set true only by onCancelled.
         */
        boolean cancelled;

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // download thumb
                URL url = new URL(thumbUrl);
                File file = new File(thumbUrl);
                // create storage directories
                File directory = new File(thumbDir);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                // Text before the first dot of the thumbnail name, e.g. ".../sticker/cats.png"
                // gives "cats". A name with no dot makes substring throw, and the task returns
                // false.
                fileName = file.getName().substring(0, file.getName().indexOf("."));
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new BufferedOutputStream(new FileOutputStream(directory + "/" + file.getName()))) {
                    int bytesRead = -1;
                    // Copied one byte per read; the buffered streams keep this from hitting the
                    // network and disk once per byte.
                    while ((bytesRead = input.read()) != -1) {
                        output.write(bytesRead);
                    }
                }
                downloadedFile = new File(directory + "/" + file.getName());
                // download sticker
                int count = 0;
                String packUrl = zipUrl;
                // The zip URL minus its extension, e.g. ".../sticker/cats_pack.zip" becomes
                // ".../sticker/cats_pack". Its last segment names both the saved zip and the zip
                // handed to unzip.
                packUrl = packUrl.substring(0, packUrl.lastIndexOf('.'));
                URL stickerUrl = new URL(zipUrl);
                //create a connection for that url.
                URLConnection connection = stickerUrl.openConnection();
                connection.connect();
                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + fileLength);
                // download the file
                try (InputStream ins = new BufferedInputStream(stickerUrl.openStream())) {
                    // create storage directories
                    File saveDirectory = new File(saveDir);
                    // if directories do not exists
                    if (!saveDirectory.exists()) {
                        saveDirectory.mkdirs();
                    }
                    String name = new File(packUrl).getName();
                    zipFile = new File(saveDirectory, name + ".zip");
                    try (OutputStream outs = new FileOutputStream(zipFile)) {
                        byte data[] = new byte[1024];
                        long total = 0;
                        while ((count = ins.read(data)) != -1) {
                            // Kept as a long so total * 100 cannot overflow int on large files;
                            // e.g. 51200 of 204800 bytes publishes "25".
                            total += count;
                            // publishing the progress....
                            // After this onProgressUpdate will be called
                            if (fileLength > 0)
                                publishProgress("" + (int) ((total * 100) / fileLength));
                            // writing data to file
                            outs.write(data, 0, count);
                        }
                        outs.flush();
                    }
                }
                // Extraction happens only while cancelled is still false. Otherwise the method
                // falls through and returns true without extracting.
                if (cancelled == false) {
                    File extractFile = new File(packUrl);
                    boolean extracted = unzip(saveDir + "/", extractFile.getName() + ".zip");
                    // The zip is deleted whether or not extraction succeeded, and the task's
                    // result is the unzip result.
                    zipFile.delete();
                    return extracted;
                }
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                // On failure the dialog is dismissed and a toast shown. No pack name is recorded
                // and no ad or SaveDownloadTask follows.
                if (!cancelled && !result) {
                    progressDialog.dismiss();
                    Toast.makeText(activity.getApplicationContext(), "Download Failed", Toast.LENGTH_SHORT).show();
                } else if (!cancelled) {
                    // update preference value
                    String oldValues = prefs.getString(prefKey, "[]");
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    // The preference holds a JSON string array, defaulting to "[]". For example,
                    // ["cats"] plus fileName "dogs" is stored back as ["cats","dogs"], and commit
                    // writes it before the method continues.
                    String[] values = gson.fromJson(oldValues, String[].class);
                    ArrayList<String> tmpList = new ArrayList<String>(Arrays.asList(values));
                    tmpList.add(fileName);
                    String tmpValuesJson = gson.toJson(tmpList.toArray(new String[tmpList.size()]));
                    prefs.edit().putString(prefKey, tmpValuesJson).commit();
                    // remove downloaded sticker
                    stickerAdapter.removeItem(position);
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }

                    if (loadingDialog != null)
                        loadingDialog.show();
                    // Hands over to the ad step; SaveDownloadTask runs from there whether or not
                    // the ad is shown.
                    new AdShowTask().execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // The value is the percent string built in doInBackground, so 0 to 100 matches the
            // dialog's max.
            super.onProgressUpdate(progress);
            // setting progress percentage
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onCancelled() {
            // Removes the partly downloaded thumbnail and zip if they exist; delete failures are
            // ignored.
            try {
                if (downloadedFile != null && downloadedFile.exists())
                    downloadedFile.delete();
                if (zipFile != null && zipFile.exists())
                    zipFile.delete();
            } catch (Exception e) {
            }
            cancelled = true;
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            cancelled = false;
            progressDialog = new ProgressDialog(activity, R.style.MyAlertDialogStyle);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("Downloading file..");
            progressDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot dismiss it while the download runs; only
            // onPostExecute closes it.
            progressDialog.setCancelable(false);
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.show();
            super.onPreExecute();
        }
    }

    public class SaveDownloadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Returns before loading files for any type other than "sticker" or "gif", yet
            // onPostExecute still shows the completion toast.
            String category = "";
            if (type.equals("sticker")) {
                category = "sticker";
            } else if (type.equals("gif"))
                category = "gif";
            else
                return null;
            // The pack name is the thumbnail name before its last dot, trimmed, e.g. "cats.png"
            // gives "cats".
            StickerStorage.loadFolderFiles(downloadedFile.getName().substring(0, downloadedFile.getName().lastIndexOf(".")).trim(), category);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                Toast.makeText(activity.getApplicationContext(), "Download Completed", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
            }
            super.onPostExecute(aVoid);
        }
    }


    /**
     * Creates the type's pack folder if it is missing, then reports whether any entry name equals
     * name exactly.
     */
    public boolean isAlreadyDownloaded(String name) {
        String dir = null;
        if (type.equals("sticker")) {
            dir = StickerStorage.stickerDir;
        } else if (type.equals("gif")) {
            dir = StickerStorage.gifDir;
        }
        File directory = new File(dir);
        if (!directory.exists())
            directory.mkdirs();
        String[] downloadedSticker = directory.list();
        boolean found = false;
        for (String entry : downloadedSticker) {
            if (entry.equals(name))
                found = true;
        }
        return found;
    }

    /**
     * Each call destroys and replaces the previous ad. Dismissing the ad starts SaveDownloadTask;
     * exceptions here are swallowed, so the download still proceeds.
     */
    public void showInterstitialAd(Activity activity) {
        try {
            // Instantiate InterstitialAd object
            if (interstitialAd != null)
                interstitialAd.destroy();
            // Each call destroys the previous ad and builds a new one from the placement ID in
            // resources.
            interstitialAd = new InterstitialAd(activity, getResources().getString(R.string.fb_full_save));
            // Create the InterstitialAdListener
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    adLoadedFlag = true;
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    adErrorFlag = true;
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // After the ad is closed, the downloaded pack's files are loaded.
                    new SaveDownloadTask().execute();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());

        } catch (Exception e) {
        }
    }

    class AdShowTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Posts to the fragment's handler, so the check runs 2000 ms later on that handler's
            // thread, not on the task's worker thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If the ad is ready it is shown, and SaveDownloadTask then runs from
                        // onInterstitialDismissed. If not, the loading dialog is closed and the
                        // task starts at once.
                        if (interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing())
                                loadingDialog.dismiss();

                            new SaveDownloadTask().execute();
                        }
                    } catch (Exception e) {
                        // Any exception, e.g. interstitialAd being null because showInterstitialAd
                        // failed, still starts SaveDownloadTask.
                        new SaveDownloadTask().execute();
                    }
                }
            }, 2000);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


}
