/*
 * Lets the user edit one password value and hands it back to the activity that started it.
 * actionStartForResult puts the title, hint and starting value into intent extras. onCreate reads
 * them with initIntent and fills the password field. The title bar's nav button and back both call
 * saveAndClose, which returns the field's current text with RESULT_OK and finishes.
 */
package com.telvebex.skzl.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvebex.skzl.R;
import com.telvebex.skzl.ui.custom.CusClearPasswordEditText;
import com.telvebex.skzl.ui.custom.CusTitleBarLayout;

public class SettingPasswordInputActivity extends BaseActivity
{

    private CusTitleBarLayout cusTitleBarLayout;
    private TextView tvHint;
    private CusClearPasswordEditText editText;

    private String navTitle;
    private String hintText;
    private String defaultVal;


    public static void actionStartForResult(Context context,
                                            int requestCode,
                                            String navTitle,
                                            String hintText,
                                            String defaultVal)
    {
        // context is cast to Activity to start for a result, so passing any other kind of Context
        // throws ClassCastException.
        Intent intent = new Intent(context, SettingPasswordInputActivity.class);

        intent.putExtra("navTitle", navTitle);
        intent.putExtra("hintText", hintText);
        intent.putExtra("defaultVal", defaultVal);

        ((Activity) context).startActivityForResult(intent, requestCode);
    }
    

    private void initIntent()
    {
        Intent intent = getIntent();

        // These keys must match the ones written in actionStartForResult, and a missing extra
        // reads as null.
        navTitle = intent.getStringExtra("navTitle");
        hintText = intent.getStringExtra("hintText");
        defaultVal = intent.getStringExtra("defaultVal");
    }


    @Override
    protected boolean onBackTap()
    {
        // Back saves the same way the nav button does, so an edit is returned and not thrown away.
        saveAndClose();

        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_password_input);

        initIntent();

        tvHint = (TextView) findViewById(R.id.tvHint);
        editText = (CusClearPasswordEditText) findViewById(R.id.editText);
        cusTitleBarLayout = (CusTitleBarLayout) findViewById(R.id.cusTitleBarLayout);

        cusTitleBarLayout.setTitle(navTitle);
        cusTitleBarLayout.getNavButton().setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                saveAndClose();
            }
        });

        tvHint.setText(hintText);

        editText.editor().setText(defaultVal);
        // The cursor is moved past the filled-in value so typing continues from its end.
        editText.setCursorToEnd();
        editText.editor().setFocusable(true);
    }


    private void saveAndClose()
    {
        Intent intent = new Intent();

        // The text is returned under the key val even when it is unchanged or empty, and the
        // result code on this path is always RESULT_OK.
        intent.putExtra("val", editText.editor().getText().toString());

        setResult(Activity.RESULT_OK, intent);

        finish();
    }
}
