/*
 * Opens, updates and closes the photo picker fragment in a container chosen by the caller.
 * openPicker first asks for permissions. Without camera, a PickerPermissionListener builds the
 * fragment and places it in the container once access is granted; with camera, Picker2Activity is
 * started instead. The lookup methods find the fragment by container ID in the FragmentManager and
 * do nothing when none is there. sendPathToPicker instead uses the static pickerFragment set by
 * that listener.
 */
package collage.picker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.gallery.PhotoPathRegistry;
import config.PickerConfig;
import com.lantanor.kgspickerCollage.ui.Picker2Activity;
import com.lantanor.kgspickerCollage.ui.PickerFragment;
import app.permission.PermissionCallback;
import selection.SelectionPoints;

import java.util.ArrayList;

public class PickerLauncher {

    /**
     * Last config passed to openPicker, kept in static state across calls.
     */
    private static PickerConfig pickerConfig;
    /**
     * Assigned by PickerPermissionListener when it creates the fragment; sendPathToPicker reads
     * it, so it must be assigned before that call.
     */
    static PickerFragment pickerFragment;

    /**
     * With animation, the removal is animated and selections are kept. Without it, the shared
     * photo path registry and SelectionPoints are cleared first, then the fragment is removed.
     */
    public static void closePicker(FragmentManager fm, int containerId, Boolean addAnimation ){
        PickerFragment fragment = (PickerFragment) fm.findFragmentById(containerId);
        if (fragment != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            if(addAnimation) {
                transaction.setCustomAnimations(TransitionIds.animExit, TransitionIds.animEnter);
            }else{
                Log.i("robin-->","  clearAll closePicker");
                PhotoPathRegistry.Companion.clearAll();
                SelectionPoints.points.clear();
            }
            transaction.remove(fragment).commit();
        }
    }

    public static void openPicker(Activity activity, PickerConfig config, Boolean addAnimation, FragmentManager fm, int containerId) {

        pickerConfig = config;

        // Replaces the name used in permission-denied messages with the intent's AppName extra,
        // but only when that extra is present.
        if (activity.getIntent() != null && activity.getIntent().getStringExtra("AppName") != null) {
            PermissionUtils.setAppName(activity.getIntent().getStringExtra("AppName"));
        }


        // Without camera, the listener carries the container and FragmentManager so the fragment
        // can be added after the grant. The camera path needs neither because it starts an
        // activity.
        if(!config.isCameraEnabled()){
            Log.d("PermissionCheck", "Not camera");
            PermissionUtils.askReadWritePermission(activity,
                    new PickerPermissionListener(config,addAnimation,fm,containerId,activity));
        }
        else {
            Log.d("PermissionCheck", "openPicker: Camera Selected");
            PermissionUtils.askReadWriteAndCameraPermission(activity, new PermissionCallback() {
                @Override
                public void onPermissionRefused() {
                    Log.d("PermissionCheck", "permissionRefused: Camera Permission Denied");
                    PermissionUtils.showPermissionDeniedDialog(activity,PermissionUtils.getAppName() +
                            " does not have access to Photo Library and Camera. Open Settings and enable access.");
                }

                @Override
                public void onPermissionGranted() {
                    // With camera enabled, a granted request hands off to a separate activity
                    // rather than to the container fragment.
                    activity.startActivity(new Intent(activity, Picker2Activity.class));
                }
            });
        }

    }

    public static void updateSelectedImages(FragmentManager fm, int containerId, ArrayList<Point> points, ArrayList<String> paths) {

        PickerFragment fragment = (PickerFragment) fm.findFragmentById(containerId);

        if(fragment != null) {
            fragment.restoreSelections(points,paths);
        }
    }

    public static void refreshPicker(FragmentManager fm, int containerId) {

        PickerFragment fragment = (PickerFragment) fm.findFragmentById(containerId);
        if(fragment != null) {
            fragment.selectFirstItem();
        }
    }

    public static void setPickerMode(FragmentManager fm, int containerId) {
        PickerFragment fragment = (PickerFragment) fm.findFragmentById(containerId);
        if(fragment != null) {
            fragment.shiftSelectionIndices(1);
        }
    }

    public static void sendPathToPicker(String path) {
        pickerFragment.changeImageSelection(path);
    }
}
