/*
 * A Runnable that, when run, dismisses the alert held by the dialog builder passed to its
 * constructor.
 */
package com.google.firebase;

class BhosdikeCreditLeneAaGaya implements Runnable {
    final storedDataFiles.Builder dialogBuilder;

    BhosdikeCreditLeneAaGaya(storedDataFiles.Builder dialogBuilder) {
        this.dialogBuilder = dialogBuilder;
    }

    @Override
    public void run() {
        dialogBuilder.alert.dismiss();
    }
}
