/*
 * Confirms the chosen country: stores the code before any pipe in the selected title as SIM MCC
 * and as operator with an empty MNC, enables demo mode, saves it and closes.
 */
package com.solsatra.android.gdc;

import android.view.MotionEvent;
import android.view.View;
import com.solsatra.android.gdc.util.DeviceInfo;
import com.solsatra.android.gdc.util.GDCUtil;

class CountryConfirmTouchListener implements View.OnTouchListener {
    final GDCCountrySelection selection;
    CountryConfirmTouchListener(GDCCountrySelection selection) { this.selection = selection; }

    /**
     * Acts only when a press on the confirm button is released over it, and never
     * consumes the event.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.gdc_btn_autodetect_country_confirm
                && event.getActionMasked() == MotionEvent.ACTION_UP
                && event.getX() >= 0 && event.getX() < v.getWidth()
                && event.getY() >= 0 && event.getY() < v.getHeight()) {
            String m_simMCC = GDCCountrySelection.selectedCountry.getTitle().trim();
            int index = m_simMCC.indexOf("|");
            // index > 0 cuts only when a pipe follows some text: 'ab | cd' becomes 'ab', while
            // '|cd' is kept whole.
            if (index > 0) {
                m_simMCC = m_simMCC.substring(0, index).trim();
            }
            GDCUtil.logDebug((Object) ("==================  m_simMCC:" + m_simMCC));
            DeviceInfo.setSimMcc(m_simMCC);
            String m_simMNC = "";
            GDCUtil.logDebug((Object) ("==================  m_simMNC:" + m_simMNC));
            DeviceInfo.setSimMnc(m_simMNC);
            DeviceInfo.setSimOperator(m_simMCC + m_simMNC);
            GDCUtil.isDemoMode = true;
            GDCUtil.logDebug((Object) ("==================  GDCDevice.getSimOperator(): " + DeviceInfo.getSimOperator()));
            GDCCountrySelection.destroyed = true;
            GDCUtil.saveData("SAVE_COUNTRY", (Object) DeviceInfo.getSimMcc());
            selection.finish();
        }
        return false;
    }
}
