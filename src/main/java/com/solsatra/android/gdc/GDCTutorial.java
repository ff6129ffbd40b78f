/*
 * Shows a how-to tutorial in steps: a dialog first asks whether to view it, then pages of
 * localized text are laid over a background image. The static `state` holds the flow's state, and
 * `setState` switches between the dialog (0), the running pages (1), the confirmation (2) and exit
 * (3). A worker thread started in onCreate keeps calling processPending until state becomes 3 or the
 * activity is destroyed, and
 * then finishes the activity. Each page records a screen id under LAST_TUTORIALSCREEN in
 * preferences, and analytics events go through WidgetService.tracker when it is present. onCreate
 * must set `activity` and init GameDataManager before loadStrings runs.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;

/**
 * Implements Runnable so that onCreate can pass this instance to a new Thread, whose run loop
 * carries out page advances that have been queued.
 */
public class GDCTutorial extends Activity implements GameCategories, Runnable {
    /**
     * Set in onCreate to the newest instance; loadStrings and advanceStep use it for resources,
     * preferences and posting to the UI thread, so they need onCreate to have run first.
     */
    public static Activity activity;
    /**
     * Both onCreate branches enter state 0; the false branch also sets it back to true for the
     * next creation.
     */
    public static boolean showOnCreate = true;
    // 0 = ask dialog, 1 = running tutorial, 2 = more tutorial confirmation, 3 = exit
    // (volatile: the worker loop in run() must see the UI thread's change to 3)
    public static volatile int state = 0;
    public static boolean stopRequested = false;
    /**
     * Static, so every instance hands the same flag object to GDCUtil's pause and resume hooks.
     */
    public static MutableFlag lifecycleListener = new MutableFlag(false);
    ViewGroup rootView;
    ImageView mainView;
    /**
     * Current page, 0 to 5; setState(1) resets it, and advanceStep and onBackPressed map it to
     * screen ids.
     */
    int pageIndex = 0;
    private TextView titleView = null;
    Button previousButton = null;
    private Button nextButton = null;
    /**
     * While state is 1, a true value makes the worker loop's processPending run one advanceStep
     * and then clear the flag.
     */
    boolean pendingAdvance = false;
    // Set in onDestroy so this instance's worker loop ends even if state never reaches 3.
    private volatile boolean destroyed = false;

    TextView tutorialLabel5 = null;
    TextView tutorialLabel4 = null;
    TextView tutorialLabel3 = null;
    TextView tutorialLabel2 = null;
    TextView tutorialLabel1 = null;
    /**
     * Filled by loadStrings and rendered through Html.fromHtml, so they may hold HTML markup.
     */
    static String step1Text = "", step2Text = "", step3Text = "", step4Text = "", step5Text = "";

    LinearLayout contentLayout = null;


    static String dialogMessage = "Turorial\nHow to add Widgets to your home screen!\n Do you want to view it now?";
    private static String okLabel = "OK";
    private static String cancelLabel = "Back";

    /**
     * saveCheckbox stores this as "checked" or "unChecked".
     */
    public boolean checkboxChecked = false;
    /**
     * Each string is first looked up in GameDataManager; an empty result falls back to the app
     * resource through activity.getString, so `activity` must be non-null here.
     */
    public void loadStrings(){

        /* Dialog Message */
        String stringValue = GameDataManager
                .getLocalizedString("gdc_string_tutorial_dialog_update_2");
        if (stringValue.equals(""))
        {
            stringValue = activity
                    .getString(R.string.gdc_string_tutorial_dialog_update_2);
        }
        // On API 26 and above, the _21 variant replaces the message loaded just above, with the
        // same fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            stringValue = GameDataManager
                    .getLocalizedString("gdc_string_tutorial_dialog_update_21");
            if (stringValue.equals(""))
            {
                stringValue = activity
                        .getString(R.string.gdc_string_tutorial_dialog_update_21);
            }
        }
        dialogMessage = stringValue;
		
