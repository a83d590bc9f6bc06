/*
 * Shared base for the app's activities: registration with the application object, toasts and
 * dialogs, loading-screen control, keyboard and screen flags, and runtime permission requests.
 * onCreate registers the activity with SKZLApplication and caches its config and SaaS flag.
 * onDestroy unregisters it and releases any presenter a subclass set. Message boxes, confirms and
 * the loading screen are separate activities started by intent; the loading screen is then updated
 * or dismissed by LoadingEvent objects posted on the default EventBus. The permission helpers wrap
 * XXPermissions and turn denied permissions into friendly names. When the user chose never ask
 * again, they open the permission settings after a delay.
 */
package com.telvebex.skzl.ui.share;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.telvebex.core.permission.PermissonHelper;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.common.handler.PermissonHandler;
import com.telvebex.skzl.enums.LoadingAction;
import com.telvebex.skzl.event.LoadingEvent;
import com.telvebex.skzl.model.config.SKZLConfig;
import com.telvebex.skzl.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import telvebex.model.system.Action;
import telvebex.model.system.ActionWith;
import telvebex.model.system.ActionWith2;

public class BaseActivity extends AppCompatActivity {
    /**
     * Set in onCreate, so it is null if a subclass uses it before calling super.onCreate.
     */
    protected SKZLApplication application;
    protected SKZLConfig config;
    /**
     * This class leaves it null; onDestroy releases it only when a subclass has assigned one.
     */
    protected BasePresenter presenter;
    /**
     * Copied from the config in onCreate and false until then.
     */
    protected boolean isSaas = false;
    /**
     * Maps a permission string to its display name. getFriendlyPermissionNames fills it on first
     * use and loads it only once.
     */
    private Hashtable<String, String> permissionNames;

    public BaseActivity() {
    }

