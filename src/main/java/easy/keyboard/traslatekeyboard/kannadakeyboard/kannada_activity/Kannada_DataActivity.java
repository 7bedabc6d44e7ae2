/*
 * Copies the sticker and GIF images bundled in the app's assets into storage folders, records
 * their base names in shared preferences, unpacks any archives among them, and then opens the next
 * screen. onCreate sets up preferences and starts CopyDataTask off the UI thread. Its
 * onPostExecute starts StartupTask, so extraction begins only after copying ends. StartupTask then
 * waits two seconds and opens Kannada_Starting if this app's input method is enabled, or
 * Kannada_Slider if not, and closes this screen.
 */
package easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.KeyboardPreferences;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.StickerStorage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Kannada_DataActivity extends Activity {
    SharedPreferences prefs;
    KeyboardPreferences appSettings;

    /**
     * Copies each named asset from fromFolder into toFolder under the same name. A failure on one
     * file is logged and the loop moves to the next, so a run can leave a partial set.
     * Try-with-resources closes both streams for every file.
     */
    private void copyAssets(String[] fileNames, String toFolder, String fromFolder) {

        AssetManager assetManager = this.getAssets();

        for (String fileName : fileNames) {
            try (InputStream in = assetManager.open(fromFolder + "/" + fileName);
                 OutputStream out = new FileOutputStream(toFolder + "/" + fileName)) {
                copyStream(in, out);
                out.flush();
            } catch (Exception e) {
                Log.v("abcdefg", e.getMessage());
            }

        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Writing only `read` bytes means a short
     * final chunk is not padded with stale buffer data. Neither stream is closed here; the caller
     * owns them.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Names come back relative to path, without the folder prefix, which is why copyAssets joins
     * folder and name again.
     */
    private String[] listAssets(String path) throws IOException {
        AssetManager assetManager = this.getAssets();
        return assetManager.list(path);
    }


    // Unpacks every archive found in the sticker and gif folders into the same folder.
    public void extractZipFiles() {
        // listFiles takes a snapshot before any extraction, so files unpacked into the same folder
        // during this call are not themselves unzipped.
        File Stickersdir = new File(StickerStorage.stickerDir);
        File Gifsdir = new File(StickerStorage.gifDir);

        for (File zip : Stickersdir.listFiles()) {
            if (!zip.isDirectory()) {
                unzip(zip, new File(StickerStorage.stickerDir));
            }
        }

        for (File zip : Gifsdir.listFiles()) {
            if (!zip.isDirectory()) {
                unzip(zip, new File(StickerStorage.gifDir));
            }
        }
    }

    /**
     * First stage. It runs the four asset copies in the background, then chains StartupTask from
     * the UI thread.
     */
    public class CopyDataTask extends AsyncTask<Void, String, Void> {
        public CopyDataTask(Context context) {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The target folder is created before each copy because FileOutputStream does not
                // create missing parent folders, and copyAssets would only log the failures.
                files = listAssets("Stickers");
                File stickerFolder = new File(StickerStorage.stickerDir);
                if (!stickerFolder.exists()) {
                    stickerFolder.mkdirs();
                }
                copyAssets(files, StickerStorage.stickerDir, "Stickers");
                files = listAssets("stickersthumb");
                // Sticker names are saved from the thumbnail listing, not from the full-size
                // "Stickers" listing.
                saveStickerNames(files);
                File stickerThumbFolder = new File(StickerStorage.stickerThumbDir);
                if (!stickerThumbFolder.exists()) {
                    stickerThumbFolder.mkdirs();
                }
                copyAssets(files, StickerStorage.stickerThumbDir, "stickersthumb");
                files = listAssets("imagegif");
                File gifFolder = new File(StickerStorage.gifDir);
                if (!gifFolder.exists()) {
                    gifFolder.mkdirs();
                }
                copyAssets(files, StickerStorage.gifDir, "imagegif");
                files = listAssets("imagegifthumb");
                saveGifNames(files);
                File gifThumbFolder = new File(StickerStorage.gifThumbDir);
                if (!gifThumbFolder.exists()) {
                    gifThumbFolder.mkdirs();
                }
                copyAssets(files, StickerStorage.gifThumbDir, "imagegifthumb");
            } catch (IOException e) {
                Log.v("abcdefg", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Thread-pool execution is used from API 11 (Honeycomb) on; older versions use plain
            // execute.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                new StartupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new StartupTask().execute();
            }
            super.onPostExecute(result);
        }

        /**
         * Holds the current asset listing and is overwritten at each stage.
         */
        String[] files;
    }

    /**
     * Every file name must contain a dot, and only the part before the first dot is kept, so
     * "a1.gif" and "a1.x.gif" both give "a1". The names are stored as a JSON array under "gifnm".
     * commit writes synchronously, so the value is saved before the copy task continues.
     */
    public void saveGifNames(String[] files) {
        String[] names = new String[files.length];
        String filename;
        for (int i = 0; i < files.length; i++) {
            filename = files[i];
            names[i] = filename.substring(0, filename.indexOf("."));
        }

        Gson gson = new Gson();
        String names_gif = gson.toJson(names);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("gifnm", names_gif);
        editor.commit();
    }

    /**
     * Same rules as saveGifNames, stored under "stknm".
     */
    public void saveStickerNames(String[] files) {
        String[] names = new String[files.length];
        String filename;
        for (int i = 0; i < files.length; i++) {
            filename = files[i];
            names[i] = filename.substring(0, filename.indexOf("."));
        }


        Gson gson = new Gson();
        String names_stk = gson.toJson(names);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("stknm", names_stk);
        editor.commit();
    }


    /**
     * Second stage, started only from CopyDataTask.onPostExecute.
     */
    public class StartupTask extends AsyncTask<Void, String, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // Extraction errors are logged so that the delayed navigation in onPostExecute
                // still runs.
                extractZipFiles();
            } catch (Exception e) {
                Log.v("abcdefg", e.getMessage());

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            //Waiting for 2 sec

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Tests whether this package name appears anywhere in the text of the enabled
                    // input method list.
                    if (imm.getEnabledInputMethodList().toString()
                            .contains(getPackageName())) {
                        Intent intent = new Intent(Kannada_DataActivity.this, Kannada_Starting.class);
                        startActivity(intent);

                    } else {
                        // Sets the enable flag to true and then shows the slider screen.
                        appSettings.setEnable(true);
                        Intent intent = new Intent(Kannada_DataActivity.this, Kannada_Slider.class);
                        startActivity(intent);
                    }
                    // Finishing removes this screen, so Back from the next screen does not return
                    // here.
                    finish();
                }
            }, 2000);

        }
    }

    // Extracts every entry of the archive into the target directory, then deletes the archive.
    public void unzip(final File zipFile, final File targetDirectory) {
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            final int BUFFER = 8192;
            ZipEntry zipEntry = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {

                File file = new File(targetDirectory, zipEntry.getName());
                // Creating the parent for file entries lets a nested name such as "pack/a.png"
                // extract even when the archive has no separate directory entry for "pack".
                File dir = zipEntry.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                }
                if (zipEntry.isDirectory())
                    continue;
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {

                    int count;
                    byte[] data = new byte[BUFFER];
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies exactly one entry.
                    while ((count = zipInputStream.read(data)) != -1) {
                        fileOutputStream.write(data, 0, count);
                    }
                }
            }
        } catch (final Exception e) {
            Log.v("abcdefg",e.getMessage());
        } finally {
            // The archive is deleted even if extraction stopped partway, so a later run will not
            // try it again.
            zipFile.delete();
            try {
                zipInputStream.close();
            } catch (IOException ex1) {
                ex1.printStackTrace();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_copy_data);
        // prefs must be set before the copy task starts, because saving names
        // writes to it.
        prefs = this.getApplicationContext().getSharedPreferences(StickerStorage.prefsName, Context.MODE_PRIVATE);
        appSettings = new KeyboardPreferences(this);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // prefs and appSettings are assigned before this line, so both tasks can use them.
            new CopyDataTask(this.getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new CopyDataTask(this.getApplicationContext()).execute();
        }

    }

}
