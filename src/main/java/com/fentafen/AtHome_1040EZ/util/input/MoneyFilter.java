package com.fentafen.AtHome_1040EZ.util.input;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a money field to a plain amount: digits with at most one decimal point, and a leading
 * minus sign only when negative amounts are allowed. An edit that would break this is dropped.
 */
public class MoneyFilter implements InputFilter {

    private final boolean allowNegative;

    public MoneyFilter(boolean allowNegative) {
        this.allowNegative = allowNegative;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        String pattern = allowNegative ? "-?[0-9]*\\.?[0-9]*" : "[0-9]*\\.?[0-9]*";
        // null keeps the edit as typed; "" drops it.
        return result.matches(pattern) ? null : "";
    }
}
