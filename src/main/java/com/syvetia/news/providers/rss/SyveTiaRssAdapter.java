/*
 * Binds a list of RSS items and banner ads to a RecyclerView whose base adapter handles loading
 * more on demand. getViewType picks a row layout for each position, getViewHolder inflates the
 * matching holder, and doBindViewHolder fills it from the shared objects list. That list must hold
 * an AdView at index 3 and RSSItem entries everywhere else. Thumbnails load asynchronously through
 * Picasso, and each ImageView's tag records which load may still write to it. Tapping a row opens
 * the detail screen with the item's id, title and category as extras.
 */
package com.syvetia.news.providers.rss;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.syvetia.news.R;
import com.syvetia.news.providers.rss.ui.SyveTiaRssDetailActivity;
import com.syvetia.news.providers.rss.ui.SyveTiaRssFragment;
import com.syvetia.news.util.Helper;
import com.syvetia.news.util.InfiniteRecyclerViewAdapter;
import com.syvetia.news.util.ViewModeUtils;

import java.util.List;

public class SyveTiaRssAdapter extends InfiniteRecyclerViewAdapter {
	private Context context;
	private List<Object> objects;
	private ViewModeUtils viewModeUtils;
	/**
	 * View type codes returned by getViewType and matched in getViewHolder and doBindViewHolder,
	 * so the values must stay distinct.
	 */
	private static int COMPACT = 0;
	private static int NORMAL = 1;
	private static int HEADER_IMAGE = 2;
	private static int BANNER_AD_VIEW_TYPE = 3;
	/**
	 * Counter advanced by nextGradientResource, starting at 0.
	 */
	private int number;

	/**
	 * The list is kept by reference, so later changes the caller makes to it show up in getCount
	 * and in binding.
	 */
	public SyveTiaRssAdapter(Context context, List<Object> objects, LoadMoreListener loadMoreListener) {
		super(context, loadMoreListener);
		this.context = context;
		this.objects = objects;
		viewModeUtils = new ViewModeUtils(context, SyveTiaRssFragment.class);
	}

	@Override
	public int getViewType(int position) {
		// The banner ad always sits at position 3
		if(position == 3) {
			return BANNER_AD_VIEW_TYPE;
		}else
		if (viewModeUtils.getViewMode() == 1) {
				return NORMAL;
		} else {
			return COMPACT;
		}
	}

	@Override
	protected RecyclerView.ViewHolder getViewHolder(ViewGroup view, int viewType) {
		Log.d("getViewHolder", "Printing View Type : " + viewType);
		// Each type getViewType can return has a branch here, and any other value falls through to
		// null.
		if (COMPACT == viewType) {
			View v = LayoutInflater.from(view.getContext()).inflate(R.layout.fragment_rss_row, view, false);
			return new RssViewHolder(v);
		} else if (viewType == NORMAL) {
			View v = LayoutInflater.from(view.getContext()).inflate(R.layout.listview_row, view, false);
			return new RssLargeViewHolder(v);
		} else if (viewType == HEADER_IMAGE) {
			View v = LayoutInflater.from(view.getContext()).inflate(R.layout.listview_highlight, view, false);
			HeaderViewHolder headerViewHolder = new HeaderImageViewHolder(v);
			requestFullSpan(headerViewHolder);
			return headerViewHolder;
		} else if (viewType == BANNER_AD_VIEW_TYPE) {
			View v = LayoutInflater.from(view.getContext()).inflate(R.layout.banner_ad_container, view, false);
			return new AdViewHolder(v);
		}

		return null;
	}

	@Override
	protected void doBindViewHolder(RecyclerView.ViewHolder vh, int position) {

		// The type is recomputed from the position rather than read from the holder, and the casts
		// below rely on it matching the type the holder was created for.
		int viewType = getViewType(position);
		Log.d("doBindViewHolder", "Position : " + position + " viewType : " + viewType);
		if (viewType == NORMAL) {

			try {
				RssLargeViewHolder largeLayoutHolder = (RssLargeViewHolder) vh;

				final RSSItem feed = (RSSItem) objects.get(position);
				largeLayoutHolder.headlineView.setText(feed.getTitle());
				largeLayoutHolder.reportedDateView.setText(feed.getPubDateAgo());
				// Clearing first keeps a recycled row from showing the previous item's picture
				// while the new one loads.
				largeLayoutHolder.imageView.setImageBitmap(null);
				loadImageIntoView(feed.getThumburl(), largeLayoutHolder.imageView);
				setOnClickListener(largeLayoutHolder.itemView, position);
			} catch (Exception e) {

			}
		}else if (viewType == COMPACT) {
			RssViewHolder rssViewHolder = (RssViewHolder) vh;
			final RSSItem feed = (RSSItem) objects.get(position);
			rssViewHolder.listTitle.setText(feed.getTitle());
			rssViewHolder.listPubdate.setText(feed.getPubDateAgo());
			rssViewHolder.listDescription.setText(feed.getRowDescription());
			rssViewHolder.listThumb.setImageBitmap(null);
			loadImageIntoView(feed.getThumburl(), rssViewHolder.listThumb);
			setOnClickListener(rssViewHolder.itemView, position);
		}else if (viewType == BANNER_AD_VIEW_TYPE) {
			try {
				AdViewHolder adViewHolder = (AdViewHolder) vh;
				Log.d("Position","Position: "+position);
				// The cast requires an AdView at this position; if the entry is something else,
				// the exception is swallowed before the container is touched.
				AdView item = (AdView) objects.get(position);

				ViewGroup adCardView = (ViewGroup) adViewHolder.itemView;
				// The container may still hold the ad from its last binding, so it is emptied
				// before the current ad goes in.
				if (adCardView.getChildCount() > 0) {
					adCardView.removeAllViews();
				}
				// Detach the ad from any previous container before re-adding it
				if (item.getParent() != null) {
					((ViewGroup) item.getParent()).removeView(item);
				}

				// An Android view can have only one parent, so the detach above is what lets the
				// same AdView move between recycled containers without addView throwing.
				adCardView.addView(item);

			} catch (Exception e) {
			}
		}

	}

