/*
 * Shows a paged list of news items for one category, read from a Firebase Realtime Database, with
 * a banner ad placed in the list. The category comes from the fragment arguments in
 * onActivityCreated, which triggers refreshItems and then loadData. loadData swaps in a query
 * ordered by pubdate and capped at one page, and its listener turns each snapshot into RSSItem
 * objects in the shared postsList before notifying the adapter. Reaching the list end calls
 * onMoreRequested, which loads the next page and appends it, while swipe-to-refresh resets the
 * paging flags and reloads from page 0. Disk persistence is enabled at most once, guarded by a
 * static flag, and the listener is removed on detach.
 */
package com.syvetia.news.providers.rss.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.synnapps.carouselview.CarouselView;
import com.syvetia.news.R;
import com.syvetia.news.providers.rss.RSSFeed;
import com.syvetia.news.providers.rss.RSSHandler;
import com.syvetia.news.providers.rss.RSSItem;
import com.syvetia.news.providers.rss.SyveTiaRssAdapter;
import com.syvetia.news.util.Helper;
import com.syvetia.news.util.InfiniteRecyclerViewAdapter;
import com.syvetia.news.util.Log;
import com.syvetia.news.util.ThemeUtils;
import com.syvetia.news.util.ViewModeUtils;
import com.syvetia.news.syveTiaMainActivity;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.ocpsoft.prettytime.PrettyTime;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Implements LoadMoreListener because the adapter is given this fragment and calls onMoreRequested
 * when more rows are wanted.
 */
public class SyveTiaRssFragment extends Fragment implements InfiniteRecyclerViewAdapter.LoadMoreListener {
    /**
     * Page size for every query; a snapshot with fewer children than this also marks the end of
     * the data.
     */
    private static final int TOTAL_ITEM_EACH_LOAD = 10;
    public static final int ITEMS_PER_AD = 10;
    CarouselView carouselView;
    private SyveTiaRssAdapter listAdapter;
    private RelativeLayout ll;
    private String cat;
    private Activity mAct;
    private String url;
    private RSSFeed rssFeed = null;
    public LinearLayoutManager mLayoutManager;
    private ArrayList<Object> postsList = new ArrayList<>();
    private ViewModeUtils viewModeUtils;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int currentPage = 0;
    /**
     * Holds the pubdate of the tenth child of the last page read; the next page's query starts at
     * this value plus one.
     */
    public long prevendIndex = 0;
    public long childCount = 0;
    /**
     * Position of the child being processed within the current snapshot, reset to 0 by loadData
     * before each query.
     */
    public int indexCounter = 0;
    /**
     * Set by swipe-to-refresh so the next snapshot inserts the banner ad again, then cleared after
     * that snapshot is handled.
     */
    public boolean isClearPostList = false;
    public boolean adsLoadedAlready = false;
    /**
     * Stays true after the first onMoreRequested until a refresh, so every later snapshot appends
     * rather than replaces.
     */
    public boolean loadMore = false;
    public boolean isBundleRead = false;
    int[] sampleImages = {R.drawable.download, R.drawable.download, R.drawable.download};
    private Query query;
    public ValueEventListener valueEventListener;
    public static DatabaseReference mFirebaseDatabase;
    public static FirebaseDatabase mFirebaseInstance;
    /**
     * Static, so it survives across fragment instances and setPersistenceEnabled is not called a
     * second time.
     */
    static boolean calledAlready;
    static public int startIndex;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        ll = (RelativeLayout) inflater.inflate(R.layout.fragment_list_refresh_carousel, container, false);
        mFirebaseInstance = FirebaseDatabase.getInstance("https://xplore-all-news.firebaseio.com/");
        Bundle bundle = getActivity().getIntent().getExtras();
        // An intent extra can preset the flag, which skips enabling persistence here when it is
        // true.
        if (bundle != null && bundle.containsKey("calledAlready_IntentExtra")) {
            calledAlready = bundle.getBoolean("calledAlready_IntentExtra");
            Log.d("syveTiaRssFragment", "Bundle Not Null , Called Already value : " + Boolean.toString(calledAlready));
        }
        // Firebase requires setPersistenceEnabled before any other use of the database instance,
        // so this call only happens while the flag is still false.
        if (!calledAlready) {
            if (mFirebaseInstance != null) {
                mFirebaseInstance.setPersistenceEnabled(true);
                calledAlready = true;
            }
        }
        // A fresh list for each created view; onViewCreated hands this same list to the adapter.
        postsList = new ArrayList<Object>();
        return ll;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        final RecyclerView listView = ll.findViewById(R.id.list);

