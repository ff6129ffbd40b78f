/*
 * Holds the view references for a single game entry row, each looked up by id from the inflated
 * item view. It covers the same entry views as GameListHolder's non-header branch, plus
 * nameLayout. It has no header mode, so every field is filled from one layout. An id that is
 * missing from the layout leaves its field null, because findViewById returns null in that case.
 */
package com.solsatra.android.gdc.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsatra.android.gdc.R;

public class GameItemHolder extends RecyclerView.ViewHolder {

    public ImageView icon = null;

    /**
     * nameLayout is the only view here that GameListHolder does not look up.
     */
    public LinearLayout nameLayout = null;
    public TextView buyButton = null;

    public LinearLayout subscriptionLayout = null;
    public TextView subscriptionButton = null;

    public TextView nameText = null;

    public LinearLayout iconLoading = null;

    public ImageView newIcon = null;
    public ImageView newIconBack = null;

    public LinearLayout gameItemLayout = null;

    public View subscriptionView = null;

    /**
     * The lookups run once per holder, so binding code can reuse these references each time the
     * row is recycled.
     */
    public GameItemHolder(View itemView) {
        super(itemView);

        gameItemLayout = (LinearLayout) itemView
                .findViewById(R.id.gdc_layout_gameitem);

        icon = (ImageView) itemView.findViewById(R.id.gdc_imgbtn_gameitem_icon);

        newIcon = (ImageView) itemView.findViewById(R.id.gdc_imgtag_new_icon);

        newIconBack = (ImageView) itemView.findViewById(R.id.gdc_imgtag_new_icon_back);
        buyButton = (TextView) itemView.findViewById(R.id.gdc_btn_gameitem_buy);
        subscriptionView = (itemView).findViewById(R.id.gdc_view_gameitem_subscription);
        subscriptionLayout = (LinearLayout) itemView.findViewById(R.id.gdc_linear_gameitem_subscription);

        subscriptionButton = (TextView) itemView.findViewById(R.id.gdc_btn_gameitem_subscription);

        nameText = (TextView) itemView.findViewById(R.id.gdc_tv_gameitem_name);
        iconLoading = (LinearLayout) itemView.findViewById(R.id.gdc_layout_gameitem_icon_loading);
        nameLayout = (LinearLayout) itemView.findViewById(R.id.gdc_layout_gameitem_name);

    }
}
