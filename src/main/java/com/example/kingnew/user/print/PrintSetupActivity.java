/*
 * Print menu that opens one of four print screens per row and finishes on back. The connection row
 * passes "printset" and "backToMain" as true, so PrintConnectionActivity labels its OK button
 * "确定并回到首页" and opens the main screen before closing. Other rows start their screens with no
 * extras.
 */
package com.example.kingnew.user.print;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.kingnew.R;
import com.example.kingnew.BaseActivity;

public class PrintSetupActivity extends BaseActivity {
@Bind(R.id.id_btnback)
    Button idBtnback;
@Bind(R.id.print_connection)
    LinearLayout printConnection;
@Bind(R.id.print_settings)
    LinearLayout printSettings;
@Bind(R.id.print_notesstyle)
    LinearLayout printNotesstyle;
@Bind(R.id.print_problems)
    LinearLayout printProblems;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_setup);
        ButterKnife.bind(this);
    }
    @Override
    @OnClick({R.id.id_btnback,R.id.print_connection,R.id.print_settings,R.id.print_notesstyle,R.id.print_problems})
    public void onClick(View v){
        switch (v.getId()){
            // 进入蓝牙设置
            case R.id.print_connection:
                // backToMain true makes the OK button there return to the main screen.
                Intent intent = new Intent(context, PrintConnectionActivity.class);
                intent.putExtra("printset",true);
                intent.putExtra("backToMain",true);
                startActivity(intent);
                break;


            case R.id.print_settings:
                startActivity(new Intent(context, PrintSettingsActivity.class));
                break;
            case R.id.print_notesstyle:
                startActivity(new Intent(context, PrintNotesstyleActivity.class));
                break;
            case R.id.print_problems:
                startActivity(new Intent(context, PrintProblemsActivity.class));
                break;
            // Last case, so no break is needed.
            case R.id.id_btnback:
                finish();

        }
    }
}
