/*
 * Helpers for switching from this app to a fixed target package with the overlay shown.
 * switchToApp brings the target's recent task to the front, or launches the target if no recent
 * task matches, and then starts OverlayService with the overlay bundle and the screenshot flag.
 * getOverlayOffset gives a pixel offset based on screen width and orientation.
 */
package com.sytetor.snapcheats.wordwars.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

import com.sytetor.snapcheats.wordwars.OverlayService;
import com.sytetor.snapcheats.wordwars.R;

import common.core.base.app.util.PackageUtils;

import java.util.List;

public class AppSwitcher {
    /**
     * Screens 533 dp wide or more get 0 px in any orientation other than portrait and 100 dp in
     * portrait. Narrower screens get 50 dp. For example, 1080 px at density 2.625 is about 411 dp,
     * so 50 dp becomes 131.25 and truncates to 131 px.
     */
    public static int getOverlayOffset(Context context) {
        int moveUpPixels;
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        float widthDips = displayMetrics.widthPixels / displayMetrics.density;

        if (widthDips >= 533) {
            if (context.getResources().getConfiguration().orientation != 1) { // not portrait
                moveUpPixels = 0;
            }
            else {
                moveUpPixels = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 100, displayMetrics);
            }
        } else {
            moveUpPixels = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 50, displayMetrics);
        }

        return moveUpPixels;
    }

    public static String getTargetPackage(Context context) {
        // The context is not used; every call returns the same package.
        return "com.littleengine.wordpal";
    }

    public static void switchToApp(Context context, Bundle overlayBundle, boolean forceScreenshot) {
        String targetApp = getTargetPackage(context);
        // If the package is not installed, only a short toast is shown and nothing is started.
        if (PackageUtils.isInstalled(context, targetApp)) {
            ActivityManager mActivityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

            boolean hadToStart = true;
            // Only the two most recent tasks are checked, so a target task further back counts as
            // not found and the app is launched instead.
            List<ActivityManager.RecentTaskInfo> appTasks = mActivityManager.getRecentTasks(2, 0);
            for (ActivityManager.RecentTaskInfo task : appTasks) {
                if (task.baseIntent.getComponent().getPackageName().equals(targetApp)) {
                    // A task id of -1 means the task is not running. Such a match is skipped and
                    // leaves hadToStart true.
                    if (task.id != -1) {
                        hadToStart = false;
                        // The overlay service is started once for each matching task, right after
                        // that task is moved to the front.
                        mActivityManager.moveTaskToFront(task.id, ActivityManager.MOVE_TASK_WITH_HOME);
                        Intent intent = new Intent(context, OverlayService.class);
                        if (overlayBundle != null) {
                            intent.putExtra("overlay_bundle", overlayBundle);
                        }
                        // The screenshot flag is always sent, while the bundle extra is left out
                        // when the bundle is null.
                        intent.putExtra("force_take_screenshot", forceScreenshot);
                        context.startService(intent);
                    }
                }
            }
            if(hadToStart) {

                // launch the app if none of the recent tasks belongs to it
                try {
                    PackageManager pm = context.getPackageManager();
                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // activity. setFlags then throws, and the catch below turns that into the
                    // unknown-error toast.
                    Intent launchIntent = pm.getLaunchIntentForPackage(targetApp);
                    // NEW_TASK lets the launch work even when context is not an activity.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);

                    Intent intent = new Intent(context, OverlayService.class);
                    if (overlayBundle != null) {
                        intent.putExtra("overlay_bundle", overlayBundle);
                    }
                    intent.putExtra("force_take_screenshot", forceScreenshot);
                    context.startService(intent);
                } catch (Exception ignored) {
                    Toast.makeText(context, context.getString(R.string.switch_error_unknown), Toast.LENGTH_LONG).show();
                }
            }

        } else {
            Toast.makeText(context, context.getString(R.string.switch_error_not_found), Toast.LENGTH_SHORT).show();
        }
    }
}
