/*
 * The app's dialog builder: the chain of android.app.AlertDialog.Builder, plus setWidth,
 * setDialogId and setOnBackKeyListener, building an AlertDialogHandle. Each setter goes straight
 * to the dialog being built and returns this builder; create() hands that dialog out.
 */
package com.solsatra.android.gdc;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialogBuilder {
    private final AlertDialogHandle dialog;

    public AlertDialogBuilder(Context context) {
        dialog = new AlertDialogHandle(context);
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        dialog.setTitle(title);
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        dialog.setMessage(message);
        return this;
    }

    public AlertDialogBuilder setIcon(int iconId) {
        dialog.setIcon(iconId);
        return this;
    }

    public AlertDialogBuilder setView(View view) {
        dialog.setView(view);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
        return this;
    }

    public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        return this;
    }

    public AlertDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
        dialog.setOnKeyListener(listener);
        return this;
    }

    /** The listeners given here act on the back key themselves, so this is the key listener. */
    public AlertDialogBuilder setOnBackKeyListener(DialogInterface.OnKeyListener listener) {
        return setOnKeyListener(listener);
    }

    /** Window width in pixels, applied when the dialog is shown. */
    public AlertDialogBuilder setWidth(int width) {
        dialog.width = width;
        return this;
    }

    public AlertDialogBuilder setDialogId(int id) {
        dialog.dialogId = id;
        return this;
    }

    public AlertDialogHandle create() {
        return dialog;
    }
}
