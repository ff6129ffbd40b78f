/*
 * Caches a row's label view so recycled rows skip findViewById.
 */
package com.solsatra.android.gdc;

import android.widget.TextView;

class ViewHolder
{
    public TextView label;
    final CategoryAdapter adapter;

    ViewHolder(CategoryAdapter ca)
    {
        adapter = ca;
    }
}
