/*
 * A lock screen that compares the typed password with AppConfig.lockPassword when the confirm
 * button is pressed. On a match it opens the main screen and closes itself.
 */
package com.example.kingnew.user.lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.MainActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;

/**
 * The lock screen; with "locktype" 3 it asks for the stored lock password and then opens the main
 * screen.
 */
public class SetLockAcitivity extends BaseActivity {
    private EditText passwordEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_lock);
        passwordEt = (EditText) findViewById(R.id.lock_password_et);
        findViewById(R.id.lock_confirm_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both conditions must hold. Any locktype other than 3, including a missing extra read as
        // 0, shows the error toast whatever is typed. The password is compared exactly, without
        // trimming.
        if (getIntent().getIntExtra("locktype", 0) == 3
                && passwordEt.getText().toString().equals(AppConfig.lockPassword)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            showToast("密码错误");
        }
    }
}
