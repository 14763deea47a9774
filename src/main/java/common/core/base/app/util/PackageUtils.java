/*
 * Reports whether a package is installed by asking the PackageManager for its info and treating
 * NameNotFoundException as not installed; flag 0 requests no extra details.
 */
package common.core.base.app.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Questions about the other apps on the device.
 */
public class PackageUtils {
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
