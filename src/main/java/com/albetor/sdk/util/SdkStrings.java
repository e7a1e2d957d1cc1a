package com.albetor.sdk.util;

/**
 * The SDK's log tags.
 */
public final class SdkStrings {

	private static final String TAG = "MAA";

	private SdkStrings() {
	}

	/** "MAA", or "MAA." and the given name. */
	public static String logTag(String name) {
		// An empty name gives the bare "MAA", and "Web" gives "MAA.Web". A null name throws.
		return name.isEmpty() ? TAG : TAG + "." + name;
	}
}
