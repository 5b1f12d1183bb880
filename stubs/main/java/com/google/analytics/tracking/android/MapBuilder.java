/*
 * Stand-in for the Google Analytics v3 hit builder: builds the parameter map of an event hit.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> params = new HashMap<String, String>();

	private MapBuilder() {
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		builder.params.put("&t", "event");
		builder.params.put("&ec", category);
		builder.params.put("&ea", action);
		builder.params.put("&el", label);
		builder.params.put("&ev", value == null ? null : value.toString());
		return builder;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(params);
	}
}
