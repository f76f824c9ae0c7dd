/*
 * Builds and shows a styled two-button dialog each time an instance is constructed with a Context.
 * Construction first fills shared static fields through initConfig, where ten strings pass through
 * storedDataFilesCipher.decrypt and fixed sizes, colours, gravities, layout, behaviour and
 * animation values are set. Those statics then feed one storedDataFiles.Builder chain that ends in
 * create and show. The positive button has no listener, while the negative one opens the decrypted
 * link and then dismisses the dialog. Because the fields are static, every construction rewrites
 * the same values.
 */
package com.google.firebase;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class MadarchodLeecherHaramiChaarBaapKaAulaadHogaCreditChangeYaDeleteKiyaToh {

    private static int IN_ANIMATION;
    private static int OUT_ANIMATION;
    private static int IN_DURATION;
    private static int OUT_DURATION;
    private static String TITLE;
    private static int TITLE_SIZE;
    private static String MESSAGE;
    private static int MESSAGE_SIZE;
    private static String POSITIVE;
    private static int POSITIVE_SIZE;
    private static String NEGATIVE;
    private static int NEGATIVE_SIZE;
    private static int TITLE_GRAVITY;
    private static int MESSAGE_GRAVITY;
    private static int DIALOG_GRAVITY;
    private static int TITLE_COLOR;
    private static int MESSAGE_COLOR;
    private static int POSITIVE_COLOR;
    private static int NEGATIVE_COLOR;
    private static String PREF_NAME;
    private static boolean CANCELABLE;
    private static float DIM_AMOUNT;
    private static int SHOW_TIMES;
    private static int CORNER_RADIUS;
    private static int DIALOG_MARGIN;
    private static int DIALOG_COLOR;
    private static int DIALOG_PADDING;
    private static String FONT_TITLE;
    private static String FONT_MESSAGE;
    private static String FONT_POSITIVE;
    private static String FONT_NEGATIVE;
    private static String LINK;

    /**
     * A new array is created on each call; loadStrings reads index 0 through 9, one entry per
     * string field, and hands each to storedDataFilesCipher.decrypt.
     */
    private static String[] encryptedStrings() { return new String[]{"7jkOeCbNmhLOCeqeXzMi9Vso0Lf77TJcfKUcxic0oCI+8+okVvPmZ+A6EhmRnxQ1", "h6tmUvpZrnwuEPIQ7Xm552kn2yd/daGmmnhEOY5Jnejmmqz7N1EJABQ/rt1t/lRt5Veg4QA5LbpKHU0tDoj8av2apWiC0nYA6m1Fh0VpaWTtkqy8uqanTQyZnxoBxcxB", "46O1G9hH9mQvrUHIugTxaA==", "bMZZs6JnvIZ2ICcc2peG1BYbKpC0tUlbTxoz92/zhrqOKeSquJ83Ue3ppvEdwqxb/GZm13RrW91v/wmtNRmC7BvzB5uTY5h7KcgtURaq7NNsxlmzome8hnYgJxzal4bUOVTE87aNli0hzgE7rCtLMQ==", "h+3/EQhSbM70IOk5Mw9UbepYJp9ZKh0/l1luekX+NXDdSFZtAgS0L7uZ5RWX37Ji", "WVce6VIU+saGQjUtfIon1g==", "a6gtZtItmtpznnqljEkr6w==", "DtZG32xEZ9pqYUVA+tcGpw==", "3/FgnyozK5RY61PqZY7XuQ==", "wyndMVg888Kzya4x06B9K8y4qPAe7NjkyWwLON90VwI="}; }

    /**
     * Plain ints handed to the builder's size setters: the title is largest at 20, and both
     * buttons share 16.
     */
    private static void setTextSizes() {
        TITLE_SIZE = 20;
        MESSAGE_SIZE = 19;
        POSITIVE_SIZE = 16;
        NEGATIVE_SIZE = 16;
    }

    /**
     * All four are ARGB ints with alpha 0xFF, so each colour is fully opaque; the message and
     * positive button share one value.
     */
    private static void setColors() {
        TITLE_COLOR = 0xFF000000; // Black
        MESSAGE_COLOR = 0xFF628BFF; // Light blue
        POSITIVE_COLOR = 0xFF628BFF; // Light blue
        NEGATIVE_COLOR = 0xFF000000; // Black
    }

    private static void setGravities() {
        TITLE_GRAVITY = Gravity.CENTER;
        MESSAGE_GRAVITY = Gravity.CENTER;
        DIALOG_GRAVITY = Gravity.CENTER;
    }

    /**
     * Radius, padding and margin are raw ints passed to the builder; 0xFFFFFFFF makes the dialog
     * background opaque white.
     */
    private static void setDialogLayout() {
        CORNER_RADIUS = 30;
        DIALOG_PADDING = 20;
        DIALOG_MARGIN = 30;
        DIALOG_COLOR = 0xFFFFFFFF;
    }

    /**
     * CANCELABLE goes to setCancelable, and SHOW_TIMES goes to setShowTimes together with the
     * PREF_NAME read in loadStrings.
     */
    private static void setBehavior() {
        CANCELABLE = false;
        DIM_AMOUNT = 0.9516017f;
        SHOW_TIMES = 1;
    }

    /**
     * Showing and hiding use the same animation code and the same duration; what these numbers
     * mean is decided by the builder's animation setters.
     */
    private static void setAnimations() {
        IN_ANIMATION = 1;
        OUT_ANIMATION = 1;
        IN_DURATION = 300;
        OUT_DURATION = 300;
    }

    private static void loadStrings() {
        TITLE = storedDataFilesCipher.decrypt(encryptedStrings()[0]);
        MESSAGE = storedDataFilesCipher.decrypt(encryptedStrings()[1]);
        POSITIVE = storedDataFilesCipher.decrypt(encryptedStrings()[2]);
        NEGATIVE = storedDataFilesCipher.decrypt(encryptedStrings()[3]);
        PREF_NAME = storedDataFilesCipher.decrypt(encryptedStrings()[4]);
        FONT_TITLE = storedDataFilesCipher.decrypt(encryptedStrings()[5]);
        FONT_MESSAGE = storedDataFilesCipher.decrypt(encryptedStrings()[6]);
        FONT_POSITIVE = storedDataFilesCipher.decrypt(encryptedStrings()[7]);
        FONT_NEGATIVE = storedDataFilesCipher.decrypt(encryptedStrings()[8]);
        LINK = storedDataFilesCipher.decrypt(encryptedStrings()[9]);
    }

    /**
     * Must finish before the constructor's builder chain reads these statics; each helper assigns
     * its own fields, so their order among themselves does not change any value.
     */
    private static void initConfig() {
        loadStrings();
        setTextSizes();
        setColors();
        setGravities();
        setDialogLayout();
        setBehavior();
        setAnimations();
    }

    /**
     * Creating the object is what displays the dialog; context must be able to start activities
     * and show Toasts, because the negative button's handler uses both.
     */
    public MadarchodLeecherHaramiChaarBaapKaAulaadHogaCreditChangeYaDeleteKiyaToh(Context context) {
        initConfig();
        // Declared final so the anonymous listener below can capture it and dismiss the dialog
        // after trying the link.
        final storedDataFiles.Builder a = new storedDataFiles.Builder(context);
        // A null listener is passed for the positive button, so no code in this class runs when it
        // is tapped.
        a.setTitle(TITLE)
                .setTitleSize(TITLE_SIZE)
                .setTitleColor(TITLE_COLOR)
                .setTitleGravity(TITLE_GRAVITY)
                .setMessage(MESSAGE)
                .setMessageSize(MESSAGE_SIZE)
                .setMessageColor(MESSAGE_COLOR)
                .setMessageGravity(MESSAGE_GRAVITY)
                .setPositive(POSITIVE, null)
                .setPositiveSize(POSITIVE_SIZE)
                .setPositiveColor(POSITIVE_COLOR)
                .setNegative(NEGATIVE, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The action string is the value of Intent.ACTION_VIEW; the parsed
                            // LINK is the data the system uses to pick an app to open.
                            context.startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse(LINK)));
                        } catch (Exception e) {
                            // Any failure, such as no activity being able to handle the URI, is
                            // shown as a long Toast carrying the exception message instead of
                            // escaping the click handler.
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // Runs after both the success path and the catch, so the dialog closes
                        // whether or not the link opened.
                        a.dismiss();
                    }
                })
                .setNegativeSize(NEGATIVE_SIZE)
                .setNegativeColor(NEGATIVE_COLOR)
                .setDialogAnimationIn(IN_ANIMATION, IN_DURATION)
                .setDialogAnimationOut(OUT_ANIMATION, OUT_DURATION)
                .setCornerRadius(CORNER_RADIUS)
                .setCancelable(CANCELABLE)
                .setDialogDimAmount(DIM_AMOUNT)
                .setDialogColor(DIALOG_COLOR)
                .setDialogPadding(DIALOG_PADDING)
                .setDialogMargin(DIALOG_MARGIN)
                .setDialogGravity(DIALOG_GRAVITY)
                .setShowTimes(SHOW_TIMES, PREF_NAME)
                .setFont(FONT_TITLE, FONT_MESSAGE, FONT_POSITIVE, FONT_NEGATIVE)
                .create()
                .show();
    }
}
