/*
 * Lets the user rotate and crop one picture into a fixed 720:491 shape and hands the result back
 * through shared state. onCreate loads the bitmap from AppState.pickedUri, from
 * AppState.cameraFile, or from both, and puts it into the crop view. Each rotate tap replaces the
 * held bitmap with a turned copy. The crop tap scales the selection into AppState.croppedBitmap
 * and finishes with RESULT_OK, which Kannada_Custom handles under request code 201.
 */
package easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.AppState;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.BitmapUtils;

import java.io.IOException;

public class Kannada_Crop extends Activity implements View.OnClickListener {

    ImageButton buttonLeft, buttonRight,  buttonCrop;
    CropImageView cropImageView;
    ImageView backImage;
    Uri imageUri;
    Bitmap bitmap;
    int screenWidth, screenHeight;
    SharedPreferences prefs;
    Boolean isFromMain = false;

    private void initViews() {
        buttonLeft = findViewById(R.id.Button_left);
        buttonRight = findViewById(R.id.Button_right);
        buttonCrop = findViewById(R.id.Button_crop);
        backImage = findViewById(R.id.imgback);
        cropImageView = findViewById(R.id.cropImageView);
        // Locking the frame to 720:491 matches the size the crop tap scales to, so that scaling
        // keeps proportions up to rounding; a 1440x982 selection, for instance, is simply halved.
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setAspectRatio(720, 491);
    }

    /**
     * Builds a new bitmap turned by angle degrees. createBitmap sizes the output to the turned
     * bounds, so turning an 800x600 image by 90 gives 600x800.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.preRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult leaves the default RESULT_CANCELED, so the caller's 201
        // branch does not run and nothing is saved.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.Button_left:
                // The turned copy is stored back into bitmap before it is shown, so taps add up:
                // two left taps turn the image by 180 degrees.
                cropImageView.setImageBitmap(bitmap = rotateBitmap(bitmap, -90));
                break;
            case R.id.Button_right:
                cropImageView.setImageBitmap(bitmap = rotateBitmap(bitmap, 90));
                break;

            case R.id.Button_crop:
                // Scaling to exactly 720x491 gives the caller a fixed-size result whatever the
                // selection's pixel size. The static field is the only way the image goes back,
                // because the result intent carries no data.
                AppState.croppedBitmap = Bitmap.createScaledBitmap(cropImageView.getCroppedImage(), 720, 491, false);
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.imgback:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_crop);
        // Both window flags hold while this screen is open, and onDestroy clears the
        // keep-screen-on flag again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews();
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        prefs = getSharedPreferences("mypref", MODE_PRIVATE);
        prefs.edit();
        isFromMain = getIntent().getBooleanExtra("isFromMain", false);
        String cameraType = getIntent().getStringExtra("camera");
        AppState.cameraType = cameraType;

        if (AppState.pickedUri != null) {
            imageUri = AppState.pickedUri;
            try {
                bitmap = BitmapUtils.loadScaledBitmap(getApplicationContext(), imageUri, screenHeight);
                // The ARGB_8888 copy with the mutable flag gives rotation and cropping a bitmap in
                // one known pixel format, whatever format the loader returned.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Could not open this picture", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        // This runs after the picked-URI load, so when both apply the camera bitmap replaces the
        // picked one. When isFromMain is true, the "camera" extra must be present because cameraType is
        // dereferenced.
        if (isFromMain.equals(true)) {
            if (cameraType.equals("cameraimage")) {
                try {
                    bitmap = BitmapUtils.decodeSampledBitmap(AppState.cameraFile, screenHeight, screenWidth);
                    // The camera path also fixes the orientation from the camera file before
                    // taking the same mutable ARGB_8888 copy as a picked picture.
                    bitmap = BitmapUtils.correctOrientation(AppState.cameraFile, bitmap);
                    bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Could not open this picture", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
        // A source that fails to load has told the user and finished the screen. With no source
        // at all, null is set here, and later rotate or crop taps fail on it.
        cropImageView.setImageBitmap(bitmap);
        // Listeners are attached only after the bitmap is set, so no tap can reach rotate or crop
        // before loading has run.
        backImage.setOnClickListener(this);
        buttonLeft.setOnClickListener(this);
        buttonRight.setOnClickListener(this);
        buttonCrop.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Clears the keep-screen-on flag that onCreate added, before the window goes away.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }
}
