/*
 * Shared static table of five slot states, each starting at -1, with a count starting at 0 and a
 * fixed weight per slot.
 */
package unnamed;

public class SlotConfig {
	public static int[] slotStates = { -1, -1, -1, -1, -1 };
	public static int slotCount = 0;
	
	public static final String keyPrefix = null;
	public static final String keySuffix = null;
	public static final int[] slotWeights = { 1, 4, 3, 2, 4 };
}
