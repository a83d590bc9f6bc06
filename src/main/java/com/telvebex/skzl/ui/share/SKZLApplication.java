/*
 * Holds process-wide state: a static instance set in onCreate, the lazily loaded settings, a
 * registry of open activities, the logged-in user and store, and a set of marks. Screens register
 * in activities so that finishAll can close them all at once, and both the double-tap exit and
 * logout rely on that. The static helpers read instance, so they work only after onCreate has run.
 * AppCache holds one pay-success flow filter event for any code that reaches the application.
 */
package com.telvebex.skzl.ui.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.telvebex.core.domain.StoreInfo;
import com.telvebex.core.domain.TableInfo;
import com.telvebex.skzl.R;
import com.telvebex.skzl.activity.PayHomeActivity;
import com.telvebex.skzl.domain.LoginUserInfo;
import com.telvebex.skzl.event.GlobalMark;
import com.telvebex.skzl.model.config.SKZLConfig;
import com.telvebex.skzl.model.db.ConfigDbHelper;
import com.telvebex.skzl.model.event.PaySuccessFlowFilterEvent;
import com.telvebex.skzl.ui.LoginActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The application: one settings object, the open activities, the login state and app-wide marks.
 */
public class SKZLApplication extends Application {
    private static SKZLApplication instance;
    private SKZLConfig appConfig;
    /**
     * Registration only matters for finishAll: an activity that never calls addActivity is not
     * closed by exit or logout.
     */
    private final List<Activity> activities = new ArrayList<>();
    private final Set<GlobalMark> marks = new HashSet<>();
    private final AppCache appCache = new AppCache();
    private StoreInfo storeInfo;
    private LoginUserInfo loginUser;
    /**
     * Time in ms of the last exit tap that showed the hint. It is 0 until the first tap, so the
     * first tap always shows the hint.
     */
    private long lastExitTap;
    /**
     * Cleared by logout together with the login user.
     */
    public TableInfo selectedTableInfo;

    public static class AppCache {
        private PaySuccessFlowFilterEvent paySuccessFlowFilterEvent;

        public PaySuccessFlowFilterEvent getPaySuccessFlowFilterEvent() {
            return paySuccessFlowFilterEvent;
        }

        public void setPaySuccessFlowFilterEvent(PaySuccessFlowFilterEvent event) {
            paySuccessFlowFilterEvent = event;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Fresco is initialized here, before any activity runs, with buffer memory chunks for its
        // image pipeline.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }

    public static SKZLApplication getInstance() {
        return instance;
    }

    /**
     * The one shared settings object, loaded from the store on first use.
     */
    public static SKZLConfig getAppConfig() {
        // The first call loads from the database helper; a null from it is replaced by a default
        // SKZLConfig. Callers therefore never get null, and every later call returns the same
        // object.
        if (instance.appConfig == null) {
            instance.appConfig = ConfigDbHelper.getAppConfig(instance);
            if (instance.appConfig == null)
                instance.appConfig = new SKZLConfig();
        }
        return instance.appConfig;
    }

    public static boolean saveAppConfig(boolean sync) {
        // Writes the shared object in its current state, so changes made to it through
        // getAppConfig are persisted by this call.
        return ConfigDbHelper.saveConfig(instance, getAppConfig());
    }

    public SKZLConfig getConfig() {
        return getAppConfig();
    }

    public AppCache getAppCache() {
        return appCache;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    private void finishAll() {
        // Iterates over a copy so that removeActivity calls made while screens finish cannot
        // change the list being looped over.
        for (Activity activity : new ArrayList<>(activities))
            activity.finish();
    }

    public void navToPayHomeOnRoot(Activity activity) {
        Intent intent = new Intent(activity, PayHomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP returns to an existing PayHomeActivity in the task and
        // finishes the screens above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public StoreInfo getStoreInfo() {
        return storeInfo;
    }

    public void setStoreInfo(StoreInfo storeInfo) {
        this.storeInfo = storeInfo;
    }

    public LoginUserInfo getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(LoginUserInfo loginUser) {
        this.loginUser = loginUser;
    }

    public void addMark(GlobalMark mark) {
        marks.add(mark);
    }

    public void removeMark(GlobalMark mark) {
        marks.remove(mark);
    }

    public boolean containsMark(GlobalMark mark) {
        return marks.contains(mark);
    }

    /**
     * Back on the home screen: the first press shows a hint, a second one within 2 s closes the app.
     */
    public void exitAppDelay() {
        long now = System.currentTimeMillis();
        // Example: with the hint shown at t=10000 ms, a tap at 11500 (1500 < 2000) finishes every
        // registered activity. A tap at 12500 instead shows the hint again and restarts the
        // window.
        if (now - lastExitTap < 2000) {
            finishAll();
        } else {
            lastExitTap = now;
            Toast.makeText(this, R.string.exit_app_tip, Toast.LENGTH_SHORT).show();
        }
    }

    public void exitToLogin() {
        // Registered screens are finished before LoginActivity starts, so the new login screen is
        // not in the list being finished.
        finishAll();
        LoginActivity.actionStart(this);
    }

    public void logout() {
        // The user and table are cleared before leaving, so none of the old session stays on the
        // application object once the login screen opens.
        loginUser = null;
        selectedTableInfo = null;
        exitToLogin();
    }
}
