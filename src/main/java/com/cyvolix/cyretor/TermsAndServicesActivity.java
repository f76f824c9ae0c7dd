/*
 * Shows a web page passed in by the launching intent, with the user's font-size setting ignored
 * and a back button that closes the screen. attachBaseContext pins the font scale before any
 * layout is inflated. onCreate then reads the "url" extra, loads it into the WebView and installs
 * a client that keeps the view on that page.
 */
package com.cyvolix.cyretor;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.binding.ActivityTermsAndServicesBinding;

public class TermsAndServicesActivity extends AppCompatActivity {

    ActivityTermsAndServicesBinding binding;


    @Override
    protected void attachBaseContext(Context base) {
        // The configuration is copied and fontScale forced to 1.0, so text is always laid out at
        // normal size. applyOverrideConfiguration must run here, before the activity's resources
        // are first created, or it is rejected.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.fontScale = 1.0f;
        applyOverrideConfiguration(config);
        super.attachBaseContext(base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityTermsAndServicesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // With no intent nothing is loaded and the WebView stays blank, but the back button still
        // works.
        if(getIntent()!=null){
            String url = getIntent().getStringExtra("url");
            getIntent().getStringExtra("title");
            binding.webView.loadUrl(url);
            binding.webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return true; // blocks navigation away from the loaded page
                }
            });
        }
        // Closing the activity returns to whatever screen launched it.
        binding.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
