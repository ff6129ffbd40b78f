/*
 * Activity shown until the acceptance save flag is set. showIfNeeded starts it by component name.
 * onCreate sets the layout and then runs bindViews, populateTexts and bindListeners in that order,
 * because each step uses the static fields the previous one filled. The back key never closes it;
 * it only shows a toast. When pendingLaunch is set, onCreate also makes sure WidgetService tracks
 * the launch, either now or once it starts.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;

/**
 * Activity shown until the user has accepted the terms (recorded in save data).
 */
public class GDC_acceptance extends Activity implements GameCategories
{
    static GDC_acceptance instance = null;
    private static Context appContext = null;
    private static Button acceptButton = null;
    private static TextView bodyText = null;
    private static Typeface tf;
    static TextView text_privacy = null;
    static TextView text_term = null;
    static TextView text_licence = null;
    public static boolean pendingLaunch = false;
    /**
     * Passed to GDCUtil's pause and resume hooks to record this activity's state.
     */
    public static MutableFlag activityState = new MutableFlag(false);

    public static Context getContext()
    {
        return appContext;
    }

    /**
     * Recursively walks the view tree and appends one space to every view whose class is exactly
     * TextView. Subclasses such as Button are skipped, because the test uses class equality rather
     * than instanceof. Each call adds another space, so calling it twice yields two. An exception
     * is printed and ends the walk at that level.
     */
    public static void applyTrailingSpace(Context context, View v)
    {
        try
        {
            if (v instanceof ViewGroup)
            {
                ViewGroup g = (ViewGroup) v;
                int count = g.getChildCount();
                for (int i = 0; i < count; ++i)
                {
                    applyTrailingSpace(context, g.getChildAt(i));
                }
            }
            else if (v.getClass().equals(TextView.class))
            {
                String text = ((TextView) v).getText().toString();
                text += " ";

                ((TextView) v).setText(text);
            }
        }
        catch (Exception w)
        {
            w.printStackTrace();
        }
    }

    private static void setLocalizedText(String text, TextView v)
    {
        setLocalizedTextWithCase(text, v, false);
    }

    private static void setLocalizedTextWithCase(String text, TextView v, boolean uppercase)
    {
        // measure(0, 0) passes an unspecified spec in both directions, so the measured width is
        // the view's natural width; that width goes to getLocalizedText.
        v.measure(0, 0);

        String result = GameDataManager.getLocalizedTextSized(text, v, v.getMeasuredWidth());

        // An empty localized result leaves the layout's original text in place.
        if (!result.equals(""))
        {
            if (uppercase)
            {
                v.setText(Html.fromHtml(result.toUpperCase()));
            }
            else
            {
                v.setText(Html.fromHtml(result));
            }

        }

        // The typeface is created once and then reused for every text set afterwards; creating it
        // requires instance to be set by onCreate.
        if (tf == null)
        {
            tf = Typeface.createFromAsset(instance.getContext().getAssets(), "fonts/Teko-Bold.ttf");
        }

        v.setTypeface(tf);
    }

    public static boolean needsAcceptance()
    {
        return !GDCUtil.getSaveDataBoolean("GDC_CONS_SAVE_DATA_SHOWED_ACCEPTANCE");
    }

