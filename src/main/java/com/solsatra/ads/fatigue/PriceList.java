/*
 * Builds a list of ProductPrice entries, one per JSON object, replacing earlier contents; load
 * always returns 0.
 */
package com.solsatra.ads.fatigue;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceList {

	private Vector items = new Vector();

	 
	public int size() {
		return items.size(); 
	}
	

	public int load(JSONObject[] priceObjs) throws JSONException
	{
		int nRet = 0;

		items.removeAllElements();
		for (int i = 0; i < priceObjs.length; ++i) 
		{
			ProductPrice product = new ProductPrice();

			
			// The entry is added whatever parse returns.
			product.parse(priceObjs[i]);
			
			items.addElement(product);
		}

		return nRet;
	}
}
