/*
 * Keeps a named, keyed list of GameEntry objects and offers filters that pick subsets by game
 * type, state and os. setGames must run before any filter, because each filter walks the list
 * directly.
 */
package com.solsatra.android.gdc.model;

import com.solsatra.android.gdc.util.GameCategories;

import java.util.ArrayList;

public class GameList implements GameCategories {

    private String name  = "";
    private String key   = null;
    private ArrayList games = null;

    private ArrayList extras = null;
    private ArrayList pending = null;
    private ArrayList reserved = null;
    /**
     * Reused by getF2pGames: each call clears and refills it, so a list returned earlier changes
     * under whoever still holds it.
     */
    private ArrayList f2pCache = null;

    public GameList() {}

    public void setName(String name) {
        this.name = name;
    }

    public void setGames(ArrayList games) {
        this.games = games;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key != null ? key : "";
    }

    public String getName() {
        return name;
    }

    /**
     * Keeps entries whose state is "0", whose game type ends with "f2p" (so "f2p" and "xf2p" both
     * pass), and whose os is exactly "2D".
     */
    public ArrayList getF2pGames() {

        if (f2pCache == null) {
            f2pCache = new ArrayList();
        }

        f2pCache.clear();

        GameEntry game = null;
        final int gameCount = games.size();
        for (int ii = 0; ii < gameCount; ++ii) {

            game = (GameEntry) games.get(ii);

            if (game.getPrice().equals("0")
                    && game.getGameType().endsWith("f2p")
                    && game.getDefinition().equals("2D"))
            {
                f2pCache.add(game);
            }
        }

        return f2pCache;
    }

    public ArrayList getNonAyceGames() {
        return filterGames(false);
    }

    /**
     * With fIncFree true, returns entries of type "ayce" plus any free entry (state "0"). With
     * false, returns every entry not of type "ayce". Each call builds a fresh list, unlike
     * getF2pGames.
     */
    public ArrayList filterGames(boolean fIncFree) {
        ArrayList filterGames = new ArrayList();
        if (fIncFree) {
            for (int ii = 0; ii < games.size(); ++ii) {
                GameEntry game = (GameEntry) games.get(ii);
                if (game.getGameType().equals("ayce")
                        || game.isFree()) {
                    filterGames.add(game);
                }
            }
        } else {
            for (int ii = 0; ii < games.size(); ++ii) {
                GameEntry game = (GameEntry) games.get(ii);
                if (!game.getGameType().equals("ayce")) {
                    filterGames.add(game);
                }
            }
            }
        return filterGames;
    }

}
