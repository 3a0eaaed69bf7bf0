/*
 * Shows the applet permission settings page by setting its layout on the base activity; the class
 * is deprecated and holds no logic.
 */
package com.quaralia.ejs.h5applets.view;

import android.os.Bundle;

import com.quaralia.ejs.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * 小程序权限管理页
 */
@Deprecated
public class Epth5AppletsPermissionSettingActivity extends FrmBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.epth5_permission_setting_activity);
    }
}
