/*
 * One limit used by FatigueGroup.canShow: at most max impressions within interval.
 */
package com.solsatra.ads.fatigue;

public class ImpressionLimit
{
	public int max;
	public int interval;
}
