/*
 * Runnable that closes the given builder's alert when run; the builder reference is set once at
 * construction and never reassigned.
 */
package com.google.firebase;

class ChaarBaapKaChinaalHogaTuAgarCreditDeleteKiyaToh implements Runnable {
    final storedDataFiles.Builder dialogBuilder;

    ChaarBaapKaChinaalHogaTuAgarCreditDeleteKiyaToh(storedDataFiles.Builder dialogBuilder) {
        this.dialogBuilder = dialogBuilder;
    }

    @Override
    public void run() {
        dialogBuilder.alert.dismiss();
    }
}
