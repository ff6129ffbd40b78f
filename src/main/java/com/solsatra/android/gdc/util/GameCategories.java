/*
 * Shared list of nine category keys, inherited by classes that implement the interface.
 */
package com.solsatra.android.gdc.util;

public interface GameCategories {
	final public String[] CATEGORIES = new String[] { "actionarcade_games", "casual_games", "cinemaandtv_games", "puzzle_games", "cardscasino_games", "racing_games", "kids_games", "sports_games", "new_games" };
}
