/*
 * Holds the product identifiers sent with requests and renders them as a colon-separated string.
 * That string is cached until an identity setter clears it. Missing fields are filled from
 * CoreUtils.transformString lookups in the constructor, and again lazily from toString whenever
 * productId is null.
 */
package com.solsatra.a.federation;

import com.solsatra.util.CoreUtils;

public class AppInfo {

	private String productId;
	private String ggi;
	private String version;
	private String platform;
	private String prefix;
	private String cached;
	private String shop;

	public AppInfo() {
		loadDefaults();
	}

	/**
	 * Fills only fields that are still null, so values set earlier are kept. prefix defaults to
	 * empty, which toString treats as having no prefix segment.
	 */
	private void loadDefaults() {
		if (prefix == null)
			setPrefix("");
		if (productId == null)
			setProductId(CoreUtils.transformString("PRODUCT_ID"));
		if (ggi == null)
			setGgi(CoreUtils.transformString("GAME_GGI"));
		if (version == null)
			setVersion(CoreUtils.transformString("GAME_VERSION"));
		if (platform == null)
			setPlatform(CoreUtils.transformString("GAME-PLATFORM"));
		if (shop == null)
			setShop(CoreUtils.transformString("GAME-SHOP"));
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Unlike the other setters this does not clear cached, so a version change after toString has
	 * run stays hidden until another setter resets the cache.
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	public void setProductId(String id) {
		cached = null;
		this.productId = id;
	}

	public void setPrefix(String prefix) {
		cached = null;
		this.prefix = prefix;
	}

	public void setGgi(String ggi) {
		cached = null;
		this.ggi = ggi;
	}

	public void setPlatform(String platform) {
		cached = null;
		this.platform = platform;
	}

	public void setShop(String shop) {
		cached = null;
		this.shop = shop;
	}

	@Override
	public String toString() {
		if (cached == null) {
			if (productId == null)
				loadDefaults();
			// Example: product P, ggi G, version 1.0, platform android and shop s, with an empty
			// prefix, give "P:G:1.0:android:s". A non-empty prefix X would add "X:" at the front.
			cached = this.productId + ":" + this.ggi + ":"
					+ this.version + ":" + this.platform;
			if (this.prefix != null && !"".equals(this.prefix))
				cached = this.prefix + ":" + cached;
			if (this.shop != null && !"".equals(this.shop))
				cached = cached + ":" + this.shop;
		}
		return cached;
	}
}
