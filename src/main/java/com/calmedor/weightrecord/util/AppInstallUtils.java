package com.calmedor.weightrecord.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.calmedor.weightrecord.R;

import java.util.HashMap;

public class AppInstallUtils {

    /**
     * 尝试通过市场进入应用的详情页面。
     *
     * @return True 尝试成功，false 尝试失败。
     */
    public static boolean tryOpenAppStore(Context context) {
        // A store package is tried only when this map holds an activity class name for it; each
        // try goes through startMarketActivity and the first success returns true.
        HashMap<String, String> marketNameClassNames = new HashMap<String, String>();
        String[] appStorePackageNames = {"com.android.vending"};
        // The bound of 1 matches the single entry of appStorePackageNames.
        for (int i = 0; i < 1; i++) {
            String packageName = appStorePackageNames[i];
            if (marketNameClassNames.containsKey(appStorePackageNames[i])) {
                boolean start = AppInstallUtils.startMarketActivity(context, packageName, marketNameClassNames.get(packageName));
                if (start) return true;
            }
        }

        return false;
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {
        // An empty name returns false without touching the PackageManager.
        if (StringUtils.isEmpty(pkgName)) return false;
        try {
            // GET_UNINSTALLED_PACKAGES also returns info for apps removed but kept with their
            // data, so those count as installed; an unknown package throws NameNotFoundException,
            // which is mapped to false below.
            context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 运动应用是否安装
     */
    public static boolean isSportAppInstalled(Context context) {
        return isPackageInstalled(context, "com.yunmai.minsport");
    }

    /**
     * QQ是否安装
     */
    public static boolean isQqInstalled(Context context) {
        // Returns true at the first listed package variant found, checking left to right; later
        // names are not queried once one matches.
        return isPackageInstalled(context, "com.tencent.mobileqq")
                || isPackageInstalled(context, "com.tencent.mobileqqi")
                || isPackageInstalled(context, "com.tencent.minihd.qq")
                || isPackageInstalled(context, "com.tencent.qqlite");
    }

    /**
     * 微博是否安装
     */
    public static boolean isWeiboInstalled(Context context) {
        // Same short-circuit check over the listed package variants, left to right.
        return isPackageInstalled(context, "com.sina.weibo")
                || isPackageInstalled(context, "com.sina.weibog3")
                || isPackageInstalled(context, "com.weico.international")
                || isPackageInstalled(context, "com.sina.weibolite")
                || isPackageInstalled(context, "com.sina.weibotab");
    }

    /**
     * 体重记录应用是否安装
     */
    public static boolean isWeightRecordInstalled(Context context) {
        return isPackageInstalled(context, "com.calmedor.weightrecord");
    }

    /**
     * 微信是否安装
     */
    public static boolean isWeChatInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.mm");
    }


    /**
     * 启动一个应用的指定 activity 来进行市场定位
     *
     * @param context       上下文
     * @param packageName   指定的应用包名（目标）
     * @param activityClass 指定的市场 activity 名
     */
    public static boolean startMarketActivity(Context context, String packageName, String activityClass) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // packageName and activityClass select the activity that must handle the view; the
            // details URI always names the calling app's own package, not packageName.
            intent.setComponent(new ComponentName(packageName, activityClass));
            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            // resolveActivity returns null when no installed activity matches, so the start is
            // skipped and the method falls through to false without a toast; only a thrown
            // exception shows the toast.
            if (intent.resolveActivity(context.getPackageManager()) != null) { // 可以接收
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            // 抛出异常就直接拉倒
            Toast.makeText(context, context.getText(R.string.appstore_guide_faile), Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * 启动运动应用
     */
    public static void launchSportApp(Context context) {
        // Returns null when the package is not installed or has no launcher activity, in which
        // case nothing happens; NEW_TASK lets a non-Activity context start it.
        Intent jumpIntent = context.getPackageManager().getLaunchIntentForPackage("com.yunmai.minsport");
        if (jumpIntent != null) {
            jumpIntent.putExtra("type", "110");
            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(jumpIntent);
        }
    }

    /**
     * 打开应用市场到本应用页面
     */
    public static void openAppMarket(Context ctx) {
        // The application context is used for every start and toast below; the generic intent gets
        // NEW_TASK because that context is not an Activity.
        Context context = ctx.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + ctx.getPackageName()));

        try {
            // The generic market intent is used only when no explicit store activity was started.
            if (!tryOpenAppStore(context)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "您的系统中没有安装应用市场", Toast.LENGTH_SHORT).show();
                    intent.setData(Uri.parse("http://android.myapp.com/myapp/detail.htm?apkName=" + ctx.getPackageName()));
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            // 抛出异常就直接拉倒
            Toast.makeText(context, context.getText(R.string.appstore_guide_faile), Toast.LENGTH_SHORT).show();
        }
    }

    public static void launchWeightRecordApp(Context context) {
        Intent intent = new Intent();
        // Starts the welcome activity by explicit component without checking resolveActivity
        // first, unlike startMarketActivity.
        intent.setComponent(new ComponentName("com.calmedor.weightrecord", "com.calmedor.weightrecord.ui.WelcomeActivity"));
        context.startActivity(intent);
    }

    public static void openJournalNoteMove(Context context, String params, boolean isError) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.xindear.journal", "com.xindear.journal.NoteMoveActivity"));
        // params goes under exactly one extra key: "error" when isError, otherwise "authToken".
        if (isError) {
            intent.putExtra("error", params);
        } else {
            intent.putExtra("authToken", params);
        }

        context.startActivity(intent);
    }
}
