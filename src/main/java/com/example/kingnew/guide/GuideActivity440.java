/*
 * Guide screen whose start button clears the isFirstIn setting, opens login and finishes itself,
 * so pressing back from login does not return here.
 */
package com.example.kingnew.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.user.aboutuser.UserLoginActivity;

/**
 * The first-launch guide; it ends the first launch and opens the login screen.
 */
public class GuideActivity440 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.guide_start_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The setting is written before login opens, so it stays cleared whether or not the user
        // then logs in.
        settings.putBoolean("isFirstIn", false);
        startActivity(new Intent(this, UserLoginActivity.class));
        finish();
    }
}
