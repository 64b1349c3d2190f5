/*
 * A screen for the receipt's footer note. getPrintTips is static, so other code can read the note
 * without this screen; here it prefills the editor, and the save button writes the trimmed text
 * back to the same preference.
 */
package com.example.kingnew.user.print;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.model.Constants;

/**
 * Edits the note printed at the foot of every receipt (PRINTPREFERENCES "notes"); an empty note
 * falls back to R.string.print_tips.
 */
public class PrintNotesstyleActivity extends BaseActivity {

    private EditText notesEt;

    public static String getPrintTips(Context context) {
        String notes = context.getSharedPreferences(Constants.PRINTPREFERENCES, Context.MODE_PRIVATE).getString("notes", "");
        // A note made only of spaces counts as empty; a non-empty note is returned untrimmed.
        return notes.trim().isEmpty() ? context.getString(R.string.print_tips) : notes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_notesstyle);
        notesEt = findViewById(R.id.notes_et);
        // With no saved note this prefills the fallback tip, so saving without edits stores the
        // tip text as the note.
        notesEt.setText(getPrintTips(this));
        findViewById(R.id.savebtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        getSharedPreferences(Constants.PRINTPREFERENCES, MODE_PRIVATE).edit()
                .putString("notes", notesEt.getText().toString().trim()).apply();
        ToastUtils.show(this, "保存成功");
        finish();
    }
}
