/*
 * Stand-in for the CountryCodePicker library (not served by any registry): shows "+code", starting
 * with the code given in the layout's ccp_defaultCode attribute, and returns the selected code. It
 * has no country list; setCountryForPhoneCode stands for the user's pick.
 */
package com.rilixtech;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountryCodePicker extends TextView {
    private String selectedCountryCode;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        int attr = context.getResources().getIdentifier("ccp_defaultCode", "attr", context.getPackageName());
        TypedArray values = context.obtainStyledAttributes(attrs, new int[]{attr});
        setCountryForPhoneCode(values.getInt(0, 1));
        values.recycle();
    }

    public void setCountryForPhoneCode(int code) {
        selectedCountryCode = String.valueOf(code);
        setText("+" + selectedCountryCode);
    }

    public String getSelectedCountryCode() {
        return selectedCountryCode;
    }
}
