/*
 * Shows one native ad in a fragment, driven by picker info from a view model scoped to the host
 * activity. The ad container starts hidden each time the view is created. An observer then either
 * rebinds the first ad the manager already holds, once an ad has been shown, or has a new manager
 * load one by the given id. A loaded ad is bound to the layout's views and the container is made
 * visible, unless the view was destroyed meanwhile, which the viewDestroyed flag tracks. View
 * lookups go through an id cache that onDestroyView clears, and onDestroy destroys the manager.
 */
package com.lantanor.kgspicker.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.picker.core.R;
import app.picker.core.ads.NativeAdsListener;
import app.picker.core.ads.NativeAdsManager;
import app.picker.core.viewmodel.BitmapLiveData;
import app.picker.core.viewmodel.PickerActivityViewModel;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.lantanor.kgspicker.builder.PickerInfo;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;

public final class NativeAdsFragment extends Fragment {
    /**
     * Null until the first load request, and replaced on every later request.
     */
    public NativeAdsManager nativeAdsManager;
    /**
     * Set by bindNativeAd and never cleared, not even in onDestroyView, so it holds across view
     * recreation and later updates reuse the manager's ad.
     */
    private boolean adShown;
    private PickerActivityViewModel pickerViewModel;

    /**
     * True from onDestroyView until the end of the next onViewCreated; the load callback checks it
     * so that a late ad is not bound to a missing view.
     */
    private boolean viewDestroyed;
    /**
     * Maps a view id to the View found for it; an entry may be null when findViewById finds
     * nothing, and a null entry is looked up again next time.
     */
    private HashMap _$_findViewCache;


    public final NativeAdsManager getNativeAdsManager() {
        return this.nativeAdsManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("native_ad_debug", "ad fragment created: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_native_ads, container, false);
    }

    @Override
    public void onDestroy() {
        Log.d("new_picker_debug", "onDestroy: ");
        super.onDestroy();
        // The manager exists only after loadNativeAd has run; it lives as long as the fragment
        // rather than its view, so its ad can be reused after the view is recreated.
        if (this.nativeAdsManager != null) {
            this.nativeAdsManager.destroy();
        }

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        Log.d("new_picker_debug", "onDestroyView: ");
        this.viewDestroyed = true;
        // Cached views belong to the old hierarchy, so clearing makes the next lookups search the
        // new view.
        this._$_clearFindViewByIdCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View adView = this._$_findCachedViewById(R.id.native_ad_view);
        // Kept hidden until an ad is bound, so an empty slot is never shown.
        adView.setVisibility(View.GONE);

        // With activity scope, this fragment shares one view model instance, and so the same
        // picker info, with its host activity.
        this.pickerViewModel = new ViewModelProvider(this.requireActivity()).get(PickerActivityViewModel.class);
        BitmapLiveData pickerInfoLiveData = this.pickerViewModel.getPickerInfoLiveData();
        // Observing with the view lifecycle owner removes the observer when the view is destroyed,
        // and each onViewCreated adds a new one.
        pickerInfoLiveData.observe(this.getViewLifecycleOwner(), new Observer<PickerInfo>() {
            @Override
            public final void onChanged(PickerInfo pickerInfo) {
                Log.d("native_ad_debug", "pickerInfo: " + pickerInfo);
                // Null info, or a flag set to false, leaves the container hidden.
                if (pickerInfo != null) {
                    if (!pickerInfo.getShouldShowNativeAd()) {
                        return;
                    }

                    // Reuse an already loaded ad instead of requesting a new one
                    if (adShown && NativeAdsFragment.this.getNativeAdsManager().getNativeAd().size() > 0) {
                        Object loadedAd = NativeAdsFragment.this.getNativeAdsManager().getNativeAd().get(0);
                        showNativeAd(NativeAdsFragment.this, (NativeAd) loadedAd);
                        View nativeAdView = NativeAdsFragment.this._$_findCachedViewById(R.id.native_ad_view);
                        nativeAdView.setVisibility(View.VISIBLE);
                    } else {
                        // With no id, nothing is requested and the container stays hidden.
                        String nativeAdsId = pickerInfo.getNativeAdsId();
                        if (nativeAdsId != null) {
                            requestNativeAd(NativeAdsFragment.this, nativeAdsId);
                        }
                    }
                }

            }
        });
        // Reset so that ads loaded for this new view are bound.
        this.viewDestroyed = false;
    }

    private final void loadNativeAd(String adId) {
        final Context context = this.requireContext();
        // Each request destroys any previous manager and creates a new one. requireContext throws if
        // the fragment is detached.
        if (this.nativeAdsManager != null) {
            this.nativeAdsManager.destroy();
        }
        this.nativeAdsManager = new NativeAdsManager(context, adId);
        NativeAdsListener listener = new NativeAdsListener() {
            @Override
            public void onAdLoadFailed(int adErrorCode) {
                // A failure is only logged, so the container stays hidden.
                Log.d("native_ad_debug", "onAdLoadFailed: " + adErrorCode);
            }

            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                // The load can finish after onDestroyView, when getView is null and cached lookups
                // would find no views.
                boolean destroyed = NativeAdsFragment.isViewDestroyed(NativeAdsFragment.this);
                if (!destroyed) {
                    NativeAdsFragment.showNativeAd(NativeAdsFragment.this, nativeAd);
                    View nativeAdView = NativeAdsFragment.this._$_findCachedViewById(R.id.native_ad_view);
                    nativeAdView.setVisibility(View.VISIBLE);
                }

            }
        };
        this.nativeAdsManager.load(listener);
    }

