/*
 * Holds one cached url and clears it when a countdown created with 15000 and -1 expires; setUrl
 * stores a new value and restarts that countdown, so a stored url lasts until the next expiry
 * unless resetUrl clears it first.
 */
package com.solsatra.federation.services;

import com.solsatra.util.CoreUtils;
import com.solsatra.config.GameConfig;
import com.solsatra.timer.Countdown;
import com.solsatra.timer.CountdownFactory;
import com.solsatra.timer.TickListener;

/**
 * Internal class that holds url values and keeps track of expiration
 */
class ServiceUrlHolder implements TickListener {
	private String url;
	/**
	 * This holder is passed as the countdown's listener, which is how onExpired reaches resetUrl.
	 */
	private Countdown timer = CountdownFactory.create(15000, -1, false, this);
	
	public ServiceUrlHolder() {}
	
	private void log(String string) {
		if (GameConfig.resumeOnLaunch) {
			CoreUtils.logMessage(string, "Federation::ServiceUrl:", 3);
		}
	}
	
	public String getUrl() {
		return url;
	}

	@Override
	public void onTick(long ticks, Countdown countdown) {}
	
	@Override
	public void onExpired(Countdown countdown) {
		// Expiry only clears the url, so getUrl returns null until setUrl is called again.
		resetUrl();
	}
	
	public void setUrl(String url) {
		this.url = url;
		timer.restart();
	}

	public void resetUrl() {
		log("Reset URL. Curr value is: " + url);
		url = null;
	}
}
