/*
 * Scrolls the settings scroll view to its bottom so that freshly expanded version text is visible;
 * the view is reached through the touch listener's activity.
 */
package com.solsatra.android.gdc;

class SettingsScrollToBottomRunnable implements Runnable {

    final SettingsTouchListener owner;

    SettingsScrollToBottomRunnable(SettingsTouchListener listener) {
        this.owner = listener;
    }

    public void run() {
        this.owner.activity.settingsScrollView.fullScroll(130);
    }
}
