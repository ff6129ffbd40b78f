/*
 * Walks the widget slots upward from SlotRegistry.currentId. For each flagged slot it checks a
 * saved value; when that value is missing or "0" it starts a background task, then spins until the
 * task finishes and records "1" on success or "0" on failure. The local i keeps each slot's step
 * across loop passes. Reaching slotCount sets currentId to -1, which ends the loop.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.util.GDCUtil;

final class FlagSyncTask implements Runnable
{
	@Override
	public void run()
	{
		String temp = null;
		int i = 0;
		// Example: with currentId 0 and flags {true,false}, slot 0 is checked, slot 1 is skipped,
		// then index 2 reaches slotCount and ends the walk.
		while(SlotRegistry.currentId != -1)
		{
			if(SlotRegistry.currentId >= SlotRegistry.slotCount)
			{
				SlotRegistry.currentId = -1;
				break;
			}
			if(!SlotRegistry.slotFlags[SlotRegistry.currentId]){
				SlotRegistry.currentId++;
				continue;				
			}
			switch (i)
			{
				case 0:
					temp = null;
					if(SlotRegistry.slotValues[SlotRegistry.currentId] != null){
						temp = GDCUtil.getSaveDataString(SlotRegistry.slotValues[SlotRegistry.currentId]);
					}
					if(temp != null && !temp.equals("0"))
					{
						SlotRegistry.slotFlags[SlotRegistry.currentId] = false;
						SlotRegistry.currentId++;
						i = 0;
					}
					else
					{
						GDCUtil.startBackgroundTask(SlotRegistry.currentId);
						i++;
					}
				break;
				// Step 1 repeats with no wait until isBackgroundLoading clears.
				case 1:
					if(!GDCUtil.isBackgroundLoading)
					{
						if (!GDCUtil.isBackgroundDone)
						{
							SlotRegistry.slotFlags[SlotRegistry.currentId] = true;
							GDCUtil.saveData(SlotRegistry.slotValues[SlotRegistry.currentId], "0");
						}
						else
						{
							SlotRegistry.slotFlags[SlotRegistry.currentId] = false;
							GDCUtil.saveData(SlotRegistry.slotValues[SlotRegistry.currentId], "1");
						}
						SlotRegistry.currentId++;
						i = 0;
					}
				break;
			}
			
		}
	}
}
