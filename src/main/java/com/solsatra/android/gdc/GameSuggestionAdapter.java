/*
 * Backs the game autocomplete view. GameSuggestionFilter reads the full list in items and fills
 * suggestions with the matches, and getView draws each match as an icon plus a name. The base
 * ArrayAdapter is given no objects. Instead, addAll, clear, getCount and getItem are overridden so
 * that the suggestions list alone is what the dropdown shows.
 */
package com.solsatra.android.gdc;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import com.solsatra.android.gdc.util.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class GameSuggestionAdapter extends ArrayAdapter implements Filterable {

    /**
     * Holds the current matches shown in the dropdown and is replaced on every filter pass, while
     * items keeps the full unfiltered list.
     */
    private final List suggestions;
    private final ImageLoader imageLoader;
    private GameSuggestionFilter filter;
    final GDCGameAutoCompleteView owner;
    ArrayList items;


    public GameSuggestionAdapter(GDCGameAutoCompleteView owner, Context context, int resourceId,
                                 ArrayList objects) {
        super(context, resourceId);
        this.owner = owner;
        this.items = objects;
        this.imageLoader = new ImageLoader(context);
        this.suggestions = new ArrayList();
    }

    public GameSuggestion getSuggestion(int position) {
        return (GameSuggestion) this.suggestions.get(position);
    }

    @Override
    public void addAll(Collection collection) {
        suggestions.addAll(collection);
    }

    @Override
    public void clear() {
        suggestions.clear();
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public Filter getFilter() {
        // Built lazily once and then reused, so repeated getFilter calls share one filter.
        if (filter == null) {
            filter = new GameSuggestionFilter(this);
        }
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return getSuggestion(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; only a missing row is inflated, with no parent attached.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.gdc_layout_autocomplete, null);
        }
        GameSuggestion suggestion = getSuggestion(position);
        if (suggestion != null) {
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            icon.setVisibility(View.VISIBLE);
            TextView name = (TextView) convertView.findViewById(R.id.name);

            if (icon != null) {
                // ImageLoader fetches the icon from getProductId, passing the default game icon
                // drawable.
                imageLoader.displayImage(suggestion.getIconUrl(), icon, null, R.drawable.gdc_image_view_game_icon_default);
            }

            if (name != null) {
                // The name is parsed as HTML, so markup in the description is rendered rather than
                // shown as text.
                name.setText(Html.fromHtml(suggestion.getName()));
            }
        }
        return convertView;
    }
}
