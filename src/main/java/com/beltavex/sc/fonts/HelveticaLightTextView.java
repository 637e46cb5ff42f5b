/*
 * A TextView that loads a Light font file from the app's assets and applies it to itself,
 * whichever of the three constructors builds it: from code, from a layout, or from a layout with a
 * style.
 */
package com.beltavex.sc.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class HelveticaLightTextView extends TextView {
    public HelveticaLightTextView(Context context) {
        super(context);

        setFont();
    }

    public HelveticaLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFont();
    }

    public HelveticaLightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setFont();
    }

    private void setFont() {

        // The asset is read again for every new view, because nothing here caches the Typeface
        // between instances.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),"fonts/HelveticaNeue-Light.otf");
        // The BOLD style is asked for on top of this face, so Android may draw a synthetic bold if
        // the font file has no bold variant.
        this.setTypeface(typeface,Typeface.BOLD);
    }
}
