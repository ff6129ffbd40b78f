/*
 * Tracks one named fatigue group: load reads a name and a list of max/interval limits,
 * addImpression records show times, and canShow refuses a show once any limit's count of recent
 * impressions is reached. Impression times live in one Vector in append order, oldest first, and
 * removeExpired trims those older than the longest interval before each check. toJson and
 * loadImpressions write and read the same GroupName and ImpressionArray keys, so saved impressions
 * can be restored, but only after load has set the matching name.
 */
package com.solsatra.ads.fatigue;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FatigueGroup {
	/**
	 * Largest interval among the loaded limits; it starts at 0, so with no limits every impression
	 * older than the current time is trimmed.
	 */
	private long maxInterval = 0;
	private String name;
	private boolean loaded = false;
	private Vector limits = new Vector();
	private Vector impressions = new Vector();
	
	/**
	 * A JSONException from load, such as a missing limit array, is dropped here, leaving the group
	 * with loaded false.
	 */
	public FatigueGroup(JSONObject fatigueGroupJson) {
		try {
			load(fatigueGroupJson);
		} catch (JSONException e) {
		}
	}
	
	private boolean isIntervalExceeded(long impressionTimestamp, long currentTimestamp)
	{		
		boolean exceeded = (currentTimestamp - impressionTimestamp) > maxInterval;  
		return exceeded;
	}
	
	public int load(JSONObject fatigueGroupJson) throws JSONException
	{
	    
	    if (fatigueGroupJson.has("name"))
	    {
	        name = fatigueGroupJson.getString("name");
	    } else {
	        // Returning -34 leaves loaded false; a bad limit entry does the same, but limits read
	        // before it stay in the list.
	        return -34;
	    }
	    
	    
		JSONArray limitArrayJson = fatigueGroupJson.getJSONArray("limit");
		if (limitArrayJson.length() > 0)
		{
			for (int i = 0; i < limitArrayJson.length(); i++)
			{
				JSONObject limitJson = limitArrayJson.getJSONObject(i);
				
				if (limitJson.has("max") && limitJson.has("interval"))
				{
				    int maxVal = limitJson.getInt("max");
		            int shouldBeInterval = limitJson.getInt("interval");

		            ImpressionLimit limit = new ImpressionLimit();
		            limit.interval = shouldBeInterval;
		            limit.max = maxVal;
		            if (limit.interval > maxInterval)
		            {
		                maxInterval = limit.interval;
		            }
		            limits.addElement(limit);
				} else {
				    return -34;
				}
			}
		}
		
		loaded = true;
		
		return 0;
	}

	public String getName()
	{
		return name;
	}

	public boolean canShow(long deviceTime)
	{
		removeExpired(deviceTime);
		for (int i = 0; i < limits.size(); i++)
		{
			ImpressionLimit limit = (ImpressionLimit) limits.elementAt(i);
			// Fewer stored impressions than max means this limit cannot be hit yet. Example: limit
			// max 2 interval 150, impressions 200 and 300, deviceTime 340: the index is 0, giving
			// 200, and 140 < 150, so the result is false.
			if (limit.max <= impressions.size())
			{
				// the impression that is limit.max places back from the newest one
				int limitImpressionIndex = impressions.size() - 1 - (limit.max - 1);
				if (limitImpressionIndex >= 0 && limitImpressionIndex < impressions.size())
				{
					long impression = Long.parseLong(impressions.elementAt(limitImpressionIndex).toString());
					long timeDiff = deviceTime - impression;
					if (timeDiff < limit.interval)
					{
						return false;
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Replaces the stored impressions rather than merging them, and only when GroupName equals
	 * this group's name; otherwise it returns -34 and nothing changes.
	 */
	public int loadImpressions(JSONObject impressionsObject) throws JSONException
	{
	    if (impressionsObject.has("GroupName") && impressionsObject.getString("GroupName").equals(name))
	    {
	        JSONArray impressionsJSONArray = impressionsObject.getJSONArray("ImpressionArray");
	        int size = impressionsJSONArray.length();
	        impressions.clear();
	        for (int i = 0; i < size; i++)
	        {
	            impressions.add(Long.valueOf(impressionsJSONArray.getLong(i)));
	        }
	        return 0;
	    } else {
	    return -34;
	    }
	}
	
	public JSONObject toJson()
	{
	    JSONObject fatigueGroupObject = new JSONObject();
	    try
	    {
            fatigueGroupObject.put("GroupName", this.getName());
	     } catch (JSONException e) {
	         
	     }
	  
	     JSONArray impressionsArray = new JSONArray();
	     for (int i = 0; i < this.impressions.size(); i++)
	     {
	         impressionsArray.put(Long.parseLong(this.impressions.elementAt(i).toString()));
	     }
	     
	     try
	     {
            fatigueGroupObject.put("ImpressionArray", impressionsArray);
	     } catch (JSONException e) {
	         
	     }
	     
	     return fatigueGroupObject;
	}
	
	public void addImpression(long deviceTime)
	{
		impressions.add(new Long(deviceTime));
	}

	public void removeExpired(long deviceTime)
	{
		for (int i = 0; i < impressions.size(); i++)
		{
			long impression = Long.parseLong(impressions.elementAt(i).toString());
			boolean needsRemoving = isIntervalExceeded(impression, deviceTime);
			if (needsRemoving)
			{
				impressions.removeElementAt(i);
				// Steps back so the element that shifted into slot i is checked too.
				i--;
			}
		}
	}
	
	public boolean isLoaded()
	{
	    return loaded;
	}
}
