/*
 * An intro slide that asks for the write storage, read storage and record audio permissions.
 * Tapping the grant image in custom_slide1 calls requestStoragePermission, which sends all three
 * through ActivityCompat with request code 23. w1 reads the live grant state of the three
 * permissions on each call, and x1 supplies the text "Grant permission to move further".
 * onRequestPermissionsResult returns early for any request code other than 23.
 */
package easy.keyboard.traslatekeyboard.kannadakeyboard.Keyboard_tutorial;

import agency.tango.materialintroscreen.SlideFragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;

public class StoragePermissionSlide extends SlideFragment {
    ImageView grantButton;
    /**
     * This code tags the request; onRequestPermissionsResult returns early for any other code.
     */
    private int permissionRequestCode = 23;

    class GrantClickListener implements View.OnClickListener {
        GrantClickListener() {
        }

        public void onClick(View view) {
            requestStoragePermission();
        }
    }

    /**
     * Both branches request the same three permissions with the same code, whether or not a
     * rationale is due.
     */
    private void requestStoragePermission() {
        if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            androidx.core.app.ActivityCompat.requestPermissions(getActivity(), new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, permissionRequestCode);
            return;
        }
        androidx.core.app.ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                permissionRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.custom_slide1, viewGroup, false);
        // btn_grant_permission must exist in custom_slide1; otherwise findViewById returns null
        // and the next line throws.
        grantButton = view.findViewById(R.id.btn_grant_permission);
        grantButton.setOnClickListener(new GrantClickListener());
        return view;
    }

    public int u1() {
        return R.color.backnextcolor;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode != permissionRequestCode) {
            return;
        }
        // Android can pass an empty results array when the request is interrupted, so the length
        // is checked before index 0 is read.
        if (grantResults.length > 0) {
            int firstResult = grantResults[0];
        }
    }

    public int v1() {
        return R.color.backnextcolor;
    }

    /**
     * True only when all three permissions are granted. A single refusal keeps this false.
     */
    public boolean w1() {
        // getActivity supplies the context here, so this must run only while the fragment is
        // attached.
        return androidx.core.content.ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public String x1() {
        return "Grant permission to move further";
    }
}
