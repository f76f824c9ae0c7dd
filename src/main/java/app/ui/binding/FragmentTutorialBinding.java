/*
 * Binds the fragment_tutorial layout to a close image and a VideoPlayerRecyclerViewKotlin list.
 * inflate builds the FrameLayout-rooted tree, and bind resolves both children by ID. bind raises a
 * NullPointerException with the resource name of the first one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBindings;

import com.cyvolix.cyretor.Media.VideoPlayerRecyclerViewKotlin;
import com.cyvolix.cyretor.R;

public final class FragmentTutorialBinding {
  private final FrameLayout rootView;

  public final ImageView imgCross;

  /**
   * Looked up under the ID recycleTutorial, so a changed layout ID must be mirrored in bind, not
   * derived from this field's name.
   */
  public final VideoPlayerRecyclerViewKotlin tutorialRecycler;

  private FragmentTutorialBinding(FrameLayout rootView, ImageView imgCross,
      VideoPlayerRecyclerViewKotlin tutorialRecycler) {
    this.rootView = rootView;
    this.imgCross = imgCross;
    this.tutorialRecycler = tutorialRecycler;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentTutorialBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the layout root. attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentTutorialBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.img_cross;
      ImageView imgCross = ViewBindings.findChildViewById(rootView, id);
      if (imgCross == null) {
        break missingId;
      }

      // The found view is assigned unchecked to VideoPlayerRecyclerViewKotlin, so the layout
      // element with this ID must be that class.
      id = R.id.recycleTutorial;
      VideoPlayerRecyclerViewKotlin tutorialRecycler = ViewBindings.findChildViewById(rootView, id);
      if (tutorialRecycler == null) {
        break missingId;
      }

      return new FragmentTutorialBinding((FrameLayout) rootView, imgCross, tutorialRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
