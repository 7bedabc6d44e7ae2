package easy.keyboard.traslatekeyboard.kannadakeyboard.Keyboard_tutorial;

import agency.tango.materialintroscreen.SlideFragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;

public class StoragePermissionSlide extends SlideFragment {
    ImageView grantButton;
    /**
     * Results that carry any other request code are ignored below.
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
     * Asks for storage write, storage read and audio recording together under one request code.
     */
    private void requestStoragePermission() {
        if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            androidx.core.app.ActivityCompat.requestPermissions(getActivity(), new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, permissionRequestCode);
            return;
        }
        androidx.core.app.ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                permissionRequestCode);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout must contain btn_grant_permission, or setOnClickListener throws on a null
        // view.
        View inflate = layoutInflater.inflate(R.layout.custom_slide1, viewGroup, false);
        grantButton = inflate.findViewById(R.id.btn_grant_permission);
        grantButton.setOnClickListener(new GrantClickListener());
        return inflate;
    }

    public int u1() {
        return R.color.backnextcolor;
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {

        // Only answers to this slide's own request get past here.
        if (i != permissionRequestCode) {
            return;
        }
        if (iArr.length > 0) {
            int i2 = iArr[0];
        }
    }

    public int v1() {
        return R.color.backnextcolor;
    }

    /**
     * True only when all three permissions are granted, since 0 is
     * PackageManager.PERMISSION_GRANTED. A single refusal keeps this false.
     */
    public boolean w1() {
        return androidx.core.content.ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0 && androidx.core.content.ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == 0 && androidx.core.content.ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.RECORD_AUDIO) == 0;
    }

    public String x1() {
        return "Grant permission to move further";
    }
}
