/*
 * Returns the SDK version as a constant string, with no lookup at run time.
 */
package com.albetor.sdk.proxy;

public class Version {

	public static String sdkVersion()
	{
        return "7.9.0.12.2";
	}
}
