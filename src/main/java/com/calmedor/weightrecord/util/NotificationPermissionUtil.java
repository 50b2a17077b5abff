/*
 * Decides whether the app may post notifications and, if not, asks the user through a
 * WarmTipDialog to open system settings. showNotificationTip calls isNotificationPermitted, which
 * picks a check by API level. On API 26 and up it uses the public NotificationManager query, from
 * API 19 a reflective AppOpsManager query, and below that it simply returns true. A positive
 * answer in the dialog leads to openAppNotificationSettings. The static tipShown flag is shared by
 * all callers, so passing once as true suppresses later prompts for the rest of the process.
 */
package com.calmedor.weightrecord.util;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.calmedor.weightrecord.ui.dialog.WarmTipDialog;
import com.yunmai.library.util.DataCallback;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationPermissionUtil {

    /**
     * Android 4.4以上
     */
    private static final String CHECK_OP_METHOD = "checkOpNoThrow";
    /**
     * Both names are looked up by reflection on AppOpsManager in isNotificationEnabledByAppOps; if
     * either member is missing, the lookup throws and the check reports false.
     */
    private static final String OP_POST_NOTIFICATION_FIELD = "OP_POST_NOTIFICATION";

    public static final String PROMPT_TEXT_1 = "开启系统消息通知，第一时间接收最新体重周报，及时了解上周体重变化。";
    public static final String PROMPT_TEXT_2 = "您此前已设置记体重提醒，但目前未开启通知权限，是否开启？";
    public static final String PROMPT_TEXT_3 = "开启记体重提醒，需要您允许“体重小本极速版”向您发送通知，我们只会在必要时为您发送通知。";
    public static final String PROMPT_TEXT_4 = "开启经期提醒，需要您允许“体重小本极速版”向您发送通知，我们只会在必要时为您发送通知。";

    /**
     * 提示开启权限
     */
    public static boolean showNotificationTip(FragmentActivity activity,String text, boolean once) {

        // Returns true without checking permission, so with once set a second call returns true
        // even while notifications are still off; true means no dialog was shown, not that
        // permission is granted.
        if(once && tipShown) {
            return true;
        }

        if(!isNotificationPermitted(activity)) {
            WarmTipDialog dialog = new WarmTipDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("type", WarmTipDialog.TYPE_CUSTOM_TEXT);
            bundle.putString("text",text);
            dialog.setArguments(bundle);
            dialog.show(activity.getSupportFragmentManager(),"WarmTipDialog");
            // The listener is attached after show(); only a true answer opens the settings screen,
            // and any other answer does nothing.
            dialog.setAsyncListener(new DataCallback<Boolean>() {
                @Override
                public void done(Boolean o) {
                    if(o) {
                        openAppNotificationSettings(activity);
                    }
                }
            });
            // Set only when a dialog was actually shown and never reset here; being static and not
            // persisted, it clears only when the process restarts.
            tipShown = true;
            return false;
        }

        return true;
    }

    public static boolean tipShown;

    /**
     * 4.4及以上获取通知权限，需要用到sdk中的hide的api
     *
     * @return false为关闭，true为开启
     */
    public static boolean isNotificationEnabledByAppOps(Context context) {
        // Starts false so that any reflective failure caught below reports notifications as
        // disabled.
        boolean isOpen = false;// 默认没有开启
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_METHOD, int.class, int.class, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION_FIELD);
            int value = (int) opPostNotificationValue.get(Integer.class);
            // checkOpNoThrow returns the op mode, and 0 is AppOpsManager.MODE_ALLOWED; the
            // ignored, errored and default modes all count as disabled.
            isOpen = ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == 0);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return isOpen;
    }

    /**
     * 获取通知权限, 以及使用反射调用此方法的报错捕获
     */
    public static boolean areNotificationsEnabled(Context context) {
        // Uses the public query on API 24 and up, otherwise hidden framework methods through
        // reflection. Any exception returns false, so an inaccessible API makes the tip dialog appear.
        try {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return notificationManager.areNotificationsEnabled();
            }
            // isNotificationPermitted calls this method only on API 26 and up, where the branch
            // above returns, so this reflective path runs only for direct callers below API 24.
            Method sServiceField = notificationManager.getClass().getDeclaredMethod("getService");
            sServiceField.setAccessible(true);
            Object sService = sServiceField.invoke(notificationManager);

            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Method method = sService.getClass().getDeclaredMethod("areNotificationsEnabledForPackage",
                    String.class, int.class);
            method.setAccessible(true);
            return (boolean) method.invoke(sService, pkg, uid);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isNotificationPermitted(Context context) {
        // Example: on API 23 the app-ops check runs, and on API 16 permission is taken as granted
        // without any query.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return areNotificationsEnabled(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return isNotificationEnabledByAppOps(context);
        } else {
            return true;
        }
    }

    public static void openAppNotificationSettings(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets a non-Activity Context, such as the application context, start the
        // settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

}
