/*
 * Binds a category's articles to a tablet list whose item layouts follow a repeating pattern of
 * names taken from the app configuration for the category's template. getViewType first asks the
 * base adapter for the position's type. Non-article types such as banners pass straight through,
 * while article positions are mapped by manageAd to an index into the configured names, which
 * cycle. OnCreateViewHolder builds a banner holder or one of four article holders: half column,
 * quarter-width column, full width or text. Each article holder's setData sets click tags, title
 * and, where present, the video icon and an image requested at that item's width.
 */
package com.lorvoro.lib.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorvoro.lib.BaseHomeActivity;
import com.lorvoro.lib.Constant;
import com.lorvoro.lib.R;
import com.lorvoro.lib.objects.Article;
import com.lorvoro.lib.objects.Category;
import com.lorvoro.lib.tools.Utils;

import java.security.InvalidParameterException;
import java.util.ArrayList;

public class TabletTemplatesAdapter extends BaseListAdapter
{
	// Format d'article
	private final static int FORMAT_DEMI_COLUMN = 0;
	private final static int FORMAT_COLUMN = 1;
	private final static int FORMAT_LARGE = 2;
	private final static int FORMAT_TEXT = 3;

	public TabletTemplatesAdapter(Context context, Category category)
	{
		super(context, category);
	}

	//==========================================================================
	// getViewType
	//==========================================================================
	@Override
	public int getViewType(int position)
	{
		// The base adapter returns FORMAT_NO_AD for a plain article. Any other value is handed back
		// unchanged.
		int viewType = super.getViewType(position);

		// Anything other than a plain article (e.g. a banner) keeps the base type
		if (viewType != FORMAT_NO_AD)
		{
			return viewType;
		}

		// On determine le type d'article
		int localPosition = manageAd(position);
		// Takes the tablet list of layout names for this category's template. If the list is
		// empty, the modulo below throws ArithmeticException.
		ArrayList<String> layouts = BaseHomeActivity.mConfig.getListByNameTablet(mCategory.mTpl);
		// Any name other than the three matched below, including an unknown one, falls back to the
		// column layout.
		viewType = FORMAT_COLUMN;

		// The names repeat by index. For example, with plein_largeur, demi-colonne and texte,
		// index 4 takes 4 % 3 = 1, which is a half column.
		if (layouts.get(localPosition % layouts.size()).equals("demi-colonne"))
			viewType = FORMAT_DEMI_COLUMN;
		else if (layouts.get(localPosition % layouts.size()).equals("plein_largeur"))
			viewType = FORMAT_LARGE;
		else if (layouts.get(localPosition % layouts.size()).equals("texte"))
			viewType = FORMAT_TEXT;

		return viewType;
	}
	
