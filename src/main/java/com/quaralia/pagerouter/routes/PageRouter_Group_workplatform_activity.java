/*
 * Registers the main set of activity routes. loadInto puts one RouteMeta of type ACTIVITY per
 * imported activity class into the caller's map, each keyed by the same path string it passes to
 * build and all filed under group activity. The method only writes to the map and never reads it,
 * and every key within it is distinct, so the order of these puts does not change the result. Only
 * a clash with a key from another group loading into the same map does, where Map.put lets the
 * later entry replace the earlier one.
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.app.v820.main.bind_phone.BindPhoneActivity;
import com.quaralia.app.v820.main.bind_phone.CheckPwdActivity;
import com.quaralia.app.v820.main.contact.group.my_common_contacts.ContactMyGroupDisplayActivity;
import com.quaralia.app.v820.main.contact.group.my_group.ContactMyGroupActivity;
import com.quaralia.app.v820.main.contact.group.my_group_chat.ContactMyChatGroupActivity;
import com.quaralia.app.v820.main.contact.group.my_group_management.ContactGroupManagementActivity;
import com.quaralia.app.v820.main.contact.organizational.NextDepartmentActivity;
import com.quaralia.app.v820.main.contact.personnel_details.ContactPeopleDetailActivity;
import com.quaralia.app.v820.main.set_password.SetPasswordActivity;
import com.quaralia.app.v820.main.usercenter.SystemSettingActivity;
import com.quaralia.app.v820.main.usercenter.setting.login_setting.LoginSettingActivity;
import com.quaralia.app.v820.openbox.guide.GuideActivity;
import com.quaralia.app.v820.openbox.privacy_auth.AccessPermissionsActivity;
import com.quaralia.app.view.AboutActivity;
import com.quaralia.app.view.ChangeEnvironmentActivity;
import com.quaralia.app.view.ChangePwdActivity;
import com.quaralia.app.view.ChatGroupActivity;
import com.quaralia.app.view.ComingCallSettingActivity;
import com.quaralia.app.view.ContactActivity;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.app.view.EditCardActivity;
import com.quaralia.app.view.FeedbackActivity;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.app.view.FileManageSearchActivity;
import com.quaralia.app.view.FrogetPwdInputActivity;
import com.quaralia.app.view.InitStatusActivity;
import com.quaralia.app.view.IntroActivity;
import com.quaralia.app.view.LoginAccountActivity;
import com.quaralia.app.view.LoginDeviceCheckActivity;
import com.quaralia.app.view.LoginDeviceCodeActivity;
import com.quaralia.app.view.LoginPasswordActivity;
import com.quaralia.app.view.LoginSetNewPwdActivity;
import com.quaralia.app.view.LoginSmsInputActivity;
import com.quaralia.app.view.LoginSmsTipActivity;
import com.quaralia.app.view.LoginSmsValidateActivity;
import com.quaralia.app.view.LoginWaysTipActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.MainStatusActivity;
import com.quaralia.app.view.MessageHistoryActivity;
import com.quaralia.app.view.MessageSetActivity;
import com.quaralia.app.view.NotificationSettingActivity;
import com.quaralia.app.view.OtherSettingActivity;
import com.quaralia.app.view.PersonalInfoActivity;
import com.quaralia.app.view.PersonalInfoEditActivity;
import com.quaralia.app.view.SearchActivity;
import com.quaralia.app.view.SecurityCreateGestureActivity;
import com.quaralia.app.view.SecurityGestureLoginActivity;
import com.quaralia.app.view.SecuritySettingActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChooseOrderActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonSearchActivity;
import com.quaralia.app.widget.previewfile.PreviewFileActivity;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.workplatform.setting.view.LanguageSettingActivity;

import java.util.Map;

/**
 * Holds no state. All its work is done by loadInto on a map the caller owns.
 */
public class PageRouter_Group_workplatform_activity implements IRouteGroup {

