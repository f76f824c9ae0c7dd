package com.cyvolix.cyretor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The generating screen's progress bar: a plain horizontal bar, indeterminate in its layout, as
 * nothing reports a percentage.
 */
public class RoundCornerProgressBar extends ProgressBar {
    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
