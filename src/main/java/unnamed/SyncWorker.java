/*
 * Walks SyncQueue slots from currentIndex to the end on its own thread. It skips slots that are
 * not pending and clears slots whose stored key value is neither null nor "0". For the remaining
 * slots it starts a download and polls until the download stops.
 */
package unnamed;

final class SyncWorker implements Runnable
{
	public void run()
	{
		// The state lets one slot span several loop passes: state 0 decides, state 1 waits for the
		// started download.
		int state = 0;  //0=idle/loop, 1=waiting
		while (SyncQueue.currentIndex != -1)
		{
			// Reaching count ends the walk; for example, with a count of 3, moving past slot 2
			// resets the index to -1 and the loop exits.
			if (SyncQueue.currentIndex >= SyncQueue.count)
			{
				SyncQueue.currentIndex = -1;
				break;
			}

			if (SyncQueue.pending[SyncQueue.currentIndex])
			{
				if (state == 0)
				{					
					String validity = null;
					if (SyncQueue.keys[SyncQueue.currentIndex] != null)
						validity = GdcUtil.getStringPreference(SyncQueue.keys[SyncQueue.currentIndex]);
					
					// A missing key, a missing value or "0" all start a download; any other stored
					// value marks the slot done without one.
					if (validity == null || validity.equals("0"))
					{
						GdcUtil.startDownloadThread(SyncQueue.currentIndex);
						state = 1;
					}
					else
					{
						SyncQueue.pending[SyncQueue.currentIndex] = false;
						++SyncQueue.currentIndex;
					}
				}
				else if (state == 1)
				{
					// The loop polls without sleeping until downloadStarted is false, then records
					// the outcome.
					if (!GdcUtil.downloadStarted)
					{
						// A download that was not cancelled leaves the slot pending and stores
						// "0"; a cancelled download clears pending and stores "1".
						if (!GdcUtil.downloadCancelled)
						{
							SyncQueue.pending[SyncQueue.currentIndex] = true;
							GdcUtil.saveToPreferences(SyncQueue.keys[SyncQueue.currentIndex], "0");
						}
						else
						{
							SyncQueue.pending[SyncQueue.currentIndex] = false;
							GdcUtil.saveToPreferences(SyncQueue.keys[SyncQueue.currentIndex], "1");
						}
						++SyncQueue.currentIndex;
						state = 0;
					}
				}
			}
			else
			{
				++SyncQueue.currentIndex;
			}
		}
	}
}