    /**
     * context must be an Activity, or the cast throws ClassCastException.
     */
    public static void actionStartForResult(Context context, Class<?> activityClazz, int requestCode) {
        Intent intent = new Intent(context, activityClazz);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void actionReplaceForResult(Context context, Class<?> activityClazz, int requestCode) {
        Intent intent = new Intent(context, activityClazz);
        // if have activity in stack,abandon other activity
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application object to be an SKZLApplication.
        this.application = (SKZLApplication) this.getApplication();
        // Paired with removeActivity in onDestroy.
        this.application.addActivity(this);
        this.config = getAppConfig();
        this.isSaas = this.config.IsSaas;
    }

    protected void onDestroy() {
        super.onDestroy();
        this.application.removeActivity(this);
        if (this.presenter != null) {
            this.presenter.onDestroy();
        }
    }

    /**
     * Subclasses override this to return false when they handle Back themselves; the default true
     * lets the key through.
     */
    protected boolean onBackTap() {
        return true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false from onBackTap swallows the Back key before the default handling sees
        // it.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (!this.onBackTap()) {
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uses the framework FragmentManager, so the fragment must be an android.app.Fragment. commit
     * schedules the swap rather than running it at once.
     */
    protected void replaceFragment(int id, Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(id, fragment);
        transaction.commit();
    }

    public void showToast(String msg) {
        showShortOrLongToast(msg);
    }

    /**
     * Null is ignored. More than 15 characters gives a long toast; otherwise showShortToast
     * decides. For example, a 12-character message reaches showShortToast and still gets a long
     * toast because it is at least 9 long, so this path never opens a message box.
     */
    private void showShortOrLongToast(String msg) {
        if (msg == null)
            return;

        if (msg.length() > 15) {
            showLongToast(msg);
        } else {
            showShortToast(msg);
        }
    }

    /**
     * getString throws if the resource id is unknown.
     */
    public void showShortToast(int strResId) {
        String str = this.getString(strResId);
        showShortToast(str);
    }

    /**
     * Length picks the display: 0 to 8 characters gives a short toast, 9 to 19 a long toast, and
     * 20 or more opens a message box that closes itself after 8 s. A null string throws here,
     * unlike showToast.
     */
    public void showShortToast(String str) {
        if (str.length() < 9) {
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
        } else if (str.length() < 20) {
            showLongToast(str);
        } else {
            // Example: a 25-character message skips both toasts and lands here.
            this.showMessageBox(str, true, true, 8);
        }
    }

    public void showLongToast(int strResId) {
        String str = this.getString(strResId);
        showLongToast(str);
    }

    public void showLongToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    public void showMessageBox(int msgId, boolean cancelable) {
        String msg = getString(msgId);
        // The defaults -1 and false are the request code and the shown confirm button that every
        // shorter overload passes on.
        showMessageBox(msg, cancelable, false, 0, -1, false);
    }

    public void showMessageBox(String msg, boolean cancelable) {
        showMessageBox(msg, cancelable, false, 0, -1, false);
    }

    public void showMessageBox(int msgId, boolean cancelable, boolean autoDismiss, int autoDismissDuration) {
        String msg = getString(msgId);
        showMessageBox(msg, cancelable, autoDismiss, autoDismissDuration, -1, false);
    }

    public void showMessageBox(String msg, boolean cancelable, boolean autoDismiss, int autoDismissDuration) {
        showMessageBox(msg, cancelable, autoDismiss, autoDismissDuration, -1, false);
    }

    public void showMessageBox(int msgId, boolean cancelable, boolean autoDismiss, int autoDismissDuration, int requestCode) {
        String msg = getString(msgId);
        showMessageBox(msg, cancelable, autoDismiss, autoDismissDuration, requestCode, false);
    }

    public void showMessageBox(String msg, boolean cancelable, boolean autoDismiss, int autoDismissDuration, int requestCode) {
        showMessageBox(msg, cancelable, autoDismiss, autoDismissDuration, requestCode, false);
    }


    public void showMessageBox(int msgId, boolean cancelable, boolean autoDismiss, int autoDismissDuration, int requestCode, boolean hideConfirmButton) {
        String msg = getString(msgId);
        showMessageBox(msg, cancelable, autoDismiss, autoDismissDuration, requestCode, hideConfirmButton);
    }


    /**
     * Every showMessageBox overload ends here and passes each option on to MessageBoxActivity; the
     * shorter ones give an autoDismissDuration of 0 when auto dismiss is off.
     */
    public void showMessageBox(String msg, boolean cancelable, boolean autoDismiss, int autoDismissDuration, int requestCode, boolean hideConfirmButton) {
        MessageBoxActivity.actionStart(this, msg, cancelable, autoDismiss, autoDismissDuration, requestCode, hideConfirmButton);
    }

    public void showConfirm(int msgId, int requestCode) {
        String msg = getString(msgId);
        ConfirmBoxActivity.actionStart(this, msg, requestCode);
    }

    public void showConfirm(String msg, int requestCode) {
        ConfirmBoxActivity.actionStart(this, msg, requestCode);
    }

    /**
     * The four-argument confirm overloads add custom button labels and forward resultCode
     * unchanged.
     */
    public void showConfirm(int msgId, String okBtnStr, String cancelBtnStr, int resultCode) {
        String msg = getString(msgId);
        ConfirmBoxActivity.actionStart(this, msg, okBtnStr, cancelBtnStr, resultCode);
    }

    public void showConfirm(String msg, String okBtnStr, String cancelBtnStr, int resultCode) {
        ConfirmBoxActivity.actionStart(this, msg, okBtnStr, cancelBtnStr, resultCode);
    }

    /**
     * The config comes from the application's static accessor, not from this instance.
     */
    public SKZLConfig getAppConfig() {
        return SKZLApplication.getAppConfig();
    }

    public void saveAppConfig() {
        SKZLApplication.saveAppConfig(true);
    }

    /**
     * Uses an empty message, so only the progress-bar choice varies.
     */
    public void showLoading(boolean showProgressBar) {
        String msg = StringUtil.emptyString();
        showLoading(msg, showProgressBar);
    }

    public void showLoading(int resId, boolean showProgressBar) {
        String msg = getString(resId);
        showLoading(msg, showProgressBar);
    }

    public void showLoading(String msg, boolean showProgressBar) {
        // Starts a separate loading activity, which the hideLoading methods later close by posting
        // events rather than by finishing it here.
        LoadingActivity.actionStart(this, msg, showProgressBar);
    }

    public void setLoadingMessage(int resId) {
        String msg = getString(resId);
        this.setLoadingMessage(msg);
    }

    /**
     * A plain, non-sticky EventBus post, so only a loading screen already subscribed gets the new
     * text.
     */
    public void setLoadingMessage(String msg) {
        LoadingEvent eventMsg = new LoadingEvent();
        eventMsg.setAction(LoadingAction.UpdateMsg);
        eventMsg.setMessage(msg);
        EventBus.getDefault().post(eventMsg);
    }

    public void hideLoading() {
        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one, usually the main thread.
        Handler handler = new Handler();
        // Posting after 500 ms, rather than at once, gives a loading screen started just before
        // time to be listening for this non-sticky event.
        handler.postDelayed(new Runnable() {
            public void run() {
                LoadingEvent eventMsg = new LoadingEvent();
                eventMsg.setAction(LoadingAction.Dismiss);
                EventBus.getDefault().post(eventMsg);
            }
        }, 500L);
    }

    public void hideLoading(int resId) {
        String msg = getString(resId);
        this.hideLoading(msg);
    }

    /**
     * Same as hideLoading() but carries a message in the dismiss event.
     */
    public void hideLoading(final String msg) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                LoadingEvent eventMsg = new LoadingEvent();
                eventMsg.setAction(LoadingAction.Dismiss);
                eventMsg.setMessage(msg);
                EventBus.getDefault().post(eventMsg);
            }
        }, 500L);
    }

    public void hideLoading(int resId, long delay) {
        String msg = getString(resId);
        this.hideLoading(msg, delay);
    }

    /**
     * Two waits apply: 500 ms here before posting, then the delay value carried in the
     * DismissDelay event for the loading screen to use.
     */
    public void hideLoading(final String msg, final long delay) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                LoadingEvent eventMsg = new LoadingEvent();
                eventMsg.setAction(LoadingAction.DismissDelay);
                eventMsg.setMessage(msg);
                eventMsg.setDelay(delay);
                EventBus.getDefault().post(eventMsg);
            }
        }, 500L);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the decor view's window token, so it works without knowing which view has
            // focus.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public void keepScreenOn() {
        // The flag applies while this window is shown, and nothing here clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public String[] getFriendlyPermissionNames(List<String> permissions) {
        if (permissionNames == null) {
            permissionNames = PermissonHelper.getPermissionNames(this);
        }
        List<String> names = new ArrayList<>();
        for (String key : permissions) {
            // Permissions with no display name are dropped, so the result can be shorter than the
            // input; two permissions with one known name give a one-element array.
            if (permissionNames.containsKey(key)) {
                names.add(permissionNames.get(key));
            }
        }
        return names.toArray(new String[0]);
    }

    public String getFriendlyPermissionTips(String[] friendlyPermissionNames) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getString(R.string.permission_forward_setting));
        stringBuilder.append('\n');
        // Blank names are skipped, and each kept name ends with a newline, so the text also ends
        // with one.
        for (String permission : friendlyPermissionNames) {
            if (!StringUtil.isNullOrTrimEmpty(permission)) {
                stringBuilder.append(permission);
                stringBuilder.append('\n');
            }
        }
        return stringBuilder.toString();
    }

    public void startToCheckPermission(String permission, int requestCode, PermissonHandler handler) {
        PermissonHelper.getHelper().startToCheckPermission(this, permission, requestCode, handler);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to the shared helper so checks started with startToCheckPermission receive
        // their result.
        PermissonHelper.getHelper().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void checkPermissionByXX(final String permission, final Context context, final Action onAllGranted) {
        checkPermissionByXX(permission, context, onAllGranted, null);
    }

    public void checkPermissionByXX(final String permission, final Context context, final Action onAllGranted, ActionWith<Exception> onError) {
        // Denial handler: on never ask again it shows the tips, then after 3000 ms opens the
        // XXPermissions settings page for the denied permissions; otherwise it only shows the
        // tips.
        checkPermissionByXX(new String[]{permission}, onAllGranted, new ActionWith2<List<String>, Boolean>() {
            @Override
            public void doAction(final List<String> permissions, Boolean doNotAskAgain) {
                if (doNotAskAgain) {
                    showToast(getFriendlyPermissionTips(getFriendlyPermissionNames(permissions)));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            XXPermissions.startPermissionActivity(context, permissions);
                        }
                    }, 3000);
                } else {
                    showToast(getFriendlyPermissionTips(getFriendlyPermissionNames(permissions)));
                }
            }
        }, onError);
    }

    public void checkPermissionByXX(final String[] permissions, final Context context, final Action onAllGranted) {
        checkPermissionByXX(permissions, context, onAllGranted, null);
    }

    public void checkPermissionByXX(final String[] permissions, final Context context, final Action onAllGranted, ActionWith<Exception> onError) {
        // A null or empty array counts as all granted and runs onAllGranted at once, so
        // onAllGranted must not be null here.
        if (permissions == null || permissions.length == 0) {
            onAllGranted.doAction();
            return;
        }

        // Same denial handling as the single-permission overload.
        checkPermissionByXX(permissions, onAllGranted, new ActionWith2<List<String>, Boolean>() {
            @Override
            public void doAction(final List<String> permissions, Boolean doNotAskAgain) {
                if (doNotAskAgain) {
                    showToast(getFriendlyPermissionTips(getFriendlyPermissionNames(permissions)));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            XXPermissions.startPermissionActivity(context, permissions);
                        }
                    }, 3000);
                } else {
                    showToast(getFriendlyPermissionTips(getFriendlyPermissionNames(permissions)));
                }
            }
        }, onError);
    }

    public void checkPermissionByXX(final String permission, final Action onAllGranted, final ActionWith2<List<String>, Boolean> onDenied) {
        checkPermissionByXX(permission, onAllGranted, onDenied, null);
    }

    public void checkPermissionByXX(final String permission, final Action onAllGranted, final ActionWith2<List<String>, Boolean> onDenied, final ActionWith<Exception> onError) {
        checkPermissionByXX(new String[]{permission}, onAllGranted, onDenied, onError);
    }

    /**
     * The request reports through the library callbacks; onError gets only exceptions thrown while
     * building or starting the request.
     */
    public void checkPermissionByXX(final String[] permissions, final Action onAllGranted, final ActionWith2<List<String>, Boolean> onDenied, ActionWith<Exception> onError) {
        try {
            XXPermissions.with(this)
                    .permission(permissions)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // A partial grant, with all false, runs nothing here.
                            if (!all) {
                                return;
                            }

                            if (onAllGranted != null) {
                                onAllGranted.doAction();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (onDenied != null) {
                                onDenied.doAction(permissions, never);
                            } else {
                                // With no denial handler, a generic toast is shown.
                                showToast(getString(R.string.permission_disagree_tip));
                            }
                        }
                    });
        } catch (Exception e) {
            if (onError != null) {
                onError.doAction(e);
            }
        }
    }
}
