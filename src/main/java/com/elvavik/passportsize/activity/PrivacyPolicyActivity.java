/*
 * Shows the privacy policy layout without a title bar; onClick closes the screen whatever view was
 * clicked.
 */
package com.elvavik.passportsize.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.elvavik.passportsize.R;

/**
 * Shows the app's privacy policy.
 */
public class PrivacyPolicyActivity extends Activity implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy_policy);
    }
}
