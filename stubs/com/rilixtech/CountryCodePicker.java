/*
 * Stand-in for the CountryCodePicker library (not served by any registry): shows "+code" for the
 * code given in the layout's ccp_defaultCode attribute and returns it.
 */
package com.rilixtech;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountryCodePicker extends TextView {
    private final String defaultCountryCode;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        int attr = context.getResources().getIdentifier("ccp_defaultCode", "attr", context.getPackageName());
        TypedArray values = context.obtainStyledAttributes(attrs, new int[]{attr});
        defaultCountryCode = String.valueOf(values.getInt(0, 1));
        values.recycle();
        setText("+" + defaultCountryCode);
    }

    public String getDefaultCountryCode() {
        return defaultCountryCode;
    }
}
