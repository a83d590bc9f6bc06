/*
 * Base activity that the app's screens extend for shared plumbing. It registers itself with
 * SKZLApplication from onCreate to onDestroy, carries a request code through an intent extra, and
 * sends the back key through onBackTap so subclasses can veto it. Its checkPermissionByXX
 * overloads wrap XXPermissions and all funnel into one request method, except when the array is
 * empty. The default denial handler toasts display names for the permissions and can open the
 * settings page. It also owns one SVProgressHUD and two reusable toasts, which it updates on the
 * UI thread, plus toolbar, dialog and keyboard helpers.
 */
package com.telvebex.skzl.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.telvebex.core.permission.PermissonHelper;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.model.config.SKZLConfig;
import com.telvebex.skzl.presenter.BasePresenter;
import com.telvebex.skzl.ui.share.ConfirmBoxActivity;
import com.telvebex.skzl.ui.share.SKZLApplication;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import telvebex.model.system.Action;
import telvebex.model.system.ActionWith;
import telvebex.model.system.ActionWith2;

/**
 * Activity基类
 */
public class SKBaseActivity extends AppCompatActivity {
    /**
     * Request code this activity was started with, read in onCreate from the "requestCode" extra.
     * It is 0 when the launcher did not add that extra, for example when a plain Activity started
     * this one instead of this class's startActivityForResult override.
     */
    protected int requestCode;
    /**
     * Created in onCreate, so the loading helpers and isLoading need onCreate to have run first.
     */
    public SVProgressHUD svProgressHUD;
    public Toolbar toolbar;
    /**
     * One toast per duration is kept and only its text and gravity are reset for each message,
     * rather than a new Toast being made per call.
     */
    private Toast shortToast;
    /**
     * Default y offset of the short toast, saved when it is created so bottom toasts can restore
     * it after a centered show set the offset to 0.
     */
    private int shortToastyOffset;
    private Toast longToast;
    private int longToastyOffset;
    /**
     * Set by subclasses; onDestroy forwards to its onDestroy only when it is non-null.
     */
    protected BasePresenter presenter;
    /**
     * Lazily filled cache mapping permission strings to display names, built once per activity
     * instance.
     */
    private Hashtable<String, String> permissionNames;

    /**
     * Casts context to Activity, so it must be one. When it is an SKBaseActivity, the overridden
     * startActivityForResult also puts requestCode into the intent.
     */
    public static void actionStartForResult(Context context, Class<?> cls, int requestCode) {
        Intent intent = new Intent(context, cls);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void actionReplaceForResult(Context context, Class<?> cls, int requestCode) {
        Intent intent = new Intent(context, cls);
        // With CLEAR_TOP, if an instance of cls is already in the task, the activities above it
        // are cleared so it comes back to the top instead of a new copy stacking above them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Tagging each outgoing request with its code lets a started SKBaseActivity read it back
        // into requestCode; the extra must be written before super so it travels with the intent.
        intent.putExtra("requestCode", requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCode = getIntent().getIntExtra("requestCode", 0);
        // Paired with removeActivity in onDestroy, so the application's list holds only activities
        // that have not been destroyed.
        SKZLApplication.getInstance().addActivity(this);
        svProgressHUD = new SVProgressHUD(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SKZLApplication.getInstance().removeActivity(this);

        if (presenter != null)
            presenter.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key asks onBackTap first. On false the method returns without calling super, so
        // the default back handling is skipped for this press.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            boolean result = onBackTap();
            if (!result)
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps the input order and drops permissions with no entry in the table, so the array can be
     * shorter than the list or empty.
     */
    public String[] getFriendlyPermissionNames(List<String> permissions) {
        if (permissionNames == null)
            permissionNames = PermissonHelper.getPermissionNames(this);
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            if (permissionNames.containsKey(permission))
                names.add(permissionNames.get(permission));
        }
        return names.toArray(new String[]{});
    }

    public String getFriendlyPermissionTips(String[] names) {
        // The result is the permission_forward_setting text, a newline, then each name followed by
        // a newline; for {"Camera", "Storage"} that gives header, "Camera", "Storage" on separate
        // lines. Names flagged by StringUtil.isNullOrTrimEmpty are skipped.
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.permission_forward_setting));
        sb.append('\n');
        for (String name : names) {
            if (StringUtil.isNullOrTrimEmpty(name))
                continue;
            sb.append(name);
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * 通过默认的方式检测某个权限
     */
    public void checkPermissionByXX(String permission, Context context, Action onAllGranted) {
        checkPermissionByXX(permission, context, onAllGranted, null);
    }

    /**
     * 通过默认的方式检测某个权限
     */
    public void checkPermissionByXX(String permission, Context context, Action onAllGranted, ActionWith<Exception> onException) {
        // Wraps the single permission in an array and supplies a denial handler. The handler
        // always toasts the permission tips, and when doNotAskAgain is true it also opens
        // XXPermissions' settings page for the denied permissions 3000 ms later.
        checkPermissionByXX(new String[]{permission}, onAllGranted, new ActionWith2<List<String>, Boolean>() {// 授权失败回调
            @Override
            public void doAction(final List<String> permissions, Boolean doNotAskAgain) {
                if (doNotAskAgain) {
                    showToast(getFriendlyPermissionTips(getFriendlyPermissionNames(permissions)));
                    // new Handler() binds to the calling thread's Looper, so this callback has to
                    // run on a thread that has one.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            XXPermissions.startPermissionActivity(context, permissions);
                        }
                    }, 3000);
                } else
                    showToast(getFriendlyPermissionTips(getFriendlyPermissionNames(permissions)));
            }
        }, onException);
    }

