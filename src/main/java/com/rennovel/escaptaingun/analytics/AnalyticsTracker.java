/*
 * Sends analytics events through one Google Analytics tracker. The constructor creates the tracker
 * from a tracking id kept in the app's string resources, and trackEvent turns each call's four
 * fields into one event hit.
 */
package com.rennovel.escaptaingun.analytics;

import android.content.Context;

import com.rennovel.zombiesniper3d.R;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class AnalyticsTracker
{
	private Tracker tracker;
	
	public AnalyticsTracker( Context context )
	{
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
		
		String trackId = context.getResources().getString(R.string.trackid);
		tracker = analytics.getTracker(trackId);
		
		System.out.println("ZOMBIE SNIPER TRACK = "+trackId);
	}

	public void trackEvent( String category, String action, String label, Long value )
	{
		tracker.send(MapBuilder.createEvent(category, action, label, value).build());
	}
}
