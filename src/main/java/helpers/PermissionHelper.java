/*
 * Counts, through ContextCompat, how many of the given permissions are not granted; an empty array
 * yields 0.
 */
package helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

    /**
     * Counts the given permissions that are not granted: 0 when all are.
     */
    public static int checkPermissions(String[] permissions, Context context) {
        int missing = 0;
        for (String permission : permissions) {
            // Any result other than PERMISSION_GRANTED counts as missing.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing++;
            }
        }
        return missing;
    }
}
