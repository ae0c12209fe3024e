/*
 * Text view that picks one of three bundled Roboto typefaces from a numeric XML attribute and
 * applies it when inflated from a layout. The two constructors that take an AttributeSet both run
 * applyCustomFont, while the Context-only constructor leaves the default typeface.
 */
package com.torretix.ourtouruser.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.torretix.ourtouruser.R;

public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs);
    }

    /**
     * Reads the first attribute of the CustomTextView styleable as a string and maps it to a font
     * file name, so "3" gives Roboto-Bold_B.ttf.
     */
    private void applyCustomFont(final Context context, final AttributeSet attributeSet) {
        try {
            final TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomTextView);
            final String customFont = typedArray.getString(0);
            final String fontTypeName;
            // A missing attribute becomes "1", which makes light the default; a non-integer value
            // throws NumberFormatException, which the catch below absorbs, leaving the current
            // typeface.
            switch (Integer.parseInt(customFont == null ? "1" : customFont)) {
                case 1:
                    fontTypeName = "Roboto-Light_B.ttf";
                    break;

                case 2:
                    fontTypeName = "Roboto-Regular_D.ttf";
                    break;

                case 3:
                    fontTypeName = "Roboto-Bold_B.ttf";
                    break;

                // Any other number, such as 0 or 7, falls back to the regular font.
                default:
                    fontTypeName = "Roboto-Regular_D.ttf";
                    break;
            }
            // The typeface is looked up by file name through TypefaceCache, using the view's own
            // context.
            Typeface typeface = TypefaceCache.getInstance(getContext()).getTypeface(fontTypeName);
            setTypeface(typeface);
            typedArray.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
