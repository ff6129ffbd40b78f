/*
 * Holds a list of PriceInfo values, rebuilt by parseItems from an array of JSON objects.
 */
package com.solsatra.ads.fatigue;

import java.util.Vector;

import org.json.JSONObject;

public class PriceList2{
	private Vector items;

	public PriceList2() {
		items = new Vector<PriceInfo>();
	}


	public int getCount() {
		return items.size();
	}

	/**
	 * Clears the list and adds one entry per object, including entries whose parse failed; it
	 * always returns 0.
	 */
	public int parseItems(JSONObject[] objectsToParseList) {
		int ret = 0;
		// Clear parsed array

		
		this.items.removeAllElements();

		for (int i = 0; i < objectsToParseList.length; ++i) {
			PriceInfo pInfo = new PriceInfo();
			pInfo.parse(objectsToParseList[i]);
			items.addElement(pInfo);
		}

		return ret;
	}
}
