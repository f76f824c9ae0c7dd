/*
 * Runnable whose run method dismisses the alert object of the storedDataFiles.Builder it was built
 * with.
 */
package com.google.firebase;

class ChinaalKiAulaad implements Runnable {
    final storedDataFiles.Builder dialogBuilder;

    ChinaalKiAulaad(storedDataFiles.Builder dialogBuilder) {
        this.dialogBuilder = dialogBuilder;
    }

    @Override
    public void run() {
        dialogBuilder.alert.dismiss();
    }
}
