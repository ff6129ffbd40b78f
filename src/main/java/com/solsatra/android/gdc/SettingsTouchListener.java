/*
 * Drives every tap on the settings screen by splitting the raw touch into down and up and routing
 * each half by the touched view's id. Down decides whether this listener keeps the gesture or
 * leaves it to the widget. Up carries out the action: opening the shop or a browser page, folding
 * text sections open and shut, confirming mobile-data options through a dialog, or advancing a
 * hidden debug sequence kept in AppConstants.sequence. The size choice and data toggles are read
 * and written directly on fields of the owning GDCSettingsActivity.
 */
package com.solsatra.android.gdc;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.solsatra.a.federation.ServiceClient;
import com.solsatra.android.gdc.PushNotification.PushNotificationReceiver;
import com.solsatra.android.gdc.util.DesEncryptor;
import com.solsatra.android.gdc.util.DeviceInfo;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.wrapper.Base642;
import com.solsatra.android.wrapper.DeviceUtils;

import java.net.URLEncoder;

class SettingsTouchListener implements View.OnTouchListener {

    final GDCSettingsActivity activity;

    SettingsTouchListener(GDCSettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        boolean ok = false;
        // A null view maps to -1, which matches no id and falls to the default cases.
        int id = v != null ? v.getId() : -1;
        // Masking with 255 drops the pointer index, so 0 is a down and 1 an up; every other action
        // returns false.
        switch (event.getAction() & 255) {
            case 0:
                ok = handleTouchDown(id);
                break;
            case 1:
                ok = handleTouchUp(id);
                break;
        }
        return ok;
    }

    private boolean handleTouchDown(int id) {
        // Returning true on down keeps the gesture for this listener so that the matching up
        // reaches handleTouchUp; the text rows below rely on that.
        boolean retValue = true;
        switch (id) {
            case R.id.gdc_tv_settings_settings_group:
            case R.id.gdc_tv_settings_version:
            case R.id.gdc_tv_settings_about_group:
            case R.id.gdc_tv_settings_termcondition:
            case R.id.gdc_tv_settings_terms_of_use:
            case R.id.gdc_tv_settings_faq:
            case R.id.gdc_tv_settings_support_group:
            case R.id.gdc_tv_settings_support:
            case R.id.gdc_tv_top_shop:
                break;
            // Toggles and checkboxes get false, so the widget handles its own press and toggling.
            case R.id.gdc_togbtn_settings_wifionly:
            case R.id.gdc_togbtn_settings_wifi3g:
            case R.id.gdc_cb_settings_push_notify:
            case R.id.gdc_cb_settings_launch_notify:
            case R.id.gdc_togbtn_settings_autoinstall_wifionly:
            case R.id.gdc_togbtn_settings_autoinstall_wifi3g:
                retValue = false;
                break;
            // A size choice that is already checked consumes the gesture, which keeps the widget
            // from seeing it; an unchecked one is left to the widget.
            case R.id.gdc_rd_settings_fullsize:
                if (!this.activity.fullSizeToggle.isChecked()) {
                    retValue = false;
                }
                break;
            case R.id.gdc_rd_settings_smallsize:
                if (!this.activity.smallSizeToggle.isChecked()) {
                    retValue = false;
                }
                break;
            default:
                retValue = false;
                break;
        }
        return retValue;
    }