    /**
     * Adds entries without clearing the map first, so entries already present under other keys
     * remain after this call.
     */
    @Override
    public void loadInto(Map<String, AbsMate> atlas) {
        // Keys in this first run, through /activity/aboutActivity, repeat the class name in camel
        // case, while many later keys are short lowercase words. A lookup has to use each key
        // exactly as written here.
        atlas.put("/activity/contactMyGroupDisplayActivity", RouteMeta.build(RouteType.ACTIVITY, ContactMyGroupDisplayActivity.class, "/activity/contactMyGroupDisplayActivity", "activity"));
        atlas.put("/activity/contactMyGroupActivity", RouteMeta.build(RouteType.ACTIVITY, ContactMyGroupActivity.class, "/activity/contactMyGroupActivity", "activity"));
        atlas.put("/activity/contactMyChatGroupActivity", RouteMeta.build(RouteType.ACTIVITY, ContactMyChatGroupActivity.class, "/activity/contactMyChatGroupActivity", "activity"));
        // Each entry pairs the key with a meta built from the same literal. Keeping the two
        // strings equal means a meta found by key reports that same path.
        atlas.put("/activity/contactGroupManagementActivity", RouteMeta.build(RouteType.ACTIVITY, ContactGroupManagementActivity.class, "/activity/contactGroupManagementActivity", "activity"));
        atlas.put("/activity/nextDepartmentActivity", RouteMeta.build(RouteType.ACTIVITY, NextDepartmentActivity.class, "/activity/nextDepartmentActivity", "activity"));
        atlas.put("/activity/contactPeopleDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ContactPeopleDetailActivity.class, "/activity/contactPeopleDetailActivity", "activity"));
        atlas.put("/activity/loginSettingActivity", RouteMeta.build(RouteType.ACTIVITY, LoginSettingActivity.class, "/activity/loginSettingActivity", "activity"));
        // GuideActivity and AccessPermissionsActivity come from a different package than the
        // entries above, but the package plays no part in the key or the group.
        atlas.put("/activity/guideActivity", RouteMeta.build(RouteType.ACTIVITY, GuideActivity.class, "/activity/guideActivity", "activity"));
        atlas.put("/activity/accessPermissionsActivity", RouteMeta.build(RouteType.ACTIVITY, AccessPermissionsActivity.class, "/activity/accessPermissionsActivity", "activity"));
        atlas.put("/activity/aboutActivity", RouteMeta.build(RouteType.ACTIVITY, AboutActivity.class, "/activity/aboutActivity", "activity"));
        // From here the keys are literals chosen apart from the class names. Renaming a class
        // changes only the second argument to build, and callers that pass the path string keep
        // working.
        atlas.put("/activity/changepwd", RouteMeta.build(RouteType.ACTIVITY, ChangePwdActivity.class, "/activity/changepwd", "activity"));
        atlas.put("/activity/chatgroup", RouteMeta.build(RouteType.ACTIVITY, ChatGroupActivity.class, "/activity/chatgroup", "activity"));
        // The key is spelled commingcallsetting, unlike the class name, and callers must use this
        // spelling.
        atlas.put("/activity/commingcallsetting", RouteMeta.build(RouteType.ACTIVITY, ComingCallSettingActivity.class, "/activity/commingcallsetting", "activity"));
        atlas.put("/activity/contact", RouteMeta.build(RouteType.ACTIVITY, ContactActivity.class, "/activity/contact", "activity"));
        // Note the capital C. String keys compare case-sensitively under equals, so
        // /activity/contactDetailActivity would not find this entry.
        atlas.put("/activity/ContactDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ContactDetailActivity.class, "/activity/ContactDetailActivity", "activity"));
        atlas.put("/activity/download", RouteMeta.build(RouteType.ACTIVITY, DownloadActivity.class, "/activity/download", "activity"));
        atlas.put("/activity/editcard", RouteMeta.build(RouteType.ACTIVITY, EditCardActivity.class, "/activity/editcard", "activity"));
        atlas.put("/activity/feedback", RouteMeta.build(RouteType.ACTIVITY, FeedbackActivity.class, "/activity/feedback", "activity"));
        atlas.put("/activity/filemanage", RouteMeta.build(RouteType.ACTIVITY, FileManageActivity.class, "/activity/filemanage", "activity"));
        // The key says filemanager while the class says FileManage; only the key decides what
        // callers must pass.
        atlas.put("/activity/filemanagersearch", RouteMeta.build(RouteType.ACTIVITY, FileManageSearchActivity.class, "/activity/filemanagersearch", "activity"));
        atlas.put("/activity/initstatus", RouteMeta.build(RouteType.ACTIVITY, InitStatusActivity.class, "/activity/initstatus", "activity"));
        // /activity/intro is a different key from /activity/intronew in the entrance activity
        // group, which maps to a different class.
        atlas.put("/activity/intro", RouteMeta.build(RouteType.ACTIVITY, IntroActivity.class, "/activity/intro", "activity"));
        // The entrance activity group puts this same key with Custom_LoginActivity. When both
        // groups fill one map, Map.put leaves the entry of whichever group ran last, so load order
        // decides which class this path resolves to.
        atlas.put("/activity/loginaccount", RouteMeta.build(RouteType.ACTIVITY, LoginAccountActivity.class, "/activity/loginaccount", "activity"));
        atlas.put("/activity/logindevicecheck", RouteMeta.build(RouteType.ACTIVITY, LoginDeviceCheckActivity.class, "/activity/logindevicecheck", "activity"));
        atlas.put("/activity/logindevicecode", RouteMeta.build(RouteType.ACTIVITY, LoginDeviceCodeActivity.class, "/activity/logindevicecode", "activity"));
        atlas.put("/activity/loginpassword", RouteMeta.build(RouteType.ACTIVITY, LoginPasswordActivity.class, "/activity/loginpassword", "activity"));
        atlas.put("/activity/loginsetnewpwd", RouteMeta.build(RouteType.ACTIVITY, LoginSetNewPwdActivity.class, "/activity/loginsetnewpwd", "activity"));
        // The three sms keys share a loginsms prefix but are stored as whole, separate keys.
        atlas.put("/activity/loginsmsinput", RouteMeta.build(RouteType.ACTIVITY, LoginSmsInputActivity.class, "/activity/loginsmsinput", "activity"));
        atlas.put("/activity/loginsmstip", RouteMeta.build(RouteType.ACTIVITY, LoginSmsTipActivity.class, "/activity/loginsmstip", "activity"));
        atlas.put("/activity/loginsmsvalidate", RouteMeta.build(RouteType.ACTIVITY, LoginSmsValidateActivity.class, "/activity/loginsmsvalidate", "activity"));
        atlas.put("/activity/loginwaystip", RouteMeta.build(RouteType.ACTIVITY, LoginWaysTipActivity.class, "/activity/loginwaystip", "activity"));
        // Distinct from /activity/mainActivity/new in the entrance group; the two keys coexist
        // because they differ in the suffix.
        atlas.put("/activity/mainActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/activity/mainActivity", "activity"));
        atlas.put("/activity/mainstatus", RouteMeta.build(RouteType.ACTIVITY, MainStatusActivity.class, "/activity/mainstatus", "activity"));
        atlas.put("/activity/messagehistory", RouteMeta.build(RouteType.ACTIVITY, MessageHistoryActivity.class, "/activity/messagehistory", "activity"));
        atlas.put("/activity/messageset", RouteMeta.build(RouteType.ACTIVITY, MessageSetActivity.class, "/activity/messageset", "activity"));
        // The entrance group registers /activity/notice_setting/new to a different class, and both
        // entries remain.
        atlas.put("/activity/notice_setting", RouteMeta.build(RouteType.ACTIVITY, NotificationSettingActivity.class, "/activity/notice_setting", "activity"));
        atlas.put("/activity/othersetting", RouteMeta.build(RouteType.ACTIVITY, OtherSettingActivity.class, "/activity/othersetting", "activity"));
        atlas.put("/activity/personalinfo", RouteMeta.build(RouteType.ACTIVITY, PersonalInfoActivity.class, "/activity/personalinfo", "activity"));
        atlas.put("/activity/personalinfoedit", RouteMeta.build(RouteType.ACTIVITY, PersonalInfoEditActivity.class, "/activity/personalinfoedit", "activity"));
        atlas.put("/activity/search", RouteMeta.build(RouteType.ACTIVITY, SearchActivity.class, "/activity/search", "activity"));
        // The two gesture keys keep the full class name, unlike securitysetting just below them.
        atlas.put("/activity/securityCreateGestureActivity", RouteMeta.build(RouteType.ACTIVITY, SecurityCreateGestureActivity.class, "/activity/securityCreateGestureActivity", "activity"));
        atlas.put("/activity/securityGestureLoginActivity", RouteMeta.build(RouteType.ACTIVITY, SecurityGestureLoginActivity.class, "/activity/securityGestureLoginActivity", "activity"));
        atlas.put("/activity/securitysetting", RouteMeta.build(RouteType.ACTIVITY, SecuritySettingActivity.class, "/activity/securitysetting", "activity"));
        // These three entries register classes from a widget package rather than the view package,
        // yet they are filed under the same activity group string as the rest.
        atlas.put("/activity/chooseorder", RouteMeta.build(RouteType.ACTIVITY, ChooseOrderActivity.class, "/activity/chooseorder", "activity"));
        atlas.put("/activity/chooseperson", RouteMeta.build(RouteType.ACTIVITY, ChoosePersonActivity.class, "/activity/chooseperson", "activity"));
        atlas.put("/activity/choosepersonsearch", RouteMeta.build(RouteType.ACTIVITY, ChoosePersonSearchActivity.class, "/activity/choosepersonsearch", "activity"));
        // PreviewFileActivity and SendToActivity also come from widget packages and are registered
        // the same way.
        atlas.put("/activity/previewfile", RouteMeta.build(RouteType.ACTIVITY, PreviewFileActivity.class, "/activity/previewfile", "activity"));
        atlas.put("/activity/sendto", RouteMeta.build(RouteType.ACTIVITY, SendToActivity.class, "/activity/sendto", "activity"));
        atlas.put("/activity/setPasswordActivity", RouteMeta.build(RouteType.ACTIVITY, SetPasswordActivity.class, "/activity/setPasswordActivity", "activity"));
        // Shares only a prefix with /activity/systemsetting/new in the entrance group. They are
        // different keys mapping to different classes.
        atlas.put("/activity/systemsetting", RouteMeta.build(RouteType.ACTIVITY, SystemSettingActivity.class, "/activity/systemsetting", "activity"));
        // bindPhoneActivity here and bingphone in the entrance group are separate keys for two
        // different classes.
        atlas.put("/activity/bindPhoneActivity", RouteMeta.build(RouteType.ACTIVITY, BindPhoneActivity.class, "/activity/bindPhoneActivity", "activity"));
        // This entry and the one above both register classes from the bind_phone package.
        atlas.put("/activity/checkPwdActivity", RouteMeta.build(RouteType.ACTIVITY, CheckPwdActivity.class, "/activity/checkPwdActivity", "activity"));
        atlas.put("/activity/changeenv", RouteMeta.build(RouteType.ACTIVITY, ChangeEnvironmentActivity.class, "/activity/changeenv", "activity"));
        // The key is spelled forgetpwdinput while the imported class is FrogetPwdInputActivity;
        // only the key matters to callers.
        atlas.put("/activity/forgetpwdinput", RouteMeta.build(RouteType.ACTIVITY, FrogetPwdInputActivity.class, "/activity/forgetpwdinput", "activity"));
        // The only class imported from the workplatform setting package; its entry is built
        // exactly like the others.
        atlas.put("/activity/languages", RouteMeta.build(RouteType.ACTIVITY, LanguageSettingActivity.class, "/activity/languages", "activity"));

    }
}
