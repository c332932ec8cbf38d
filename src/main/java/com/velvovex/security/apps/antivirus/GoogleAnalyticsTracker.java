package com.velvovex.security.apps.antivirus;

import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

/**
 * Lazily created singleton. The tracker stays null when the library is absent, the id is empty or
 * the user falls outside the percentage, so sendEvent then does nothing.
 */
public class GoogleAnalyticsTracker
{
	private Tracker tracker;

	private static GoogleAnalyticsTracker instance;
	
	public static synchronized GoogleAnalyticsTracker getInstance()
	{
		if(instance == null)
		{
			instance = new GoogleAnalyticsTracker();
		}
		
		return instance;
	}

	private GoogleAnalyticsTracker()
	{
		try
		{
			// Probing for the class lets the app run without the analytics library. Returning here
			// leaves the tracker null.
			Class.forName("com.google.android.gms.analytics.GoogleAnalytics");
		}
		catch(ClassNotFoundException e)
		{
			BaseLog.debug("Google analytics library not found");
			return;
		}

		// If GooglePercentage is not set, the threshold is 0, so a tracker is created only when
		// getIntConfig() returns 0 or less.
		String googleTrackId = ConfigHelper.getStringValue("libCommons", "Analytics", "GoogleTrackId");

		if(TextUtils.isEmpty(googleTrackId))
		{
			BaseLog.error("Google key is empty");
		}
		// Only users within the configured percentage get a tracker
		else if(ConfigHelper.getIntConfig() > ConfigHelper.getIntValueOrDefault(0, "libCommons", "Analytics", "GooglePercentage"))
		{
			if(BaseLog.isDebugEnabled())
				BaseLog.debug("Google analytics usertoken is not choosen");
		}
		else
		{
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(LaunchInfoManager.getContext());
			// Hits are batched and dispatched every 120 seconds.
			analytics.setLocalDispatchPeriod(120);
			tracker = analytics.newTracker(googleTrackId);

			tracker.enableExceptionReporting(true);
			tracker.enableAdvertisingIdCollection(true);
			tracker.enableAutoActivityTracking(true);
		}
	}

	/**
	 * Sends an event to Google Analytics. Does nothing if no tracker was created.
	 *
	 * @param screenName
	 *            - Screen name to set before sending. Not set if empty.
	 * @param category
	 *            - Event category.
	 * @param action
	 *            - Event action.
	 * @param label
	 *            - Event label. May be {@code null}.
	 * @param value
	 *            - Event value. May be {@code null}.
	 * @param dimension
	 *            - Custom dimensions by index. May be {@code null}.
	 * @param metric
	 *            - Custom metrics by index. May be {@code null}.
	 */
	public void sendEvent(String screenName, String category, String action, String label, Long value, Map<Integer, String> dimension, Map<Integer, Float> metric)
	{
		if(tracker == null)
			return;

		if(!TextUtils.isEmpty(screenName))
		{
			// The screen name is set on the tracker, not the hit, so it stays for later hits until
			// replaced.
			tracker.setScreenName(screenName);
		}

		HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory(category).setAction(action);

		if(!TextUtils.isEmpty(label))
		{
			builder.setLabel(label);
		}

		if(value != null)
		{
			builder.setValue(value);
		}

		if(dimension != null && dimension.size() != 0)
		{
			for(Map.Entry<Integer, String> entry : dimension.entrySet())
			{
				builder.setCustomDimension(entry.getKey(), entry.getValue());
			}
		}

		if(metric != null && metric.size() != 0)
		{
			for(Map.Entry<Integer, Float> entry : metric.entrySet())
			{
				builder.setCustomMetric(entry.getKey(), entry.getValue());
			}
		}

		tracker.send(builder.build());

		// The message is built only when debug logging is on, so normal sends skip the string
		// work.
		if(BaseLog.isDebugEnabled())
		{
			String logMessage = "Send Google Analytics event:\n--------------\nScreenName: " + screenName;

			logMessage += "\ncategory: " + category;

			logMessage += "\naction: " + action;

			if(!TextUtils.isEmpty(label))
			{
				logMessage += "\nlabel: " + label;
			}

			if(value != null)
			{
				logMessage += "\nvalue: " + value;
			}

			if(dimension != null && dimension.size() != 0)
			{
				logMessage += "\ndimensions: " + dimension;
			}

			if(metric != null && metric.size() != 0)
			{
				logMessage += "\nmetrics: " + metric;
			}

			logMessage += "\n--------------";

			BaseLog.debug(logMessage);
		}
	}

}
