/*
 * Wraps a show call on the given dialog handle in a Runnable, so showing it can be queued and run
 * wherever the Runnable executes.
 */
package com.solsatra.android.gdc.util;

import com.solsatra.android.gdc.AlertDialogHandle;

final class DialogShowRunnable implements Runnable
{
    final AlertDialogHandle dialog;

    DialogShowRunnable(AlertDialogHandle dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        this.dialog.show();
    }
}
