/*
 * Lists the store's members by name in a plain ListView. onCreate asks the backend for the members
 * of AppConfig.groupId. The success callback fills two parallel lists, members with the beans and
 * the adapter with their names, so one row position indexes both. The list is filled once per
 * onCreate and never refreshed.
 */
package com.example.kingnew.user.assistant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.JsonUtils;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.exception.ResponseException;
import com.example.kingnew.javabean.StoreMemberBean;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.presenter.request.GoodsRequest;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The store's staff. Started with "select" = true it is a picker: a tap returns the member as
 * "storeMemberBean".
 */
public class InsiderManager extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Kept in the same order as the adapter rows; onItemClick looks up the bean by row position.
     */
    private final List<StoreMemberBean> members = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择开单人");
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("groupId", AppConfig.groupId);
        GoodsRequest.request("user", "get-store-members", params, new CommonOkhttpReqListener() {
            @Override
            public void onSuccess(String body) {
                try {
                    // ResponseException inspects the body first. Any exception from that check or
                    // from parsing lands in the catch below and shows a toast, leaving the list
                    // unchanged.
                    ResponseException.check(body, context);
                    List<StoreMemberBean> list = JsonUtils.fromJson(body, new TypeToken<List<StoreMemberBean>>() {}.getType());
                    // Beans and names are appended in the same loop order, which keeps the two
                    // lists aligned.
                    members.addAll(list);
                    for (StoreMemberBean member : list) {
                        adapter.add(member.getName());
                    }
                } catch (Exception e) {
                    ToastUtils.show(context, ToastUtils.getErrorMessage(e.getMessage(), context));
                }
            }

            @Override
            public void onError(String error) {
                // A network failure is only shown as a toast, and the list stays empty.
                ToastUtils.show(context, ToastUtils.getErrorMessage(error, context));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without the select extra, a tap does nothing.
        if (getIntent().getBooleanExtra("select", false)) {
            // The bean travels as an intent extra, so StoreMemberBean must be Serializable or
            // Parcelable.
            setResult(RESULT_OK, new Intent().putExtra("storeMemberBean", members.get(position)));
            finish();
        }
    }
}
