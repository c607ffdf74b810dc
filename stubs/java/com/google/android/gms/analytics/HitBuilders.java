/*
 * Stand-in for Google Analytics' hit builders: each builds the hit's parameters as a map.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class HitBuilder<T extends HitBuilder<T>> {
		protected final Map<String, String> params = new HashMap<String, String>();

		HitBuilder(String type) {
			// Keys here are plain names such as type and category, not the library's parameter
			// keys such as &t and &ec.
			params.put("type", type);
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(params);
		}
	}

	public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {
		public AppViewBuilder() {
			super("screenview");
		}
	}

	public static class EventBuilder extends HitBuilder<EventBuilder> {
		public EventBuilder() {
			super("event");
		}

		public EventBuilder setCategory(String category) {
			params.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			params.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			params.put("label", label);
			return this;
		}
	}

	public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
		public ExceptionBuilder() {
			super("exception");
		}

		public ExceptionBuilder setDescription(String description) {
			params.put("description", description);
			return this;
		}

		public ExceptionBuilder setFatal(boolean fatal) {
			params.put("fatal", String.valueOf(fatal));
			return this;
		}
	}
}
