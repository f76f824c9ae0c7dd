/*
 * Abstract Fragment base for the picker screens; it adds no members of its own.
 */
package app.picker;

import androidx.fragment.app.Fragment;

public abstract class PickerBaseFragment extends Fragment {
}