    /**
     * 通过默认的方式检测某个权限
     */
    public void checkPermissionByXX(String[] permissions, Context context, Action onAllGranted) {
        checkPermissionByXX(permissions, context, onAllGranted, null);
    }

    /**
     * 通过默认的方式检测某个权限
     */
    public void checkPermissionByXX(String[] permissions, Context context, Action onAllGranted, ActionWith<Exception> onException) {
        // An empty or null array means nothing to request: onAllGranted runs at once with no null
        // check, so callers must pass one here.
        if (permissions == null || permissions.length == 0) {
            onAllGranted.doAction();
            return;
        }

        checkPermissionByXX(permissions, onAllGranted, new ActionWith2<List<String>, Boolean>() {
            @Override
            public void doAction(final List<String> permissions, Boolean doNotAskAgain) {
                if (doNotAskAgain) {// 授权失败回调
                    showToast(getFriendlyPermissionTips(getFriendlyPermissionNames(permissions)));
                    //如果是被永久拒绝就跳转到应用权限系统设置页面
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            XXPermissions.startPermissionActivity(context, permissions);
                        }
                    }, 3000);
                } else
                    showToast(getFriendlyPermissionTips(getFriendlyPermissionNames(permissions)));
            }
        }, onException);
    }

    /**
     * 授权检测
     *
     * @param permission   权限
     * @param onAllGranted 权限请求成功之后的回调
     * @param onDenied     权限请求拒绝之后的回调
     */
    public void checkPermissionByXX(String permission, Action onAllGranted, ActionWith2<List<String>, Boolean> onDenied) {
        checkPermissionByXX(permission, onAllGranted, onDenied, null);
    }


    /**
     * 授权检测
     *
     * @param permission   权限
     * @param onAllGranted 权限请求成功之后的回调
     * @param onDenied     权限请求拒绝之后的回调
     * @param onException  异常信息监听
     */
    public void checkPermissionByXX(String permission, Action onAllGranted, ActionWith2<List<String>, Boolean> onDenied,
                                    ActionWith<Exception> onException) {
        checkPermissionByXX(new String[]{permission}, onAllGranted, onDenied, onException);
    }

    /**
     * 授权检测
     *
     * @param permissions  多个权限
     * @param onAllGranted 权限请求成功之后的回调
     * @param onDenied     权限请求拒绝之后的回调
     * @param onException  异常信息监听
     */
    public void checkPermissionByXX(String[] permissions, final Action onAllGranted, final ActionWith2<List<String>, Boolean> onDenied,
                                    ActionWith<Exception> onException) {
        try {
            // Only the synchronous building and sending of the request is inside this try;
            // exceptions thrown later inside the callbacks do not reach onException.
            XXPermissions.with(this)
                    // 申请多个权限
                    .permission(permissions)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // 并非全部授权时不回调
                            if (!all) return;
                            // Reached only when every requested permission was granted; a partial
                            // grant returns above with no callback.
                            if (onAllGranted != null)
                                onAllGranted.doAction();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // With no caller handler, a generic permission_disagree_tip toast is
                            // shown instead; never is passed on as the doNotAskAgain flag.
                            if (onDenied != null)
                                onDenied.doAction(permissions, never);
                            else
                                showToast(getString(R.string.permission_disagree_tip));
                        }
                    });
        } catch (Exception e) {
            // When onException is null, the exception is not reported anywhere.
            if (onException != null)
                onException.doAction(e);
        }
    }

    protected void showAlertDialog(Context context, String title, String msg, String positiveText, String negativeText,
                                   DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        showAlertDialog(context, title, msg, positiveText, negativeText, confirmListener, cancelListener, true);
    }

    protected void showAlertDialog(Context context, String title, String msg, String positiveText, String negativeText,
                                   DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener, boolean cancelable) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setPositiveButton(positiveText, confirmListener);
        // The positive button is always added; the negative one only when negativeText is not
        // flagged by StringUtil.isNullOrTrimEmpty.
        if (!StringUtil.isNullOrTrimEmpty(negativeText))
            dialog.setNegativeButton(negativeText, cancelListener);
        AlertDialog alertDialog = dialog.create();
        // When false, the back key and outside touches do not dismiss the dialog; only its buttons
        // close it.
        alertDialog.setCancelable(cancelable);
        alertDialog.show();
    }

    public void setupToolbar(int id) {
        // Overwrites the toolbar field, leaving it null when the id is not in the layout, in which
        // case setSupportActionBar is skipped.
        toolbar = findViewById(id);
        if (toolbar != null)
            setSupportActionBar(toolbar);
    }

    public void setupToolbarWithNavBack(int id) {
        setupToolbarWithNavBack(id, null, null);
    }

    public void setupToolbarWithNavBack(int id, View.OnClickListener onClickListener) {
        setupToolbarWithNavBack(id, null, onClickListener);
    }

    public void setupToolbarWithNavBack(int id, String title, View.OnClickListener onClickListener) {
        toolbar = findViewById(id);
        if (toolbar != null) {
            // The title is set only when non-blank; otherwise the toolbar keeps whatever title it
            // already has.
            if (!StringUtil.isNullOrTrimEmpty(title))
                toolbar.setTitle(title);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.nav_back_white);
            // The default navigation finishes this activity. A caller's listener replaces that
            // entirely, so it must call finish itself if closing is wanted.
            if (onClickListener == null) {
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                toolbar.setNavigationOnClickListener(onClickListener);
            }
        }
    }

    public void updateToolbarTitle(int id, String title) {
        // Also replaces the toolbar field with whatever view is found for id.
        toolbar = findViewById(id);
        if (toolbar != null && !StringUtil.isNullOrTrimEmpty(title))
            toolbar.setTitle(title);
    }

    /**
     * Reads the application-wide config object; saveAppConfig persists it through
     * SKZLApplication.saveAppConfig(true).
     */
    public SKZLConfig getAppConfig() {
        return SKZLApplication.getAppConfig();
    }

    public void saveAppConfig() {
        SKZLApplication.saveAppConfig(true);
    }

    public void hideKeyboard() {
        // Uses the decor view's window token, so the call is not tied to whichever view holds
        // focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Hook for the back key: true lets onKeyDown go on to the default handling, and false stops
     * it. Subclasses override this to save first or to block leaving.
     */
    protected boolean onBackTap() {
        return true;
    }

    protected boolean isLoading() {
        return svProgressHUD.isShowing();
    }

    /**
     * 弹出默认样式等待提示框
     */
    public void showDftLoading() {
        // Hops to the UI thread and calls the resource overload, which posts again. runOnUiThread
        // runs at once when already on the UI thread, so the second hop adds no delay.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDftLoading(R.string.loading);
            }
        });
    }

    /**
     * 弹出默认样式等待提示框
     */
    public void showDftLoading(int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the status text with the Gradient mask type, then closes the soft keyboard
                // the same way hideKeyboard does.
                svProgressHUD.showWithStatus(getString(resId), SVProgressHUD.SVProgressHUDMaskType.Gradient);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        });
    }

    public void setLoadingMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Changes the text of the current HUD and closes the keyboard as showDftLoading
                // does.
                svProgressHUD.setText(message);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        });
    }

    /**
     * 关闭提示
     */
    public void hideDftLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (svProgressHUD != null)
                    svProgressHUD.dismissImmediately();
            }
        });
    }

    public void hideDftLoading(int resId) {
        // The default delay is 1500 ms, the time the message stays in the HUD before it closes.
        hideDftLoading(getString(resId), 1500);
    }

    public void hideDftLoading(String message) {
        hideDftLoading(message, 1500);
    }

    public void hideDftLoading(final String message, final long delay) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the final message in the HUD, then dismisses it after delay ms through a
                // Handler on the UI thread. For example, hideDftLoading("Done") keeps "Done"
                // visible for 1500 ms.
                svProgressHUD.setText(message);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (svProgressHUD != null)
                            svProgressHUD.dismissImmediately();
                    }
                }, delay);
            }
        });
    }

    /**
     * Lint is suppressed because the toast is made here but shown later by the show helpers. It is
     * created once with empty text, and its default y offset is recorded for bottom placement.
     */
    @SuppressLint("ShowToast")
    private Toast getShortToast() {
        if (shortToast == null) {
            shortToast = Toast.makeText(this, StringUtil.emptyString(), Toast.LENGTH_SHORT);
            shortToastyOffset = shortToast.getYOffset();
        }
        return shortToast;
    }

    @SuppressLint("ShowToast")
    private Toast getLongToast() {
        // Same lazy creation for the long-duration toast, with its own saved offset.
        if (longToast == null) {
            longToast = Toast.makeText(this, StringUtil.emptyString(), Toast.LENGTH_LONG);
            longToastyOffset = longToast.getYOffset();
        }
        return longToast;
    }

    public void showToast(String message) {
        showShortOrLongToast(message);
    }

    public void showToastInCenter(String message) {
        showShortOrLongToastInCenter(message);
    }

    /**
     * Length picks the duration: more than 15 characters uses the long toast, so 16 characters is
     * long and 15 or fewer is short. Null returns here; blank text is dropped later by the show
     * helpers.
     */
    private void showShortOrLongToast(String message) {
        if (message == null) return;

        if (message.length() > 15)
            showLongToast(message);
        else
            showShortToast(message);
    }

    private void showShortOrLongToastInCenter(String message) {
        // Same 15-character rule, but the toast is placed at screen center.
        if (message == null) return;

        if (message.length() > 15)
            showLongToastInCenter(message);
        else
            showShortToastInCenter(message);

    }

    private void showShortToast(final String message) {
        if (StringUtil.isNullOrTrimEmpty(message)) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getShortToast().setText(message);
                // Gravity is set on every show because the same toast may have been centered by
                // showShortToastInCenter; the saved offset puts it back at its default bottom
                // position.
                getShortToast().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, shortToastyOffset);
                getShortToast().show();
            }
        });
    }

    private void showShortToastInCenter(final String message) {
        if (StringUtil.isNullOrTrimEmpty(message)) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getShortToast().setText(message);
                //提示显示在中间
                getShortToast().setGravity(Gravity.CENTER, 0, 0);
                getShortToast().show();
            }
        });
    }

    private void showLongToast(final String message) {
        if (StringUtil.isNullOrTrimEmpty(message)) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getLongToast().setText(message);
                // Same reset as the short toast, using the long toast's own saved offset.
                getLongToast().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, longToastyOffset);
                getLongToast().show();
            }
        });
    }

    private void showLongToastInCenter(final String message) {
        if (StringUtil.isNullOrTrimEmpty(message)) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getLongToast().setText(message);
                //提示显示在中间
                getLongToast().setGravity(Gravity.CENTER, 0, 0);
                getLongToast().show();
            }
        });
    }

    public void showConfirm(String title, String content, String btnTitle, int scale) {
        ConfirmBoxActivity.actionStart(this, title, content, btnTitle, scale);
    }
}