        // Mode 3 is set before any data arrives and mode 1 once a snapshot has been applied.
        listAdapter = new SyveTiaRssAdapter(getContext(), postsList, this);
        listAdapter.setModeAndNotify(3);
        listView.setAdapter(listAdapter);
        mLayoutManager = new LinearLayoutManager(ll.getContext(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(mLayoutManager);

        //SwipeRefreshLayout
        swipeRefreshLayout = ll.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 0 with loadMore false makes the next snapshot clear postsList,
                // and clearing adsLoadedAlready lets the ad be inserted again.
                currentPage = 0;
                isClearPostList = true;
                adsLoadedAlready = false;
                loadMore = false;
                refreshItems();
            }
        });
    }

    public void loadData() {
        mFirebaseDatabase = mFirebaseInstance.getReference("feed/telugunews/").child(cat);
        // Detaches the previous page's listener so only one query feeds postsList; otherwise an
        // older query would keep firing and clearing or appending rows.
        if (query != null)
            query.removeEventListener(valueEventListener);
        indexCounter = 0;
        // With TOTAL_ITEM_EACH_LOAD of 10, page 0 takes the first 10 children by pubdate, and a
        // later page with prevendIndex of -491 starts at -490.
        if (currentPage == 0) {
            query = mFirebaseDatabase.orderByChild("pubdate").limitToFirst(TOTAL_ITEM_EACH_LOAD);
        } else {
            query = mFirebaseDatabase.orderByChild("pubdate").startAt(prevendIndex + 1).limitToFirst(TOTAL_ITEM_EACH_LOAD);
        }

        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated.
                if (!loadMore) {
                    // Without load-more, each firing of the persistent listener rebuilds the list
                    // from scratch, so updates do not duplicate rows.
                    postsList.clear();
                }
                Log.d("fragment", "currentpage:" + Integer.toString(currentPage) + " Start At : " + Integer.toString(startIndex) + "End At : " + Long.toString(prevendIndex) + "Children Count : " + Long.toString(dataSnapshot.getChildrenCount()));
                // Counts every child, including those dropped below by the category check, so
                // hasMore depends on the raw page size.
                childCount = dataSnapshot.getChildrenCount();
                for (final DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    RSSItem uIpost = snapshot.getValue(RSSItem.class);
                    RSSItem item = new RSSItem();
                    String title = uIpost.getTitle();
                    String description = uIpost.getDescription();
                    String link = uIpost.getLink();
                    String category = uIpost.getCategory();
                    String postid = uIpost.getPostid();
                    Long l=uIpost.getPubdate();
                    // pubdate is stored negated so that ordering by it yields newest first
                    Long t = -uIpost.getPubdate();
                    String pubDateAgo = "";
                    try {
                        // PrettyTime renders the time relative to now; if formatting throws, the
                        // item keeps an empty relative date.
                        pubDateAgo = new PrettyTime(Locale.getDefault()).format(new Date(t));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String thumburl = uIpost.getThumburl();
                    String audiourl = uIpost.getAudiourl();
                    String videourl = uIpost.getVideourl();
                    String guid = uIpost.getGuid();

                    item.setTitle(title);
                    item.setDescription(description);
                    item.setLink(link);
                    item.setPubdate(l);
                    item.setThumburl(thumburl);
                    item.setAudiourl(audiourl);
                    item.setVideourl(videourl);
                    item.setGuid(guid);
                    item.setPubDateAgo(pubDateAgo);
                    item.setCategory(category);
                    item.setPostid(postid);
                    // Only items whose category equals cat are shown, but indexCounter still
                    // advances for skipped ones.
                    if(category.equals(cat))
                        postsList.add(item);
                    // remember the last pubdate of this page as the start of the next one
                    if (indexCounter == (TOTAL_ITEM_EACH_LOAD - 1) && prevendIndex != l) {
                        prevendIndex = l;
                    }
                    indexCounter++;
                }
                // For example, 7 children means the last page was reached and the adapter stops
                // asking for more, while exactly 10 keeps it asking.
                if (childCount < TOTAL_ITEM_EACH_LOAD)
                    listAdapter.setHasMore(false);
                else
                    listAdapter.setHasMore(true);

                // The ad goes in only when the list has more than 3 entries, and only on the first
                // load or right after a refresh, so paging does not add more ads.
                if (postsList.size() > 3) {
                    if(isClearPostList || !adsLoadedAlready) {
                        addBannerAds();
                        loadBannerAds();
                    }
                }
                listAdapter.setModeAndNotify(1);
                isClearPostList = false;
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w("Hello", "Failed to read value.", error.toException());
                // A cancelled read sets mode 2 and stops the refresh spinner, leaving the current
                // list as it is.
                listAdapter.setModeAndNotify(2);
                swipeRefreshLayout.setRefreshing(false);
            }
        };
        // A persistent value listener fires again on every change under the query.
        query.addValueEventListener(valueEventListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAct = getActivity();
        // cat must be set before loadData, since it names the child node queried and filters items
        // by category.
        cat=getArguments().getStringArray(syveTiaMainActivity.FRAGMENT_DATA)[0];
        // Runs after onViewCreated, so listAdapter and swipeRefreshLayout already exist when
        // loadData uses them.
        refreshItems();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.rss_menu, menu);

        // viewModeUtils is only created here, and onOptionsItemSelected relies on it, so the menu
        // must be built before any item is selected.
        viewModeUtils = new ViewModeUtils(getContext(), this.getClass());
        viewModeUtils.inflateOptionsMenu(menu, inflater);
        ThemeUtils.tintAllIcons(menu, mAct);
    }

    private void refreshItems() {
        listAdapter.setModeAndNotify(3);
        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // A view-mode change only asks the adapter to rebind its rows; the data is not reloaded.
        viewModeUtils.handleSelection(item, new ViewModeUtils.ChangeListener() {
            @Override
            public void modeChanged() {
                listAdapter.notifyDataSetChanged();
            }
        });

        switch (item.getItemId()) {
            case R.id.info:
                // The info dialog appears only once rssFeed holds a parsed feed, and the link
                // section is left out when the link is empty.
                if (rssFeed != null) {
                    String feedTitle = rssFeed.getTitle();
                    String feedDescription = rssFeed.getDescription();
                    String feedLink = rssFeed.getLink();
                    AlertDialog.Builder builder = new AlertDialog.Builder(mAct);

                    String feedTitleValue = getResources().getString(R.string.feed_title_value);
                    String feedDescriptionValue = getResources().getString(R.string.feed_description_value);
                    String feedLinkValue = getResources().getString(R.string.feed_link_value);

                    if (feedLink.equals("")) {
                        builder.setMessage(feedTitleValue + ": \n" + feedTitle + "\n\n" + feedDescriptionValue + ": \n" + feedDescription);
                    } else {
                        builder.setMessage(feedTitleValue + ": \n" + feedTitle + "\n\n" + feedDescriptionValue + ": \n" + feedDescription + "\n\n" + feedLinkValue + ": \n" + feedLink);
                    }

                    builder.setNegativeButton(getResources().getString(R.string.ok), null).setCancelable(true);
                    builder.create();
                    builder.show();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Parses the XML at url with SAX on a background thread into rssFeed, then in onPostExecute
     * appends the feed's items on the UI thread and updates the adapter mode.
     */
    private class RssTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL rssUrl = new URL(url);
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                XMLReader xmlReader = parser.getXMLReader();
                RSSHandler rssHandler = new RSSHandler();
                xmlReader.setContentHandler(rssHandler);
                InputSource inputSource = new InputSource(rssUrl.openStream());
                xmlReader.parse(inputSource);
                rssFeed = rssHandler.getFeed();
            } catch (ParserConfigurationException
                    | IOException | SAXException e) {
                Log.printStackTrace(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (rssFeed != null) {
                if (rssFeed.getList().size() > 0) {
                    postsList.addAll(rssFeed.getList());
                }

                listAdapter.setHasMore(false);
                listAdapter.setModeAndNotify(1);
                swipeRefreshLayout.setRefreshing(false);
            } else {
                String debugInfo;
                // A hint is passed to Helper.noConnection only when url lacks an http prefix;
                // otherwise the hint is null.
                if (!url.startsWith("http")) {
                    debugInfo = "Debug info: '" + url + "' is most likely not a valid RSS url. Make sure"
                            + " the url entered in your configuration starts with 'http' and verify if it's"
                            + " valid XML using https://validator.w3.org/feed/";
                } else {
                    debugInfo = null;
                }
                Helper.noConnection(mAct, debugInfo);
                listAdapter.setModeAndNotify(2);
                swipeRefreshLayout.setRefreshing(false);
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public void onMoreRequested() {
        Log.d("LoadMore","in loadmoredata function");
        // Advancing the page and setting loadMore makes the new query's snapshot append after the
        // rows already shown.
        currentPage++;
        loadMore = true;
        loadData();
    }

    private void addBannerAds() {
        // With no context, for example after detach, nothing is inserted and adsLoadedAlready
        // stays false, so a later snapshot tries again.
        if(this.getContext()!=null) {
            AdView adView = new AdView(getContext());
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(getString(R.string.admob_banner_id));
            // Inserting at index 3 pushes the fourth and later items down by one position.
            postsList.add(3, adView);
            adsLoadedAlready = true;
        }
    }

    private void loadBannerAds() {
        // Load the banner ad placed at position 3 of the items list.
        loadBannerAd(3);
    }

    /**
     * Load the banner ad at the given position of the items list.
     */
    private void loadBannerAd(final int index) {
        // Does nothing if the list holds no AdView at the index.
        if (index >= postsList.size() || !(postsList.get(index) instanceof AdView)) {
            return;
        }
        // The cast is safe because the guard above returned unless this entry is an AdView.
        final AdView adView = (AdView) postsList.get(index);

        // The listener only logs a failed load; the list keeps the AdView either way.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("MainActivity", "The previous banner ad failed to load. Attempting to"
                        + " load the next banner ad in the items list.");
            }
        });

        // Load the banner ad.
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removing the listener stops later snapshots from touching the adapter and refresh layout
        // once the fragment is detached.
        if (query != null)
            query.removeEventListener(valueEventListener);
    }

}