    private final void bindNativeAd(NativeAd nativeAd) {
        TextView titleView = (TextView)this._$_findCachedViewById(R.id.txt_title_ad);
        titleView.setText(nativeAd.getHeadline());
        NativeAdView adRoot = (NativeAdView)this._$_findCachedViewById(R.id.native_ad_root);
        // The media and call-to-action views are registered before setNativeAd is called at the
        // end, which is the order the Google Mobile Ads SDK expects.
        adRoot.setMediaView((MediaView)this._$_findCachedViewById(R.id.media_shop_ad));
        adRoot = (NativeAdView)this._$_findCachedViewById(R.id.native_ad_root);
        adRoot.setCallToActionView((Button)this._$_findCachedViewById(R.id.txt_buy_ad));
        MediaContent mediaContent = nativeAd.getMediaContent();
        if (mediaContent != null) {
            MediaView mediaView = (MediaView)this._$_findCachedViewById(R.id.media_shop_ad);
            mediaView.setMediaContent(mediaContent);
        }

        NativeAd.Image icon = nativeAd.getIcon();
        // With no icon, the icon view is hidden instead of being left with an old or empty image.
        if (icon != null) {
            ((RoundedImageView)this._$_findCachedViewById(R.id.icon)).setImageDrawable(icon.getDrawable());
        } else {
            ImageView iconView = (RoundedImageView)this._$_findCachedViewById(R.id.icon);
            iconView.setVisibility(View.GONE);
        }

        // The same local is used first for the body and then for the call-to-action text.
        String text = nativeAd.getBody();
        TextView subTitleView;
        if (text != null) {
            subTitleView = (TextView)this._$_findCachedViewById(R.id.txt_sub_title_ad);
            subTitleView.setText(text);
        } else {
            subTitleView = (TextView)this._$_findCachedViewById(R.id.txt_sub_title_ad);
            subTitleView.setVisibility(View.GONE);
        }

        text = nativeAd.getCallToAction();
        Button buyButton;
        if (text != null) {
            buyButton = (Button)this._$_findCachedViewById(R.id.txt_buy_ad);
            buyButton.setText(text);
        } else {
            buyButton = (Button)this._$_findCachedViewById(R.id.txt_buy_ad);
            buyButton.setVisibility(View.GONE);
        }

        adRoot = (NativeAdView)this._$_findCachedViewById(R.id.native_ad_root);
        // Called after every asset view has been filled, so the SDK attaches the ad to a complete
        // view.
        adRoot.setNativeAd(nativeAd);
        // The slide-in animation only runs the first time an ad is shown
        if (!this.adShown) {
            View nativeAdView = this._$_findCachedViewById(R.id.native_ad_view);
            nativeAdView.startAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.right_to_left_anim));
            this.adShown = true;
        }

    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    /**
     * On the first call for an id, the view is found through getView and stored; later calls
     * return the stored view. Before onCreateView or after the view is gone, this returns null and
     * caches nothing.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        // The int id is boxed to an Integer key for the HashMap.
        View view = (View)this._$_findViewCache.get(id);
        if (view == null) {
            view = this.getView();
            if (view == null) {
                return null;
            }

            view = view.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    /**
     * These static helpers give the anonymous observer and listener access to private members by
     * taking the fragment as an argument.
     */
    public static final void requestNativeAd( NativeAdsFragment $this, String adId) {
        $this.loadNativeAd(adId);
    }

    public static final void showNativeAd( NativeAdsFragment $this, NativeAd nativeAd) {
        $this.bindNativeAd(nativeAd);
    }

    public static final boolean isAdShown( NativeAdsFragment $this) {
        return $this.adShown;
    }

    public static final boolean isViewDestroyed( NativeAdsFragment $this) {
        return $this.viewDestroyed;
    }
}
