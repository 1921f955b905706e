/*
 * Lists content for the language in AppSettings: every row when the type is "0", otherwise only
 * the favourites. Tapping a row opens FullPageActivity. contentType and shayriList are static, so
 * every instance shares them, and the constructor overwrites contentType. The English and Hindi
 * buttons restyle themselves, save the choice through AdManager and AppSettings, and then reload,
 * so the query reads the new language. The list reloads on each onResume, so favourites changed on
 * another screen show up on return. Leaving by Back needs two presses within two seconds.
 */
package com.bellanix.yadshaktiincrease.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellanix.yadshaktiincrease.R;
import com.bellanix.yadshaktiincrease.ShayriApplication;
import com.bellanix.yadshaktiincrease.activity.FullPageActivity;
import com.bellanix.yadshaktiincrease.activity.MainActivity;
import com.bellanix.yadshaktiincrease.adapter.ShayriListAdapter;
import com.bellanix.yadshaktiincrease.database.ContentDatabase;
import com.bellanix.yadshaktiincrease.utils.AdManager;
import com.bellanix.yadshaktiincrease.utils.AppSettings;
import com.bellanix.yadshaktiincrease.utils.ContentColumns;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class ShayriListFragment extends Fragment implements View.OnClickListener {

    private ListView listView;
    /**
     * loadContent replaces this list and sets the adapter from the same object, so the click
     * handler's position index points at the row shown.
     */
    public static ArrayList<HashMap<String, String>> shayriList;
    private Button englishButton;
    private Button hindiButton;
    private ContentDatabase database;
    /**
     * Set by the first Back press and cleared 2000 ms later by a posted Runnable.
     */
    private boolean exitPressed = false;
    private LinearLayout adContainer;
    public static String contentType;
    private TextView emptyText;

    /**
     * The type is kept in the static contentType. "0" means all content and any other value means
     * favourites, as loadContent decides.
     */
    public ShayriListFragment(String type) {
        contentType = type;
    }

    /**
     * Shows the no-data text in place of the list when the current query returned no rows.
     */
    private void updateEmptyView() {
        if (shayriList.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(View v) {

        englishButton = (Button) v.findViewById(R.id.btnEnglish);
        hindiButton = (Button) v.findViewById(R.id.btnHindi);

        englishButton.setOnClickListener(this);
        hindiButton.setOnClickListener(this);
        adContainer = (LinearLayout) v.findViewById(R.id.llytAddView);

        try {
            AdManager.loadBannerAd(0, adContainer,
                    getActivity().getApplicationContext());
        } catch (Exception e) {
            System.out.println("ERROR" + e.toString());
        }

        listView = (ListView) v.findViewById(R.id.listview);
        // Must be created before loadContent runs at the end of initViews, because loadContent
        // queries it.
        database = new ContentDatabase(getActivity());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent nextScreen = new Intent(getActivity().getApplicationContext(), FullPageActivity.class);
                // position, mp_id and mp_content come from the static list. contentType goes under
                // the "isFaourite" key spelled as shown, and the reader of the extra must use that
                // same spelling.
                nextScreen.putExtra("position", position);
                nextScreen.putExtra("mp_id", shayriList.get(position).get(ContentColumns.COLUMN_ID));
                nextScreen.putExtra("mp_content", shayriList.get(position).get(ContentColumns.COLUMN_CONTENT));
                nextScreen.putExtra("isFaourite", contentType);
                startActivity(nextScreen);
                AdManager.isOnListScreen = false;
                if (MainActivity.timer != null) {
                    MainActivity.timer.cancel();
                }
            }
        });

        // The root view needs focus to receive key events. The check below acts on ACTION_UP only,
        // so one press counts once and not on both down and up.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handleBackPress();
                    return true;
                }
                return false;
            }
        });

        // Bound before loadContent, since updateEmptyView writes to it.
        emptyText = (TextView) v.findViewById(R.id.txtNodata);
        loadContent(contentType);
    }

    private void setLanguage(String language) {
        AdManager.setLanguage(language);
        try {
            AppSettings.saveLanguage(language);
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        }
    }

    /**
     * View.setBackground(Drawable) exists from API 16. The selected button gets the underline
     * drawable and black text, and the other gets a transparent background and white text.
     */
    @TargetApi(16)
    private void updateLanguageButtons(String language) {

        if (language.equals(AdManager.LANGUAGE_ENGLISH)) {
            ShayriApplication.getInstance().getString(R.string.English);
            englishButton.setBackground(getResources().getDrawable(R.drawable.btn_bottam_line));
            hindiButton
                    .setBackgroundColor(getResources().getColor(android.R.color.transparent));
            englishButton.setTextColor(getResources().getColor(android.R.color.black));
            hindiButton.setTextColor(getResources().getColor(android.R.color.white));
        } else if (language.equals(AdManager.LANGUAGE_HINDI)) {
            ShayriApplication.getInstance().getString(R.string.Hindi);
            hindiButton.setBackground(getResources().getDrawable(R.drawable.btn_bottam_line));
            englishButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            hindiButton.setTextColor(getResources().getColor(android.R.color.black));
            englishButton.setTextColor(getResources().getColor(android.R.color.white));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View shayriView = inflater.inflate(R.layout.activity_shayri_list_fragment, container, false);
        initViews(shayriView);

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, new IntentFilter("refresh"));

        try {
            updateLanguageButtons(AppSettings.getLanguage());
        } catch (ClassNotFoundException localClassNotFoundException) {
            localClassNotFoundException.printStackTrace();
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        }

        return shayriView;
    }

    /**
     * The first press sets the flag, shows a toast and schedules a reset. For example, presses at
     * 0 s and 1.5 s finish the activity, while presses at 0 s and 2.5 s only show the toast twice.
     */
    protected void handleBackPress() {
        if (this.exitPressed) {
            getActivity().finish();
        } else {
            this.exitPressed = true;
            Toast.makeText(getActivity(), "Press once again to exit!", Toast.LENGTH_SHORT).show();
            // new Handler() attaches to the current thread's looper, the main thread here, so the
            // reset runs on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShayriListFragment.this.exitPressed = false;
                }
            }, 2000L);
        }
    }

    /**
     * "0" calls queryContent with empty ids, which that type ignores. Any other value loads
     * favourites. Each call sets the static MainActivity.toolbar title and a new adapter, then
     * updates the empty view.
     */
    public void loadContent(String value) {

        shayriList = new ArrayList<HashMap<String, String>>();
        if (value.equals("0")) {
            MainActivity.toolbar.setTitle(getString(R.string.app_name));
            shayriList = database.queryContent(value, "");
        } else {
            MainActivity.toolbar.setTitle(getString(R.string.Faovurite));
            shayriList = database.queryFavourites();
        }
        ShayriListAdapter shayriAdapter = new ShayriListAdapter(getActivity(), shayriList);
        listView.setAdapter(shayriAdapter);
        updateEmptyView();
    }

    @Override
    public void onClick(View v) {
        // The language is saved before loadContent, because the query reads it from AppSettings.
        if (v == englishButton) {
            updateLanguageButtons(AdManager.LANGUAGE_ENGLISH);
            setLanguage(AdManager.LANGUAGE_ENGLISH);
            loadContent(contentType);
        } else if (v == hindiButton) {
            updateLanguageButtons(AdManager.LANGUAGE_HINDI);
            setLanguage(AdManager.LANGUAGE_HINDI);
            loadContent(contentType);
        }
    }

    @Override
    public void onResume() {
        AdManager.isFragmentVisible = true;
        // Reloads on every resume so the list reflects favourite changes made in FullPageActivity
        // or elsewhere.
        loadContent(contentType);
        AdManager.loadBannerAd(0, adContainer, getActivity().getApplicationContext());
        super.onResume();
    }

    @Override
    public void onPause() {
        AdManager.isFragmentVisible = false;
        // Matches the registration in onCreateView. Both use the same receiver instance.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        super.onPause();
    }

    /**
     * Like the receiver in AboutUsFragment, it reloads the banner and interstitial only when the
     * network is up and adContainer is bound, and it logs any exception.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context localContext, Intent i) {
            try {
                if (AdManager.isNetworkAvailable(getContext()) && adContainer != null) {
                    AdManager.loadBannerAd(0, adContainer, getActivity()
                            .getApplicationContext());
                    AdManager.loadInterstitialAd(0, getActivity());
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    };
}
