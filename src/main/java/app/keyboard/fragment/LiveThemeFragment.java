/*
 * Shows a two-column grid of animated keyboard backgrounds: files already in the live directory
 * first, then remote entries from a JSON list that are not stored locally yet. onCreateView starts
 * ListLocalFilesTask only when online. Its onPostExecute appends local Tokens and then starts
 * LoadThemesTask, which queues the remote request, and parseGifThemes appends the response's
 * entries to the same items list the static adapter shows. Tapping a remote Token loads an
 * interstitial and downloads the file behind a progress dialog, then shows the ad after a delay.
 * Tapping a local Token stores its path as the keyboard background.
 */
package app.keyboard.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.model.Token;
import app.adapter.LiveItemAdapter;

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
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity.Kannada_Custom;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.AdDialog;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.AppConstants;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.KeyboardPreferences;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.StickerStorage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveThemeFragment extends Fragment {
    /**
     * Static so other code can refresh the grid; each onCreateView replaces it with an adapter
     * over this fragment's items.
     */
    public static LiveItemAdapter galleryAdapter;
    View rootView;

    GridView gridView;

    TextView messageView;

    /**
     * Backing list of galleryAdapter, which keeps this reference; it is only added to, local
     * entries before remote ones.
     */
    ArrayList<Token> items = new ArrayList<>();
    KeyboardPreferences themeUtils;
    SharedPreferences prefs;
    ProgressDialog progressDialog;
    /**
     * Grid position of the remote item whose download is running, handed to the adapter's deselect
     * once the download succeeds; -1 until a remote item is tapped.
     */
    int selectedPosition = -1;
    /**
     * Bound to the looper of the thread that constructs the fragment, so AdShowTask's delayed
     * runnable runs there and not on a worker thread.
     */
    Handler handler = new Handler();
    private InterstitialAd interstitialAd;
    AdDialog loadingDialog;
    /**
     * Both flags stay null until the ad listener sets them to true.
     */
    Boolean adLoadedFlag;
    Boolean adErrorFlag;
    /**
     * Created lazily by the first requestGifThemes call and stopped in onDestroy.
     */
    RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.custom_fragment, container, false);
        // requireNonNull throws if the fragment is not attached when the view is built.
        loadingDialog = new AdDialog(Objects.requireNonNull(getContext()));
        gridView = (GridView) rootView.findViewById(R.id.gvimg);
        gridView.setNumColumns(2);
        messageView = (TextView) rootView.findViewById(R.id.txtmsg);
        themeUtils = new KeyboardPreferences(Objects.requireNonNull(getContext()));
        prefs = getContext().getSharedPreferences(StickerStorage.prefsName, Context.MODE_PRIVATE);
        prefs.getString("tokenid", "");
        // Reset on every view creation so a tap from an earlier view does not carry over.
        selectedPosition = -1;
        galleryAdapter = new LiveItemAdapter(getActivity().getApplicationContext(), items);
        gridView.setAdapter(galleryAdapter);
        gridView.setVisibility(View.VISIBLE);
        // When offline, only the message is shown and neither local nor remote themes are listed,
        // so the grid stays empty.
        if (AppConstants.isOnline(getActivity().getApplicationContext())) {
            messageView.setVisibility(View.GONE);
            // The thread-pool executor lets the scan run in parallel instead of waiting behind
            // other AsyncTasks on the serial executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ListLocalFilesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new ListLocalFilesTask().execute();
            }
        } else {
            messageView.setVisibility(View.VISIBLE);
        }
        gridView.setOnItemClickListener(new adapterImgClick());
        return rootView;
    }

    /**
     * This only queues the request and always returns an empty string. The list is filled later by
     * parseGifThemes from the Volley listener on the main thread. Errors are ignored, so only
     * local files stay visible. One queue serves every call and stops with the fragment.
     */
    public String requestGifThemes() {
        StringRequest stringRequest = new StringRequest("https://cdn.example/themes/gif_theme.json",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseGifThemes(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getContext()));
        }
        requestQueue.add(stringRequest);
        return "";
    }

    /**
     * Builds remote Tokens: an entry is skipped if "<id>.gif" already exists in liveDir or if its
     * "url" value would place the file outside liveDir. Any JSONException, such as a missing
     * "Gif_Theme", "id" or "url" key, drops the whole response, so no remote item is added.
     */
    public void parseGifThemes(String jsonString) {
        ArrayList<Token> remoteItems = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("Gif_Theme");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String id = obj.getString("id");
                // The file name from "url" forms both the download address and the local target
                // path, so the two always match.
                String url = "https://cdn.example/themes/LiveTheme/" + obj.getString("url");
                // only themes that are not stored locally yet are offered for download
                if (!isGifDownloaded(id)) {
                    String file_url = StickerStorage.liveDir + "/" + obj.getString("url");
                    // A url value such as "../x.gif" resolves to a parent of liveDir and is
                    // dropped, while "a.gif" becomes liveDir/a.gif and is kept.
                    if (!isInsideLiveDir(new File(file_url))) {
                        continue;
                    }
                    remoteItems.add(new Token(url, file_url, true));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        try {
            if (remoteItems.size() > 0) {
                this.items.addAll(remoteItems);
            }
            // The grid is refreshed even when nothing was added; exceptions here are swallowed.
            galleryAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }

    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before the prefix test. The
     * appended separator stops a sibling such as "liveX" from passing as inside "live". An
     * IOException counts as outside, so the entry is skipped.
     */
    private static boolean isInsideLiveDir(File file) {
        try {
            String basePath = new File(StickerStorage.liveDir).getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Also creates liveDir if it is missing, so a plain existence check has this side effect. For
     * id "7" it looks for liveDir/7.gif.
     */
    public boolean isGifDownloaded(String filename) {
        boolean isDownloaded = false;

        File folder = new File(StickerStorage.liveDir);

        if (!folder.exists()) {
            folder.mkdirs();
        }
        File gifFile = new File(StickerStorage.liveDir + "/" + filename + ".gif");
        if (gifFile.exists()) {
            isDownloaded = true;
        }
        return isDownloaded;
    }

    /**
     * Each call destroys the previous interstitial and builds a new one. The listener only
     * records load or error. Any exception here is swallowed, so the download still starts without
     * an ad.
     */
    public void loadInterstitialAd() {
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            // The placement id comes from the string resource, so changing placements needs no
            // code change.
            interstitialAd = new InterstitialAd(Objects.requireNonNull(getContext()),
                    getResources().getString(R.string.fb_full_save));
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    adErrorFlag = true;
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    adLoadedFlag = true;
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };
            interstitialAd.loadAd(
                    interstitialAd.buildLoadAdConfig()
                            .withAdListener(interstitialAdListener)
                            .build());

        } catch (Exception e) {
        }

    }

    /**
     * doInBackground only queues the Volley request and returns at once; the list is filled later,
     * when the listener passes the response to parseGifThemes.
     */
    public class LoadThemesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            requestGifThemes();
            if (this.isCancelled()) {
                items = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Adds one local Token per file in liveDir. listFiles returns null when the directory is
     * missing or unreadable, and the list then stays empty. The Tokens are gathered off the main
     * thread and added to the grid's list on it.
     */
    public class ListLocalFilesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled on the worker thread and copied into items only in onPostExecute, so items
         * changes only on the main thread.
         */
        ArrayList<Token> localItems = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            File file = new File(StickerStorage.liveDir);
            File[] downloadedFiles = file.listFiles();
            if (downloadedFiles != null) {
                for (File fd : downloadedFiles) {
                    String file_url = fd.getAbsolutePath();
                    Token item = new Token("", file_url, false);
                    localItems.add(item);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Local items are added before the remote load starts, which is what keeps
                // downloaded themes ahead of remote ones in the grid.
                items.addAll(localItems);
                galleryAdapter.notifyDataSetChanged();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new LoadThemesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new LoadThemesTask().execute();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The interstitial is destroyed whether or not it has finished loading, and the request queue
     * is stopped. After that the superclass call runs.
     */
    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Token.selected marks a remote theme that still has to be downloaded; a false value means a
     * local file that can be applied at once.
     */
    public class adapterImgClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Kannada_Custom.hideKeyboard(getActivity());
            Token item = (Token) parent.getItemAtPosition(position);
            if (item.selected) {
                // remote theme: download it first
                selectedPosition = position;
                if (isNetworkAvailable()) {
                    loadInterstitialAd();
                    // The download starts right away; the ad loads in parallel and is shown only
                    // if it is ready when AdShowTask's delay ends.
                    new GifDownloadTask(item.url, item.path).execute();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection Found", Toast.LENGTH_SHORT).show();
                }
            } else {
                // local theme: apply it
                Kannada_Custom.prefs.edit().putString("from", "live").commit();
                themeUtils.setIsBg(item.path);
                galleryAdapter.notifyDataSetChanged();
                // Refreshes another fragment's static adapter so its selection also reflects the
                // new background.
                ThemesFragment.adapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Returns true whenever an active network is reported, whether or not it is actually
     * connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * The background step only posts a runnable to handler with a 2000 ms delay. About two seconds
     * after a successful download, the ad is shown if it has loaded and the loading dialog is
     * dismissed either way. Exceptions, such as a null interstitialAd after a failed
     * loadInterstitialAd, are swallowed.
     */
    class AdShowTask extends AsyncTask<Void, Void, Void> {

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
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {
                    }
                }
            }, 2000);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Streams sourceUrl into targetPath and publishes progress as percent strings for the dialog
     * created in onPreExecute.
     */
    public class GifDownloadTask extends AsyncTask<Void, String, Boolean> {
        String sourceUrl;
        String targetPath;
        File downloadedFile;
        boolean cancelled = false;

        public GifDownloadTask(String url, String target) {
            sourceUrl = url;
            targetPath = target;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                URL url = new URL(sourceUrl);
                // Built from the URL string only so its last path segment can serve as a file
                // name.
                File file = new File(sourceUrl);
                File outputFile = new File(targetPath);
                URLConnection ucon = url.openConnection();
                ucon.connect();
                // getContentLength returns -1 when the server sends no length, which the percent
                // calculation below treats as unknown.
                int lengthOfFile = ucon.getContentLength();
                // Creates the target directory if needed; the write would fail without it.
                if (!outputFile.getParentFile().exists()) {
                    outputFile.getParentFile().mkdirs();
                }
                // Try-with-resources closes both streams even when a read or write throws, so the
                // file handle is released before onPostExecute deletes a partial file.
                try (InputStream is = new BufferedInputStream(url.openStream());
                     OutputStream os = new BufferedOutputStream(new FileOutputStream(outputFile))) {
                    byte data[] = new byte[1024];
                    long total = 0L;
                    int count;
                    while ((count = is.read(data)) != -1) {
                        total += count;
                        // Percent of Content-Length, so 512 of 2048 bytes publishes "25"; 0 while
                        // the length is unknown.
                        int percent = lengthOfFile > 0 ? (int) (total * 100 / lengthOfFile) : 0;
                        publishProgress("" + percent);
                        os.write(data, 0, count);
                    }
                }
                downloadedFile = new File(outputFile + "/" + file.getName());
            } catch (Exception ex) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            super.onPostExecute(status);
            try {
                if (!cancelled && !status) {
                    // A failed download leaves no partial file to be listed as a local theme.
                    new File(targetPath).delete();
                    progressDialog.dismiss();
                    Toast.makeText(getActivity().getApplicationContext(), "Download Failed", Toast.LENGTH_SHORT).show();
                } else if (!cancelled) {
                    galleryAdapter.deselect(selectedPosition);
                    progressDialog.dismiss();
                    // The loading dialog covers the two-second wait that AdShowTask adds before
                    // showing the ad.
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                    new AdShowTask().execute();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Parses the string published from doInBackground; the dialog's maximum is 100,
            // matching the percent scale.
            progressDialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onCancelled() {
            try {
                if (downloadedFile != null && downloadedFile.exists()) {
                    downloadedFile.delete();
                }
            } catch (Exception e) {
            }
            // Marks the task so the success and failure branches of onPostExecute do nothing.
            cancelled = true;
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so progressDialog exists before any
            // progress update arrives. The dialog cannot be cancelled by the user and closes only
            // in onPostExecute.
            cancelled = false;
            progressDialog = new ProgressDialog(getContext(), R.style.MyAlertDialogStyle);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("Downloading...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.show();
            super.onPreExecute();

        }
    }
}
