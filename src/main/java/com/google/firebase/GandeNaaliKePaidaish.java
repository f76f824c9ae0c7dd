/*
 * Holds a storedDataFiles.Builder and, each time it is run, calls dismiss on that builder's alert
 * field.
 */
package com.google.firebase;

class GandeNaaliKePaidaish implements Runnable {
    final storedDataFiles.Builder dialogBuilder;

    GandeNaaliKePaidaish(storedDataFiles.Builder dialogBuilder) {
        this.dialogBuilder = dialogBuilder;
    }

    @Override
    public void run() {
        dialogBuilder.alert.dismiss();
    }
}
