/*
 * Looks up the settings screen's title bar, seven setting items and store-name input in a root
 * view and assigns them to the activity's fields; unbind later clears them. Every lookup is
 * required, so construction fails if an id is absent or its view is of another type.
 */
package com.telvebex.skzl.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvebex.core.component.TitleEditText;
import com.telvebex.skzl.R;
import com.telvebex.skzl.ui.custom.CusSettingItem;
import com.telvebex.skzl.ui.custom.CusTitleBarLayout;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    public SettingActivity_ViewBinding(SettingActivity target) {
        // For an activity the root searched is its window's decor view, so the layout must already
        // be set.
        this(target, target.getWindow().getDecorView());
    }

    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.target = target;

        // The quoted string names the field in the error raised when the id is missing.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CusTitleBarLayout.class);
        target.settingDeviceType = Utils.findRequiredViewAsType(source, R.id.settingDeviceType, "field 'settingDeviceType'", CusSettingItem.class);
        target.settingIsShowQrcode = Utils.findRequiredViewAsType(source, R.id.settingIsShowQrcode, "field 'settingIsShowQrcode'", CusSettingItem.class);
        target.settingIsPrintAfterPaySuccess = Utils.findRequiredViewAsType(source, R.id.settingIsPrintAfterPaySuccess, "field 'settingIsPrintAfterPaySuccess'", CusSettingItem.class);
        target.settingStandaloneDogNo = Utils.findRequiredViewAsType(source, R.id.settingStandaloneDogNo, "field 'settingStandaloneDogNo'", CusSettingItem.class);
        target.settingAbout = Utils.findRequiredViewAsType(source, R.id.settingAbout, "field 'settingAbout'", CusSettingItem.class);
        target.settingPayType = Utils.findRequiredViewAsType(source, R.id.settingPayType, "field 'settingPayType'", CusSettingItem.class);
        target.edtStoreName = Utils.findRequiredViewAsType(source, R.id.edtStoreName, "field 'edtStoreName'", TitleEditText.class);
    }

    @Override
    public void unbind() {
        SettingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields means a repeated unbind hits the check above and
        // throws.
        this.target = null;

        // Dropping each view reference lets the activity's views be released after unbind.
        target.titleBar = null;
        target.settingDeviceType = null;
        target.settingIsShowQrcode = null;
        target.settingIsPrintAfterPaySuccess = null;
        target.settingStandaloneDogNo = null;
        target.settingAbout = null;
        target.settingPayType = null;
        target.edtStoreName = null;
    }
}
