/*
 * The alert dialog that AlertDialogBuilder.create() returns and screens keep (for example the exit
 * confirmation from GDCUtil.showExitConfirmDialog). It is a framework AlertDialog that also holds
 * the id and width given to the builder; a width above zero is applied to the window each time
 * the dialog is shown.
 */
package com.solsatra.android.gdc;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ViewGroup;

public class AlertDialogHandle extends AlertDialog {
    int dialogId;
    int width;

    AlertDialogHandle(Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
        if (width > 0) {
            getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
