/*
 * Empty abstract Fragment subclass that adds no members of its own.
 */
package app.picker2;

import androidx.fragment.app.Fragment;

public abstract class PickerBaseFragment extends Fragment {
}
