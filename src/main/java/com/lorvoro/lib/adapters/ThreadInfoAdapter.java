/*
 * Lists articles as rows showing a date, a category and a title, grouped under sticky day headers.
 * The adapter acts as its own header source for StickyHeaderDecoration. getHeaderId gives all
 * articles of the same calendar day the same id, onCreateHeaderViewHolder inflates the header row
 * and onBindHeaderViewHolder sets its text from the article at that position. Both header methods
 * pass positions through getPosition, which clamps them to the last item.
 */
package com.lorvoro.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorvoro.lib.R;
import com.lorvoro.lib.objects.Article;
import com.lorvoro.lib.objects.Category;

import java.util.Calendar;

public class ThreadInfoAdapter extends BaseListAdapter implements StickyHeaderDecoration.IStickyHeaderAdapter<ThreadInfoAdapter.HeaderHolder>
{
	public ThreadInfoAdapter(Context context, Category category)
	{
		super(context, category);
	}
	
	//==========================================================================
	// OnCreateViewHolder
	//==========================================================================
	@Override
	public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Every row uses the same holder, so viewType is not consulted.
		return new LineHolder(parent);
	}

	//==========================================================================
	//	Line holder
	//==========================================================================
	private class LineHolder extends BaseViewHolder<Article>
	{
		private TextView mDate;
		private TextView mCat;
		private TextView mTitle;
		private View mTouch;
		
		LineHolder(ViewGroup parent)
		{
			super(parent, R.layout.line_threadinfo_item);
			
			mDate = (TextView)itemView.findViewById(R.id.item_date);
			mCat = (TextView)itemView.findViewById(R.id.item_category);
			mTitle = (TextView)itemView.findViewById(R.id.item_title);
			mTouch = itemView.findViewById(R.id.item_touch);
			
			// Registers clicks on the root and the touch view. setData tags mTouch with the bound
			// article.
			addClick(itemView, mTouch);
		}

		@Override
		public void setData(Article data)
		{
			// Set OnClick
			setArticleClickTags(mTouch, data, mCategory, false);
			
			// Title
			setSubscriberTitle(mTitle, data, true);
			
			// Date
			mDate.setText(data.getFormattedDatePublished());
			
			// Cat
			mCat.setText(data.mCategory);
		}
	}
	
	//==========================================================================
	//	Sticky header display management
	//==========================================================================
	
	//==========================================================================
	//	getPosition - Get the position of item
	//==========================================================================
	private int getPosition(int rowPosition)
	{
		// Positions past the end map to the last item. For example, with 10 items, 12 becomes 9.
		// With no items the result is -1.
		return rowPosition >= getCount() ? getCount() - 1 : rowPosition;
	}

	// ==========================================================================
	// getHeaderId
	// ==========================================================================
	@Override
	public long getHeaderId(int position)
	{
		// Calendar.getInstance uses the device's default time zone, so day boundaries follow local
		// time.
		Calendar cal = Calendar.getInstance();
		// mDateModified is in seconds, so it is scaled by 1000L to get milliseconds.
		cal.setTimeInMillis(getItem(getPosition(position)).mDateModified * 1000L);
		// The year and the day of the year make one id per calendar day.
		return cal.get(Calendar.YEAR) * 1000L + cal.get(Calendar.DAY_OF_YEAR);
	}

	// ==========================================================================
	// onCreateHeaderViewHolder
	// ==========================================================================
	@Override
	public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent)
	{
		// The header layout is inflated against the parent for its layout params but is not
		// attached to it.
		View view = LayoutInflater.from(mContext).inflate(R.layout.line_threadinfo_header, parent, false);
		return new HeaderHolder(view);
	}

	// ==========================================================================
	// onBindHeaderViewHolder
	// ==========================================================================
	@Override
	public void onBindHeaderViewHolder(HeaderHolder headerHolder, int position)
	{
		// The header text comes from mDateModified, the date getHeaderId groups by.
		Article article = getItem(getPosition(position));
		// The header is rebound for whichever position the decoration asks about, so its text
		// follows the article found there.
		String date = article.getFormattedDatePublishedTodayYesterday(getContext());
		headerHolder.header.setText(date);
	}

	// ==========================================================================
	// HeaderHolder
	// ==========================================================================
	public class HeaderHolder extends RecyclerView.ViewHolder
	{
		public TextView header;

		HeaderHolder(View itemView)
		{
			super(itemView);
			// The header layout reuses the item_date id for its single text view.
			header = itemView.findViewById(R.id.item_date);
		}
	}
}