		/* Cancel Button */
        stringValue = GameDataManager
                .getLocalizedString("gdc_string_germany_cancel");
        if (stringValue.equals(""))
        {
            stringValue = activity
                    .getString(R.string.gdc_string_germany_cancel);
        }
        cancelLabel = stringValue;
		
		
		/* OK Button */
        stringValue = GameDataManager.getLocalizedString("gdc_string_button_ok");
        if (stringValue.equals(""))
        {
            stringValue = activity.getString(R.string.gdc_string_button_ok);
        }
        okLabel = stringValue;

		/*Tutorial Step 1*/
        stringValue = GameDataManager.getLocalizedString("gdc_string_tutorial_3_1");
        if (stringValue.equals(""))
        {
            stringValue = activity.getString(R.string.gdc_string_tutorial_3_1);
        }
        step1Text = stringValue;

        /*Tutorial Step 2*/
        stringValue = GameDataManager.getLocalizedString("gdc_string_tutorial_update_22");
        if (stringValue.equals(""))
        {
            stringValue = activity.getString(R.string.gdc_string_tutorial_update_22);
        }
        step2Text = stringValue;

        /*Tutorial Step 3*/
        stringValue = GameDataManager.getLocalizedString("gdc_string_tutorial_update_23");
        if (stringValue.equals(""))
        {
            stringValue = activity.getString(R.string.gdc_string_tutorial_update_23);
        }
        step3Text = stringValue;

        /*Tutorial Step 4*/
        stringValue = GameDataManager.getLocalizedString("gdc_string_tutorial_update_24");
        if (stringValue.equals(""))
        {
            stringValue = activity.getString(R.string.gdc_string_tutorial_update_24);
        }
        step4Text = stringValue;

        /*Tutorial Step 5*/
        stringValue = GameDataManager.getLocalizedString("gdc_string_tutorial_update_25");
        if (stringValue.equals(""))
        {
            stringValue = activity.getString(R.string.gdc_string_tutorial_update_25);
        }
        step5Text = stringValue;

