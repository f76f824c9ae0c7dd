/*
 * Shows a themed alert dialog after a permission is refused and offers a shortcut to this app's
 * system settings page. showPermissionDeniedDialog builds and shows the dialog in the caller's
 * style. Its "Settings" button calls openAppSettings, which starts the application-details
 * settings screen for the current package. The message is the short description and the permission
 * name joined by one space.
 */
package app.permissions;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;

public class PermissionUtils {

    // Method to open app settings
    private static void openAppSettings(Context context) {
        // A "package" URI built from this context's package name makes the details screen open on
        // this app and not on some other app.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // The context may not be an Activity, and Android refuses to start an activity from a
        // non-Activity context without FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // Method to show permission denied dialog
    public static void showPermissionDeniedDialog(Context context, String permission,String short_description, int R_style_AlertDialogTheme) {
        Log.d("8_4_21", short_description+" "+permission);

        // Wrapping the context applies the given style resource to the dialog, so the builder
        // takes its look from that theme and not from the caller's own theme.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R_style_AlertDialogTheme);

        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        builder.setTitle("Permission Denied");
        builder.setMessage(short_description+" "+permission);
        // Settings opens first and the dialog is dismissed afterwards. The lambda keeps the
        // original context so that it can start the settings activity.
        builder.setPositiveButton("Settings",  (dialog, which) -> {
            // Open app settings when the user clicks "Settings" button
            openAppSettings(context);
            dialog.dismiss();
        });
        builder.setNegativeButton("not now", (dialog, which) -> {
            dialog.dismiss();
        });

        // create and show run on the caller's thread, so this method must be called where UI work
        // is allowed.
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private static String[] WRITE_STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static String[] READ_STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private static String[] INTERNET_PERMISSIONS = new String[] {
            Manifest.permission.INTERNET
    };

}
