/*
 * Helpers that the screens share, stateless apart from the settings that decode reads from a raw
 * properties resource on first use and then serves from memory. decode needs MyApplication to have
 * been created, since it reaches resources through getContext. The rest turn values for views and
 * screens: dp to pixels, links into WebActivity starts, signing certificates into a hex hash, grid
 * positions into spacing, and a banner slot into a Facebook ad or, failing that, an AdMob one.
 */
package net.jalvinor.app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Properties;

import net.jalvinor.app.R;
import net.jalvinor.app.activities.MyApplication;
import net.jalvinor.app.activities.WebActivity;
import net.jalvinor.app.models.Movies;

public class AppUtils {

    /**
     * This is null until the first decode call; after that it stays loaded, even if it turned out
     * empty.
     */
    private static Properties settings;

    /**
     * Looks a hidden value up in the app's settings (res/raw/settings.properties) and returns what they give for it,
     * or the value itself when they give nothing.
     */
    public static synchronized String decode(String value) {
        // synchronized ensures the first load happens only once, even when several threads call
        // decode together.
        if (settings == null) {
            settings = new Properties();
            try (InputStream in = MyApplication.getContext().getResources().openRawResource(R.raw.settings)) {
                settings.load(in);
            } catch (IOException e) {
                MyApplication.log("settings not read: " + e);
            }
        }
        // Example: decode("admob_app_id") returns that key's value from the file, or the string
        // "admob_app_id" itself if the key is absent.
        return settings.getProperty(value, value);
    }

    public static int dpToPx(int dp, Resources r) {
        // Example: 4 dp at density 3 is 12 px. Rounding turns 4 dp at density 2.625, which is
        // 10.5, into 11 px rather than 10.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    public static void openMovieDetail(Context context, Movies movies) {
        // The movie's link opens in WebActivity, with the movie title in the toolbar.
        openWebPage(movies.link, movies.title, context);
    }

    /** Opens the address in the app's own web page screen, with the title in its toolbar. */
    public static void openWebPage(String url, String title, Context context) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /** Shows the Facebook banner in the container, or the AdMob banner when the Facebook one brings no ad. */
    public static void showBannerAd(Context context, final LinearLayout container, final com.facebook.ads.AdView fbAdView, final AdView adMobView) {
        fbAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                MyApplication.log("Facebook banner: " + adError.getErrorMessage());
                // The container is emptied first, so only the AdMob view is in it.
                container.removeAllViews();
                container.addView(adMobView);
                adMobView.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                container.removeAllViews();
                // The Facebook view is added only once its ad has loaded, so a failed Facebook
                // banner never takes up space.
                container.addView(fbAdView);
            }
        });
        // The listener is set before loadAd, so no callback can arrive without it.
        fbAdView.loadAd();
    }

    /** A hash of the app's signing certificate, hex; empty where there is none. */
    public static String getHash(Context context) {
        StringBuilder hash = new StringBuilder();
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null && signatures.length > 0) {
                // Only the first signature is hashed. SHA-1 gives 20 bytes, which become 40 hex
                // characters.
                for (byte b : MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray())) {
                    // %02x on a Byte treats the value as unsigned, so byte -1 becomes "ff" and
                    // byte 10 becomes "0a".
                    hash.append(String.format("%02x", b));
                }
            }
        } catch (Exception e) {
            // Any failure returns what was appended so far, which is normally nothing, so the
            // result is empty.
            MyApplication.log("no signing hash: " + e);
        }
        return hash.toString();
    }

    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private final int spanCount, spacing;
        private final boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Example with spanCount 3, spacing 12 and includeEdge: columns 0, 1 and 2 get left
            // 12, 8 and 4 and right 4, 8 and 12. Each item gets 16 in total, and each gap between
            // neighbours is 4 + 8 = 12, the same as the outer edges.
            int column = position % spanCount;
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                // Only the first row gets a top gap, but every row gets a bottom gap, so rows end
                // up spacing apart.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Without edges, the same numbers give left 0, 4 and 8 and right 8, 4 and 0. The
                // outer edges are 0 and the inner gaps are 8 + 4 = 12.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // Here every row except the first gets a top gap, and no row gets a bottom gap.
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }
}
