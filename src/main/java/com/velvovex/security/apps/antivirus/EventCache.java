/*
 * Collects named events, each a map of string fields, and hands them to a FlurryLogger reporter.
 * flush sends and empties this instance's map, while archive parks the map in a static list shared
 * across instances. The static flushPending later sends every parked map and empties that list.
 * Per-instance writes are synchronized on the instance; the shared list is guarded by locking the
 * list itself.
 */
package com.velvovex.security.apps.antivirus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventCache
{
	private HashMap<String, HashMap<String, String>> events = new HashMap<>();

	private static List<HashMap<String, HashMap<String, String>>> pendingCaches;

	private FlurryLogger reporter;

	public EventCache(FlurryLogger reporter)
	{
		this.reporter = reporter;
	}

	/**
	 * The event's field map is created even when key or value is empty, so the event can still be
	 * sent with no fields.
	 */
	public synchronized void putValue(String eventName, String key, String value)
	{
		HashMap<String, String> fileds = events.get(eventName);

		if(fileds == null)
		{
			fileds = new HashMap<>();
			events.put(eventName, fileds);
		}

		if(!TextUtils.isEmpty(value) && !TextUtils.isEmpty(key))
		{
			fileds.put(key, value);
		}
	}

	public boolean containsValue(String eventName, String key)
	{
		HashMap<String, String> fileds = events.get(eventName);

		if(fileds != null)
		{
			return fileds.get(key) != null;
		}

		return false;
	}

	private void sendEntries(HashMap<String, HashMap<String, String>> events)
	{
		for(String eventName : events.keySet())
		{
			HashMap<String, String> fileds = events.get(eventName);

			reporter.logEvent(eventName, fileds);
		}
	}

	public synchronized void flush()
	{
		sendEntries(events);

		events.clear();
	}

	/**
	 * Moves the current events to the shared pending list and starts with an empty map.
	 */
	public synchronized void archive()
	{
		if(pendingCaches == null)
		{
			pendingCaches = new ArrayList<>();
		}

		synchronized(pendingCaches)
		{
			pendingCaches.add(events);

			// Replacing the map instead of clearing it keeps the archived map intact in the
			// pending list.
			events = new HashMap<>();
		}
	}

	public static void flushPending(FlurryLogger reporter)
	{
		if(pendingCaches == null || pendingCaches.isEmpty())
		{
			return;
		}

		synchronized(pendingCaches)
		{
			// A temporary instance is created only so that the instance method sendEntries can run
			// with the given reporter.
			EventCache cache = new EventCache(reporter);

			for(HashMap<String, HashMap<String, String>> events : pendingCaches)
			{
				cache.sendEntries(events);
			}

			pendingCaches.clear();
		}
	}

	public synchronized void clear()
	{
		events.clear();
	}

	public boolean isEmpty()
	{
		return events.isEmpty();
	}

	public synchronized void removeKey(String eventName)
	{
		HashMap<String, String> fileds = events.get(eventName);

		if(fileds != null)
		{
			events.remove(eventName);
		}
	}
}
