package com.lorvoro.lib.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;
import java.util.Calendar;

/**
 * Static helpers shared by the app: screen metrics, action bar and status bar, intents, strings.
 */
public class Utils {

    // ******************************************************
    // ******************************* SCREEN ***************
    // ******************************************************

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getMinScreenDim(Context context) {
        return Math.min(getScreenWidth(context), getScreenHeight(context));
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Large and xlarge screens are tablets.
     */
    public static boolean isTablet(Context context) {
        return getScreenSize(context) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * True only for a large screen, so a tablet that is not large is an xlarge one.
     */
    public static boolean isLarge(Context context) {
        return getScreenSize(context) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static int getScreenSize(Context context) {
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /**
     * Phones stay in portrait; tablets follow the device.
     */
    public static void lockScreen(Activity activity) {
        activity.setRequestedOrientation(isTablet(activity)
                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Converts dp to pixels with the device density.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    // ******************************************************
    // ******************************* BARS *****************
    // ******************************************************

    public static int getStatusBarColor(Activity activity) {
        return activity.getWindow().getStatusBarColor();
    }

    public static void changeStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Inflates the layout and shows it as the whole action bar (no title). Returns the view.
     */
    public static View setActionBar(AppCompatActivity activity, int layout) {
        ActionBar actionBar = activity.getSupportActionBar();
        View view = activity.getLayoutInflater().inflate(layout, null);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(view, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Colours the home action bar. The dark or light look of its content comes from the theme the
     * home activity sets in preInit (ThemeHeaderDark/Light).
     */
    public static void setActionBarHomeStyle(AppCompatActivity activity, boolean dark, int color) {
        activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
    }

    // ******************************************************
    // ******************************* ADS / URLS ***********
    // ******************************************************

    /**
     * Banner, interstitial, in-read and recommendation SDKs are on in this app.
     */
    public static boolean disableSDKAd() {
        return false;
    }

    /**
     * Asks the image server for a picture sized to the given width in pixels.
     */
    public static String getProxyfiedImageUrl(String url, int px) {
        if (url == null) {
            return null;
        }
        return addParamMobile(url, "width=" + px);
    }

    /**
     * Appends a query parameter ("name=value") to the url.
     */
    public static String addParamMobile(String url, String param) {
        return url + (url.contains("?") ? "&" : "?") + param;
    }

    /**
     * An article page link gives its JSON url: "https://host/slug/123.html" becomes
     * "https://host/slug/123.json". Query and anchor are dropped.
     */
    public static String getFinalUrlToOpenArticle(String url) {
        int end = url.length();
        int query = url.indexOf('?');
        int anchor = url.indexOf('#');
        if (query >= 0) end = query;
        if (anchor >= 0 && anchor < end) end = anchor;
        String page = url.substring(0, end);
        if (page.endsWith(".html")) {
            page = page.substring(0, page.length() - ".html".length());
        }
        return page + ".json";
    }

    // ******************************************************
    // ******************************* INTENTS **************
    // ******************************************************

    /**
     * Opens the url with an installed video player. Returns false when none handles it.
     */
    public static boolean launchVideoPlayer(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    public static void shareContent(String subject, String text, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void sendEmail(Activity activity, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    public static boolean isPackageExist(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The app's versionName, or "" if the package is not found.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // ******************************************************
    // ******************************* TEXT *****************
    // ******************************************************

    /**
     * Upper-cases the first letter and keeps the rest.
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * "éàç" gives "eac".
     */
    public static String removeAccent(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * True when the time (ms) falls on the day before today.
     */
    public static boolean isYesterday(long ms) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(ms);
        return date.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && date.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Reads the whole stream as UTF-8. The caller closes it.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = is.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toString("UTF-8");
    }

    /**
     * Closes quietly; null is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void log(String message) {
        MyLog.d(message);
    }

    // ******************************************************
    // ******************************* VIEWS ****************
    // ******************************************************

    /**
     * Rows fade in one after the other when the list is first laid out.
     */
    public static void setAnimationList(ListView listView) {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(200);
        listView.setLayoutAnimation(new LayoutAnimationController(animation, 0.2f));
    }

    /**
     * Makes a small blurred copy of what a view shows.
     */
    public static class BlurBuilder {
        private static final float SCALE = 0.25f;
        private static final int RADIUS = 3;

        public static Bitmap blur(View view) {
            // A view not laid out yet still gives a (1x1) bitmap.
            int width = Math.max(1, Math.round(view.getWidth() * SCALE));
            int height = Math.max(1, Math.round(view.getHeight() * SCALE));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(SCALE, SCALE);
            view.draw(canvas);

            int[] pixels = new int[width * height];
            int[] tmp = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // Each pass blurs the rows and transposes, so two passes blur both directions.
            blurRows(pixels, tmp, width, height);
            blurRows(tmp, pixels, height, width);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        }

        /**
         * Box-blurs each row of src (w x h) and writes the result transposed into dst (h x w).
         */
        private static void blurRows(int[] src, int[] dst, int w, int h) {
            int size = 2 * RADIUS + 1;
            for (int y = 0; y < h; y++) {
                int row = y * w;
                int a = 0, r = 0, g = 0, b = 0;
                for (int i = -RADIUS; i <= RADIUS; i++) {
                    int p = src[row + clamp(i, w)];
                    a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                }
                for (int x = 0; x < w; x++) {
                    dst[x * h + y] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
                    int in = src[row + clamp(x + RADIUS + 1, w)];
                    int out = src[row + clamp(x - RADIUS, w)];
                    a += (in >>> 24) - (out >>> 24);
                    r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                    g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                    b += (in & 0xff) - (out & 0xff);
                }
            }
        }

        private static int clamp(int i, int length) {
            return Math.max(0, Math.min(length - 1, i));
        }
    }
}
