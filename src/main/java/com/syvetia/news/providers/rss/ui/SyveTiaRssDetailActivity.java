/*
 * Displays one post. The title is taken straight from the launching intent's extras, so it shows
 * at once. The category and ID extras locate the post under feed/telugunews/, using the database
 * instance that SyveTiaRssFragment holds statically, and a value listener fills the date and
 * description whenever that node changes. The listener is detached again in onDestroy.
 */
package com.syvetia.news.providers.rss.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.syvetia.news.R;
import com.syvetia.news.providers.rss.RSSItem;
import com.syvetia.news.util.Log;

import org.ocpsoft.prettytime.PrettyTime;

import java.util.Date;
import java.util.Locale;

/**
 * Shows one post: the title from the extras, then the date and description from the database.
 */
public class SyveTiaRssDetailActivity extends Activity {
    /**
     * The reference and listener are kept so onDestroy can detach this exact listener; otherwise
     * updates would keep arriving for a finished screen.
     */
    private DatabaseReference postReference;
    private ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss_detail);
        String title = getIntent().getStringExtra("postitem Title");
        setTitle(title);
        ((TextView) findViewById(R.id.detail_title)).setText(title);

        final TextView dateView = findViewById(R.id.detail_date);
        final TextView descriptionView = findViewById(R.id.detail_description);
        // The path is feed/telugunews/<category>/<ID>, the same layout the tests write their posts
        // in.
        postReference = SyveTiaRssFragment.mFirebaseInstance.getReference("feed/telugunews/")
                .child(getIntent().getStringExtra("postitem category")).child(getIntent().getStringExtra("postitem ID"));
        listener = postReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                RSSItem post = dataSnapshot.getValue(RSSItem.class);
                // An absent post leaves the date and description as the layout has them. For a
                // stored pubdate of -(now − 3,600,000), the negation gives a Date one hour back,
                // which PrettyTime renders as "1 hour ago" in the device locale.
                if (post == null) {
                    return;
                }
                // pubdate is stored negated
                dateView.setText(new PrettyTime(Locale.getDefault()).format(new Date(-post.getPubdate())));
                if (post.getDescription() != null) {
                    descriptionView.setText(Html.fromHtml(post.getDescription()));
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // On a failed read, only a warning is logged, and the views keep whatever they
                // showed.
                Log.w("SyveTiaRssDetail", "Failed to read the post.", error.toException());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener added in onCreate, so the database stops calling into this
        // destroyed activity.
        postReference.removeEventListener(listener);
    }
}
