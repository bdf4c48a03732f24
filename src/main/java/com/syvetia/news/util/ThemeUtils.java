/*
 * A single static helper that recolours every menu icon to the activity theme's control colour.
 */
package com.syvetia.news.util;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Menu;

public class ThemeUtils {

    /**
     * Tints the icon of every item in the menu with the theme's control colour.
     */
    public static void tintAllIcons(Menu menu, Activity activity) {
        TypedArray attributes = activity.obtainStyledAttributes(new int[]{android.R.attr.colorControlNormal});
        // Gray is used when the theme has no colorControlNormal; recycle returns the TypedArray
        // once the colour is read.
        int color = attributes.getColor(0, Color.GRAY);
        attributes.recycle();
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                // mutate comes first, so the tint stays on this icon instead of spreading to other
                // drawables loaded from the same resource.
                icon.mutate().setTint(color);
            }
        }
    }
}
