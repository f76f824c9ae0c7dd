package com.cyvolix.cyretor.fragments;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.editor.ProStatus;
import cyretor.viewmodel.MainActivityViewModel;

/**
 * Base of the app's screens: the activity's callbacks and the one view model that MainActivity
 * holds. onBackPressed answers true when the screen handled back itself.
 */
public abstract class KgsFragment extends Fragment {
    protected FragmentCallbacks activityCallbacks;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof FragmentCallbacks) {
            activityCallbacks = (FragmentCallbacks) context;
        }
    }

    public MainActivityViewModel getMainActivityViewModel() {
        return new ViewModelProvider(requireActivity()).get(MainActivityViewModel.class);
    }

    /**
     * The purchase state the pro locks read, one per activity.
     */
    public ProStatus getPurchaseViewModel() {
        return new ViewModelProvider(requireActivity()).get(ProStatus.class);
    }

    public boolean onBackPressed() {
        return false;
    }
}
