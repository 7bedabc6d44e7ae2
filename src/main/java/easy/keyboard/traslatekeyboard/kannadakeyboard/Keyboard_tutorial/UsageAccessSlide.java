/*
 * An intro slide for usage stats access, which the user must switch on in system settings rather
 * than through a runtime permission prompt. Tapping the grant image in custom_slide2 checks the
 * GET_USAGE_STATS app op for this app's uid and package. If the op is not allowed, the slide shows
 * a dialog on AppIntroActivity.instance, and its positive button opens the usage access settings
 * screen. w1 repeats the same app op check, so it turns true once access is enabled and the user
 * comes back.
 */
package easy.keyboard.traslatekeyboard.kannadakeyboard.Keyboard_tutorial;

import agency.tango.materialintroscreen.SlideFragment;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;

public class UsageAccessSlide extends SlideFragment {
    ImageView grantButton;
    private int permissionRequestCode = 23;

    class UsageAccessClickListener implements View.OnClickListener {
        UsageAccessClickListener() {
        }

        public void onClick(View view) {
            // The dialog appears only when usage access is not allowed. Any mode but MODE_ALLOWED,
            // including the default, counts as not granted.
            if (!(((AppOpsManager) getActivity().getApplicationContext().getSystemService(Context.APP_OPS_SERVICE)).checkOpNoThrow(
                    AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getActivity().getApplicationContext().getPackageName()) == AppOpsManager.MODE_ALLOWED)) {
                showUsageAccessDialog();
            }
        }
    }

    private void showUsageAccessDialog() {

        // The dialog is built on the activity's static instance rather than on getActivity(), so
        // AppIntroActivity's onCreate must already have run; the style resource sets the dialog
        // theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                AppIntroActivity.instance,
                R.style.MyAlertDialogStyle);
        builder.setTitle("Notification");
        // Because the dialog is not cancelable, Back or a touch outside cannot dismiss it, and
        // only the two buttons close it.
        builder.setCancelable(false);
        builder.setMessage(
                "Android needs special permission to work " + getResources().getString(R.string.app_name) + " App." + "\n\n" + "Without permission App Will Not Work properly.");
        builder.setPositiveButton("Permissions", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 7 tags this launch, but onActivityResult only defers to super; the
                // slide picks up the change through w1 instead.
                startActivityForResult(intent, 7);
                dialogInterface.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.custom_slide2, viewGroup, false);
        grantButton = view.findViewById(R.id.btn_grant_permission);
        grantButton.setOnClickListener(new UsageAccessClickListener());
        return view;
    }

    public int u1() {
        return R.color.backnextcolor;
    }

    public int v1() {
        return R.color.backnextcolor;
    }

    public boolean w1() {
        // The op mode is read on every call instead of cached, so a change made in settings shows
        // up without recreating the slide.
        return ((AppOpsManager) getActivity().getApplicationContext().getSystemService(Context.APP_OPS_SERVICE)).checkOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getActivity().getApplicationContext().getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public String x1() {
        return "Grant permission to move further";
    }
}
