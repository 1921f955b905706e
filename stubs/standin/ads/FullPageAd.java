/*
 * Stand-in for the ad network's full-page ad, which is not rebuilt here. show() opens
 * FullPageAdActivity, a plain dark placeholder page with the word "Ad" that closes itself after
 * SHOW_TIME; the listener given to show() runs when that page is gone.
 */
package standin.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

public class FullPageAd {
    public static final long SHOW_TIME = 3000;
    private static Runnable closedListener;
    private final Context context;
    private boolean loaded;

    public FullPageAd(Context context) {
        this.context = context.getApplicationContext();
    }

    public void load() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Runnable onClosed) {
        closedListener = onClosed;
        loaded = false;
        context.startActivity(new Intent(context, FullPageAdActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static class FullPageAdActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView page = new TextView(this);
            page.setText("Ad");
            page.setTextSize(48);
            page.setGravity(Gravity.CENTER);
            page.setTextColor(Color.WHITE);
            page.setBackgroundColor(Color.DKGRAY);
            setContentView(page);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, SHOW_TIME);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            if (closedListener != null) {
                Runnable listener = closedListener;
                closedListener = null;
                listener.run();
            }
        }
    }
}
