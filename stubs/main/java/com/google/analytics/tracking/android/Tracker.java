/*
 * Stand-in for the Google Analytics v3 tracker: keeps every hit it is sent, in order, instead of
 * sending it to the analytics service.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Tracker {
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	public synchronized void send(Map<String, String> params) {
		hits.add(Collections.unmodifiableMap(params));
	}

	public synchronized List<Map<String, String>> getHits() {
		return new ArrayList<Map<String, String>>(hits);
	}
}
