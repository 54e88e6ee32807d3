/*
 * Shows a two-button confirmation dialog and reports which button was pressed through ButtonClick.
 */
package com.pelmelix.zy.wccyr.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * 对话框工具
 */
public class DialogHelper {

    /**
     * Receives true for the confirm button and false for the cancel button.
     */
    public interface ButtonClick {
        void onClick(boolean isConfirm);
    }

    /**
     * 居中的确认对话框
     */
    public static Dialog showDialogCenter(Activity activity, String message, String confirm, String cancel, final ButtonClick buttonClick) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each button closes the dialog first and then calls back; buttonClick
                        // must not be null.
                        dialog.dismiss();
                        buttonClick.onClick(true);
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        buttonClick.onClick(false);
                    }
                })
                .create();
        // Shown before returning, so the caller gets an open dialog; closing it with the back key
        // calls buttonClick with neither value.
        dialog.show();
        return dialog;
    }
}
