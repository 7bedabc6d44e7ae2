/*
 * Runs an online store screen for one category, "sticker" or "gif". It fetches a JSON list with
 * Volley, drops packs whose names already exist in the local category folder, and shows the rest
 * in a grid. Tapping an item starts loading an interstitial ad and runs DownloadTask, which saves
 * the thumbnail, downloads the pack zip with a progress dialog, extracts it and deletes the zip.
 * On success the pack name is appended to a JSON array in SharedPreferences and the item leaves
 * the grid. About two seconds later the ad is shown if it has loaded. PackInstallTask then runs,
 * either when the ad is dismissed or straight away. All tasks share the fields set in
 * onCreateView, so that method must run before any task starts.
 */
package app.keyboard.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import com.google.gson.Gson;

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
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the view references, the shared preferences, the adapter, the dialogs, the ad and the last
 * downloaded thumbnail as fields. The inner tasks read and write them from their callbacks.
 */
public class OnlineStoreFragment2 extends Fragment {
    Handler handler = new Handler();
    View rootView;
    ImageButton refreshButton;
    GridView gridView;
    TextView statusText, headerText;
    SharedPreferences prefs;
    OutlineAdapter adapter;
    String tokenId;
    ArrayList<TextPair> items;

    AdDialog loadingDialog;
    String prefKey, category;
    ProgressDialog progressDialog;
    private InterstitialAd interstitialAd;
    Boolean adLoaded, adFailed;
    Activity activity;
    File lastDownloadFile;
    RequestQueue requestQueue;

    /**
     * Used when the framework re-creates the fragment; onCreateView reads the activity and the
     * category from the arguments again.
     */
    public OnlineStoreFragment2() {
    }

    /**
     * Also stores the category in the arguments bundle, because onCreateView reads it from there
     * rather than from the field.
     */
    public OnlineStoreFragment2(Activity activity, String category) {
        this.activity = activity;
        this.category = category;
        Bundle arguments = new Bundle();
        arguments.putString("category", category);
        setArguments(arguments);
    }


