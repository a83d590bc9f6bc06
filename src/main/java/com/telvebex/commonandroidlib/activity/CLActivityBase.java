/*
 * Base activity that passes the request code from the caller to the started activity and registers
 * each live instance with an application object supplied by the subclass. It also lets subclasses
 * veto the back key. Every startActivityForResult call stores the code as the requestCode extra,
 * which onCreate reads back into requestCode. onCreate adds the activity to the object returned by
 * initApplication and onDestroy removes it; both steps are skipped when that object is null.
 */
package com.telvebex.commonandroidlib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.telvebex.commonandroidlib.application.CLApplicationBase;
import com.telvebex.commonandroidlib.widget.ToastUtil;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class CLActivityBase extends AppCompatActivity {

	//region var

	protected int requestCode;
    private CLApplicationBase applicationBase;
    
    //endregion

    //region override method

	public static void actionStartForResult(Context context, Class<?> cls, int requestCode) {
		Intent intent = new Intent(context, cls);
		((Activity)context).startActivityForResult(intent, requestCode);
	}

	public static void actionReplaceForResult(Context context, Class<?> cls, int requestCode) {
		Intent intent = new Intent(context, cls);
		// If an instance of cls is already in the task, the activities above it are finished and
		// that instance comes to the top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((Activity)context).startActivityForResult(intent, requestCode);
	}

	/**
	 * Both direct calls and the static helpers go through this override, so every started activity
	 * finds the code in its extras.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// 指定请求代码, 用来标识请求源
		intent.putExtra("requestCode", requestCode);
		// 启动对应的activity
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The value defaults to 0 when the activity was started without this extra, for example
		// through plain startActivity.
		requestCode = getIntent().getIntExtra("requestCode", 0);
		applicationBase = initApplication();
		if (applicationBase != null)
		    applicationBase.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        if (applicationBase != null)
		    applicationBase.removeActivity(this);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When onBackTap returns false, the key is reported as unhandled and super.onKeyDown is
        // skipped. Other keys always reach super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (!onBackTap()) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passing this lets EasyPermissions deliver the result to the subclass's permission
		// callbacks.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	//endregion

	//region protected method

	protected abstract CLApplicationBase initApplication();

    /**
     * The default of true lets back behave normally; a subclass returns false to block it.
     */
    protected boolean onBackTap() {
        return true;
    }

	public void showToast(final String message) {
		// Posting to the UI thread lets this be called from any thread, such as an HTTP callback.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.getInstance(CLActivityBase.this).showToast(message);
			}
		});
	}

	public void showToastInCenter(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.getInstance(CLActivityBase.this).showToastInCenter(message);
			}
		});
	}

	//endregion
	
}
