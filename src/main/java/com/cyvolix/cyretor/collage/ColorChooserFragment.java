/*
 * Hosts two horizontal pickers, one for solid colors and one for patterns, with a tab row that
 * shows one list and hides the other. Choices are reported through ColorPatternCallback. Choosing
 * in one list resets the other list's highlight to index 0, and the tapped item is scrolled to the
 * screen center. Pattern indices 1 to 3 are free, and higher ones apply directly only when the
 * list is ad-locked or filters are unlocked. Otherwise a rewarded ad fetched by loadAd is offered
 * once through a dialog, and declining it or having no ad calls closeCollageHost.
 */
package com.cyvolix.cyretor.collage;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cookietech.android_ads_library.Manager.AdsManager;
import com.cookietech.android_ads_library.Manager.AdsProvider;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.cyvolix.cyretor.R;
import com.cyvolix.cyretor.fragments.KgsFragment;

import app.util.AppConfig;

import collage.ColorProvider;
import collage.PatternProvider;
import collage.DimensionUtils;

import cyretor.viewmodel.MainActivityViewModel;

import dialog.DialogFactory;

import consent.GoogleMobileAdsConsentManager;

import adloader.AdLoadListener;
import adloader.AdLoaderBuilder;
import adloader.AdRequestConfig;

import java.util.List;

public class ColorChooserFragment extends KgsFragment {
    private ColorAdapter colorAdapter;
    private PatternAdapter patternAdapter;
    /**
     * Receives color and pattern indices. It is used without a null check on every selection, so
     * setCallbacks must run before any tap.
     */
    ColorPatternCallback callback;
    private int selectedColorIndex;
    private List<String> colorNames,patternNames;
    private RecyclerView colorRecycler,patternRecycler;
    private LinearLayoutManager layoutManager;

    MainActivityViewModel hostCallbacks;
    private TextView colorLabel, patternsLabel;
    private View colorGradientView, patternsGradientView;
    private View colorsHolderView, patternsHolderView;
    private ViewGroup container;

AdsManager adManager;

    public int selectedPattern = 0;

    /**
     * When true, every pattern is selectable without a reward and the pro badge is hidden.
     */
    private boolean adLocked = false;

    /**
     * adLocked is read once when onCreateView builds the PatternAdapter, so a later change must go
     * through setLocked to reach the list.
     */
    public void setCallbacks(ColorPatternCallback callback,boolean adLocked,MainActivityViewModel hostCallbacks){
        this.callback = callback;
        this.adLocked = adLocked;
        this.hostCallbacks = hostCallbacks;
    }
    private final boolean adsEnabled =true;

