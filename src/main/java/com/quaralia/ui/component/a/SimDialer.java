/*
 * Places a phone call, offering a SIM chooser when the device reports two SIMs. Permissions are
 * checked first, and if any request is made the method returns without dialing, so the caller must
 * call it again after the grant. A null carrier-name list falls back to a plain dial; otherwise
 * the chosen list position becomes the SIM account index.
 */
package com.quaralia.ui.component.a;

import android.content.Context;
import android.content.DialogInterface;

import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.device.PermissionHelper;
import com.quaralia.core.util.device.RomUtil;
import com.quaralia.ui.R;
import com.quaralia.ui.widget.dialog.DialogUtils;

/**
 * 手机卡选择拨号处理支持类
 *
 */

@Deprecated
public class SimDialer {


    public static void dialWithSimChoice(final Context context, final String phoneNumber) {
        if (RomUtil.isMiui()) {
            // flag records whether either check below made a request, so both run before the
            // single return.
            boolean flag = false;
            if (!PermissionHelper.isGranted(context, new String[]{})) {
                flag = true;
                PermissionHelper.requestPermissions(context, new String[]{}, PermissionHelper.phoneRequestCode);
            }
            if (!PermissionHelper.isGranted(context, new String[]{})) {
                flag = true;
                PermissionHelper.requestPermissions(context, new String[]{}, PermissionHelper.phoneRequestCode);
            }
            if (flag) {
                return;
            }
        } else {
            if (!PermissionHelper.isGranted(context, PermissionHelper.phonePermissions)) {
                PermissionHelper.requestPermissions(context, PermissionHelper.phonePermissions, PermissionHelper.phoneRequestCode);
                return;
            }
        }
        if (DeviceUtil.hasDualSim(context)) {
            String[] simNameList = DeviceUtil.getSimCarrierNames(context);
            if (simNameList == null) {
                DeviceUtil.dialPhone(context, phoneNumber);
                return;
            }
            // which is the zero-based position in simNameList and is passed unchanged as the
            // account index to dial with.
            DialogUtils.showListDialog(context, context.getString(R.string.pick_sim), true, simNameList, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DeviceUtil.dialPhoneWithAccount(context, which, phoneNumber);
                }
            });
        } else {
            DeviceUtil.dialPhone(context, phoneNumber);
        }
    }
}
