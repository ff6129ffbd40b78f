/*
 * Fills a product's type, name and price lists from a JSON object; parse returns 0, or an error
 * code when no prices were read, and reset empties every field.
 */
package com.solsatra.ads.fatigue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductPrice {

	private String name="";
	private String type="";

	private PriceList2 Prices = new PriceList2();
	private PriceList2 ReplacedPrices = new PriceList2();
	


	/**
	 * Reads type, name and price in that order; a null for any of them calls reset, which also
	 * wipes fields already read. Replacement prices are read only after at least one price parsed,
	 * and only from an array.
	 */
	public int parse(JSONObject jsonObject)throws JSONException	{
		int nRet = 0;

		Object objType = jsonObject.get("type");
		if (objType != null && objType != JSONObject.NULL)
		{
			type = (String)objType;
		}
		else 
		{
			this.reset();
		}
		

		Object objName = jsonObject.get("name");
		if (objName != null)
		{
			name = (String)objName;
		}
		else 
		{
			this.reset();
		}
		

		Object objPrice = jsonObject.get("price");
		if (objPrice != null)
		{
			// A non-array price is skipped without reset.
			if (objPrice instanceof JSONArray)
			{
				JSONArray arr = (JSONArray)objPrice;
				JSONObject[] objs = new JSONObject[arr.length()];
				for (int i = 0; i < objs.length; ++i) {
					objs[i] = arr.getJSONObject(i);
				}
				Prices.parseItems(objs);
			}
		}
		else 
		{
			this.reset();
		}
		

		if( Prices.getCount() < 1 ) {
			// error code: no prices could be parsed
			nRet = -2147483646;
		} else {
			Object objReplacedPrice = jsonObject.opt("replaced_price");
			if (objReplacedPrice != null && objReplacedPrice instanceof JSONArray)
			{
				JSONArray arr = (JSONArray)objReplacedPrice;
				JSONObject[] objs = new JSONObject[arr.length()];
				for (int i = 0; i < objs.length; ++i) {
					objs[i] = arr.getJSONObject(i);
				}
				ReplacedPrices.parseItems(objs);
			}
		}

		return nRet;
	}
	


	/**
	 * Swaps in new lists instead of clearing the old ones.
	 */
	public void reset() {
		this.name = new String();
		this.type = new String();
		this.Prices = new PriceList2();
		this.ReplacedPrices = new PriceList2();
	}
}
