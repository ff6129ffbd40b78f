/*
 * Holds the view references for one row of GameListAdapter2, which is either a category header or
 * a game entry. The header flag given at construction decides which views are looked up. Header
 * rows fill only headerTitle, entry rows fill every other field, and the fields that are not used
 * stay null. bindItem reads isHeader to choose which set of views to touch, so the flag must match
 * the layout that was inflated.
 */
package com.solsatra.android.gdc.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsatra.android.gdc.R;

public class GameListHolder extends RecyclerView.ViewHolder {

    /**
     * Fixed at construction; GameListAdapter2 passes true only for view type 0.
     */
    private boolean header = false;


    /**
     * This and the other entry-row views stay null on header rows.
     */
    public ImageView icon = null;
    /**
     * Set only on header rows.
     */
    public TextView headerTitle = null;

    public TextView buyButton = null;

    public LinearLayout subscriptionLayout = null;
    public TextView subscriptionButton = null;

    public TextView nameText = null;

    public LinearLayout iconLoading = null;

    public ImageView newIcon = null;
    public ImageView newIconBack = null;

    public LinearLayout gameItemLayout = null;

    public View subscriptionView = null;

    public GameListHolder(View itemView, boolean header) {
        super(itemView);

        this.header = header;

        if (header) {
            headerTitle = (TextView) itemView
                    .findViewById(R.id.gdc_layout_gamelist_category_header_title);
        } else {
            gameItemLayout = (LinearLayout) itemView
                    .findViewById(R.id.gdc_layout_gameitem);

            icon = (ImageView) itemView
                    .findViewById(R.id.gdc_imgbtn_gameitem_icon);

            newIcon = (ImageView) itemView
                    .findViewById(R.id.gdc_imgtag_new_icon);

            newIconBack = (ImageView) itemView
                    .findViewById(R.id.gdc_imgtag_new_icon_back);

            buyButton = (TextView) itemView
                    .findViewById(R.id.gdc_btn_gameitem_buy);

            subscriptionView = (itemView)
                    .findViewById(R.id.gdc_view_gameitem_subscription);

            subscriptionLayout = (LinearLayout) itemView
                    .findViewById(R.id.gdc_linear_gameitem_subscription);

            subscriptionButton = (TextView) itemView
                    .findViewById(R.id.gdc_btn_gameitem_subscription);

            nameText = (TextView) itemView
                    .findViewById(R.id.gdc_tv_gameitem_name);

            iconLoading = (LinearLayout) itemView
                    .findViewById(R.id.gdc_layout_gameitem_icon_loading);
        }
    }

    public boolean isHeader() {
        return header;
    }

}
