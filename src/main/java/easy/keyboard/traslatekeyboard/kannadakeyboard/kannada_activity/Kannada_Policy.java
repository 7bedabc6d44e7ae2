/*
 * Shows the privacy policy in a WebView. When the device is online it loads the remote page; when
 * offline it loads a copy from the app's assets and shows a long toast asking the user to connect.
 * A progress dialog appears before loading and closes when the page finishes. Both the on-screen
 * back image and the system Back key close the screen.
 */
package easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.AppConstants;

public class Kannada_Policy extends Activity {
    WebView webView;
    ImageView backButton;
    ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        // Finishes at once instead of going back through the WebView's page history.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Activity activity = this;
        // The dialog can be cancelled, including by a touch outside it, so the user can close it
        // if a page never finishes.
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);

        String policyUrl = "https://policy-site.example/2020/09/privacy-policy.html";

        backButton = (ImageView) findViewById(R.id.fback);
        webView = (WebView) findViewById(R.id.webView1);

        backButton.setOnClickListener(new BackClickListener());
        webView.getSettings().setJavaScriptEnabled(true);



        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Dismissing here closes the dialog for either the bundled page or the remote one.
                progressDialog.dismiss();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error description is shown as a short toast.
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }
        });




            // The offline branch uses the bundled asset page, so some policy text still shows
            // without a network.
            if (!AppConstants.isOnline(getApplicationContext())) {
                progressDialog.show();
                try {
                    webView.loadUrl("file:///android_asset/Privacypolicy.html");
                } catch (Exception e) {
                    // Dismissing here keeps the dialog from staying open if loadUrl throws.
                    progressDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "Please connect to internet! ", Toast.LENGTH_LONG).show();
            }else {
                progressDialog.show();
                try {
                    webView.loadUrl(policyUrl);
                } catch (Exception e) {
                    progressDialog.dismiss();
                }
            }


    }

    /**
     * Sends clicks on the back image through onBackPressed, so both ways out close the screen the
     * same way.
     */
    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

}
