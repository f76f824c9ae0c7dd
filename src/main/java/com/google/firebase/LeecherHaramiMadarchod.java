/*
 * A View.OnClickListener that ignores the clicked view and calls dismiss on the
 * storedDataFiles.Builder supplied to its constructor.
 */
package com.google.firebase;

import android.view.View;

class LeecherHaramiMadarchod implements View.OnClickListener {
    final storedDataFiles.Builder dialogBuilder;

    LeecherHaramiMadarchod(storedDataFiles.Builder dialogBuilder) {
        this.dialogBuilder = dialogBuilder;
    }

    @Override
    public void onClick(View v) {
        dialogBuilder.dismiss();
    }
}
