/*
 * Runnable that puts one layout on a GDCAutoUpdate activity and wires it up. Only the
 * update-confirmation layout gets its texts and click listeners from GDCAutoUpdate's static
 * strings, and every layout ends with a network-state refresh.
 */
package com.solsatra.android.gdc;

import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GameDataManager;

class UpdateViewRunnable implements Runnable 
{

    final int layoutId;
    final GDCAutoUpdate activity;
    
    UpdateViewRunnable(final GDCAutoUpdate activity, final int layoutId)
    {
        this.activity = activity;
        this.layoutId = layoutId;
    }
    
    public void run()
    {
        // The layout must be set before the findViewById calls below, or they return views from
        // the old layout or nothing.
        activity.setContentView(layoutId);
        final String txtTitle;
        switch (layoutId) {
            case R.layout.gdc_layout_confirm_update:
                Button confirm = (Button) activity.findViewById(R.id.bt_ly_confirm_update_yes);
                Button cancel = (Button) activity.findViewById(R.id.bt_ly_confirm_update_no);
                TextView txtQ = (TextView) activity.findViewById(R.id.txtDownloadQ);
                txtQ.setMovementMethod(new ScrollingMovementMethod());
                // The update message is read as HTML, and the scrolling movement method lets long
                // text scroll inside the view.
                txtQ.setText(Html.fromHtml(GDCAutoUpdate.askNewVersionText));
                final View customView = activity.findViewById(R.id.v_ly_confirm_update_customview);
                final Button bOptions = (Button)activity.findViewById(R.id.bt_ly_options);
                bOptions.setText(GDCAutoUpdate.optionsText);
                // For a mandatory update the cancel button and the custom view are hidden, so the
                // user can only confirm or open the options.
                if(FeedManager.updateMandatory){
                    cancel.setVisibility(View.GONE);
                    customView.setVisibility(View.GONE);
                }else{
                    cancel.setText(Html.fromHtml(GDCAutoUpdate.noButtonText)); 
                }
                bOptions.setOnClickListener(activity.clickListener);
                confirm.setText(Html.fromHtml(GDCAutoUpdate.updateButtonText));
                confirm.setOnClickListener(activity.clickListener);
                // The cancel listener is attached even when the button is hidden; one shared
                // clickListener serves all three buttons.
                cancel.setOnClickListener(activity.clickListener);
                
                txtTitle = GameDataManager.getLocalizedString("gdc_string_app_name");
                ((TextView) activity.findViewById(R.id.gdc_tv_title)).setText(txtTitle);
                // resume the paused state if the update download is paused
                if (ApkInstallerService.running
                        && ApkInstallerService.hasDownloads()
                        && ApkInstallerService.getTaskProgress("newVersion") == 2) {
                    // Progress value 2 for the "newVersion" task sets state 3; this happens only
                    // when the installer service is running and has downloads.
                    activity.setState(3);
                }
                break;
            default:
                break;
        }
        // Runs for every layout id, including ones the switch does not handle.
        activity.refreshNetworkState();
    }
}
