/*
 * Settings screen with an auto-print toggle and a three-width paper grid. The toggle saves
 * "isprint" at once with commit. The chosen index waits in printSize until the save or back button
 * writes it to AppConfig.printPaperType and "printsize"; save also shows a toast. Both keys and
 * the preference file are the ones PrintConnectionActivity uses, so the two screens share the same
 * settings.
 */
package com.example.kingnew.user.print;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.kingnew.R;
import com.example.kingnew.BaseActivity;
import com.example.kingnew.javabean.BillTypeBean;
import com.example.kingnew.model.Constants;
import com.example.kingnew.myadapter.BillTypeAdapter;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PrintSettingsActivity extends BaseActivity implements BillTypeAdapter.BillTypeSelectListener {
private BillTypeAdapter printSizeAdapter;
@Bind(R.id.id_btnback)
    Button idBtnback;
@Bind(R.id.savebtn)
    Button savebtn;
@Bind(R.id.printtogglebtn)
    ToggleButton printtogglebtn;
@Bind(R.id.print_list)
    RecyclerView printList;

    /**
     * Paper index (0 = 58mm, 1 = 76mm, 2 = 80mm). initPrintSettings replaces the default of 1 with
     * AppConfig.printPaperType.
     */
    private int printSize = 1;
    /**
     * Filled once in initPrintSettings and given to printSizeAdapter as its data.
     */
    private ArrayList<BillTypeBean> printSizeBeans = new ArrayList<>();

    /**
     * setListeners runs before initPrintSettings, so setChecked there can fire toggleListener and
     * save the same value again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_settings);
        ButterKnife.bind(this);
        setListeners();
        initPrintSettings();
    }

    /**
     * commit writes synchronously before returning.
     */
    private void savePrintSize(int printSize) {
        SharedPreferences preferences = getSharedPreferences(Constants.PRINTPREFERENCES,
                PrintSettingsActivity.this.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("printsize", printSize);
        editor.commit();
    }

    private void initPrintSettings(){
        printSize = AppConfig.printPaperType;
        printtogglebtn.setChecked(AppConfig.autoPrint);
        List<String> printPaperList = new ArrayList<>();
        printPaperList.add("58mm");
        printPaperList.add("76mm");
        printPaperList.add("80mm");
        // Marks only the item whose index equals printSize; printPaperType 0 selects "58mm", and a
        // value outside 0 to 2 selects none.
        for (int i = 0; i < printPaperList.size(); i++) {
            BillTypeBean billTypeBean = (i == printSize)?new BillTypeBean(printPaperList.get(i), true) : new BillTypeBean(printPaperList.get(i), false);
            printSizeBeans.add(billTypeBean);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
        printList.setLayoutManager(layoutManager);
        printSizeAdapter = new BillTypeAdapter(context);
        printSizeAdapter.setListener(PrintSettingsActivity.this);
        printSizeAdapter.setData(printSizeBeans);
        printList.setAdapter(printSizeAdapter);
    }

    private void setListeners(){
        printtogglebtn.setOnCheckedChangeListener(toggleListener);
    }
    /**
     * Saves "isprint" and updates AppConfig.autoPrint together so the stored and in-memory values
     * match.
     */
    private CompoundButton.OnCheckedChangeListener toggleListener = new CompoundButton.OnCheckedChangeListener() {
        @SuppressLint("CommitPrefEdits")
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SharedPreferences preferences = getSharedPreferences(Constants.PRINTPREFERENCES,
                    PrintSettingsActivity.this.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isprint", isChecked);
            editor.commit();
            AppConfig.autoPrint = isChecked;
        }
    };

    /**
     * Only records the tapped index; saving waits for onClick.
     */
    @Override
    public void onItemSelected(int position, BillTypeBean beanItem) {
        printSize = position;
    }

    /**
     * Both buttons store printSize and close, so back also keeps a changed width; the assignment
     * inside the argument updates AppConfig before saving.
     */
    @Override
    @OnClick({R.id.id_btnback,R.id.savebtn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.savebtn:
                savePrintSize(AppConfig.printPaperType = printSize);
                ToastUtils.show(this,"保存成功");
                finish();
                break;
            case R.id.id_btnback:
                savePrintSize(AppConfig.printPaperType = printSize);
                finish();
                break;

        }
    }
}