        //==========thai, japanese: strip the '|' separators between words
        if (GDCUtil.getLanguage2().equalsIgnoreCase("th") || GDCUtil.getLanguage2().equalsIgnoreCase("ja")){
            step1Text = step1Text.replace("|","");
            step2Text = step2Text.replace("|","");
            step3Text = step3Text.replace("|","");
            step4Text = step4Text.replace("|","");
            step5Text = step5Text.replace("|","");
        }
    }



    /**
     * States 0 and 2 post their work to the UI thread, while state 1 calls setContentView and
     * touches views directly, so state 1 needs the UI thread. The checks are separate ifs, but
     * only one can match because state holds a single value.
     */
    public void setState(int stateId) {
        state = stateId;
        if (state == 0) {
            runOnUiThread(new TutorialSetupRunnable(this));

        }
        if (state == 2) {
            GDCUtil.logError("GDCTutorial","*****MORE_TUTORIAL_CONFIRMATION_STATE*****");
            runOnUiThread(new TutorialFinishRunnable(this));
        }
        if (state == 1) {
            // Every run starts from the first page, even after an earlier run.
            pageIndex = 0;
            setContentView(R.layout.gdc_tutorial_run);
            // Must come after setContentView and before the labels and contentLayout are used
            // below, or those fields are null or point to views of the old layout.
            bindViews();

            GladsAdManager.enterSection("Tutorial", null,this,this);
            previousButton = (Button) findViewById(R.id.btn_tutorial_previous);
            nextButton = (Button) findViewById(R.id.btn_tutorial_next);
            // The first page has no earlier page, so the previous button starts hidden.
            previousButton.setVisibility(View.GONE);
            previousButton.setOnClickListener(new TutorialPreviousListener(this));
            nextButton.setOnClickListener(new TutorialNextListener(this));
            mainView = (ImageView) (findViewById(R.id.gdc_tutorial_main_view));
            mainView.setBackgroundResource(R.drawable.scene_2);
            contentLayout.setVisibility(View.VISIBLE);
            tutorialLabel1.setVisibility(View.VISIBLE);
            tutorialLabel1.setText(Html.fromHtml(step1Text));
            mainView.setOnTouchListener(new TutorialPager(this, getApplicationContext()));

            //Analytics
            if(WidgetService.tracker != null)
            {
                String widgetIdKey = GDCUtil.formatIntParam(52244);
                String widgetIdValue = GDCUtil.formatIntParam(269899);
                WidgetService.tracker.trackEvent(51833, new String[]{widgetIdKey, widgetIdValue});
            }
            // Marks the first page as reached; state 3 later overwrites this with "-1".
            GDCUtil.saveDataToPreferences("LAST_TUTORIALSCREEN", "269899", activity);

        }
        if (state == 3) {
            GDCUtil.saveDataToPreferences("LAST_TUTORIALSCREEN", "-1", activity);
        }
    }
    /**
     * Saves the screen id of the current pageIndex and posts the matching task to the UI thread.
     * For example, pageIndex 2 saves "269901" and posts TutorialStep3Task. pageIndex 5 saves
     * "269904" and moves to state 2. pageIndex is not changed here, and any value outside 0 to 5
     * does nothing.
     */
    public void advanceStep(){
        if(pageIndex == 0){
            GDCUtil.saveDataToPreferences("LAST_TUTORIALSCREEN", "269899", activity);
            activity.runOnUiThread(new TutorialScene2Task(this));
        }
        else if(pageIndex == 1){
            GDCUtil.saveDataToPreferences("LAST_TUTORIALSCREEN", "269900", activity);
            activity.runOnUiThread(new TutorialStep2Task(this));
        }
        else if(pageIndex == 2){
            GDCUtil.saveDataToPreferences("LAST_TUTORIALSCREEN", "269901", activity);
            activity.runOnUiThread(new TutorialStep3Task(this));
        }
        else if(pageIndex == 3){
            GDCUtil.saveDataToPreferences("LAST_TUTORIALSCREEN", "269902", activity);
            activity.runOnUiThread(new TutorialStep4Task(this));
        }
        else if(pageIndex == 4){
            GDCUtil.saveDataToPreferences("LAST_TUTORIALSCREEN", "269903", activity);
            activity.runOnUiThread(new TutorialTextRunnable(this));
        }
        else if(pageIndex == 5){
            GDCUtil.saveDataToPreferences("LAST_TUTORIALSCREEN", "269904", activity);
            setState(2);
        }
    }
    /**
     * Finds the five labels and the content layout of the run layout and hides them all, so the
     * page setup shows only the ones it needs.
     */
    public void bindViews() {
        tutorialLabel5 = (TextView) findViewById(R.id.textview_tutorial_5);
        tutorialLabel5.setVisibility(View.GONE);
        tutorialLabel4 = (TextView) findViewById(R.id.textview_tutorial_4);
        tutorialLabel4.setVisibility(View.GONE);
        tutorialLabel3 = (TextView) findViewById(R.id.textview_tutorial_3);
        tutorialLabel3.setVisibility(View.GONE);
        tutorialLabel2 = (TextView) findViewById(R.id.textview_tutorial_2);
        tutorialLabel2.setVisibility(View.GONE);
        tutorialLabel1 = (TextView) findViewById(R.id.textview_tutorial_1);
        tutorialLabel1.setVisibility(View.GONE);
        contentLayout = (LinearLayout) findViewById(R.id.relativeLayout);
        contentLayout.setVisibility(View.GONE);
    }
    public void saveCheckbox(){
        // Uses GDCUtil.saveData, not the saveDataToPreferences call used for screen ids.
        GDCUtil.saveData("CHECKED_BOX",checkboxChecked?"checked":"unChecked");
    }



    /**
     * Runs on the worker thread; advanceStep posts its UI work, and for pageIndex 5 it calls
     * setState(2), which posts as well. The flag is cleared only after the call, so one request
     * gives one advance.
     */
    public void processPending(){
        if (state == 1 && pendingAdvance){
            advanceStep();
            pendingAdvance = false;
        }
    }

    @Override
    public void onBackPressed(){

        // While the fullscreen ad state is 1, back cancels the interstitial and the tutorial stays
        // open.
        if (GladsAdManager.getFullScreenAdState()==1) {
            GladsAdManager.setParentActivityWithoutOrientation(GDCTutorial.this);
            GladsAdManager.cancelGladsInterstitial2();
        } else {
            super.onBackPressed();
            GDCUtil.logDebug("********* GDCTutorial: onBackPressed *********");
            if(WidgetService.tracker != null)
            {
                String widgetIdKey = GDCUtil.formatIntParam(52246);
                // Same mapping as advanceStep; the default 269899 covers pageIndex 0 and any value
                // out of range. For example, pageIndex 3 reports 269902.
                int screenId = 269899;
                switch (pageIndex)
                {
                    case 1:
                        screenId = 269900;
                        break;
                    case 2:
                        screenId = 269901;
                        break;
                    case 3:
                        screenId = 269902;
                        break;
                    case 4:
                        screenId = 269903;
                        break;
                    case 5:
                        screenId = 269904;
                        break;
                    default:
                        break;
                }
                String widgetIdValue = GDCUtil.formatIntParam(screenId);
                WidgetService.tracker.trackEvent(51833, new String[]{widgetIdKey, widgetIdValue});
            }
            // State 3 ends the worker loop, which then finishes the activity, and it writes "-1"
            // as the last screen.
            setState(3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        GDCUtil.logDebug("****************** GDCTutorial: onCreate: ******************");


        super.onCreate(savedInstanceState);

        // These statics outlive instances, and an earlier instance may have left state at 3, which
        // would end the new worker loop at once.
        stopRequested = false;
        state = 0;
        GDCUtil.onActivityCreate();
        // Assigned before the thread starts, because the thread is built from `activity` cast to
        // Runnable, and before loadStrings reads it.
        activity = this;

        // Initialised before loadStrings queries localized strings.
        GameDataManager.init(this);
        (new Thread((Runnable) activity)).start();

        //Load Strings
        loadStrings();
        if (GDCTutorial.showOnCreate) {
            setState(0);
        }
        else {
            setState(0);
            GDCTutorial.showOnCreate = true;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialogHandle k = null;
        switch (id) {

            case 0:
                k = new AlertDialogBuilder((Context) this)
                        .setMessage(Html.fromHtml(dialogMessage).toString())
                        .setPositiveButton(okLabel, new TutorialYesDialogListener(this))
                        .setNegativeButton(cancelLabel, new TutorialLaterDialogListener(this))
                        .setCancelable(false)
                        .setDialogId(1000).create();
                break;

            default:
                break;
        }
        return k;
    }

    @Override
    protected void onPause() {
        super.onPause();
        GDCUtil.onActivityPause(this, lifecycleListener);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When GDCMainShop has no live activity, this screen opens GDCMainShop and closes itself
        // instead of resuming.
        if (GDCMainShop.activity == null) {
            startActivity(new Intent(getApplicationContext(),GDCMainShop.class));
            finish();
        }
        else {
            GDCUtil.onActivityResume(this, lifecycleListener);
        }
    }

    @Override
    public void run() {
        GDCUtil.logError("GDCTutorial","*****run*****");
        Looper.prepare();
        while (state != 3 && !destroyed) {

            processPending();
        }
        finish();
        GDCUtil.logDebug("****************** GDCTutorial EXIT_STATE ******************");
    }
}
