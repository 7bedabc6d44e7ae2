/*
 * Static fields shared between screens, and a network check through ConnectivityManager.
 */
package easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppConstants {
    /** The theme family last shown. */
    public static int themeMode;
    /** The main screen's tab last shown. */
    public static int selectedTab;

    /**
     * True when a network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service and a missing active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
