/*
 * Checks and requests runtime storage permissions, with camera as an option, and picks the
 * permission names by the device's Android API level. The outcome goes back through a
 * PermissionCallback. When the needed permissions are already held, the granted method runs at
 * once. Otherwise PermissionHelper requests the chosen set, and a wrapping callback logs the
 * result and forwards it. A denial dialog lets the user jump to this app's system settings page,
 * and its message uses an app name kept in shared static state.
 */
package collage.picker;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;

import androidx.core.content.ContextCompat;

import logging.Logger;
import app.permission.PermissionCallback;
import app.permission.PermissionHelper;

public class PermissionUtils {

    /**
     * Default name shown in denial messages until setAppName replaces it;
     * PickerLauncher.openPicker does this when the launching intent carries an AppName extra.
     */
    private static String appName = "Photo Collage Maker";

    /**
     * Succeeds without prompting only when both the storage code and the camera code are
     * PERMISSION_GRANTED; if either is missing, the whole set is requested, camera included.
     */
    public static void askReadWriteAndCameraPermission(final Activity activity, final PermissionCallback callback) {
        Logger.log("askReadAndWriteAndCameraPermission");

        int permissionCodeRead;
        // API 33 (TIRAMISU) and up checks READ_MEDIA_IMAGES, API 30 to 32 checks
        // READ_EXTERNAL_STORAGE, and API 29 or lower checks WRITE_EXTERNAL_STORAGE instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionCodeRead = ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES");
        } else {
            permissionCodeRead = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ? ContextCompat.checkSelfPermission(activity, READ_EXTERNAL_STORAGE) : ContextCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE);
        }

        int permissionCodeCamera = ContextCompat.checkSelfPermission(activity, CAMERA);

        if (permissionCodeRead == PackageManager.PERMISSION_GRANTED &&
                permissionCodeCamera == PackageManager.PERMISSION_GRANTED) {
            Logger.log("Read & write permission already granted");
            callback.onPermissionGranted();
        } else {
            // This is the request set kept on API 29 and below; the branches below replace it with
            // two permissions on newer versions, leaving out WRITE_EXTERNAL_STORAGE.
            String[] permissions = new String[]{CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions = new String[]{CAMERA, "android.permission.READ_MEDIA_IMAGES"};
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                permissions = new String[]{CAMERA, READ_EXTERNAL_STORAGE};
            }

            // The wrapper logs and then forwards refused or granted unchanged to the caller's
            // callback.
            PermissionHelper.requestPermissions(activity, permissions,
                    new PermissionCallback() {
                        @Override
                        public void onPermissionRefused() {
                            Logger.log("Read & write permission refused");
                            callback.onPermissionRefused();
                        }

                        @Override
                        public void onPermissionGranted() {
                            Logger.log("Read & write permission granted");
                            callback.onPermissionGranted();
                        }
                    });
        }
    }

    /**
     * Storage-only variant: any single read-style permission that applies counts as granted, so on
     * API 34 a grant of READ_MEDIA_VISUAL_USER_SELECTED alone is accepted.
     */
    public static void askReadWritePermission(final Activity activity, final PermissionCallback callback) {
        Logger.log("askReadAndWritePermission");
        Log.d("PermissionCheck", "askReadWritePermission at PermissionUtils");

        boolean permissionGrantedCode = false;
        // Checks run in order: READ_MEDIA_IMAGES on API 33+, then READ_MEDIA_VISUAL_USER_SELECTED
        // on API 34+, then READ_EXTERNAL_STORAGE on any version. The first match sets the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                (ContextCompat.checkSelfPermission(activity, READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(activity, READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED)) {
            permissionGrantedCode = true;
        } else if (Build.VERSION.SDK_INT >= 34
                && ContextCompat.checkSelfPermission(activity, READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED) {
            permissionGrantedCode = true;
        } else if (ContextCompat.checkSelfPermission(activity, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            permissionGrantedCode = true;
        }


        Log.d("PermissionCheck", "permissionGrantedCode: " + permissionGrantedCode);


        if (permissionGrantedCode) {
            Logger.log("Read & write permission already granted");
            callback.onPermissionGranted();
        } else {
            String[] permissions = new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

            // Request sets by API: 34 and up asks for READ_MEDIA_IMAGES plus
            // READ_MEDIA_VISUAL_USER_SELECTED, 33 asks for READ_MEDIA_IMAGES, 30 to 32 asks for
            // read only, and 29 or lower keeps read plus write.
            if (Build.VERSION.SDK_INT >= 34) {
                permissions = new String[]{READ_MEDIA_IMAGES, READ_MEDIA_VISUAL_USER_SELECTED};
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions = new String[]{READ_MEDIA_IMAGES};
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                permissions = new String[]{READ_EXTERNAL_STORAGE};
            }

            PermissionHelper.requestPermissions(activity, permissions,
                    new PermissionCallback() {
                        @Override
                        public void onPermissionRefused() {
                            Logger.log("Read & write permission refused");
                            callback.onPermissionRefused();
                        }

                        @Override
                        public void onPermissionGranted() {
                            Logger.log("Read & write permission granted");
                            callback.onPermissionGranted();
                        }
                    });
        }
    }


    /**
     * Only reports current access and never prompts; each API range tests just its own
     * permissions, with no fallback between branches.
     */
    public static boolean hasStoragePermission(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Android 14 or higher
            return ContextCompat.checkSelfPermission(activity, READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity, READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13
            return ContextCompat.checkSelfPermission(activity, READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        } else {
            // Below Android 13
            int readPermission = ContextCompat.checkSelfPermission(activity, READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE);
            // Write access counts only on API 29 and below. For example, on API 31 a granted read
            // alone returns true, while on API 28 both read and write must be granted.
            return readPermission == PackageManager.PERMISSION_GRANTED
                    && (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q || writePermission == PackageManager.PERMISSION_GRANTED);
        }
    }

    public static String getAppName() {
        return appName;
    }

    /**
     * Opens this app's details page in system settings, addressed by a package URI built from the
     * context's package name.
     */
    private static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void onSettingsClick(Context context, DialogInterface dialog, int which) {
        // Open the app settings when the "Settings" button is clicked
        openAppSettings(context);
        dialog.dismiss();
    }

    private static void onCancelClick(DialogInterface dialog, int which) {
        // Close the alert dialog when the "Cancel" button is clicked
        dialog.dismiss();
    }

    public static void setAppName(String name) {
        appName = name;
    }

    /**
     * Builds an alert in the dialog theme showing the given message. SETTINGS opens app settings
     * and then dismisses, while CANCEL only dismisses. Callers in this package pass an Activity as
     * the context.
     */
    public static void showPermissionDeniedDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(context, ThemeIds.dialogTheme));
        builder.setTitle("Permission Denied");
        builder.setMessage(message);
        builder.setPositiveButton("SETTINGS", (dialog, which) -> onSettingsClick(context, dialog, which));
        builder.setNegativeButton("CANCEL", (dialog, which) -> onCancelClick(dialog, which));

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