	/**
	 * The position is captured at bind time but the item is fetched on click, so the extras
	 * reflect whatever sits at that index when the row is tapped.
	 */
	private void setOnClickListener(View itemView, final int position) {
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(context, SyveTiaRssDetailActivity.class);
				Bundle b = new Bundle();
				RSSItem item = (RSSItem) objects.get(position);
				String postid = item.getPostid();
				String title = item.getTitle();
				String category = item.getCategory();
				i.putExtra("postitem ID", postid);
				i.putExtra("postitem Title", title);
				i.putExtra("postitem category", category);
				Log.d("RssAdapater", "Post ID : " + postid + " Title : " + title);
				i.putExtras(b);
				context.startActivity(i);
			}
		});
	}

	private void loadImageIntoView(String imageUrl, final ImageView listThumb) {
		// A null or empty URL takes the else branch, which hides the thumbnail instead of starting
		// a load.
		if (null != imageUrl && !imageUrl.equals("")) {

			// Each call creates a fresh Target, so the identity check in onBitmapLoaded can tell
			// the latest load from earlier ones on the same view.
			Target target = new Target() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					// The row has been bound again since this load began
					if (listThumb.getTag() != this) {
						return;
					}
					// Hide images that are too small to be real thumbnails
					if (bitmap.getWidth() < 10 || bitmap.getHeight() < 10) {
						listThumb.setVisibility(View.GONE);
					} else {
						// Visibility is restored only here, so a view hidden for an earlier item
						// stays hidden until its new bitmap arrives. For example, a 5x200 bitmap
						// hides the view, while a 120x80 one shows it.
						listThumb.setVisibility(View.VISIBLE);
						listThumb.setImageBitmap(bitmap);
					}
				}

				@Override
				public void onBitmapFailed(Exception e, Drawable errorDrawable) {

				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {

				}
			};
			// Keep a strong reference so the target isn't garbage collected
			listThumb.setTag(target);
			Picasso.get().load(imageUrl).into(target);
		} else {
			// Clearing the tag makes any load still in flight for this view fail the identity
			// check and return without touching it.
			listThumb.setTag(null);
			listThumb.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getCount() {
		// Counts every entry, including ad slots, since ads occupy list positions just as items
		// do.
		return objects.size();
	}

	/**
	 * Compact row holder; its views are looked up once here and reused across bindings.
	 */
	private class RssViewHolder extends RecyclerView.ViewHolder {

		TextView listTitle;
		TextView listPubdate;
		TextView listDescription;
		ImageView listThumb;

		RssViewHolder(View itemView) {
			super(itemView);

			listTitle = itemView.findViewById(R.id.listtitle);
			listPubdate = itemView.findViewById(R.id.listpubdate);
			listDescription = itemView.findViewById(R.id.shortdescription);
			listThumb = itemView.findViewById(R.id.listthumb);
		}
	}

	private static class SliderViewHolder extends RecyclerView.ViewHolder {

		SliderViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Common fields for the header layouts; both subclasses only pass the view through.
	 */
	private static abstract class HeaderViewHolder extends RecyclerView.ViewHolder {

		TextView dateView;
		TextView headlineView;
		ImageView imageView;

		HeaderViewHolder(View itemView) {
			super(itemView);
			dateView = itemView.findViewById(R.id.textViewDate);
			headlineView = itemView.findViewById(R.id.textViewHighlight);
			imageView = itemView.findViewById(R.id.imageViewHighlight);
		}
	}

	private static class HeaderImageViewHolder extends HeaderViewHolder {
		HeaderImageViewHolder(View itemView) {
			super(itemView);
		}

	}

	private static class HeaderTextViewHolder extends HeaderViewHolder {
		HeaderTextViewHolder(View itemView) {
			super(itemView);
		}

	}

	private static class RssLargeViewHolder extends RecyclerView.ViewHolder {

		TextView headlineView;
		TextView reportedDateView;
		ImageView imageView;

		RssLargeViewHolder(View itemView) {
			super(itemView);

			headlineView = itemView.findViewById(R.id.title);
			reportedDateView = itemView.findViewById(R.id.date);
			imageView = itemView.findViewById(R.id.thumbImage);
		}
	}

	/**
	 * Holds only the container view, and the AdView itself is attached at bind time.
	 */
	public class AdViewHolder extends RecyclerView.ViewHolder {
		AdViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Cycles number through 1 to 5: starting from 0, successive calls give 1, 2, 3, 4 and 5, then
	 * 6 wraps back to 1. Each value is passed to Helper.getGradient.
	 */
	private int nextGradientResource() {
		number++;
		if (number == 6) {
			number = 1;
		}
		return Helper.getGradient(number);
	}

}
