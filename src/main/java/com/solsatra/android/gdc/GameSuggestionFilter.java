/*
 * Matches the adapter's full game list against the typed text and hands the matches back to the
 * adapter for display.
 */
package com.solsatra.android.gdc;

import android.widget.Filter;
import com.solsatra.android.gdc.model.GameEntry;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Filters game names case-insensitively.
 **/
class GameSuggestionFilter extends Filter {
    final GameSuggestionAdapter adapter;

    GameSuggestionFilter(GameSuggestionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence str) {
        List suggestList = new ArrayList();

        // Both sides are lower-cased and compared as substrings. Typing "race" matches a
        // description "Space Race 2", and an empty string matches every game.
        String filterStr = str.toString().toLowerCase();

        // Reads adapter.items directly, so it sees whatever list the adapter was built with.
        for (GameEntry i : (ArrayList<GameEntry>) adapter.items) {
            String name = i.getName().toLowerCase();
            if (name.contains(filterStr)) {
                suggestList.add(new GameSuggestion(this.adapter.owner, i));
            }
        }

        // A LinkedHashSet keeps the matches in list order before they are copied into the result
        // list.
        Set<GameSuggestion> uniqueSuggestions = new LinkedHashSet<GameSuggestion>();
        if (!suggestList.isEmpty()) {
            uniqueSuggestions.addAll(suggestList);
        }

        FilterResults filterResults = new FilterResults();
        List uniqueList = new ArrayList(uniqueSuggestions);
        filterResults.values = uniqueList;
        filterResults.count = uniqueList.size();
        return filterResults;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence str, FilterResults results) {
        // Old matches are cleared first. A non-empty result then refreshes the list, while zero
        // matches invalidate it.
        this.adapter.clear();
        List suggestItems = (List) results.values;
        if (suggestItems != null) {
            this.adapter.addAll(suggestItems);
            if (results.count > 0) {
                this.adapter.notifyDataSetChanged();
            } else {
                this.adapter.notifyDataSetInvalidated();
            }
        }
    }
}
