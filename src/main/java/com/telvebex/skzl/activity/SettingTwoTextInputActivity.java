/*
 * Screen that edits two text values. The launcher passes a title, two hint labels and two starting
 * values as extras. When saveAndClose runs, from onBackTap or the title-bar button, the screen
 * returns the text of both fields as "val" and "val2" with RESULT_OK and finishes.
 */
package com.telvebex.skzl.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvebex.skzl.R;
import com.telvebex.skzl.ui.custom.CusClearEditText;
import com.telvebex.skzl.ui.custom.CusTitleBarLayout;
import com.telvebex.skzl.ui.share.BaseActivity;

/**
 * 两行编辑输入
 */
public class SettingTwoTextInputActivity extends BaseActivity {
    CusTitleBarLayout cusTitleBarLayout;
    TextView tvHint;
    CusClearEditText editText;
    TextView tvHint2;
    CusClearEditText editText2;


    private String navTitle;
    private String hintText;
    private String hintText2;
    private String defaultVal;
    private String defaultVal2;

    /**
     * Casts context to Activity, so it must be one. Each string is stored under the extra key that
     * initIntent reads back, so the two sets of keys must stay in step.
     */
    public static void actionStartForResult(Context context, int requestCode, String navTitle, String hintText, String hintText2, String defaultVal, String defaultVal2) {
        Intent intent = new Intent(context, SettingTwoTextInputActivity.class);

        intent.putExtra("navTitle", navTitle);
        intent.putExtra("hintText", hintText);
        intent.putExtra("hintText2", hintText2);
        intent.putExtra("defaultVal", defaultVal);
        intent.putExtra("defaultVal2", defaultVal2);

        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private void initIntent() {
        Intent intent = getIntent();

        navTitle = intent.getStringExtra("navTitle");
        hintText = intent.getStringExtra("hintText");
        hintText2 = intent.getStringExtra("hintText2");
        defaultVal = intent.getStringExtra("defaultVal");
        defaultVal2 = intent.getStringExtra("defaultVal2");
    }

    @Override
    protected boolean onBackTap() {
        // This hook stores the current texts as the result and finishes before returning false.
        saveAndClose();
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_two_text_input);

        cusTitleBarLayout = findViewById(R.id.cusTitleBarLayout);
        tvHint = findViewById(R.id.tvHint);
        editText = findViewById(R.id.editText);
        tvHint2 = findViewById(R.id.tvHint2);
        editText2 = findViewById(R.id.editText2);

        // Has to run before the title, hints and starting values are applied below, since they
        // come from the fields it fills.
        initIntent();

        cusTitleBarLayout.setTitle(navTitle);
        cusTitleBarLayout.getNavButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndClose();
            }
        });

        tvHint.setText(hintText);
        tvHint2.setText(hintText2);

        editText.editor().setText(defaultVal);
        editText2.editor().setText(defaultVal2);

        // The cursor is placed after the prefilled first value, so typing continues from its end.
        editText.setCursorToEnd();
        editText.editor().setFocusable(true);
    }

    private void saveAndClose() {
        Intent data = new Intent();
        // "val" and "val2" are the keys the caller reads from the result intent; the values are
        // the field texts as typed, possibly empty.
        data.putExtra("val", editText.editor().getText().toString());
        data.putExtra("val2", editText2.editor().getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }
}
