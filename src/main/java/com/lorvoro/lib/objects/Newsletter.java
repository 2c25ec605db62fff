/*
 * Holds one newsletter's display fields and checked state, with a comparator that sorts
 * newsletters by rank.
 */
package com.lorvoro.lib.objects;

import java.util.Comparator;

public class Newsletter
{
	public static final String LOG_TAG = "Newsletter";
	
	public String mTitle;
	public String mSegment;
	public String mPicto;
	public String mDescription;
	public String mPeriodicity;
	public String mSample;
	public boolean mIsChecked;
	public int mRank;
	
	public Newsletter()
	{
		mTitle = "";
		mSegment = "";
		mPicto = "";
		mDescription = "";
		mPeriodicity = "";
		mSample = "";
		mIsChecked = false;
		mRank = 0;
	}
	
	public static class NewsletterComparable implements Comparator<Newsletter>
	{
	    @Override
	    public int compare(Newsletter o1, Newsletter o2)
	    {
	        // Sorts in ascending rank: ranks 1 and 3 give -2, so rank 1 comes first.
	        return o1.mRank - o2.mRank;
	    }
	}
}
