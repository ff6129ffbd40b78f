/*
 * Posted with a 700 ms delay by the adapter's tile binding, it sets the held holder's icon back to
 * the more games drawable.
 */
package com.solsatra.android.gdc.adapter;

class MoreGamesRunnable
    implements Runnable
{

    final GameListAdapter adapter;
    final GameItemHolder holder;

    @Override
    public void run()
    {
        holder.icon.setImageResource(com.solsatra.android.gdc.R.drawable.gdc_more_games);
    }

    MoreGamesRunnable(GameListAdapter adapter, GameItemHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }
}
