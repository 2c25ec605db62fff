/*
 * Groups newsletters under one media entry with its logo and rank, plus a comparator that sorts
 * entries by rank.
 */
package com.lorvoro.lib.objects;

import java.util.ArrayList;
import java.util.Comparator;

public class NewsletterMedia
{
	public static final String LOG_TAG = "NewsletterMedia";
	
	public String mId, mTitle, mLogo;
	public int mLogoWidth;
	public int mRank;
	
	public ArrayList<Newsletter> mNewslettersList;
	
	public NewsletterMedia()
	{
		mId = "";
		mTitle = "";
		mLogo = "";
		mLogoWidth = 0;
		mRank = 0;
		mNewslettersList = new ArrayList<Newsletter>();
	}
	
	public static class NewsletterMediaComparable implements Comparator<NewsletterMedia>
	{
	    @Override
	    public int compare(NewsletterMedia o1, NewsletterMedia o2)
	    {
	        // Ascending by rank: ranks 5 and 2 give 3, so the rank 2 entry is placed first.
	        return o1.mRank - o2.mRank;
	    }
	}
}
