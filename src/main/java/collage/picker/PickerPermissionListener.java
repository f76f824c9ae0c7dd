/*
 * Carries openPicker's arguments into the permission callback. On refusal it shows the settings
 * dialog. On grant, it creates the picker fragment from the config and stores it in
 * PickerLauncher.pickerFragment; for configs without camera, it also wires a PickerListener and
 * puts the fragment into the container. PickerListener later reads these same fields to close the
 * fragment and reach the config.
 */
package collage.picker;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import config.PickerConfig;
import com.lantanor.kgspickerCollage.ui.PickerFragment;
import app.permission.PermissionCallback;

class PickerPermissionListener implements PermissionCallback {
    final PickerConfig pickerConfig;
    /**
     * Holds openPicker's addAnimation flag; when true, custom animations are set here on open and
     * in closePicker on close.
     */
    final Boolean shouldPass;
    final FragmentManager fragmentManager;
    final int containerId;
    final Activity activity;

    PickerPermissionListener(PickerConfig pickerConfig,
                             Boolean addAnimation,
                             FragmentManager fm,
                             int containerId,
                             Activity activity) {
        this.pickerConfig = pickerConfig;
        this.shouldPass = addAnimation;
        this.fragmentManager = fm;
        this.containerId = containerId;
        this.activity = activity;
    }

    @Override
    public void onPermissionRefused() {
        PermissionUtils.showPermissionDeniedDialog(activity, PermissionUtils.getAppName() + " does not have access to Photo Library. Open Settings and enable access.");
    }

    @Override
    public void onPermissionGranted() {
        Log.d("PermissionCheck", "Permission granted at PermissionUtilsAtPicker " + pickerConfig);

        // With a null config, a grant does nothing, and pickerFragment keeps whatever it held
        // before.
        if (pickerConfig != null) {
            PickerLauncher.pickerFragment = PickerFragment.Companion.create(pickerConfig.getMaxSelection(),
                    pickerConfig.getMinSelection(),
                    pickerConfig.isCameraEnabled(),
                    pickerConfig.getInitialPage(),
                    false,
                    pickerConfig.isEditingEnabled(),
                    pickerConfig.isSingleSelection());

            // openPicker passes this listener only for configs without camera, so on that path
            // this branch always runs.
            if (!pickerConfig.isCameraEnabled()) {
                PickerLauncher.pickerFragment.setPickerCallbacks(new PickerListener(this));
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (shouldPass) {
                    transaction.setCustomAnimations(TransitionIds.animExit, TransitionIds.animEnter);
                }
                // replace removes any fragment already in the container, so opening again leaves a
                // single picker there.
                transaction.replace(containerId, PickerLauncher.pickerFragment);
                transaction.commit();
            }
        }
    }
}
