/*
 * Reads and writes one screen's view mode in the view_mode preferences file, under the screen's
 * class name, so each screen keeps its own choice. inflateOptionsMenu shows the saved mode as
 * checked. handleSelection saves a new pick, checks that item and then tells the listener.
 */
package com.syvetia.news.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.syvetia.news.R;

/**
 * The view mode chosen for one screen, saved under that screen's class: 1 = normal, 0 = compact.
 */
public class ViewModeUtils {
    private final SharedPreferences preferences;
    private final String key;

    public interface ChangeListener {
        void modeChanged();
    }

    public ViewModeUtils(Context context, Class screen) {
        preferences = context.getSharedPreferences("view_mode", Context.MODE_PRIVATE);
        key = screen.getName();
    }

    public int getViewMode() {
        // With nothing saved, the mode is 1, normal.
        return preferences.getInt(key, 1);
    }

    public void inflateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.view_mode_menu, menu);
        // Any saved value other than 1 checks the compact item.
        menu.findItem(getViewMode() == 1 ? R.id.view_mode_normal : R.id.view_mode_compact).setChecked(true);
    }

    public void handleSelection(MenuItem item, ChangeListener listener) {
        int mode;
        if (item.getItemId() == R.id.view_mode_normal) {
            mode = 1;
        } else if (item.getItemId() == R.id.view_mode_compact) {
            mode = 0;
        } else {
            // Other menu items return without saving or notifying, so a caller can pass every
            // selection here.
            return;
        }
        // apply writes in the background but updates the in-memory value at once, so getViewMode
        // called right after, even from a new instance, sees the new mode.
        preferences.edit().putInt(key, mode).apply();
        item.setChecked(true);
        listener.modeChanged();
    }
}