    private boolean handleTouchUp(int id) {
        // Cases that leave retValue false pass the up on to the view, so toggles and size buttons
        // still respond to it.
        boolean retValue = false;
        String yesTxt = "";
        switch (id) {
            case R.id.gdc_tv_top_shop:
                Intent myIntent = new Intent(this.activity.getApplicationContext(), GDCShopActivity.class);
                this.activity.startActivity(myIntent);
                this.activity.finish();
                retValue = true;
                break;
            case R.id.gdc_tv_settings_version:
                // Visibility 8 is gone and 0 is visible, so each tap on the heading folds the
                // section open or shut; terms and FAQ use the same pattern.
                if (this.activity.versionContentView.getVisibility() == 8) {
                    this.activity.versionContentView.setVisibility(View.VISIBLE);
                    // The scroll is posted so it runs after the newly shown text has been laid
                    // out, bringing that text into view.
                    this.activity.settingsScrollView.post(new SettingsScrollToBottomRunnable(this));
                    // Opening the version text always restarts the hidden sequence at 1, even
                    // partway through it.
                    AppConstants.sequence = 1;
                } else {
                    this.activity.versionContentView.setVisibility(View.GONE);
                    // Tapping version, support, about and version again turns on debug logging
                    if (AppConstants.sequence == 3) {
                        GDCUtil.isDebugMode = true;
                        GDCUtil.isPushLogEnabled = true;
                        GDCUtil.isDirectLog = true;
                        GDCUtil.isLogToFile = true;
                        GDCUtil.logDebug("********* Enable Debug log *********");
                    }
                    // Any close resets the sequence, so steps taken out of order start over.
                    AppConstants.sequence = 0;
                }
                retValue = true;
                break;
            case R.id.gdc_tv_settings_settings_group:
                // Shows the last auth info from the push receiver in a dialog; an empty string
                // shows nothing.
                GDCSettingsActivity.dialogText = PushNotificationReceiver.lastAuthInfo;
                if (!GDCSettingsActivity.dialogText.equals("")) {
                    // A localized string is tried first, and an empty result falls back to the
                    // bundled resource; every dialog text here follows this pattern.
                    yesTxt = GameDataManager.getLocalizedString("gdc_string_button_ok");
                    if (yesTxt.equals("")) {
                        yesTxt = GDCSettingsActivity.activity.getResources().getString(R.string.gdc_string_button_ok);
                    }
                    new AlertDialogBuilder(GDCSettingsActivity.activity).setTitle(GDCSettingsActivity.attentionText).setMessage(GDCSettingsActivity.dialogText).setPositiveButton(yesTxt, new SettingsDismissClickListener(this)).create().show();
                }
                retValue = true;
                break;
            case R.id.gdc_tv_settings_termcondition:
                if (this.activity.termsContentView.getVisibility() == 8) {
                    this.activity.termsContentView.setVisibility(View.VISIBLE);
                } else {
                    this.activity.termsContentView.setVisibility(View.GONE);
                }
                retValue = true;
                break;
            case R.id.gdc_tv_settings_faq:
                if (this.activity.faqContentView.getVisibility() == 8) {
                    this.activity.faqContentView.setVisibility(View.VISIBLE);
                } else {
                    this.activity.faqContentView.setVisibility(View.GONE);
                }
                retValue = true;
                break;
            case R.id.gdc_tv_settings_support_group:
                // Support and about advance the sequence only from the expected step, 1 to 2 and 2
                // to 3; otherwise they leave it unchanged.
                if (AppConstants.sequence == 1) {
                    AppConstants.sequence = 2;
                }
                retValue = true;
                break;
            case R.id.gdc_tv_settings_about_group:
                if (AppConstants.sequence == 2) {
                    AppConstants.sequence = 3;
                }
                retValue = true;
                break;
            case R.id.gdc_layout_settings_fullsize:
            case R.id.gdc_rd_settings_fullsize:
                // Full size becomes the selection only if small size was checked; either way small
                // size is unchecked, so the two behave as a pair.
                if (this.activity.smallSizeToggle.isChecked()) {
                    this.activity.fullSizeSelected = true;
                    this.activity.smallSizeSelected = false;
                }
                this.activity.smallSizeToggle.setChecked(false);
                break;
            case R.id.gdc_layout_settings_smallsize:
            case R.id.gdc_rd_settings_smallsize:
                // Mirrors the full-size case with the roles of the two sizes swapped.
                if (this.activity.fullSizeToggle.isChecked()) {
                    this.activity.fullSizeSelected = false;
                    this.activity.smallSizeSelected = true;
                }
                this.activity.fullSizeToggle.setChecked(false);
                break;
            case R.id.gdc_layout_settings_autoinstall_wifi3g:
            case R.id.gdc_togbtn_settings_autoinstall_wifi3g:
                // The touch listener runs before the toggle handles this up, so unchecked means
                // the tap is turning mobile-data auto-install on. A warning dialog is then shown,
                // and its OK button sets the toggle checked.
                if (!this.activity.autoInstallDataToggle.isChecked()) {
                    String warningTxt = GameDataManager.getLocalizedString("gdc_string_notify_dialog_warning2");
                    if (warningTxt.equals("")) {
                        warningTxt = GDCSettingsActivity.activity.getResources().getString(R.string.gdc_string_notify_dialog_warning2);
                    }
                    String txt = GameDataManager.getLocalizedString("gdc_string_button_ok");
                    if (txt.equals("")) {
                        txt = GDCSettingsActivity.activity.getResources().getString(R.string.gdc_string_button_ok);
                    }
                    new AlertDialogBuilder(GDCSettingsActivity.activity).setTitle(GDCSettingsActivity.attentionText).setMessage(warningTxt).setPositiveButton(txt, new SettingsAutoinstallConfirmListener(this)).create().show();
                }
                break;
            case R.id.gdc_layout_settings_wifi3g:
            case R.id.gdc_togbtn_settings_wifi3g:
                // Same warning and confirmation as for auto-install, applied to wifi3gToggle.
                if (!this.activity.wifi3gToggle.isChecked()) {
                    String warningTxt2 = GameDataManager.getLocalizedString("gdc_string_notify_dialog_warning2");
                    if (warningTxt2.equals("")) {
                        warningTxt2 = GDCSettingsActivity.activity.getResources().getString(R.string.gdc_string_notify_dialog_warning2);
                    }
                    String txt2 = GameDataManager.getLocalizedString("gdc_string_button_ok");
                    if (txt2.equals("")) {
                        txt2 = GDCSettingsActivity.activity.getResources().getString(R.string.gdc_string_button_ok);
                    }
                    new AlertDialogBuilder(GDCSettingsActivity.activity).setTitle(GDCSettingsActivity.attentionText).setMessage(warningTxt2).setPositiveButton(txt2, new SettingsWifi3gConfirmListener(this)).create().show();
                    break;
                }
                break;
            case R.id.gdc_tv_settings_support:
                DeviceInfo.getImei();
                String shopGameCode;
                String serialKey = GDCUtil.getSerialKey();
                // A usable serial key is non-empty and not the text null or N/A; with one, the
                // shop game code fills SOURCE_CODE, otherwise the source code does.
                if (serialKey != null && serialKey.length() > 0 && !serialKey.equals("null") && !serialKey.equals("N/A")) {
                    shopGameCode = GDCUtil.getShopGameCode();
                } else {
                    shopGameCode = GDCUtil.getGameCode();
                }
                // Each upper-case placeholder in the template is replaced in turn by a value read
                // from the device, the SDK or stored settings.
                String SUPPORT_URI = "https://support.example/redir/?from=SOURCE_CODE&op=FVGL&ctg=SUPPORT&opref=ANDROID_ID&extra_4=CREDENTIAL&extra_8=MAC_ADDRESS&Extra_13=VERSION_NAME&Extra_16=GDCA&Extra_15=HDIDFV&user_age=USER_AGE".replaceAll("SOURCE_CODE", String.valueOf(shopGameCode));
                // Device identifiers pass through Base642.encodeString and are then URL-encoded
                // before insertion.
                String url_tmp = SUPPORT_URI.replaceAll("HDIDFV", URLEncoder.encode(Base642.encodeString(GDCUtil.getHdidfv())));
                String url_tmp2 = url_tmp.replaceAll("ANDROID_ID", URLEncoder.encode(Base642.encodeString(DeviceInfo.getSerialNumberLegacy())));
                String credential = ((ServiceClient) DeviceUtils.getSdkProvider()).getIdentity().toString();
                // Line breaks and spaces are stripped from the identity text before URL encoding;
                // if encoding throws, the stripped text is inserted unencoded and the error is
                // logged.
                String credential2 = credential.replaceAll("\n", "");
                String credential3 = credential2.replaceAll(" ", "");
                try {
                    credential3 = URLEncoder.encode(credential3, "UTF-8");
                } catch (Exception e) {
                    GDCUtil.logDebug("********* credential: " + e.toString());
                }
                String url_tmp3 = url_tmp2.replaceAll("CREDENTIAL", credential3).replaceAll("VERSION_NAME", GDCUtil.getVersionInstalled());
                // MAC_ADDRESS receives the hdidfv value encrypted by DesEncryptor, not a hardware
                // address.
                String url_tmp4 = url_tmp3.replaceAll("MAC_ADDRESS", DesEncryptor.encryptDes(GDCUtil.getHdidfv(), "PLACEHOLDER_KEY0"));
                int age = AgeGate.loadAge();
                // A negative stored age is sent as 0, so USER_AGE never carries a negative number.
                if (age < 0) {
                    age = 0;
                }
                String url_tmp5 = url_tmp4.replaceAll("USER_AGE", Integer.toString(age));
                GDCUtil.logDebug("********* GDCSettingsActivity: gdc_tv_settings_support: url_tmp:" + url_tmp5);
                Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url_tmp5));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.activity.startActivity(browserIntent);
                retValue = true;
                break;
            case R.id.gdc_tv_settings_terms_of_use:
                // Terms of use opens the URL built by GDCUtil in an external viewer; unlike the
                // terms and FAQ sections, it has no text shown on this screen.
                Intent browserIntent2 = new Intent("android.intent.action.VIEW", Uri.parse(GDCUtil.buildConditionsUrl()));
                browserIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.activity.startActivity(browserIntent2);
                retValue = true;
                break;
        }
        return retValue;
    }
}
