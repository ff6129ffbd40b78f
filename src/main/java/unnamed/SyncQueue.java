/*
 * Shared static state for a sequential sync over a fixed number of slots: one key and one pending
 * flag per slot, plus the slot now being worked on. start2 launches a SyncWorker thread that walks
 * the slots from the given index.
 */
package unnamed;

public class SyncQueue
{
	/**
	 * A value of -1 means no sync is running; SyncWorker sets it back to -1 when it passes the
	 * last slot.
	 */
	public static int currentIndex = -1;
	
	public static int count = 3;
	public static boolean[] pending = new boolean[count];
	
	public static String[] keys = new String[count];
	
	public static void reset()
	{
		// Flags are cleared only while no sync is running, so a running worker's pending flags are
		// left untouched.
		if (currentIndex != -1)
			return;
		
		currentIndex = -1;
		for (int i = 0; i < count; ++i)
			pending[i] = false;
	}
	
	public static void start2(int id)
	{
		if (currentIndex != -1)
			return;

		currentIndex = id;
		new Thread(new SyncWorker()).start();
	}
	
	public static void setKey(int index, String key)
	{
		keys[index] = key;
	}
	
	public static void setPending(int index, boolean value)
	{
		pending[index] = value;
	}
}
