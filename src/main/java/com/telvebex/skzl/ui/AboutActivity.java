/*
 * Static actionStart launches the screen with an explicit intent; onCreate fills the title bar
 * from the about string, and the two text views from the app name resource and the version name
 * read by CommonUtil.
 */
package com.telvebex.skzl.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.telvebex.core.utils.CommonUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.ui.custom.CusTitleBarLayout;
import com.telvebex.skzl.ui.share.BaseActivity;

/**
 * Shows the app name and version.
 */
public class AboutActivity extends BaseActivity {

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((CusTitleBarLayout) findViewById(R.id.titleBar)).setTitle(getString(R.string.about));
        ((TextView) findViewById(R.id.tvAppName)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.tvVersion)).setText(CommonUtil.getVersionName(this));
    }
}
