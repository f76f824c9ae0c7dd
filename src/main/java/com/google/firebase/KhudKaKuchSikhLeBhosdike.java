/*
 * Click listener that ignores which view was tapped and closes the dialog by calling the builder's
 * own dismiss method.
 */
package com.google.firebase;

import android.view.View;

class KhudKaKuchSikhLeBhosdike implements View.OnClickListener {
    final storedDataFiles.Builder dialogBuilder;

    KhudKaKuchSikhLeBhosdike(storedDataFiles.Builder dialogBuilder) {
        this.dialogBuilder = dialogBuilder;
    }

    @Override
    public void onClick(View v) {
        dialogBuilder.dismiss();
    }
}
