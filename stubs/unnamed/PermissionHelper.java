// Stand-in for the support library's permission helper: hands on to the platform's request.
package unnamed;

import android.app.Activity;

public class PermissionHelper {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
