/*
 * Shows a message dialog whose text depends on type and whose buttons depend on mode: mode 1 shows
 * yes and cancel, any other mode a single ok. Texts come from localized strings, with app
 * resources as the fallback when a string is empty. A static showing flag backs isShowing and is
 * shared by all instances. startUpdate, called from the touch listener, cancels the dialog, then
 * opens the auto-update screen or runs the feed's update check.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;

public class NotifyDialog extends Dialog implements GameCategories {


    /**
     * Static: set in show and cleared only by cancel on any instance, so isShowing reports the
     * last such call across all dialogs.
     */
    private static boolean showing = false;
    private Activity activity;

    // --- UI Stuff ---
    private Button okButton = null;
    private Button yesButton = null;
    private Button cancelButton = null;
    private TextView contentView = null;

    // --- Dialog Mode Stuff ---
    int type = 0;
    private int mode = 1;
    private DownloadingDialog downloadDialog = null;

    private GameEntry item = null;
    private String text = "";
    private boolean hasNoText = false;

    View.OnTouchListener touchListener = new NotifyDialogTouchListener(this);


    public NotifyDialog(Activity parent, int type, int mode) {
        super(parent);
        this.activity = parent;
        this.mode = mode;
        this.type = type;
        // The current game is read at construction; with none, text and hasNoText keep their
        // defaults.
        item = GameDataManager.getCurrentGame();

        if (item != null) {
            text = item.getPrice().trim();
            // A state that trims to "0" or to nothing counts as no text; " 0 " trims to "0" and
            // sets the flag.
            hasNoText = text.equals("0") || text.equals("");
        }
    }


    private void applyTexts() {
        String content = "";

        // Types 1, 0 and 2 each pick a localized message with a resource fallback; any other type
        // leaves content empty.
        switch (type) {
            case 1:
                content = GameDataManager.getLocalizedString("gdc_string_notify_dialog_sms_sent_success");
                if (content.equals("")) {
                    content = activity.getResources()
                            .getString(R.string.gdc_string_notify_dialog_sms_sent_success);
                } else {
                    // Only the localized type-1 text gets <br> replaced by newlines; the fallback
                    // and the other types are used as given.
                    content = content.replace("<br>", "\n");
                }
                break;

            case 0:
                content = GameDataManager.getLocalizedString("gdc_string_notify_dialog_billing");
                if (content.equals("")) {
                    content = activity.getResources()
                            .getString(R.string.gdc_string_notify_dialog_billing);
                }
                break;

            case 2:
                content = GameDataManager.getLocalizedString("gdc_string_notify_dialog_sms_sent_fail");
                if (content.equals("")) {
                    content = activity.getResources()
                            .getString(R.string.gdc_string_notify_dialog_sms_sent_fail);
                }
                break;
        }

        // An empty content leaves the layout's own text; otherwise it is parsed as HTML.
        if (!content.equals("")) {
            contentView.setText(Html.fromHtml(content));
        }

        // Each button keeps its layout label when its localized string is empty.
        String buttonText = GameDataManager.getLocalizedString("gdc_string_button_ok");
        if (!buttonText.equals("")) {
            yesButton.setText(Html.fromHtml(buttonText));
        }

        buttonText = GameDataManager.getLocalizedString("gdc_string_button_cancel");
        if (!buttonText.equals("")) {
            cancelButton.setText(Html.fromHtml(buttonText));
        }

        buttonText = GameDataManager.getLocalizedString("gdc_string_button_ok");
        if (!buttonText.equals("")) {
            okButton.setText(Html.fromHtml(buttonText));
        }
    }

    /**
     * cancel runs first, so the dialog is closed and showing cleared before any screen starts.
     */
    final void startUpdate() {
        cancel();
        // The auto-update screen opens only when a new version exists and the update is mandatory;
        // otherwise FeedManager runs its check with the activity.
        if (FeedManager.isNewVersionAvailable() && FeedManager.updateMandatory) {
            final Intent startServiceIntent = new Intent(activity, GDCAutoUpdate.class);
            startServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(startServiceIntent);
        } else {
            FeedManager.runWithUpdateCheck(activity, null);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        showing = false;
    }


    @Override
    public boolean isShowing() {
        return showing;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.gdc_layout_notify_dialog);
        okButton = (Button) findViewById(R.id.gdc_btn_dialog_ok);
        // All three buttons share one touch listener, which tells them apart by view id.
        okButton.setOnTouchListener(touchListener);

        yesButton = (Button) findViewById(R.id.gdc_btn_dialog_yes);
        yesButton.setOnTouchListener(touchListener);

        cancelButton = (Button) findViewById(R.id.gdc_btn_dialog_cancel);

        cancelButton.setOnTouchListener(touchListener);

        contentView = (TextView) findViewById(R.id.gdc_tv_dialog_content);

        if (mode == 1) {
            // INVISIBLE rather than GONE keeps the space of the hidden buttons in the layout.
            okButton.setVisibility(View.INVISIBLE);
            yesButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            okButton.setVisibility(View.VISIBLE);
            yesButton.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
        }

        // applyTexts runs last because it writes to all four views looked up above.
        applyTexts();
    }

    @Override
    public void show() {
        super.show();
        showing = true;
    }
}
