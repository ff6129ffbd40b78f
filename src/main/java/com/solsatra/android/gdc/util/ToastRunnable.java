/*
 * Shows a short Toast with the given message, using the host BackKeyListener's activity as
 * context, packaged as a Runnable for later execution.
 */
package com.solsatra.android.gdc.util;

import android.widget.Toast;

class ToastRunnable implements Runnable
{
    final String message;
    final BackKeyListener host;

    ToastRunnable(BackKeyListener host, String message)
    {
        this.host = host;
        this.message = message;
    }

    @Override
    public void run()
    {
        Toast.makeText(this.host.activity, message, Toast.LENGTH_SHORT).show();
    }
}
