/*
 * Holds one currency and price parsed from JSON. The price is stored after CoreUtils.rotateMix and
 * read back through rotateMixWithKey.
 */
package com.solsatra.ads.fatigue;

import com.solsatra.util.CoreUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceInfo {

	private String currency;

	private int price;

	/**
	 * @return the price
	 */
	public int getPrice(){
		return CoreUtils.rotateMixWithKey(price);
	}

	public PriceInfo() {
		this.currency = "";
		this.price = CoreUtils.rotateMix(0);
	}

	/**
	 * Returns 0 on success, and -2147483646 for a missing field, a price that is not an integer, a
	 * negative price or a JSON error. The currency is kept even when the price then fails.
	 */
	public int parse(JSONObject objectToParse) {
		Object nullcheck = null;
		try {
			if ((nullcheck = objectToParse.get("currency")) == null) {
				return -2147483646;
			}
			this.currency = (String) nullcheck;
			if ((nullcheck = objectToParse.get("price")) == null) {
				return -2147483646;
			}
			try{
				this.price = CoreUtils.rotateMix(Integer.parseInt(String.valueOf(nullcheck)));
			} catch(NumberFormatException e){
				return -2147483646;
			}
			
			if ((this.getPrice() < 0))
				return -2147483646;
		} catch (JSONException e) {
			CoreUtils.logException(e);
			return -2147483646;
		}
		return 0;
	}



}
