/*
 * Dialog fragment on the dialog_input_f layout with a password title. Confirm compares the typed
 * text with AppConfig.password: a mismatch shows a toast and keeps the dialog open. A match
 * dismisses it and then notifies the listener set through setPasswordConfirmListener. Cancel only
 * dismisses.
 */
package com.example.kingnew.util.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.kingnew.BaseDialogFragment;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtils;

/**
 * Asks for the login password and calls back when it matches the logged-in user's.
 */
public class PasswordDialogFragment extends BaseDialogFragment {

    private OnPasswordConfirmListener passwordConfirmListener;
    private EditText inputEt;

    public void setPasswordConfirmListener(OnPasswordConfirmListener passwordConfirmListener) {
        this.passwordConfirmListener = passwordConfirmListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_input_f, container, false);
        ((TextView) view.findViewById(R.id.title_tv)).setText("请输入登录密码");
        inputEt = view.findViewById(R.id.input_et);
        view.findViewById(R.id.confirm_btn).setOnClickListener(this);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_btn) {
            // The comparison is exact and untrimmed, so surrounding spaces make the password
            // wrong.
            if (!inputEt.getText().toString().equals(AppConfig.password)) {
                ToastUtils.show(getContext(), "密码错误");
                return;
            }
            // Dismiss runs before the callback, so the listener fires as the dialog closes.
            // Without a listener, a correct password just closes it.
            dismiss();
            if (passwordConfirmListener != null) {
                passwordConfirmListener.onPasswordConfirmed();
            }
        } else {
            dismiss();
        }
    }

    public interface OnPasswordConfirmListener {
        void onPasswordConfirmed();
    }
}
