/*
 * Test helper that starts the launcher activity under Robolectric and turns the list's visible
 * rows into strings. settle runs the main looper in 20 ms steps while also sleeping in real time,
 * so work done off the main thread can finish. scrollToEnd and rows build on settle to collect
 * what a user would see.
 */
package com.syvetia.news;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.locks.LockSupport;

/**
 * Starts the app in Robolectric as the launcher would and reads its list as a user sees it.
 */
class Screen {
    final syveTiaMainActivity activity;
    final RecyclerView list;

    Screen() {
        // Registered before the activity starts, so Picasso.get() has a context when the first row
        // loads its image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        activity = Robolectric.buildActivity(syveTiaMainActivity.class).setup().get();
        list = activity.findViewById(R.id.list);
        settle();
    }

    /** Lets the database answer, Picasso load and the list lay out. */
    void settle() {
        // Runs at least 10 rounds, then keeps going while any row still reports "image loading",
        // up to 200 rounds. Each round is 20 ms of looper time plus a 10 ms real pause, so at most
        // 4 s and 2 s.
        for (int i = 0; i < 10 || (i < 200 && rows().values().toString().contains("image loading")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            LockSupport.parkNanos(10000000);
        }
    }

    /** Scrolls down to the end of the list, and returns every row that was shown. */
    SortedMap<Integer, String> scrollToEnd() {
        SortedMap<Integer, String> shown = new TreeMap<>();
        SortedMap<Integer, String> before;
        do {
            before = new TreeMap<>(shown);
            shown.putAll(rows());
            // Half a screen per step, so every row is on screen in at least one snapshot.
            list.scrollBy(0, list.getHeight() / 2);
            settle();
        } while (!shown.equals(before) || list.canScrollVertically(1));
        return shown;
    }

    /** The rows on screen by position, each as "image | title | date ..." or "[ad]". */
    SortedMap<Integer, String> rows() {
        SortedMap<Integer, String> rows = new TreeMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> parts = new ArrayList<>();
            describe(list.getChildAt(i), parts);
            // Rows are keyed by adapter position, not child index, so views recycled while
            // scrolling are filed under the post they show now.
            rows.put(list.getChildAdapterPosition(list.getChildAt(i)), String.join(" | ", parts));
        }
        return rows;
    }

    /**
     * Walks the view tree depth-first in child order, adding one part per text, image or ad; other
     * leaf views add nothing. AdView is tested before ViewGroup because it is itself a view group
     * and must not be walked into.
     */
    private static void describe(View view, List<String> parts) {
        if (view instanceof AdView) {
            parts.add("[ad]");
        } else if (view instanceof TextView) {
            parts.add(((TextView) view).getText().toString());
        } else if (view instanceof ImageView) {
            boolean loaded = ((ImageView) view).getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap() != null;
            // A hidden image view reads "no image". A visible one reads "image" only once it holds
            // a bitmap, otherwise "image loading", which settle waits on.
            parts.add(view.getVisibility() != View.VISIBLE ? "no image" : loaded ? "image" : "image loading");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), parts);
            }
        }
    }
}
