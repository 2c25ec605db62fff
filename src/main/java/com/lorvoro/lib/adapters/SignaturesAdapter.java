/*
 * Binds a category's articles to signature cards in a list whose items alternate between two
 * layouts. getViewType gives every third position the wide line layout and all other positions the
 * column layout. OnCreateViewHolder turns that type into a LineHolder inflated from the matching
 * layout, and LineHolder.setData fills the card with the author's avatar, name, title and video
 * icon. Both layouts are read by the same holder class, so each must define every view id it looks
 * up.
 */
package com.lorvoro.lib.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorvoro.lib.R;
import com.lorvoro.lib.objects.Article;
import com.lorvoro.lib.objects.Category;

import java.security.InvalidParameterException;

public class SignaturesAdapter extends BaseListAdapter
{
	private final static String LOG_TAG = "SignaturesAdapter";
	/**
	 * Returned by getViewType and switched on in OnCreateViewHolder, so the two values must stay
	 * distinct.
	 */
	public static final int FORMAT_LINE = 0;			// Holder ligne
	public static final int FORMAT_COLUMN = 1;			// Holder colonne

	public SignaturesAdapter(Context context, Category category)
	{
		super(context, category);
	}
	
	//==========================================================================
	// getViewType
	//==========================================================================
	@Override
	public int getViewType(int position)
	{
		// Positions 0, 3, 6 and so on get the line layout. For example, position 4 gives 4 % 3 =
		// 1, so it is a column.
		return position % 3 == 0 ? FORMAT_LINE : FORMAT_COLUMN;
	}
	
	//==========================================================================
	// OnCreateViewHolder
	//==========================================================================
	@Override
	public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Only the two values getViewType returns are expected, and any other type throws. Both
		// cases build the same holder class and differ only in the inflated layout.
		switch (viewType)
		{
			case FORMAT_LINE	:	return new LineHolder(parent, R.layout.line_signature_line);
			case FORMAT_COLUMN	:	return new LineHolder(parent, R.layout.line_signature_col);
			default				:	throw new InvalidParameterException();
		}
	}

	//==========================================================================
	//	Line holder
	//==========================================================================
	private class LineHolder extends BaseViewHolder<Article>
	{
		private ImageView mPicto;
		private ImageView mPicture;
		private TextView mAuthor;
		private TextView mTitle;
		private View mTouch;
		
		LineHolder(ViewGroup parent, int resId)
		{
			// Both signature layouts go through this constructor, so the lookups below depend on
			// each layout defining these ids.
			super(parent, resId);
			
			mPicture = (ImageView)itemView.findViewById(R.id.signature_picture);
			mPicto = (ImageView)itemView.findViewById(R.id.item_picto);
			mAuthor = (TextView)itemView.findViewById(R.id.signature_author);
			mTitle = (TextView)itemView.findViewById(R.id.signature_title);
			mTouch = itemView.findViewById(R.id.signature_touch);
			
			// The root and the touch view are registered for clicks here. setData later attaches
			// the bound article to mTouch through setArticleClickTags.
			addClick(itemView, mTouch);
		}

		@SuppressLint("CheckResult")
		@Override
		public void setData(Article data)
		{
			Log.d(LOG_TAG, mAuthor + " - " + mTitle);
			
			// Set OnClick
			setArticleClickTags(mTouch, data, mCategory, false);
			
			// Picture
			DrawableCrossFadeFactory factory =
					new DrawableCrossFadeFactory.Builder()
						.setCrossFadeEnabled(true)
						.build();

			// The author's avatar is cropped to a circle and cross-faded in. If loading fails,
			// img_default is shown instead.
			Glide
				.with(mContext)
				.load(data.mAuthor.getAvatar())
				.transform(new CircleCrop())
				.error(R.drawable.img_default)
				.transition(DrawableTransitionOptions.withCrossFade(factory))
				.into(mPicture);
			
			// Saturation 0 turns the picture grey. The filter is set on the ImageView, not on the
			// request, so it also covers the error drawable and stays on the recycled view.
			ColorMatrix matrix = new ColorMatrix();
	        matrix.setSaturation(0);
	        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
	        mPicture.setColorFilter(filter);
			
			// Author
			mAuthor.setText(data.mAuthor.mShowName);
			
			// Title
			setSubscriberTitle(mTitle, data, false);
			
			// Video
			mPicto.setVisibility(data.mArticleHas.mVideo ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