    // Extracts the zip file _zipFile found in _location into _location itself
    private boolean unzip(String _location, String _zipFile) {

        // The path is built by plain concatenation, so _location must end with a separator;
        // DownloadTask passes targetDir + "/".
        try (FileInputStream fin = new FileInputStream(_location + _zipFile);
             ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fin))) {
            ZipEntry ze = null;
            File baseDir = new File(_location);
            while ((ze = zin.getNextEntry()) != null) {

                // Entry names are appended to the extraction folder, so a name such as "sub/a.png"
                // lands in a subfolder of _location.
                String path = _location + ze.getName();

                // Entries whose canonical path resolves outside baseDir, such as "../a.png", are
                // skipped without being written.
                if (!isWithinDir(baseDir, new File(path))) {
                    zin.closeEntry();
                    continue;
                }

                if (ze.isDirectory()) {
                    new File(path).mkdirs();
                } else {
                    // Parent folders are not created here. If a file entry's folder has not been
                    // made by an earlier directory entry, the open throws, and unzip returns
                    // false.
                    try (FileOutputStream fout = new FileOutputStream(path)) {
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = zin.read(buf)) != -1) {
                            fout.write(buf, 0, len);
                        }
                    }
                    zin.closeEntry();

                }

            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException stops the loop, and files already written stay on disk.
            return false;
        }
        return true;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The separator is
     * added to the prefix so that a base of "/x/stickers" does not match "/x/stickers2/a".
     */
    private static boolean isWithinDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * Checks only that an active network exists, not whether it is connected.
     */
    private boolean hasInternet() {
        ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each pack's thumb and url are resolved under the sticker store path. A pack is added only
     * when its "Name" matches no entry in the sticker folder. statusText is hidden even when
     * nothing was added. A missing key throws JSONException, which ends the loop before setItems
     * and leaves statusText showing.
     */
    public void parseStickers(String response) {
        try {

            JSONObject jsonObj = new JSONObject(response);
            JSONArray jsonArray = jsonObj.getJSONArray("Sticker");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                String name = c.getString("Name");
                boolean isDownloaded = isDownloaded(name);
                if (!isDownloaded && category.equals("sticker")) {
                    String thumb = "https://packs.example/store/sticker/" + c.getString("thumb");
                    String url = "https://packs.example/store/sticker/" + c.getString("url");
                    items.add(new TextPair(thumb, url));
                }
            }
            statusText.setVisibility(View.GONE);
            if (items.size() > 0) {
                adapter.setItems(items);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as parseStickers, but reads the "Gif" array, uses the gif store path and requires
     * the "gif" category.
     */
    public void parseGifs(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            JSONArray jsonArray = jsonObj.getJSONArray("Gif");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                String name = c.getString("Name");
                boolean isDownloaded = isDownloaded(name);
                if (!isDownloaded && category.equals("gif")) {
                    String thumb = "https://packs.example/store/gif/" + c.getString("thumb");
                    String url = "https://packs.example/store/gif/" + c.getString("url");
                    items.add(new TextPair(thumb, url));
                }
            }
            statusText.setVisibility(View.GONE);
            if (items.size() > 0) {
                adapter.setItems(items);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the name exactly against the entries of the category folder. The folder is created
     * first if it is missing, so a fresh install lists an empty folder and every pack counts as
     * not downloaded.
     */
    public boolean isDownloaded(String name) {
        String dirpath = null;
        if (category.equals("sticker")) {
            dirpath = StickerStorage.stickerDir;
        } else if (category.equals("gif")) {
            dirpath = StickerStorage.gifDir;
        }
        File dir = new File(dirpath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String[] children = dir.list();
        boolean isFound = false;
        for (String child : children) {
            if (child.equals(name)) {
                isFound = true;
            }
        }
        return isFound;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reads the activity and the category here rather than trusting the fields, so that the
        // no-argument constructor path also works.
        activity = getActivity();
        category = getArguments().getString("category");
        rootView = inflater.inflate(R.layout.activity_online_sticker, container, false);
        loadingDialog = new AdDialog(activity);
        prefs = activity.getSharedPreferences(StickerStorage.prefsName, Context.MODE_PRIVATE);
        prefs.edit();
        prefs.getString("tokenid", "");
        refreshButton = (ImageButton) rootView.findViewById(R.id.button1_online);
        gridView = (GridView) rootView.findViewById(R.id.gvonlinestk);
        statusText = (TextView) rootView.findViewById(R.id.textView1);
        headerText = (TextView) rootView.findViewById(R.id.textHeader);
        refreshButton.setVisibility(View.GONE);

        // prefKey selects which preference holds the JSON array of installed pack names for this
        // category.
        if (category.equals("sticker")) {
            headerText.setText("Sticker Store");
            prefKey = "stknm";
        } else if (category.equals("gif")) {
            headerText.setText("Gif Store");
            prefKey = "gifnm";

        }
        // The same list is given to the adapter and later filled by the parse methods.
        items = new ArrayList<>();
        adapter = new OutlineAdapter(activity.getApplicationContext(), items);
        gridView.setAdapter(adapter);
        // When offline, the list is never requested in this view. The message stays until the
        // fragment is created again.
        if (!AppConstants.isOnline(activity.getApplicationContext())) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("Please Connect to Internet");
        } else {
            new LoadListTask(category).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // As the parse methods build it, the key holds the thumbnail URL and the value
                // holds the zip URL.
                final TextPair item = (TextPair) adapterView.getItemAtPosition(position);
                if (!hasInternet()) {
                    Toast.makeText(activity.getApplicationContext(), "No Internet Connection Found", Toast
                            .LENGTH_SHORT).show();
                } else {
                    String thumb = item.key;
                    String url = item.value;
                    // The ad starts loading while the download runs. AdDelayTask later checks
                    // whether the load has finished.
                    showInterstitialAd(activity);
                    new DownloadTask(thumb, url, position).execute();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The ad is destroyed whether or not it loaded.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // Stopping the queue keeps it from dispatching any request still waiting.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Only enqueues the request. Parsing runs later in the Volley listener on the main thread; an
     * error shows a message and statusText stays visible. One queue serves every call and stops
     * with the fragment. The return value is always "".
     */
    public String requestList(final String category) {

        // Any category other than "sticker" requests the gif list.
        StringRequest stringRequest = null;
        if (category.equals("sticker")) {
            stringRequest = new StringRequest(
                    "https://packs.example/store/stiker.json",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parseStickers(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(activity.getApplicationContext(), "Could not load the store", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            stringRequest = new StringRequest(
                    "https://packs.example/store/gif.json",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parseGifs(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(activity.getApplicationContext(), "Could not load the store", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
        // The queue is created on the first call only and is reused afterwards.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity);
        }
        requestQueue.add(stringRequest);
        return "";
    }

    /**
     * A previous ad is destroyed before it is replaced, so repeated taps keep only one. Exceptions
     * are swallowed, so a failed ad setup does not block the download. If the ad was never
     * created, AdDelayTask's catch runs PackInstallTask instead.
     */
    public void showInterstitialAd(Activity activity) {
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            interstitialAd = new InterstitialAd(activity, getString(R.string.fb_full_save));
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                    // Dismissing the ad triggers the install, so the pack is loaded after the ad
                    // closes.
                    new PackInstallTask().execute();
                    // Interstitial dismissed callback
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    adFailed = true;
                    // Ad error callback
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    adLoaded = true;
                    // Interstitial ad is loaded and ready to be displayed

                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            };

            interstitialAd.loadAd(
                    interstitialAd.buildLoadAdConfig()
                            .withAdListener(interstitialAdListener)
                            .build());

        } catch (Exception ex) {
        }
    }

    /**
     * doInBackground only posts a runnable with a delay of 2000 ms. The runnable runs on the
     * looper that handler was created on, not on the worker thread. If the ad has loaded it is
     * shown, and the install waits for onInterstitialDismissed. Otherwise, or when interstitialAd
     * is null and throws, PackInstallTask runs at once.
     */
    class AdDelayTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            new PackInstallTask().execute();
                        }
                    } catch (Exception ex) {
                        new PackInstallTask().execute();
                    }
                }
            }, 2000);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Downloads one pack's thumbnail and zip off the main thread and reports progress as
     * percentage strings. It extracts the zip into the category folder and updates preferences and
     * the grid on success.
     */
    public class DownloadTask extends AsyncTask<Void, String, Boolean> {
        boolean cancelled = false;
        int position;
        String imageUrl, zipUrl, thumbDir, targetDir;
        String itemName;
        File zipFile;

        /**
         * The zip target folder and the thumbnail folder are both chosen from the fragment's
         * category when the task is built.
         */
        public DownloadTask(String imageUrl, String downloadUrl, int position) {
            this.position = position;
            this.imageUrl = imageUrl;
            this.zipUrl = downloadUrl;
            if (category.equals("sticker")) {
                targetDir = StickerStorage.stickerDir;
                thumbDir = StickerStorage.stickerThumbDir;
            } else if (category.equals("gif")) {
                targetDir = StickerStorage.gifDir;
                thumbDir = StickerStorage.gifThumbDir;
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                URL url = new URL(imageUrl);
                // A File is built from the URL only to take its last path segment as the file
                // name.
                File file = new File(imageUrl);
                File storageDir = new File(thumbDir);
                if (!storageDir.exists()) {
                    storageDir.mkdirs();
                }
                // Takes the text before the first dot, so "love.png" gives "love". A name with no
                // dot throws, the catch returns false, and the download is reported as failed.
                itemName = file.getName().substring(0, file.getName().indexOf("."));

                // Copies one byte at a time; the buffered streams keep this from becoming one
                // system call per byte.
                try (InputStream in = new BufferedInputStream(url.openStream());
                     OutputStream out = new BufferedOutputStream(new FileOutputStream(storageDir + "/" +
                             file.getName()))) {

                    int next;
                    while ((next = in.read()) != -1) {
                        out.write(next);
                    }
                }

                // Stored in the shared field, where PackInstallTask and onCancelled read it.
                lastDownloadFile = new File(storageDir + "/" + file.getName());

                // Strips the extension from the zip URL, so ".../pack1.zip" gives ".../pack1". The
                // zip is then saved as "pack1.zip" in targetDir.
                String packUrl = zipUrl.substring(0, zipUrl.lastIndexOf('.'));

                URL tempUrl = new URL(zipUrl);
                // This connection supplies only the content length. The data is read through a
                // second stream from tempUrl.openStream.
                URLConnection connection = tempUrl.openConnection();
                connection.connect();
                // The length is -1 when the server does not send it, and then no progress is
                // published.
                int lenghtOfFile = connection.getContentLength();

                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                try (InputStream input = new BufferedInputStream(tempUrl.openStream())) {
                    File saveDirectory = new File(targetDir);
                    if (!saveDirectory.exists()) {
                        saveDirectory.mkdirs();
                    }
                    File packFile = new File(packUrl);
                    zipFile = new File(saveDirectory, packFile.getName() + ".zip");
                    try (OutputStream output = new FileOutputStream(zipFile)) {
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // publishing the progress....
                            if (lenghtOfFile > 0) {
                                // total is a long so that total * 100 cannot overflow int. For
                                // example, 512 bytes of 2048 publishes "25".
                                publishProgress((int) ((total * 100) / lenghtOfFile) + "");
                            }
                            output.write(data, 0, count);
                        }
                        output.flush();
                    }
                }

                // Extraction runs only when the task was not cancelled. The zip is deleted
                // whatever unzip returns, and a failed extraction fails the task.
                if (!cancelled) {
                    File extractFile = new File(packUrl);
                    boolean extracted = unzip(targetDir + "/", extractFile.getName() + ".zip");
                    zipFile.delete();
                    return extracted;
                }
            } catch (Exception e) {
                return false;
            }
            // Reached only when cancelled is set, which skips extraction.
            return true;
        }

        /**
         * On failure it dismisses the progress dialog and shows a toast. On success it rewrites
         * the stored name list; for example, ["a"] plus "b" is saved as ["a","b"], and a missing
         * key starts from "[]". Then it removes the tapped cell, shows the loading dialog and
         * starts AdDelayTask. Any exception here is printed and ignored.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            try {
                if (!cancelled && !result) {
                    progressDialog.dismiss();
                    Toast.makeText(activity.getApplicationContext(), "Download Failed", Toast.LENGTH_SHORT).show();
                } else if (!cancelled) {
                    String json = prefs.getString(prefKey, "[]");
                    Gson gson = new Gson();
                    String[] names = gson.fromJson(json, String[].class);
                    List<String> listString = new ArrayList<String>(Arrays.asList(names));
                    listString.add(itemName);
                    String jsonUpdated = gson.toJson(listString.toArray(new String[listString.size
                            ()]));
                    prefs.edit().putString(prefKey, jsonUpdated).apply();

                    // Uses the position captured when the item was tapped.
                    adapter.removeItem(position);
                    try {
                        progressDialog.dismiss();
                    } catch (Exception exception) {
                    }
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                    new AdDelayTask().execute();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Converts the percentage string back to an int. The dialog's maximum is 100.
            progressDialog.setProgress(Integer.parseInt(values[0]));
        }

        /**
         * Deletes the saved thumbnail and any partial zip, then sets the flag that skips
         * extraction and the success path.
         */
        @Override
        protected void onCancelled() {

            try {
                if (lastDownloadFile != null && lastDownloadFile.exists()) {
                    lastDownloadFile.delete();
                }
                if (zipFile != null && zipFile.exists()) {
                    zipFile.delete();
                }
            } catch (Exception e) {
            }
            cancelled = true;
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            cancelled = false;
            // The dialog is kept in a fragment field so that onProgressUpdate and onPostExecute
            // can reach it. It cannot be cancelled by the user.
            progressDialog = new ProgressDialog(activity, R.style.MyAlertDialogStyle);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("Downloading file..");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Derives the pack name from the last thumbnail's file name: the text before the last dot,
     * trimmed, so "love.png" gives "love". It passes that name and the category to
     * StickerStorage.loadFolderFiles, then shows a toast, and any exception from the toast is
     * ignored.
     */
    public class PackInstallTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            if (category.equals("sticker") || category.equals("gif")) {
                StickerStorage.loadFolderFiles(lastDownloadFile.getName().substring(0, lastDownloadFile.getName().lastIndexOf(".")).trim(), category);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                Toast.makeText(activity.getApplicationContext(), "Download Completed", Toast.LENGTH_LONG)
                        .show();
            } catch (Exception e) {

            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * onPreExecute makes statusText visible, and the parse methods hide it once a response
     * arrives. doInBackground only enqueues the Volley request. The response is parsed later in
     * Volley's listener, not in this task.
     */
    public class LoadListTask extends AsyncTask<Void, Void, String> {
        String category;

        public LoadListTask(String category) {

            // Copies the saved "tokenid" preference into the fragment's tokenId field.
            tokenId = prefs.getString("tokenid", "");
            this.category = category;
        }

        @Override
        protected String doInBackground(Void... params) {
            requestList(category);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }

        @Override
        protected void onPreExecute() {
            statusText.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

}