    public static void showIfNeeded()
    {
        if (GDC_acceptance.needsAcceptance())
        {
            Context appContext = GDCUtil.getContext();
            Intent intent = new Intent();
            // The component name is built from the package name plus ".GDC_acceptance", so it
            // resolves only while the class sits directly under the app's package. NEW_TASK is
            // needed when starting from a non-activity context, and SINGLE_TOP avoids stacking a
            // second copy on top of itself.
            ComponentName cn = new ComponentName(appContext.getPackageName(), appContext.getPackageName() + ".GDC_acceptance");
            intent.setComponent(cn);

            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }
    /**
     * Requires instance to be set and the content view already inflated; otherwise findViewById
     * returns null.
     */
    private static void bindViews(){
        acceptButton  = (Button) instance.findViewById(R.id.button_accept);
        bodyText = (TextView) instance.findViewById(R.id.text_acceptance);
        text_privacy  = (TextView) instance.findViewById(R.id.txt_Privacy_Policy);
        text_term  = (TextView) instance.findViewById(R.id.txt_Term);
        text_licence  = (TextView) instance.findViewById(R.id.txt_License);
    }
    private static void populateTexts(){
        setLocalizedText("to_play_this_game", bodyText);
        setLocalizedTextWithCase("menuitem_privacy_policy", text_privacy, true);
        setLocalizedTextWithCase("gdc_string_terms_of_use", text_term, true);
        setLocalizedTextWithCase("end_user_license_agreement", text_licence, true);
        setLocalizedText("text_accept", acceptButton);
        // Runs after the localized texts are set, so the trailing space is appended to the final
        // strings.
        applyTrailingSpace(instance, instance.findViewById(android.R.id.content));
    }
    private static void bindListeners(){
        acceptButton.setOnClickListener(new AcceptanceClickListener());
        text_privacy.setOnClickListener(new FirstLinkClickListener());
        text_privacy.setOnTouchListener(new FirstButtonTouchListener());
        text_term.setOnClickListener(new SecondLinkClickListener());
        text_term.setOnTouchListener(new SecondButtonTouchListener());
        text_licence.setOnClickListener(new ThirdLinkClickListener() );
        text_licence.setOnTouchListener(new ThirdButtonTouchListener() );
    }
    @Override
    public void onBackPressed()
    {
        GDCUtil.logDebug("****************** GDC_acceptance: onBackPress ******************");
        String alert = GameDataManager.getLocalizedString("gdc_string_can_not_back");
        Toast.makeText(instance, alert, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        GDCUtil.logDebug("****************** GDC_acceptance: onCreate() ******************");
        super.onCreate(savedInstanceState);
        GDCUtil.onActivityCreate();
        instance = this;

        appContext = this;
        Configuration config = new Configuration(this.getResources().getConfiguration());
        this.getResources().updateConfiguration(config, this.getResources().getDisplayMetrics());


        // Three cases. If the service is inactive, NEED_TRACK_LAUNCH is saved, the service is
        // started and NEED_INIT_GLOT_TIME is saved false. If it is active with a tracker, the
        // launch is tracked now. If it is active without a tracker, only NEED_TRACK_LAUNCH is
        // saved.
        if (GDC_acceptance.pendingLaunch)

        {

            // setup flag for tracking launch
            if (WidgetService.isActive() == false)
            {
                GDCUtil.saveData("GDC_CONS_SAVE_DATA_KEY_NEED_TRACK_LAUNCH", true);

                Intent in = new Intent(GDC_acceptance.this, WidgetService.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startService(in);

                GDCUtil.saveData("GDC_CONS_SAVE_DATA_KEY_NEED_INIT_GLOT_TIME", false);
            }
            else if (WidgetService.tracker != null)
            {
                WidgetService.tracker.trackLaunch();
            }
            else if (WidgetService.tracker == null)
            {
                GDCUtil.saveData("GDC_CONS_SAVE_DATA_KEY_NEED_TRACK_LAUNCH", true);
            }

            GDCShopActivity.skipTrackLaunch = true;

        }

        // Cleared in every case, so a recreated activity does not track the launch again.
        pendingLaunch = false;

        // The layout must be set before bindViews, whose lookups depend on it.
        instance.setContentView(R.layout.gdc_layout_acceptance);

        bindViews();
        populateTexts();
        bindListeners();

    }

    @Override
    protected void onPause()
    {
        GDCUtil.logDebug("****************** GDC_acceptance: onPause() ******************");
        super.onPause();
        GDCUtil.onActivityPause(this, activityState);
    }

    @Override
    protected void onResume()
    {
        GDCUtil.logDebug("****************** GDC_acceptance: onResume() ******************");
        super.onResume();
        GDCUtil.onActivityResume(this, activityState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }

}
