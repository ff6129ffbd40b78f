/*
 * Runs one ConfigManager command on its own thread: 0 runs initialize on the singleton, 1 runs the
 * config fetch. Both results go to the static status. finish then clears running and sets
 * resultReady, which releases startRequest for the next command.
 */
package com.solsatra.ads.fatigue;

import com.solsatra.util.CoreUtils;

class ConfigWorker extends Thread {
    final ConfigManager owner;
    Object[] args;

    ConfigWorker(ConfigManager owner, Object[] args) {
        this.owner = owner;
        this.args = args;
    }

    private void finish() {
        owner.running = false;
        owner.resultReady = true;
        CoreUtils.logInfo("thread ended");
    }

    @Override
    public void run() {
        switch (owner.command) {
            case 0: {
                String defaultFile = (String) args[1];
                String languageCode = (String) args[2];
                // args[1] is the resource path and args[2] the language code, as packed by
                // startInitialize.
                ConfigManager.status = ConfigManager.getInstance().initialize(defaultFile, languageCode);
                break;
            }
            case 1:
                ConfigManager.status = owner.fetchInstanceConfigs((Integer) args[1]);
                break;
            default:
                break;
        }
        finish();
    }
}
