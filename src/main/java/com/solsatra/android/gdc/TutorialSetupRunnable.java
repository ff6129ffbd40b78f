/*
 * Builds the tutorial dialog screen: it picks a layout by API level, enters the "Tutorial" ad
 * section in the dialog's banner container, prepares the checkbox label and message text, and
 * wires the later, yes and checkbox listeners. On API 26 and up the yes button is replaced by two
 * pin-widget rows whose listeners request a full or small home-screen widget. It rewrites the
 * shared static dialogMessage in place.
 */
package com.solsatra.android.gdc;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.solsatra.android.gdc.util.GDCUtil;

class TutorialSetupRunnable
    implements Runnable
{
    final GDCTutorial tutorial;

    TutorialSetupRunnable(GDCTutorial gdctutorial)
    {
        tutorial = gdctutorial;
    }

    public void run()
    {
        if (android.os.Build.VERSION.SDK_INT >= 26)
            tutorial.setContentView(R.layout.gdc_tutorial_dialog_o);
        else
            tutorial.setContentView(R.layout.gdc_tutorial_dialog);
        tutorial.rootView = (ViewGroup)tutorial.findViewById(R.id.glads_banner);
        // The banner is hidden before the new section is entered with rootView as its parent.
        GladsAdManager.hideGladsBanner2();
        GladsAdManager.enterSection("Tutorial", tutorial.rootView, null, GDCTutorial.activity);
        final Button btnLate = (Button)tutorial.findViewById(R.id.btnlate);
        Button button1 = (Button)tutorial.findViewById(R.id.btnyes);
        CheckBox checkbox = (CheckBox)tutorial.findViewById(R.id.checkBox_tutorial);
        String s = GDCTutorial.activity.getString(R.string.gdc_string_tutorial_4);
        // For Thai and Japanese every '|' is removed from the checkbox label; other languages keep
        // it.
        if (GDCUtil.getLanguage2().equalsIgnoreCase("th") || GDCUtil.getLanguage2().equalsIgnoreCase("ja"))
            s = s.replace("|", "");
        checkbox.setText(s);
        TextView textview = (TextView)tutorial.findViewById(R.id.textView_tutorial_dialog);
        // Because dialogMessage is static and overwritten, a later run finds no markers left; for
        // example "a #$#b#$$#" becomes "a <font color='#339966'>b</font>" before Html.fromHtml
        // renders it.
        GDCTutorial.dialogMessage = GDCTutorial.dialogMessage.replace("#$#", "<font color='#339966'>");
        GDCTutorial.dialogMessage = GDCTutorial.dialogMessage.replace("#$$#", "</font>");
        if (android.os.Build.VERSION.SDK_INT >= 26)
        {
            // 8 is View.GONE: the yes button disappears and the pin-widget layout (0, VISIBLE)
            // takes its place, since widget pinning needs API 26.
            button1.setVisibility(View.GONE);
            ((LinearLayout)tutorial.findViewById(R.id.layout_pin_widget)).setVisibility(View.VISIBLE);
            ((LinearLayout)tutorial.findViewById(R.id.layout_pin_widget_full)).setOnClickListener(new TutorialPinFullClickListener(this));
            ((LinearLayout)tutorial.findViewById(R.id.layout_pin_widget_small)).setOnClickListener(new TutorialPinSmallClickListener(this));
        }
        textview.setText(Html.fromHtml(GDCTutorial.dialogMessage));
        btnLate.setOnClickListener(new TutorialLaterClickListener2(this));
        button1.setOnClickListener(new TutorialYesClickListener(this));
        checkbox.setOnClickListener(new TutorialCheckBoxListener(this));
    }
}
