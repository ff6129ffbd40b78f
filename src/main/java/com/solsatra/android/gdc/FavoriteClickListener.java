/*
 * Toggles the current game in the activity's favorites: a favorite is removed, and any other game
 * is added.
 */
package com.solsatra.android.gdc;

import android.view.View;

class FavoriteClickListener implements View.OnClickListener {

    final GDCGameItemDetailAcitivity activity;

    FavoriteClickListener(GDCGameItemDetailAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.favorites.isFavorite(activity.currentGame)) {
            activity.favorites.removeFavorite(activity.currentGame);
        } else {
            activity.favorites.addFavorite(activity.currentGame);
        }
    }
}
