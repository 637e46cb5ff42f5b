/*
 * A TextView that applies an UltraLight font from the app's assets right after construction, so
 * layouts and code get the same face without setting it themselves. All three constructors run the
 * superclass constructor first and then set the font.
 */
package com.beltavex.sc.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class HelveticaUltraLightTextView extends TextView {
    public HelveticaUltraLightTextView(Context context) {
        super(context);

        setFont();
    }

    public HelveticaUltraLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFont();
    }

    public HelveticaUltraLightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setFont();
    }

    private void setFont() {

        // The font is loaded on every construction, and the path is relative to the assets folder.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),"fonts/HelveticaNeue-UltraLight.otf");
        // NORMAL keeps the face as loaded, with no synthetic bold or italic added.
        this.setTypeface(typeface,Typeface.NORMAL);
    }
}
