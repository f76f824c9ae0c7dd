/*
 * Gives typed access to the fifty child views of the fragment_saving_and_share_new layout plus its
 * ConstraintLayout root. The inflate overloads build that layout and delegate to bind. bind
 * searches the tree once per ID, casts each hit to its field's type and nests a null check around
 * every step. Only when all fifty are found does bind call the private constructor, so every
 * public field of a built instance is non-null; otherwise it throws, naming the first missing ID.
 * All fields are final, so a binding stays tied to the one view tree it was built from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.makeramen.roundedimageview.RoundedImageView;
import com.cyvolix.cyretor.R;

/**
 * Holds references only: it adds no listeners, adapters or state of its own to the views it wraps,
 * so all behaviour on them comes from whoever owns the binding.
 */
public final class SavingAndShareNewBinding {
    /**
     * Bound from R.id.back_to_previous. Most snake_case IDs here map to the camel-case form of the
     * field name, which is how to find a field's view in the layout XML.
     */
    @NonNull
    public final ImageView backToPrevious;
    /**
     * Bound from R.id.clcible_layout; the field keeps that spelling as it stands, so search the
     * layout for exactly that name.
     */
    @NonNull
    public final ConstraintLayout clcibleLayout;
    /**
     * cv0 through cv9 are typed as plain View, so bind does no cast for them and accepts whatever
     * widget class the layout declares under these ten IDs. Callers must cast these fields
     * themselves to reach anything class-specific.
     */
    @NonNull
    public final View cv0;
    @NonNull
    public final View cv1;
    @NonNull
    public final View cv2;
    @NonNull
    public final View cv3;
    @NonNull
    public final View cv4;
    @NonNull
    public final View cv5;
    @NonNull
    public final View cv6;
    @NonNull
    public final View cv7;
    @NonNull
    public final View cv8;
    @NonNull
    public final View cv9;
    /**
     * Bound from R.id.dotIndicator. The binding holds no references to views inside this
     * container, so anything the layout or callers place in it is reached only through this
     * LinearLayout.
     */
    @NonNull
    public final LinearLayout dotIndicator;
    /**
     * facebookShare, instagramShare, messengerShare, moreShare and whatsappShare are LinearLayouts
     * bound from camel-case IDs. The ImageView fields imageFacebook, imageInstagram,
     * imageMessenger and imageMore come from separate snake_case IDs, so each container and each
     * image is its own reference and changing one does not touch the others.
     */
    @NonNull
    public final LinearLayout facebookShare;
    /**
     * Typed as TextView and bound from R.id.finish_button. A Button in the layout would still pass
     * bind's cast, because Button extends TextView.
     */
    @NonNull
    public final TextView finishButton;
    /**
     * Bound from R.id.fullScreenContainer. Because bind searches only beneath the root, this is
     * always a descendant ConstraintLayout and never the same object getRoot returns.
     */
    @NonNull
    public final ConstraintLayout fullScreenContainer;
    /**
     * guideline1, guideline6, guideline7 and middleGuide are ConstraintLayout Guidelines. Moving
     * one at run time, for example with setGuidelinePercent, shifts every view the layout
     * constrains to it.
     */
    @NonNull
    public final Guideline guideline1;
    @NonNull
    public final Guideline guideline6;
    @NonNull
    public final Guideline guideline7;
    /**
     * homeButton and backToPrevious are plain ImageViews, and the binding sets no click listeners
     * on them. Any response to a tap must be attached by the code that holds this binding.
     */
    @NonNull
    public final ImageView homeButton;
    @NonNull
    public final ImageView imageFacebook;
    @NonNull
    public final ImageView imageInstagram;
    @NonNull
    public final ImageView imageMessenger;
    @NonNull
    public final ImageView imageMore;
    @NonNull
    public final LinearLayout instagramShare;
    /**
     * The left and right preview groups mirror each other field for field. Each has a
     * ConstraintLayout container, a RoundedImageView, an ImageView from a try_it_btn ID and a
     * ProgressBar. Each side has its own IDs, so the two sides are updated separately.
     */
    @NonNull
    public final ProgressBar leftImgProgress;
    @NonNull
    public final ConstraintLayout leftPreviewContainer;
    /**
     * RoundedImageView comes from the makeramen library rather than the platform. bind's cast
     * succeeds only if the layout declares that class, or a subclass, under
     * R.id.left_preview_image.
     */
    @NonNull
    public final RoundedImageView leftPreviewImage;
    @NonNull
    public final ImageView leftTryItBtn;
    /**
     * madeForYouLayout, proSection, shareLayout, savingProgressLayout and fullScreenContainer are
     * child ConstraintLayouts. Setting one of them to GONE or INVISIBLE hides everything nested
     * inside it in a single call.
     */
    @NonNull
    public final ConstraintLayout madeForYouLayout;
    @NonNull
    public final LinearLayout messengerShare;
    @NonNull
    public final Guideline middleGuide;
    /**
     * A ViewPager2 shows no pages until an adapter is set on it, and nothing in this class sets
     * one.
     */
    @NonNull
    public final ViewPager2 moreAppsViewpager;
    @NonNull
    public final LinearLayout moreShare;
    @NonNull
    public final ConstraintLayout proSection;
    /**
     * Counterpart of leftImgProgress. These two progress IDs are camel case, while the container,
     * image and button IDs on each side are snake case.
     */
    @NonNull
    public final ProgressBar rightImgProgress;
    @NonNull
    public final ConstraintLayout rightPreviewContainer;
    @NonNull
    public final RoundedImageView rightPreviewImage;
    @NonNull
    public final ImageView rightTryItBtn;
    /**
     * The save views come in plain and Pro pairs: saveImage, savePercentText, saveProgress and
     * savingText each have a ...Pro twin. Each is bound from its own ID, so updating one member of
     * a pair leaves the other unchanged.
     */
    @NonNull
    public final ImageView saveImage;
    @NonNull
    public final ImageView saveImagePro;
    @NonNull
    public final TextView savePercentText;
    @NonNull
    public final TextView savePercentTextPro;
    /**
     * For a determinate ProgressBar, setProgress clamps its value to the range from min to max.
     * With the default max of 100, a call with 150 shows a full bar and a negative value shows an
     * empty one.
     */
    @NonNull
    public final ProgressBar saveProgress;
    @NonNull
    public final ProgressBar saveProgressPro;
    @NonNull
    public final ConstraintLayout savingProgressLayout;
    @NonNull
    public final TextView savingText;
    @NonNull
    public final TextView savingTextPro;
    @NonNull
    public final ConstraintLayout shareLayout;
    /**
     * Kept private and typed ConstraintLayout. bind casts the supplied root to this class, and
     * getRoot is the only accessor.
     */
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * Declared after rootView but public and filled by the constructor like the rest; its ID is
     * the last one bind checks.
     */
    @NonNull
    public final LinearLayout whatsappShare;

