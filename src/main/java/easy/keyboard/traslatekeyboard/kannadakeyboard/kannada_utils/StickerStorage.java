package easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;

import emoji.art.lib.core.setup.EmojiArtSetup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerStorage {
    public static int[] particleIcons;
    public static HashMap<String, String[]> stickerFiles;
    public static String[] stickerUrls;
    public static String prefsName = "THEME_PREFS";
    public static String stickerPath;
    /**
     * Package names copied into a growable list, so callers can add or remove targets without
     * touching the array.
     */
    static String[] shareTargetPackages = new String[]{"com.whatsapp", "com.facebook.orca", "com.snapchat.android", "com.google.android.talk", "jp.naver.line.android", "com.viber.voip", "com.skype.raider", "com.twitter.android", "com.bsb.hike"};
    public static ArrayList<String> shareTargetList = new ArrayList<>(Arrays.asList(shareTargetPackages));
    public static int count;
    public static String shareImagePath;
    public static HashMap<String, String[]> stickerMap;
    public static String firstSuggestion = "";
    public static boolean useApply;
    public static boolean stickerAvailable;
    public static String gifDir;
    public static HashMap<String, String[]> gifFiles;
    public static String[] gifUrls;
    public static String versionTag;
    public static HashMap<String, String[]> gifMap;
    public static HashMap<String, String[]> emojiArtMap;
    public static String stickerDir;
    public static String stickerThumbDir;
    public static String gifThumbDir;
    public static String liveDir;

    static {
        versionTag = "653";
        stickerFiles = new HashMap<>();
        gifFiles = new HashMap<>();
        // 31 drawable ids, at indexes 0 to 30 in the order partical1 to partical31.
        particleIcons = new int[]{R.drawable.partical1, R.drawable.partical2, R.drawable.partical3, R.drawable.partical4, R.drawable.partical5, R.drawable.partical6, R.drawable.partical7, R.drawable.partical8, R.drawable.partical9, R.drawable.partical10, R.drawable.partical11, R.drawable.partical12, R.drawable.partical13, R.drawable.partical14, R.drawable.partical15, R.drawable.partical16, R.drawable.partical17, R.drawable.partical18, R.drawable.partical19, R.drawable.partical20, R.drawable.partical21, R.drawable.partical22, R.drawable.partical23, R.drawable.partical24, R.drawable.partical25, R.drawable.partical26, R.drawable.partical27, R.drawable.partical28, R.drawable.partical29, R.drawable.partical30, R.drawable.partical31};
    }

    /**
     * Sizes the buffer from available() and fills it with one read, then decodes it with the
     * platform default charset.
     */
    public static String readAsset(String file, Context context) throws IOException {
        InputStream stream = context.getAssets().open(file);
        byte[] buffer = new byte[stream.available()];
        stream.read(buffer);
        stream.close();
        return new String(buffer);
    }

    /**
     * Caches one folder's file URLs on demand; any type other than "sticker" is treated as GIF. A
     * folder already in stickerMap or gifMap is skipped, so loadStickers or loadGifs must have
     * built that map first or the lookup throws NullPointerException. Results go into stickerFiles
     * or gifFiles under the folder name, and the last array built also stays in stickerUrls or
     * gifUrls.
     */
    public static void loadFolderFiles(String folder, String type) {
        if (!folder.equals("thumb")) {
            int i;
            if (type.equals("sticker")) {
                if (!stickerMap.containsKey(folder)) {
                    // listFiles returns null when the folder does not exist, and nothing here
                    // catches the exception that follows.
                    File[] files = new File(stickerDir + "/" + folder).listFiles();
                    stickerUrls = new String[files.length];
                    for (i = 0; i < files.length; i++) {
                        stickerUrls[i] = "file://" + files[i];
                    }
                    stickerFiles.put(folder, stickerUrls);
                    return;
                }
                return;
            }
            if (!gifMap.containsKey(folder)) {
                File[] files = new File(gifDir + "/" + folder).listFiles();
                gifUrls = new String[files.length];
                for (i = 0; i < files.length; i++) {
                    gifUrls[i] = "file://" + files[i];
                }
                gifFiles.put(folder, gifUrls);
            }
        }
    }

    /**
     * Rebuilds emojiArtMap from every asset under JsonEmojiArt, keyed by the file name up to its
     * first dot, so hearts.json maps to the artid values of its artInfo entries, in order. A file
     * with bad JSON is skipped on its own. An IOException from listing or reading stops the
     * remaining files and the EmojiArtSetup construction.
     */
    public static void loadEmojiArt(Context context) {
        try {
            JSONArray art;
            int j;
            String[] files = context.getAssets().list("JsonEmojiArt");
            emojiArtMap = new HashMap<>();
            for (String artFile : files) {
                try {
                    String artJson = readAsset("JsonEmojiArt/" + artFile, context);
                    JSONObject jsonObj = new JSONObject(artJson);
                    art = jsonObj.getJSONArray("artInfo");
                    String[] arts = new String[art.length()];
                    for (j = 0; j < art.length(); j++) {
                        arts[j] = art.getJSONObject(j).getString("artid");
                    }
                    emojiArtMap.put(artFile.substring(0, artFile.indexOf(".")), arts);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            new EmojiArtSetup();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    public static void loadGifs() {
        gifMap = new HashMap<>();
        try {
            int i;
            int j;
            File[] files = new File(gifDir).listFiles();
            for (i = 0; i < files.length; i++) {
                String dir = files[i].getName();
                if (!dir.equals("thumb") && !gifMap.containsKey(dir)) {
                    File[] gifs = new File(gifDir + "/" + dir).listFiles();
                    gifUrls = new String[gifs.length];
                    for (j = 0; j < gifs.length; j++) {
                        gifUrls[j] = "file://" + gifs[j];
                    }
                    gifMap.put(dir, gifUrls);
                }
            }
        } catch (Exception e2) {
        }
    }

    /**
     * Same scan as loadGifs, but over stickerDir into stickerMap. The local stickerFiles array
     * hides the static map of that name, and this method leaves that map unchanged.
     */
    public static void loadStickers() {
        stickerMap = new HashMap<>();
        try {
            int i;
            int j;
            File stickers = new File(stickerDir);
            File[] stickerFiles = stickers.listFiles();
            for (i = 0; i < stickerFiles.length; i++) {
                String folderName = stickerFiles[i].getName();
                if (!folderName.equals("thumb") && !stickerMap.containsKey(folderName)) {
                    File[] mainFiles = new File(stickerDir + "/" + folderName).listFiles();
                    stickerUrls = new String[mainFiles.length];
                    for (j = 0; j < mainFiles.length; j++) {
                        stickerUrls[j] = "file://" + mainFiles[j];
                    }
                    stickerMap.put(folderName, stickerUrls);
                }
            }
        } catch (Exception e2) {
        }
    }

    /**
     * Only a state equal to MEDIA_MOUNTED picks the external storage root; any other value, null
     * included, picks the app's internal files directory. Both roots get the same
     * android/data/<package>/.StickerGif suffix. The thumb folders sit inside the Stickers and
     * ImageGif folders, which is why the loaders skip thumb. The five paths are then saved to
     * prefs.
     */
    public static void savePaths(Context context, String state, SharedPreferences prefs) {
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            stickerDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/android/data/" + context.getPackageName() + "/.StickerGif/Stickers";
            stickerThumbDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/android/data/" + context.getPackageName() + "/.StickerGif/Stickers" + "/thumb";
            gifDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/android/data/" + context.getPackageName() + "/.StickerGif/ImageGif";
            gifThumbDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/android/data/" + context.getPackageName() + "/.StickerGif/ImageGif" + "/thumb";
            liveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/android/data/" + context.getPackageName() + "/.StickerGif/live";
        } else {
            stickerDir = context.getFilesDir().getAbsolutePath().toString() + "/android/data/" + context.getPackageName() + "/.StickerGif/Stickers";
            stickerThumbDir = context.getFilesDir().getAbsolutePath().toString() + "/android/data/" + context.getPackageName() + "/.StickerGif/Stickers" + "/thumb";
            gifDir = context.getFilesDir().getAbsolutePath().toString() + "/android/data/" + context.getPackageName() + "/.StickerGif/ImageGif";
            gifThumbDir = context.getFilesDir().getAbsolutePath().toString() + "/android/data/" + context.getPackageName() + "/.StickerGif/ImageGif" + "/thumb";
            liveDir = context.getFilesDir().getAbsolutePath().toString() + "/android/data/" + context.getPackageName() + "/.StickerGif/live";
        }
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("zippath", stickerDir);
        edit.putString("thumbpath", stickerThumbDir);
        edit.putString("gifpath", gifDir);
        edit.putString("gifthumbpath", gifThumbDir);
        edit.putString("livepath", liveDir);
        // apply writes in the background and needs API 11; below that the blocking commit is used.
        // useApply is static, so once it is set it stays true for later calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            useApply = true;
        }
        if (useApply) {
            edit.apply();
        } else {
            edit.commit();
        }
    }

    /**
     * Multiplies by the screen density and truncates: at density 1.5, 3 dp gives 4.5 and returns
     * 4.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp);
    }
}
