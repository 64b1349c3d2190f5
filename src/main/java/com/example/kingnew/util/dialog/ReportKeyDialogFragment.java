/*
 * Dialog fragment on the shared dialog_input_f layout that collects a report key. Confirm trims
 * the text, refuses an empty key, and sends storeId and reportKey with the report/save-report-key
 * request. The dialog stays open until the reply passes ResponseException.check; then a toast asks
 * the user to report again and it closes. Any other button dismisses.
 */
package com.example.kingnew.util.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.kingnew.BaseDialogFragment;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.exception.ResponseException;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.presenter.request.GoodsRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the store's report key (the server answered 201) and saves it on the server.
 */
public class ReportKeyDialogFragment extends BaseDialogFragment {

    private EditText inputEt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_input_f, container, false);
        ((TextView) view.findViewById(R.id.title_tv)).setText("请输入上报密钥");
        inputEt = view.findViewById(R.id.input_et);
        view.findViewById(R.id.confirm_btn).setOnClickListener(this);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.confirm_btn) {
            dismiss();
            return;
        }
        String reportKey = inputEt.getText().toString().trim();
        // Checking after the trim means whitespace-only input is refused without any request.
        if (TextUtils.isEmpty(reportKey)) {
            ToastUtils.show(getContext(), "请输入上报密钥");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", AppConfig.storeId);
        params.put("reportKey", reportKey);
        GoodsRequest.request("report", "save-report-key", params, new CommonOkhttpReqListener() {
            @Override
            public void onSuccess(String body) {
                try {
                    // check throws when the body signals an error. Its message is routed to
                    // onError, so server refusals and transport errors both show a toast and leave
                    // the dialog open.
                    ResponseException.check(body, getContext());
                    ToastUtils.show(getContext(), "保存成功，请重新上报");
                    dismiss();
                } catch (Exception e) {
                    onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.show(getContext(), ToastUtils.getErrorMessage(error, getContext()));
            }
        });
    }
}
