/*
 * Mask token for 'A': accepts a letter or digit that also passes the formatter's character lists.
 */
package com.fentafen.AtHome_1040EZ.util.a;

class AlphanumericToken extends MaskToken
{
    AlphanumericToken(MaskFormatter formatter)
    {
        super(formatter);
    }

    @Override
    public boolean isAllowed(char value)
    {
        return Character.isLetterOrDigit(value) && super.isAllowed(value);
    }
}
