// Stands in for the NavigationTabStrip view library (only its class is named by the app).
package com.astuetz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NavigationTabStrip extends View {
    public NavigationTabStrip(Context context) {
        super(context);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
