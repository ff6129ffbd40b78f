package com.solsatra.android.gdc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventPayload
{
	public JSONObject json;
	
	/*
	 * Constructor accepting a JSON string and converting it to JSONObject
	 * @param payloadString - a JSON string building up an EventPayload
	 */
	public EventPayload(String payloadString) {
		try {
			json = new JSONObject(payloadString);
		} catch (JSONException e) {
			LogUtils.logException(e);
		}		
	}
	
	/*
	 * Constructor allowing to build up an empty JSONObject and set in its key "ggid" the given integer value 
	 * @param ggid - the ggid value
	 */
	public EventPayload(int ggid) {
		json = new JSONObject();
		try {
			json.put("ggid", ggid);
		} catch (JSONException e) {
			LogUtils.logException(e);
		}
	}
	
	/**
	 * Method to retrieve the event count
	 * @return - the event count, if no events are set or are empty the returned value is zero
	 */
	public int getEventCount() {
		int count = 0;
		try {
			count = json.getJSONArray("events").length();
		} catch (JSONException e) {
		}		
		
		return count;
	}
	
	/**
	 * Method to add a event in json payload
	 * @param jsonRecord - the record to append
	 * @return - true if the record was added
	 */
	boolean addEvent(JsonRecord jsonRecord) {
		try {
			if (jsonRecord != null) {
				if (json.has("events") == false) {
					// Add the JSONArray by default
					JSONArray events = new JSONArray();
					json.put("events", events);
				} 
				json.accumulate("events", jsonRecord.json);
				return true;
			}
		} catch (JSONException e) {
		}
		
		return false;
	}
	
	/*
	 * Method to retrieve the stored ggid from json payload
	 * @return - the ggid stored with the given payload, if no ggid is set, returned value will be 0
	 */
	public int getGgid() {
		int ggid = 0;
		try {
			if (json.has("ggid")) {
				ggid = json.getInt("ggid");
			}
		} catch (JSONException e) {
		}
		
		return ggid;
	}
	
	/*
	 * Method to retrieve the payload as a JSON string
	 * @return - a JSON String
	 */
	@Override
	public String toString() {
		return json.toString();
	}
}
