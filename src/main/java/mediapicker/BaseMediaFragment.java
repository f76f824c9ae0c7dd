/*
 * An empty abstract Fragment type with no members of its own.
 */
package mediapicker;

import androidx.fragment.app.Fragment;

public abstract class BaseMediaFragment extends Fragment {
}
