/*
 * Binds a category's articles to signature cards on a tablet grid, placing one wide line card in
 * each row among narrow column cards. getViewType derives a row and a cell from the position and
 * the device orientation, which it reads again on every call. OnCreateViewHolder inflates the
 * matching layout into a single LineHolder class. setData then fills the author avatar, name,
 * title and video icon.
 */
package com.lorvoro.lib.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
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

public class TabletSignaturesAdapter extends BaseListAdapter
{
	/**
	 * Shared by getViewType and OnCreateViewHolder. These two values are the only types this
	 * adapter produces.
	 */
	public static final int FORMAT_LINE = 0;			// Holder ligne
	public static final int FORMAT_COLUMN = 1;			// Holder colonne

	public TabletSignaturesAdapter(Context context, Category category)
	{
		super(context, category);
	}
	
	//==========================================================================
	// getViewType
	//==========================================================================
	@Override
	public int getViewType(int position)
	{
		// A portrait grid has 3 columns and any other orientation has 4. The cells per row are one
		// fewer, because the line card takes two columns.
		int mod = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 4;
		// The line layout is two columns wide, so a row of mod columns holds mod - 1 cells.
		int line = position / (mod - 1);
		
		// alt is 0 on even rows and 1 on odd rows, so the line card switches cells from one row to
		// the next.
		int alt = line & 1;
		int col = position % (mod - 1);

		// Even rows put the line card in the second cell and odd rows put it in the first. In
		// landscape (3 cells per row), position 3 gives row 1 and cell 0, so it is a line; the
		// line cards fall at 1, 3, 7 and 9. In portrait (2 cells per row), they fall at 1, 2, 5
		// and 6.
		if ((alt == 0 && col == 1) || (alt == 1 && col == 0))
			return FORMAT_LINE;
		else
			return FORMAT_COLUMN;
	}
	
	//==========================================================================
	// OnCreateViewHolder
	//==========================================================================
	@Override
	public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Any type other than the two getViewType returns throws. Both cases share one holder
		// class and differ only in the layout.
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
			// Both layouts are inflated here, so each must define every id looked up below.
			super(parent, resId);
			
			mPicture = (ImageView)itemView.findViewById(R.id.signature_picture);
			mPicto = (ImageView)itemView.findViewById(R.id.item_picto);
			mAuthor = (TextView)itemView.findViewById(R.id.signature_author);
			mTitle = (TextView)itemView.findViewById(R.id.signature_title);
			mTouch = itemView.findViewById(R.id.signature_touch);
			
			// Registers clicks on the root and the touch view. setData tags mTouch with the bound
			// article.
			addClick(itemView, mTouch);
		}

		@SuppressLint("CheckResult")
		@Override
		public void setData(Article data)
		{		
			// Set OnClick
			setArticleClickTags(mTouch, data, mCategory, false);
			
			// Picture
			DrawableCrossFadeFactory factory =
					new DrawableCrossFadeFactory.Builder()
						.setCrossFadeEnabled(true)
						.build();

			// Loads the author's avatar cropped to a circle with a cross-fade, and falls back to
			// img_default when the load fails.
			Glide
				.with(mContext)
				.load(data.mAuthor.getAvatar())
				.transform(new CircleCrop())
				.error(R.drawable.img_default)
				.transition(DrawableTransitionOptions.withCrossFade(factory))
				.into(mPicture);

			// Saturation 0 greys the picture. Because the filter sits on the ImageView, it applies
			// to the error drawable too and persists across rebinds.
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
