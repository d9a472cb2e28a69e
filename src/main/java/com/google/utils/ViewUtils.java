/*
 * Builds FrameLayouts, ImageViews and TextViews with their layout params already set, plus
 * rounded-corner backgrounds, for UI made in code. Every builder goes through getLayoutParams,
 * which converts sizes and margins with toPx and picks the params class that fits the parent. The
 * views are returned unattached.
 */
package com.google.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;

/**
 * Views built in code. Sizes and margins {left, top, right, bottom} are in dp (MATCH_PARENT and
 * WRAP_CONTENT stay as they are); parentType null lays the view out in a FrameLayout, any other
 * value in a LinearLayout.
 */
public class ViewUtils {

    public static FrameLayout getFrameLayout(Context context, int width, int height, int gravity, int[] margins, int bgColor, Integer parentType) {
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(bgColor);
        frameLayout.setLayoutParams(getLayoutParams(context, width, height, gravity, margins, parentType));
        return frameLayout;
    }

    public static ImageView getImageView(Context context, InputStream inputStream, int width, int height, int gravity, int[] margins, Integer parentType) {
        ImageView imageView = new ImageView(context);
        // FIT_XY stretches the image to the view's size and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // A null stream, such as FileUtils' result for a missing asset, leaves the view without an
        // image.
        imageView.setImageDrawable(getImageDrawable(inputStream));
        imageView.setLayoutParams(getLayoutParams(context, width, height, gravity, margins, parentType));
        return imageView;
    }

    public static TextView getTextView(Context context, String text, int textColor, int textSizeSp, int gravity, int[] margins, Integer parentType, int width, int height) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(textColor);
        // The one-argument setTextSize takes its value in sp.
        textView.setTextSize(textSizeSp);
        textView.setGravity(gravity);
        // The same gravity places the text inside the view and places the view in its parent.
        textView.setLayoutParams(getLayoutParams(context, width, height, gravity, margins, parentType));
        return textView;
    }

    public static Drawable getImageDrawable(InputStream inputStream) {
        // The null check lets callers pass FileUtils' result straight through. The second argument
        // of createFromStream is only a source name.
        return inputStream == null ? null : Drawable.createFromStream(inputStream, null);
    }

    /**
     * A background of the given color whose corners {top left, top right, bottom right,
     * bottom left} are rounded with radius px where true.
     */
    public static void drawCornerView(View view, int radius, int color, boolean[] corners) {
        // GradientDrawable takes an x and a y radius for each corner, eight values in the order of
        // the corners array, which must have at least four entries. For example, corners {true,
        // false, false, true} with radius 20 give {20,20,0,0,0,0,20,20}, which rounds the left
        // side.
        float[] radii = new float[8];
        for (int i = 0; i < 4; i++) {
            radii[2 * i] = radii[2 * i + 1] = corners[i] ? radius : 0;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(radii);
        view.setBackground(drawable);
    }

    private static ViewGroup.MarginLayoutParams getLayoutParams(Context context, int width, int height, int gravity, int[] margins, Integer parentType) {
        ViewGroup.MarginLayoutParams params;
        if (parentType == null) {
            // FrameLayout params take gravity in their constructor; LinearLayout params take it as
            // a field.
            params = new FrameLayout.LayoutParams(toPx(context, width), toPx(context, height), gravity);
        } else {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(toPx(context, width), toPx(context, height));
            linearParams.gravity = gravity;
            params = linearParams;
        }
        // margins must have four entries. Negative margins stay as they are, like the size
        // constants.
        params.setMargins(toPx(context, margins[0]), toPx(context, margins[1]), toPx(context, margins[2]), toPx(context, margins[3]));
        return params;
    }

    private static int toPx(Context context, int dp) {
        // Negative values pass through unchanged so that MATCH_PARENT (-1) and WRAP_CONTENT (-2)
        // survive; any other negative value is also used as px.
        return dp < 0 ? dp : MiUtils.dip2px(context, dp);
    }
}
