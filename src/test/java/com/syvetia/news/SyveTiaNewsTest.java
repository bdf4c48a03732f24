/*
 * Robolectric tests of the news list and the post screen, each run against a database file written
 * fresh for it. The @Before method writes thirteen posts to a JSON file and points the database
 * client at that file through a system property. Each test then drives the app through Screen and
 * checks the rows as text.
 */
package com.syvetia.news;

import static org.hamcrest.CoreMatchers.endsWith;
import static org.hamcrest.CoreMatchers.startsWith;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syvetia.news.providers.rss.ui.SyveTiaRssDetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.SortedMap;

@RunWith(RobolectricTestRunner.class)
public class SyveTiaNewsTest {
    /**
     * The folder is deleted after each test, so no test sees another test's file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * An app resource URI, so Picasso loads the thumbnail from the package without a network.
     */
    private static final String IMAGE = "android.resource://com.syvetia.news/drawable/download";

    /** Post i is i hours old, with a long HTML text; post 4 is of another category; 1 has an image, 2 a tiny one. */
    @Before
    public void database() throws Exception {
        StringBuilder posts = new StringBuilder();
        for (int i = 1; i <= 13; i++) {
            // For i = 3 this writes "p3":{"postid":"p3","title":"Post
            // 3","category":"politics",…,"pubdate":-(now − 10,800,000),"thumburl":""}, with a
            // comma before every entry but the first. All thirteen posts go under the politics
            // node, and Post 4 differs only in its category field.
            posts.append(String.format("%1$s\"p%2$d\":{\"postid\":\"p%2$d\",\"title\":\"Post %2$d\",\"category\":\"%3$s\","
                            + "\"description\":\"<p>A &amp; <b>b</b></p>%4$s\",\"pubdate\":%5$d,\"thumburl\":\"%6$s\"}",
                    i > 1 ? "," : "", i, i == 4 ? "sports" : "politics", " more".repeat(20),
                    -(System.currentTimeMillis() - i * 3600000L), i == 1 ? IMAGE : i == 2 ? IMAGE.replace("download", "gradient_1") : ""));
        }
        File file = folder.newFile("database.json");
        Files.writeString(file.toPath(), "{\"feed\":{\"telugunews\":{\"politics\":{" + posts + "}}}}");
        // The database class in stubs reads this property on every access, so the file written
        // here is what the app sees.
        System.setProperty("firebase.database.file", file.getPath());
    }

    @Test
    public void firstPageListsTheCategoryNewestFirstWithTheAd() {
        Screen screen = new Screen();
        SortedMap<Integer, String> rows = screen.rows();
        // a thumbnail shows only for an image of 10 px or more
        assertEquals("image | Post 1 | 1 hour ago", rows.get(0));
        assertThat(rows.get(1), startsWith("no image |"));
        assertThat(rows.get(2), startsWith("no image |"));
        // a row bound again while its image loads shows none of it
        Picasso.get().invalidate(IMAGE);
        // Position 2's holder is bound first to Post 1, which starts that image load into it, then
        // back to position 2. The invalidate keeps the image from coming straight from memory, so
        // the load is still pending when the row is rebound.
        RecyclerView.ViewHolder row = screen.list.findViewHolderForAdapterPosition(2);
        screen.list.getAdapter().onBindViewHolder(row, 0);
        screen.list.getAdapter().onBindViewHolder(row, 2);
        // Two rounds give the pending load time to finish, so a wrongly delivered image would show
        // by now.
        screen.settle();
        screen.settle();
        assertThat(screen.rows().get(2), startsWith("no image |"));
        screen.list.scrollBy(0, screen.list.getHeight());
        screen.settle();
        // The ad follows the first three posts.
        assertEquals("[ad]", screen.rows().get(3));
        // Post 5 sits at position 4 because Post 4, with the sports category, is not among the
        // rows.
        assertThat(screen.rows().get(4), endsWith("Post 5 | 5 hours ago"));
    }

    @Test
    public void loadMoreAddsTheNextPageUntilAShortOne() {
        Screen screen = new Screen();
        SortedMap<Integer, String> rows = screen.scrollToEnd();
        // Position k from 4 on shows Post k + 1. Posts 1 to 13 without Post 4 make 12 rows, which
        // with the ad gives 13 items and no footer.
        assertThat(rows.get(10), endsWith("Post 11 | 11 hours ago"));
        assertThat(rows.get(12), endsWith("Post 13 | 13 hours ago"));
        assertEquals(13, screen.list.getAdapter().getItemCount());
    }

    @Test
    public void refreshAfterLoadMoreShowsPageOneOnce() throws Exception {
        Screen screen = new Screen();
        screen.scrollToEnd();
        // The refresh listener is a private field of SwipeRefreshLayout, so reflection fetches it
        // to call onRefresh as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.activity.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        screen.settle();
        // nine posts, the ad and the footer
        assertEquals(11, screen.list.getAdapter().getItemCount());
        // the next page answers after the screen is left: the list stays as it was
        screen.list.scrollBy(0, 100000);
        FragmentManager fragments = screen.activity.getSupportFragmentManager();
        // commitNow removes the fragment at once, before the settle that lets the requested page
        // arrive.
        fragments.beginTransaction().remove(fragments.getFragments().get(0)).commitNow();
        screen.settle();
        assertEquals(11, screen.list.getAdapter().getItemCount());
    }

    @Test
    public void viewModeSwitchesToCompactRowsAndIsKept() {
        Screen screen = new Screen();
        // Robolectric passes the click to the activity's options menu handling, as a user's pick
        // would.
        shadowOf(screen.activity).clickMenuItem(R.id.view_mode_compact);
        screen.settle();
        // the row's description is the text as short plain text
        String compact = "image | Post 1 | 1 hour ago | A & b" + " more".repeat(19) + "…";
        assertEquals(compact, screen.rows().get(0));
        // A second launch reads the saved mode back, so the first row is compact there too.
        assertEquals(compact, new Screen().rows().get(0));
    }

    @Test
    public void tappingARowOpensThePost() {
        Screen screen = new Screen();
        // A click on the first row, Post 1.
        screen.list.getChildAt(0).performClick();
        Intent intent = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(SyveTiaRssDetailActivity.class.getName(), intent.getComponent().getClassName());
        // the detail screen reads the post through the extras
        SyveTiaRssDetailActivity detail = Robolectric.buildActivity(SyveTiaRssDetailActivity.class, intent).setup().get();
        // Lets the detail screen's value listener receive the post.
        screen.settle();
        assertEquals("Post 1", text(detail, R.id.detail_title));
        // The stored pubdate is one hour back, negated, so the detail screen shows the same text
        // as the list row.
        assertEquals("1 hour ago", text(detail, R.id.detail_date));
        assertThat(text(detail, R.id.detail_description), startsWith("A & b"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