    /**
     * Private, so instances come only from bind, which calls this only after every lookup returned
     * a view. No argument can be null, and the constructor only stores the references it is given.
     */
    private SavingAndShareNewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backToPrevious, @NonNull ConstraintLayout clcibleLayout, @NonNull View cv0, @NonNull View cv1, @NonNull View cv2, @NonNull View cv3, @NonNull View cv4, @NonNull View cv5, @NonNull View cv6, @NonNull View cv7, @NonNull View cv8, @NonNull View cv9, @NonNull LinearLayout dotIndicator, @NonNull LinearLayout facebookShare, @NonNull TextView finishButton, @NonNull ConstraintLayout fullScreenContainer, @NonNull Guideline guideline1, @NonNull Guideline guideline6, @NonNull Guideline guideline7, @NonNull ImageView homeButton, @NonNull ImageView imageFacebook, @NonNull ImageView imageInstagram, @NonNull ImageView imageMessenger, @NonNull ImageView imageMore, @NonNull LinearLayout instagramShare, @NonNull ProgressBar leftImgProgress, @NonNull ConstraintLayout leftPreviewContainer, @NonNull RoundedImageView leftPreviewImage, @NonNull ImageView leftTryItBtn, @NonNull ConstraintLayout madeForYouLayout, @NonNull LinearLayout messengerShare, @NonNull Guideline middleGuide, @NonNull ViewPager2 moreAppsViewpager, @NonNull LinearLayout moreShare, @NonNull ConstraintLayout proSection, @NonNull ProgressBar rightImgProgress, @NonNull ConstraintLayout rightPreviewContainer, @NonNull RoundedImageView rightPreviewImage, @NonNull ImageView rightTryItBtn, @NonNull ImageView saveImage, @NonNull ImageView saveImagePro, @NonNull TextView savePercentText, @NonNull TextView savePercentTextPro, @NonNull ProgressBar saveProgress, @NonNull ProgressBar saveProgressPro, @NonNull ConstraintLayout savingProgressLayout, @NonNull TextView savingText, @NonNull TextView savingTextPro, @NonNull ConstraintLayout shareLayout, @NonNull LinearLayout whatsappShare) {
        this.rootView = rootView;
        this.backToPrevious = backToPrevious;
        this.clcibleLayout = clcibleLayout;
        this.cv0 = cv0;
        this.cv1 = cv1;
        this.cv2 = cv2;
        this.cv3 = cv3;
        this.cv4 = cv4;
        this.cv5 = cv5;
        this.cv6 = cv6;
        this.cv7 = cv7;
        this.cv8 = cv8;
        this.cv9 = cv9;
        this.dotIndicator = dotIndicator;
        this.facebookShare = facebookShare;
        this.finishButton = finishButton;
        this.fullScreenContainer = fullScreenContainer;
        this.guideline1 = guideline1;
        this.guideline6 = guideline6;
        this.guideline7 = guideline7;
        this.homeButton = homeButton;
        this.imageFacebook = imageFacebook;
        this.imageInstagram = imageInstagram;
        this.imageMessenger = imageMessenger;
        this.imageMore = imageMore;
        this.instagramShare = instagramShare;
        this.leftImgProgress = leftImgProgress;
        this.leftPreviewContainer = leftPreviewContainer;
        this.leftPreviewImage = leftPreviewImage;
        this.leftTryItBtn = leftTryItBtn;
        this.madeForYouLayout = madeForYouLayout;
        this.messengerShare = messengerShare;
        this.middleGuide = middleGuide;
        this.moreAppsViewpager = moreAppsViewpager;
        this.moreShare = moreShare;
        this.proSection = proSection;
        this.rightImgProgress = rightImgProgress;
        this.rightPreviewContainer = rightPreviewContainer;
        this.rightPreviewImage = rightPreviewImage;
        this.rightTryItBtn = rightTryItBtn;
        this.saveImage = saveImage;
        this.saveImagePro = saveImagePro;
        this.savePercentText = savePercentText;
        this.savePercentTextPro = savePercentTextPro;
        this.saveProgress = saveProgress;
        this.saveProgressPro = saveProgressPro;
        this.savingProgressLayout = savingProgressLayout;
        this.savingText = savingText;
        this.savingTextPro = savingTextPro;
        this.shareLayout = shareLayout;
        this.whatsappShare = whatsappShare;
    }

    /**
     * Returns the same view bind received. Attaching or detaching it moves the whole tree that
     * every field points into.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static SavingAndShareNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SavingAndShareNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than the parent, which
        // bind needs as its starting point. A given parent still supplies layout params, and
        // attaching is done by hand below.
        View root = inflater.inflate(R.layout.fragment_saving_and_share_new, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // The same root is returned by getRoot on the result, whether or not it was attached
        // above.
        return bind(root);
    }

    @NonNull
    public static SavingAndShareNewBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so when a check fails it still holds the ID of the
        // first missing view. Views after that point are never looked up, so if several are
        // missing only the first is reported.
        int id = R.id.back_to_previous;
        // ViewBindings.findChildViewById searches the root's children and their descendants but
        // not the root itself. If rootView is not a ViewGroup, every lookup returns null, so bind
        // fails at this first check and reports back_to_previous.
        ImageView backToPrevious = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (backToPrevious != null) {
            id = R.id.clcible_layout;
            ConstraintLayout clcibleLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (clcibleLayout != null) {
                id = R.id.cv0;
                // No cast here: the cv fields are plain View, so any widget under these IDs passes
                // and only a missing view can make these ten checks fail.
                View cv0 = ViewBindings.findChildViewById(rootView, id);
                if (cv0 != null) {
                    id = R.id.cv1;
                    View cv1 = ViewBindings.findChildViewById(rootView, id);
                    if (cv1 != null) {
                        id = R.id.cv2;
                        View cv2 = ViewBindings.findChildViewById(rootView, id);
                        if (cv2 != null) {
                            id = R.id.cv3;
                            View cv3 = ViewBindings.findChildViewById(rootView, id);
                            if (cv3 != null) {
                                id = R.id.cv4;
                                View cv4 = ViewBindings.findChildViewById(rootView, id);
                                if (cv4 != null) {
                                    id = R.id.cv5;
                                    View cv5 = ViewBindings.findChildViewById(rootView, id);
                                    if (cv5 != null) {
                                        id = R.id.cv6;
                                        View cv6 = ViewBindings.findChildViewById(rootView, id);
                                        if (cv6 != null) {
                                            id = R.id.cv7;
                                            View cv7 = ViewBindings.findChildViewById(rootView, id);
                                            if (cv7 != null) {
                                                id = R.id.cv8;
                                                View cv8 = ViewBindings.findChildViewById(rootView, id);
                                                if (cv8 != null) {
                                                    id = R.id.cv9;
                                                    View cv9 = ViewBindings.findChildViewById(rootView, id);
                                                    if (cv9 != null) {
                                                        // The lookups run in alphabetical order of the field
                                                        // names, from backToPrevious to whatsappShare. That
                                                        // order fixes which missing view is reported, and it
                                                        // tells where a new view's check would fall.
                                                        id = R.id.dotIndicator;
                                                        LinearLayout dotIndicator = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                        if (dotIndicator != null) {
                                                            id = R.id.facebookShare;
                                                            // A view found under the right ID but of the wrong
                                                            // class fails the cast with ClassCastException
                                                            // rather than the missing-view NullPointerException
                                                            // at the end.
                                                            LinearLayout facebookShare = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                            if (facebookShare != null) {
                                                                id = R.id.finish_button;
                                                                TextView finishButton = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (finishButton != null) {
                                                                    id = R.id.fullScreenContainer;
                                                                    ConstraintLayout fullScreenContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                    if (fullScreenContainer != null) {
                                                                        id = R.id.guideline1;
                                                                        // Guideline is a ConstraintLayout helper view, so
                                                                        // these three checks and middleGuide's only pass
                                                                        // when the layout declares Guideline elements under
                                                                        // these IDs.
                                                                        Guideline guideline1 = (Guideline) ViewBindings.findChildViewById(rootView, id);
                                                                        if (guideline1 != null) {
                                                                            id = R.id.guideline6;
                                                                            Guideline guideline6 = (Guideline) ViewBindings.findChildViewById(rootView, id);
                                                                            if (guideline6 != null) {
                                                                                id = R.id.guideline7;
                                                                                Guideline guideline7 = (Guideline) ViewBindings.findChildViewById(rootView, id);
                                                                                if (guideline7 != null) {
                                                                                    id = R.id.home_button;
                                                                                    ImageView homeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (homeButton != null) {
                                                                                        id = R.id.image_facebook;
                                                                                        ImageView imageFacebook = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (imageFacebook != null) {
                                                                                            id = R.id.image_instagram;
                                                                                            ImageView imageInstagram = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (imageInstagram != null) {
                                                                                                id = R.id.image_messenger;
                                                                                                ImageView imageMessenger = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (imageMessenger != null) {
                                                                                                    id = R.id.image_more;
                                                                                                    ImageView imageMore = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (imageMore != null) {
                                                                                                        id = R.id.instagramShare;
                                                                                                        LinearLayout instagramShare = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (instagramShare != null) {
                                                                                                            id = R.id.leftImgProgress;
                                                                                                            ProgressBar leftImgProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (leftImgProgress != null) {
                                                                                                                id = R.id.left_preview_container;
                                                                                                                ConstraintLayout leftPreviewContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (leftPreviewContainer != null) {
                                                                                                                    id = R.id.left_preview_image;
                                                                                                                    // A plain ImageView under this ID would fail this
                                                                                                                    // cast, because RoundedImageView is a subclass that
                                                                                                                    // the layout element must name explicitly.
                                                                                                                    RoundedImageView leftPreviewImage = (RoundedImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (leftPreviewImage != null) {
                                                                                                                        id = R.id.left_try_it_btn;
                                                                                                                        ImageView leftTryItBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (leftTryItBtn != null) {
                                                                                                                            id = R.id.madeForYouLayout;
                                                                                                                            ConstraintLayout madeForYouLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (madeForYouLayout != null) {
                                                                                                                                id = R.id.messengerShare;
                                                                                                                                LinearLayout messengerShare = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (messengerShare != null) {
                                                                                                                                    id = R.id.middleGuide;
                                                                                                                                    Guideline middleGuide = (Guideline) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (middleGuide != null) {
                                                                                                                                        id = R.id.more_apps_viewpager;
                                                                                                                                        // The cast needs the ViewPager2 class itself. The
                                                                                                                                        // older ViewPager widget is a different class and
                                                                                                                                        // would throw here.
                                                                                                                                        ViewPager2 moreAppsViewpager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (moreAppsViewpager != null) {
                                                                                                                                            id = R.id.moreShare;
                                                                                                                                            LinearLayout moreShare = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (moreShare != null) {
                                                                                                                                                id = R.id.pro_section;
                                                                                                                                                ConstraintLayout proSection = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                if (proSection != null) {
                                                                                                                                                    id = R.id.rightImgProgress;
                                                                                                                                                    ProgressBar rightImgProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                    if (rightImgProgress != null) {
                                                                                                                                                        id = R.id.right_preview_container;
                                                                                                                                                        ConstraintLayout rightPreviewContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                        if (rightPreviewContainer != null) {
                                                                                                                                                            id = R.id.right_preview_image;
                                                                                                                                                            RoundedImageView rightPreviewImage = (RoundedImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                            if (rightPreviewImage != null) {
                                                                                                                                                                id = R.id.right_try_it_btn;
                                                                                                                                                                ImageView rightTryItBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                if (rightTryItBtn != null) {
                                                                                                                                                                    id = R.id.saveImage;
                                                                                                                                                                    ImageView saveImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                    if (saveImage != null) {
                                                                                                                                                                        // Each Pro ID is checked right after its plain twin
                                                                                                                                                                        // because of the alphabetical order, so a layout
                                                                                                                                                                        // lacking both reports the plain one.
                                                                                                                                                                        id = R.id.saveImagePro;
                                                                                                                                                                        ImageView saveImagePro = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                        if (saveImagePro != null) {
                                                                                                                                                                            id = R.id.savePercentText;
                                                                                                                                                                            TextView savePercentText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (savePercentText != null) {
                                                                                                                                                                                id = R.id.savePercentTextPro;
                                                                                                                                                                                TextView savePercentTextPro = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                if (savePercentTextPro != null) {
                                                                                                                                                                                    id = R.id.saveProgress;
                                                                                                                                                                                    // The ProgressBar casts accept subclasses, so any
                                                                                                                                                                                    // widget extending ProgressBar under these IDs would
                                                                                                                                                                                    // pass.
                                                                                                                                                                                    ProgressBar saveProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                    if (saveProgress != null) {
                                                                                                                                                                                        id = R.id.saveProgressPro;
                                                                                                                                                                                        ProgressBar saveProgressPro = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                        if (saveProgressPro != null) {
                                                                                                                                                                                            id = R.id.savingProgressLayout;
                                                                                                                                                                                            ConstraintLayout savingProgressLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                            if (savingProgressLayout != null) {
                                                                                                                                                                                                id = R.id.savingText;
                                                                                                                                                                                                TextView savingText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                if (savingText != null) {
                                                                                                                                                                                                    id = R.id.savingTextPro;
                                                                                                                                                                                                    TextView savingTextPro = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                    if (savingTextPro != null) {
                                                                                                                                                                                                        id = R.id.shareLayout;
                                                                                                                                                                                                        ConstraintLayout shareLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                        if (shareLayout != null) {
                                                                                                                                                                                                            id = R.id.whatsappShare;
                                                                                                                                                                                                            // Last lookup. Reaching the return below means all
                                                                                                                                                                                                            // fifty IDs were found beneath the root.
                                                                                                                                                                                                            LinearLayout whatsappShare = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                            if (whatsappShare != null) {
                                                                                                                                                                                                                // The root must be a ConstraintLayout or this cast
                                                                                                                                                                                                                // throws ClassCastException. Arguments are
                                                                                                                                                                                                                // positional and many share a type, such as cv0 to
                                                                                                                                                                                                                // cv9 as View and the plain and Pro pairs, so
                                                                                                                                                                                                                // swapping two would still compile and bind the
                                                                                                                                                                                                                // wrong views.
                                                                                                                                                                                                                return new SavingAndShareNewBinding((ConstraintLayout) rootView, backToPrevious, clcibleLayout, cv0, cv1, cv2, cv3, cv4, cv5, cv6, cv7, cv8, cv9, dotIndicator, facebookShare, finishButton, fullScreenContainer, guideline1, guideline6, guideline7, homeButton, imageFacebook, imageInstagram, imageMessenger, imageMore, instagramShare, leftImgProgress, leftPreviewContainer, leftPreviewImage, leftTryItBtn, madeForYouLayout, messengerShare, middleGuide, moreAppsViewpager, moreShare, proSection, rightImgProgress, rightPreviewContainer, rightPreviewImage, rightTryItBtn, saveImage, saveImagePro, savePercentText, savePercentTextPro, saveProgress, saveProgressPro, savingProgressLayout, savingText, savingTextPro, shareLayout, whatsappShare);
                                                                                                                                                                                                            }
                                                                                                                                                                                                        }
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if every view up to dotIndicator is found but facebookShare is missing, id
        // still holds R.id.facebookShare. The message is then this prefix followed by
        // getResourceName's package:type/entry form, ending in id/facebookShare. Callers handling
        // this failure must catch NullPointerException.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
