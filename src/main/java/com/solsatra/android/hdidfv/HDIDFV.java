/*
 * Exposes two native string getters through plain static wrappers; the backing native library must
 * already be loaded before either is called.
 */
package com.solsatra.android.hdidfv;

public class HDIDFV
{

	public static native String getNHDIDFV();

	public static native String getNHDIDFVVersion();

	public static String getHDIDFV()
	{
		return getNHDIDFV();
	}

	public static String getHDIDFVVersion()
	{
		return getNHDIDFVVersion();
	}
}
