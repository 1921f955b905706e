/*
 * Shows the installed version name and a banner ad, and starts an interstitial load when the view
 * is built. While registered, a local "refresh" broadcast reloads both ads if the network is up.
 * onResume and onPause set the shared AdManager.isFragmentVisible flag that other screens also
 * write.
 */
package com.bellanix.yadshaktiincrease.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellanix.yadshaktiincrease.R;
import com.bellanix.yadshaktiincrease.utils.AdManager;

public class AboutUsFragment extends Fragment {

    private TextView versionText;
    private LinearLayout bannerLayout;

    public AboutUsFragment() {

    }

    private void bindViews(View v) {

        bannerLayout = (LinearLayout) v.findViewById(R.id.banner1);
        versionText = (TextView) v.findViewById(R.id.tvVersion);
        try {
            // Reads the version name of this app's own package. If the package lookup fails, the
            // error is only logged and the layout's default text stays.
            String versionName = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
            versionText.setText(getString(R.string.version) + " " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        AdManager.loadInterstitialAd(0, getActivity().getApplicationContext());
        View aboutView = inflater.inflate(
                R.layout.activity_about_us_fragment, container, false);
        bindViews(aboutView);
        // Registered here and unregistered in onPause. The two must stay paired, because each
        // unregister expects this same receiver instance.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver,
                new IntentFilter("refresh"));
        AdManager.loadBannerAd(0, bannerLayout,
                getActivity().getApplicationContext());
        return aboutView;
    }

    @Override
    public void onResume() {
        // This is a static flag shared with the other fragments, so whichever screen resumed last
        // decides its value.
        AdManager.isFragmentVisible = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        AdManager.isFragmentVisible = false;
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        super.onPause();
    }

    /**
     * Reloads the ads only when the network is available and bindViews has already found the
     * banner container. Any exception, including from getActivity(), is logged instead of thrown.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context localContext, Intent i) {
            try {
                if (AdManager.isNetworkAvailable(getContext()) && bannerLayout != null) {
                    AdManager.loadBannerAd(0, bannerLayout, getActivity()
                            .getApplicationContext());
                    AdManager.loadInterstitialAd(0, getActivity());
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    };
}
