/*
 * Binds a category's articles to a phone list whose item layouts cycle through the names
 * configured for the category's template. getViewType passes base types such as banners through
 * and maps article positions through manageAd into the configured cycle. OnCreateViewHolder uses
 * one ColumnHolder class for both half-width and full-width items, a LineHolder for plain column
 * items and a TextHolder for text-only items. Each holder's setData sets click tags and title, and
 * every holder except TextHolder also loads the first image through a proxied URL sized for the
 * item.
 */
package com.lorvoro.lib.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorvoro.lib.Constant;
import com.lorvoro.lib.HomeActivity;
import com.lorvoro.lib.R;
import com.lorvoro.lib.objects.Article;
import com.lorvoro.lib.objects.Category;
import com.lorvoro.lib.tools.Utils;

import java.security.InvalidParameterException;
import java.util.ArrayList;

public class TemplatesAdapter extends BaseListAdapter
{
	// Format d'article
	private final static int FORMAT_DEMI_COLUMN = 0;
	private final static int FORMAT_COLUMN = 1;
	private final static int FORMAT_LARGE = 2;
	private final static int FORMAT_TEXT = 3;

	public TemplatesAdapter(Context context, Category category)
	{
		super(context, category);
	}

	//==========================================================================
	// getViewType
	//==========================================================================
	@Override
	public int getViewType(int position)
	{
		// FORMAT_NO_AD marks a plain article. Banners and other base types skip the layout cycle.
		int viewType = super.getViewType(position);

		// Anything other than a plain article (e.g. a banner) keeps the base type
		if (viewType != FORMAT_NO_AD)
		{
			return viewType;
		}

		// On determine le type d'article
		int localPosition = manageAd(position);

		// Takes the smartphone list of layout names for the template. If the list is empty, the
		// modulo below throws ArithmeticException.
		ArrayList<String> layouts = HomeActivity.mConfig.getListByNameSmartphone(mCategory.mTpl);

		// Any name that is not matched below falls back to the column type, which is rendered by
		// LineHolder.
		viewType = FORMAT_COLUMN;

		// The names cycle by index. For example, with three names, index 5 takes 5 % 3 = 2.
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
			case FORMAT_BANNER	:	return new BannerHolder(parent);
			// Half-column and full-width items share ColumnHolder and are told apart by its flag.
			// The plain column type is built with the line layout.
			case FORMAT_DEMI_COLUMN:return new ColumnHolder(parent, false);
			case FORMAT_COLUMN	:	return new LineHolder(parent);
			case FORMAT_LARGE	:	return new ColumnHolder(parent, true);
			case FORMAT_TEXT	:	return new TextHolder(parent);
			default				:	throw new InvalidParameterException();
		}
	}
	
	//==========================================================================
	//	Column holder
	//==========================================================================
	private class ColumnHolder extends BaseViewHolder<Article>
	{
		/**
		 * Holds either the full or the half screen width. setData uses it both as the requested
		 * image width and as the large flag.
		 */
		private int mWidth;
		private ImageView mPicture;
		private ImageView mPlay;
		private TextView mTitle;
		private View mTouch;
		
		ColumnHolder(ViewGroup parent, boolean large)
		{
			super(parent, R.layout.rv_column);

			// On a screen 1080 pixels wide, a large item gets 1080 and a half item gets 1080 >> 1
			// = 540.
			mWidth = large ? Constant.SCREEN_WIDTH : Constant.SCREEN_WIDTH >> 1;
			
			mPicture = (ImageView)itemView.findViewById(R.id.item_picture);
			mPlay = (ImageView)itemView.findViewById(R.id.item_picto);
			mTitle = (TextView)itemView.findViewById(R.id.item_title);
			mTouch = itemView.findViewById(R.id.item_touch);
			
			addClick(itemView, mTouch);
			
			// Only full-width items get a white background, a picture area 240 dp high and
			// holder_padding on every side of the title. Half-width items keep the rv_column
			// defaults.
			if (large)
			{
				itemView.setBackgroundColor(Color.WHITE);
				View row = itemView.findViewById(R.id.item_picture_root);
				ViewGroup.LayoutParams lp = row.getLayoutParams();
				lp.height = Utils.dpToPx(240);
				row.setLayoutParams(lp);
				
				int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.holder_padding);
				mTitle.setPadding(padding, padding, padding, padding);
			}
		}

		/**
		 * The title's third argument is true only when mWidth equals SCREEN_WIDTH, which marks the
		 * large variant built by the constructor.
		 */
		@SuppressLint("CheckResult")
		@Override
		public void setData(Article data)
		{
			// Set OnClick
			setArticleClickTags(mTouch, data, mCategory, false);
			
			// Title
			setSubscriberTitle(mTitle, data, mWidth == Constant.SCREEN_WIDTH);
			
			// Video
			mPlay.setVisibility(data.isArticleVideo() ? View.VISIBLE : View.GONE);
			
			// Picture
			mPicture.setScaleType(ScaleType.CENTER);
			DrawableCrossFadeFactory factory =
					new DrawableCrossFadeFactory.Builder()
							.setCrossFadeEnabled(true)
							.build();

			// The image is requested at mWidth, so large and half items fetch images at different
			// sizes through the same code.
			Glide
					.with(mContext)
					.load(Utils.getProxyfiedImageUrl(data.getFirstImageUrl(), mWidth))
					.error(R.drawable.img_default)
					.transition(DrawableTransitionOptions.withCrossFade(factory))
					.into(mPicture);

			// into() has already used the CENTER scale type to pick the request's transformation.
			// The view itself is left with CENTER_CROP for display.
			mPicture.setScaleType(ScaleType.CENTER_CROP);
		}
	}
	
	//==========================================================================
	//	Line holder
	//==========================================================================
	private class LineHolder extends BaseViewHolder<Article>
	{
		private ImageView mPicture;
		private ImageView mPlay;
		private TextView mTitle;
		private View mTouch;
		
		LineHolder(ViewGroup parent)
		{
			// Inflates the rv_line layout, which renders the plain column type with a
			// half-screen-width image.
			super(parent, R.layout.rv_line);
			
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
				.load(Utils.getProxyfiedImageUrl(data.getFirstImageUrl(), Constant.SCREEN_WIDTH >> 1))
				.error(R.drawable.img_default)
				.transition(DrawableTransitionOptions.withCrossFade(factory))
				.into(mPicture);
			
			mPicture.setScaleType(ScaleType.CENTER_CROP);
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
			// A text-only row with no image or video icon, so setData binds only the click tags
			// and the title.
			super(parent, R.layout.item_one_text);
			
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
