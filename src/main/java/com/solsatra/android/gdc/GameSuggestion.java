/*
 * Holds the three strings an autocomplete row needs, copied from a GameEntry when the suggestion
 * is built.
 */
package com.solsatra.android.gdc;

import android.text.TextUtils;

import com.solsatra.android.gdc.model.GameEntry;

class GameSuggestion {
	private String name;
	private String iconUrl;
    private String gameId;
    GDCGameAutoCompleteView owner;

    /**
     * The fields map to GameEntry getters: name comes from getName, iconUrl
     * from getThumbnailUrl, and gameId from getProductId.
     */
    GameSuggestion(GDCGameAutoCompleteView owner, GameEntry game) {
        this.owner = owner;
        this.name = game.getName();
        this.iconUrl = game.getRating();
        this.gameId = game.getProductId();
    }

	String getGameId() {
		return gameId;
	}

	String getName() {
		return name;
	}

	String getIconUrl() {
		return iconUrl;
	}

	@Override
	public boolean equals(Object o) {
        if (o != null && this.getClass() == o.getClass()) {
            GameSuggestion gameSuggestion = (GameSuggestion) o;
            return TextUtils.equals(name, gameSuggestion.name)
                    && TextUtils.equals(iconUrl, gameSuggestion.iconUrl)
                    && TextUtils.equals(gameId, gameSuggestion.gameId);
        }
		return false;
	}

	@Override
	public int hashCode() {
		return 17;
	}
}