	//==========================================================================
	// OnCreateViewHolder
	//==========================================================================
	@Override
	public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType)
	{
		switch (viewType)
		{
			// FORMAT_BANNER is a banner type that comes from the base adapter. Any other non-article type
			// reaches the default branch and throws.
			case FORMAT_BANNER	:	return new BannerHolder(parent);
			case FORMAT_DEMI_COLUMN:return new DemiColumnHolder(parent);
			case FORMAT_COLUMN	:	return new ColumnHolder(parent);
			case FORMAT_LARGE	:	return new LargeHolder(parent);
			case FORMAT_TEXT	:	return new TextHolder(parent);
			default				:	throw new InvalidParameterException();
		}
	}
	
	//==========================================================================
	//	Demi-Column holder
	//==========================================================================
	private class DemiColumnHolder extends BaseViewHolder<Article>
	{
		private ImageView mPicture;
		private ImageView mPlay;
		private TextView mTitle;
		private View mTouch;
		
		DemiColumnHolder(ViewGroup parent)
		{
			// Inflates the half-column layout. The four article holders share the item_* ids but
			// each uses its own layout.
			super(parent, R.layout.holder_demi_column);
			
			mPicture = (ImageView)itemView.findViewById(R.id.item_picture);
			mPlay = (ImageView)itemView.findViewById(R.id.item_picto);
			mTitle = (TextView)itemView.findViewById(R.id.item_title);
			mTouch = itemView.findViewById(R.id.item_touch);
			
			addClick(itemView, mTouch);
		}

		@SuppressLint("CheckResult")
		@Override
		public void setData(Article data)
		{
			// Set OnClick
			setArticleClickTags(mTouch, data, mCategory, false);
			
			// Title
			setSubscriberTitle(mTitle, data, true);
			
			// Video
			mPlay.setVisibility(data.isArticleVideo() ? View.VISIBLE : View.GONE);
			
			// Picture
			mPicture.setScaleType(ScaleType.CENTER);
			
			DrawableCrossFadeFactory factory =
					new DrawableCrossFadeFactory.Builder()
						.setCrossFadeEnabled(true)
						.build();

			// Requests the first image at half the screen width. The shift right by 2 then left by
			// 1 rounds down to an even width: 1081 gives 270, then 540.
			Glide
				.with(mContext)
				.load(Utils.getProxyfiedImageUrl(data.getFirstImageUrl(), (Constant.SCREEN_WIDTH >> 2) << 1))
				.error(R.drawable.img_default)
				.transition(DrawableTransitionOptions.withCrossFade(factory))
				.into(mPicture);

			// into() has already read the CENTER scale type when it chose the request's default
			// transformation. Switching to CENTER_CROP afterwards only changes how the view draws
			// the image that arrives.
			mPicture.setScaleType(ScaleType.CENTER_CROP);
		}
	}
	
	//==========================================================================
	//	Column holder
	//==========================================================================
	private class ColumnHolder extends BaseViewHolder<Article>
	{
		private ImageView mPicture;
		private ImageView mPlay;
		private TextView mTitle;
		private View mTouch;
		
		ColumnHolder(ViewGroup parent)
		{
			// Inflates the column layout, whose image is requested at a quarter of the screen
			// width in setData.
			super(parent, R.layout.holder_column);
			
			mPicture = (ImageView)itemView.findViewById(R.id.item_picture);
			mPlay = (ImageView)itemView.findViewById(R.id.item_picto);
			mTitle = (TextView)itemView.findViewById(R.id.item_title);
			mTouch = itemView.findViewById(R.id.item_touch);
			
			addClick(itemView, mTouch);
		}

		@SuppressLint("CheckResult")
		@Override
		public void setData(Article data)
		{
			// Set OnClick
			setArticleClickTags(mTouch, data, mCategory, false);
			
			// Title
			setSubscriberTitle(mTitle, data, false);
			
			// Video
			mPlay.setVisibility(data.isArticleVideo() ? View.VISIBLE : View.GONE);
			
			// Picture
			mPicture.setScaleType(ScaleType.CENTER);
			
			DrawableCrossFadeFactory factory =
					new DrawableCrossFadeFactory.Builder()
						.setCrossFadeEnabled(true)
						.build();

			Glide
				.with(mContext)
				.load(Utils.getProxyfiedImageUrl(data.getFirstImageUrl(), Constant.SCREEN_WIDTH >> 2))
				.error(R.drawable.img_default)
				.transition(DrawableTransitionOptions.withCrossFade(factory))
				.into(mPicture);
			
			// The scale type is reset after into() for the same reason as in DemiColumnHolder, so
			// the view ends up with CENTER_CROP for display.
			mPicture.setScaleType(ScaleType.CENTER_CROP);
		}
	}
	
	//==========================================================================
	//	Large holder
	//==========================================================================
	private class LargeHolder extends BaseViewHolder<Article>
	{
		private ImageView mPicture;
		private ImageView mPlay;
		private TextView mTitle;
		private View mTouch;
		
		LargeHolder(ViewGroup parent)
		{
			// Inflates the full-width layout. Unlike the column holders, this holder never changes
			// the picture's scale type.
			super(parent, R.layout.holder_large);
			
			mPicture = (ImageView)itemView.findViewById(R.id.item_picture);
			mPlay = (ImageView)itemView.findViewById(R.id.item_picto);
			mTitle = (TextView)itemView.findViewById(R.id.item_title);
			mTouch = itemView.findViewById(R.id.item_touch);
			
			addClick(itemView, mTouch);
		}

		@SuppressLint("CheckResult")
		@Override
		public void setData(Article data)
		{
			// Set OnClick
			setArticleClickTags(mTouch, data, mCategory, false);
			
			// Title
			setSubscriberTitle(mTitle, data, true);

			// Video
			mPlay.setVisibility(data.isArticleVideo() ? View.VISIBLE : View.GONE);
			
			// Picture
			DrawableCrossFadeFactory factory =
					new DrawableCrossFadeFactory.Builder()
						.setCrossFadeEnabled(true)
						.build();

			// Requests the first image at the full screen width, with a cross-fade, and falls back
			// to img_default when the load fails.
			Glide
				.with(mContext)
				.load(Utils.getProxyfiedImageUrl(data.getFirstImageUrl(), Constant.SCREEN_WIDTH))
				.error(R.drawable.img_default)
				.transition(DrawableTransitionOptions.withCrossFade(factory))
				.into(mPicture);
		}
	}
	
	//==========================================================================
	//	Text holder
	//==========================================================================
	private class TextHolder extends BaseViewHolder<Article>
	{
		private TextView mTitle;
		private View mTouch;
		
		TextHolder(ViewGroup parent)
		{
			// Text-only layout with no picture or video icon, so setData binds only the click tags
			// and the title.
			super(parent, R.layout.holder_text);
			
			mTitle = (TextView)itemView.findViewById(R.id.item_title);
			mTouch = itemView.findViewById(R.id.item_touch);
			
			addClick(itemView, mTouch);
		}

		@Override
		public void setData(Article data)
		{
			// Set OnClick
			setArticleClickTags(mTouch, data, mCategory, false);
			
			// Title
			setSubscriberTitle(mTitle, data, false);
		}
	}
}
