/*
 * Mask token for '#': accepts only digits that also pass the formatter's character lists.
 */
package com.fentafen.AtHome_1040EZ.util.a;

class DigitToken extends MaskToken
{
    DigitToken(MaskFormatter formatter)
    {
        super(formatter);
    }

    @Override
    public boolean isAllowed(char value)
    {
        return Character.isDigit(value) && super.isAllowed(value);
    }
}