    private GoogleMobileAdsConsentManager adConfig;
    private FirebaseAnalytics analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lists are loaded once per fragment instance and handed to the adapters, which keep
        // references to them.
        colorNames = ColorProvider.getColorNames(getContext());
        patternNames = PatternProvider.getPatternNames(getContext());
        // The consent manager decides in loadAd whether an ad request may be made, and the
        // analytics instance logs rewarded-ad clicks.
        adConfig = GoogleMobileAdsConsentManager.Companion.getInstance(requireActivity().getApplicationContext());
        analytics = FirebaseAnalytics.getInstance(requireActivity().getApplicationContext());
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_color_choosernew,container,false);

        colorLabel = view.findViewById(R.id.colortextviw);
        patternsLabel = view.findViewById(R.id.patternstxtview);

        colorsHolderView = view.findViewById(R.id.colorsholderview);
        patternsHolderView = view.findViewById(R.id.patternholderview);

        colorGradientView = view.findViewById(R.id.colorgradientview);
        patternsGradientView = view.findViewById(R.id.patternsgradientview);
        //controlling the colors/ pattern change over the bottom line

        colorsHolderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Color tab: highlights its label and underline and shows the color list.
                // INVISIBLE keeps the hidden pattern list's layout space.
                patternsLabel.setTextColor(Color.parseColor("#FF777777"));
                colorLabel.setTextColor(Color.parseColor("#7400FF"));
                colorGradientView.setVisibility(View.VISIBLE);
                patternsGradientView.setVisibility(View.INVISIBLE);
                colorRecycler.setVisibility(View.VISIBLE);
                patternRecycler.setVisibility(View.INVISIBLE);
            }
        });
        patternsHolderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pattern tab mirrors the color tab with the roles swapped.
                colorLabel.setTextColor(Color.parseColor("#FF777777"));
                patternsLabel.setTextColor(Color.parseColor("#7400FF"));
                colorGradientView.setVisibility(View.INVISIBLE);
                patternsGradientView.setVisibility(View.VISIBLE);
                patternRecycler.setVisibility(View.VISIBLE);
                colorRecycler.setVisibility(View.INVISIBLE);
            }
        });


        // Reset to 0 on every view creation, and the same value goes to setViewSize and setSpacing
        // below.
        selectedColorIndex = 0;


            colorRecycler = (RecyclerView)view.findViewById(R.id.colorsRecyclerView);


            this.container = (ViewGroup)view.findViewById(R.id.containerView);
            this.container.setClickable(false);
            // Consumes every touch on the container and asks its parent not to intercept the
            // gesture, so ancestors do not take it over.
            this.container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    Log.d("tag","on touched");
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
            });
            colorAdapter = new ColorAdapter();
            colorAdapter.setViewSize(selectedColorIndex);
            colorAdapter.setColorNames(colorNames);
            layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            colorRecycler = (RecyclerView)view.findViewById(R.id.colorsRecyclerView);
            colorRecycler.setLayoutManager(layoutManager);
            colorRecycler.setAdapter(colorAdapter);
            colorAdapter.setClickListener(new ColorAdapter.OnColorClickListener() {
                @Override
                public void onColorClick(View view, int position) {
                selectedColorIndex = position;
                int screenWidth = DimensionUtils.getScreenWidth(getActivity());
                // cx is the left edge that would center the item, and scrolling by -deltaX moves
                // the item there. Example: a screen 1080 wide and an item 200 wide at x 100 give
                // cx 440 and deltaX 340. smoothScrollBy(-340) then shifts the content right by
                // 340.
                int cx = screenWidth / 2 - view.getWidth() / 2;
                int location[] = new int[2];
                    view.getLocationOnScreen(location);
                    int deltaX = cx - location[0];
                    Log.d("topfilter",screenWidth+" "+location[0]+" "+cx+" "+deltaX+" "+view.getWidth());
                    colorRecycler.smoothScrollBy(-deltaX, 0);
                    // The color pick is reported first, then the pattern highlight falls back to
                    // 0. patternAdapter is assigned later in this method, but a tap can only
                    // arrive after the view is returned.
                    callback.onColorSelected(position);
                patternAdapter.setSelectedPosition(0);}
            });


            // Starts fetching the rewarded ad now so that one may be ready before a locked pattern
            // is tapped.
            loadAd();


            patternAdapter = new PatternAdapter(adLocked);
            patternAdapter.setSpacing(selectedColorIndex);
            patternAdapter.setPatternNames(patternNames);
            layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            patternRecycler = (RecyclerView)view.findViewById(R.id.patternRecyclerView);
            patternRecycler.setLayoutManager(layoutManager);
            patternRecycler.setAdapter(patternAdapter);
            patternAdapter.setItemClickListener(new PatternAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if(position == 0)
                    {
                        // Index 0 of the pattern list is reported as color 0 rather than as a
                        // pattern.
                        callback.onColorSelected(0);
                    }
                    else  {
                        // This matches the condition PatternAdapter uses for its pro badge and
                        // selection, so free items take effect at once.
                        if(adLocked || AppConfig.INSTANCE.isFilterUnlocked() || position <=3) {
                            applyPatternSelection(view,position);
                        }
                        else {

                            handlePatternSelection(view,position);
                        }
                    }

                }
            });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Offers the reward dialog only when no reward offer has been made yet and a fetched ad is
     * waiting. The ad is cleared so it is offered once, and every other case closes the collage
     * host.
     */
    public void handlePatternSelection(View view,int position){
        if(!AppConfig.INSTANCE.isRewardedLoaded()) {
            if(rewardedAd !=null) {
                showRewardOrAd(rewardedAd,view,position);
                rewardedAd = null;
            }
            else closeCollageHost();
        }
        else {closeCollageHost();
            return;}
    }

    Long lastClickTime = 0L;
    /**
     * Set by loadAd's fetch callback and consumed by handlePatternSelection. It is null until an
     * ad arrives and again after it has been handed on.
     */
    RewardedAd rewardedAd = null;



    /**
     * Skips everything if a reward offer was already made or the user has purchased. The second
     * check adds the consent state, so the manager is still built when ads may not be requested,
     * but no fetch is made.
     */
    public void loadAd() {
        if (AppConfig.INSTANCE.isRewardedLoaded() || getPurchaseViewModel().isPurchased()) return;
        String fallBackAdId = AppConfig.INSTANCE.getFallbackInterstitialAdId();


        adManager = (AdsManager)
                AdLoaderBuilder.Companion
                        .create(requireContext(), (fallBackAdId))
                        .setAdLoadListener(new AdLoadListener() {
                            @Override
                            public void adLoadFailed(@NonNull String s) {

                            }

                            @Override
                            public void adLoaded(int i) {

                            }
                        })
                        .setRequestConfig(new AdRequestConfig())
                        .build();

        if (AppConfig.INSTANCE.isRewardedLoaded() || getPurchaseViewModel().isPurchased() || !adConfig.canRequestAds()) {
            return;
        }

        // The fetched ad is stored and given a content callback that logs an analytics event on
        // each ad click.
        adManager.fetchRewardedAd(new AdsProvider.AdFetchCallback<RewardedAd>() {
                    @Override
                    public void onAdFetched(@Nullable RewardedAd ad) {
                        rewardedAd = ad;
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                Log.d("AdClick","RewardedAd Clicked");
                                Bundle params = new Bundle();
                                params.putString("clickedCountRewardedAd", "kgsRewardedAd");
                                analytics.logEvent("googleAdClickCount", params);
                            }
                        });

                    }
                    @Override
                    public void onAdFetchFailed(String message) {
                    }
                });

    }



    /**
     * Sets the shared rewarded flag before the dialog appears. Any later locked tap therefore goes
     * straight to closeCollageHost, whatever the answer here.
     */
    private void showRewardOrAd(RewardedAd adFetched,View view,int position){
        if(!AppConfig.INSTANCE.isRewardedLoaded()) {
                AppConfig.INSTANCE.setRewardedLoaded(true);
                hostCallbacks.showPermissionDialog(requireContext(), DialogFactory.DialogType.SHOW_AD_IN_COLLAGE_BACKGROUND, new DialogFactory.DialogCommunicator() {
                    @Override
                    public void onPositiveButtonClicked(@NonNull DialogInterface dialogInterface, int dialogId) {
                        dialogInterface.dismiss();
                        showRewardedAd(adFetched,view,position);
                    }

                    @Override
                    public void onNegativeButtonClicked(@NonNull DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Declining the ad closes the collage host, while the neutral button does
                        // nothing.
                        closeCollageHost();
                    }

                    @Override
                    public void onNeutralButtonClicked(@NonNull DialogInterface dialogInterface, int i) {

                    }
                }).show();
        }
        else {
            closeCollageHost();
        }

    }

    /**
     * Filters unlock only when the reward is earned. If the ad is closed early, no code here runs
     * and the pattern stays locked.
     */
    private void showRewardedAd(RewardedAd rewardedAd,View view,int position) {
        if (rewardedAd == null) return;
        rewardedAd.show(requireActivity(), new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                // Setting the unlock flag makes the checks in this fragment and in the adapter
                // treat every pattern as free from now on. The selection is set here because the
                // adapter does not move it for a locked tap.
                AppConfig.INSTANCE.setFilterUnlocked(true);
                patternAdapter.setSelectedPosition(position);
                applyPatternSelection(view,position);
            }
        });
    }

    /**
     * Reports the pattern and clears the color highlight. It then centers the tapped item with the
     * same arithmetic as the color list.
     */
    public void applyPatternSelection(View view,int position){
        callback.onPatternSelected(position);
        colorAdapter.setSelectedPosition(0);
        int screenWidth = DimensionUtils.getScreenWidth(getActivity());
        int cx = screenWidth / 2 - view.getWidth() / 2;
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int deltaX = cx - location[0];
        Log.d("topfilter",screenWidth+" "+location[0]+" "+cx+" "+deltaX+" "+view.getWidth());
        patternRecycler.smoothScrollBy(-deltaX, 0);
    }
    /**
     * Every locked-pattern path that does not end in an earned reward finishes here: the collage
     * screen, observing the flag, closes for the subscription page.
     */
    public void closeCollageHost() {
        hostCallbacks.setLoadedFlag(true);
    }


    public interface ColorPatternCallback{
        void onColorSelected(int colorInex);
        void onPatternSelected(int patternIndex);
    }

    /**
     * patternAdapter exists only after onCreateView, so calling this earlier throws
     * NullPointerException.
     */
    public void setLocked(boolean isLocked) {
        this.adLocked = isLocked;
        patternAdapter.setAdLocked(isLocked);
    }

}
