/*
 * Mask token for '?': accepts any letter, case unchanged, that also passes the formatter's
 * character lists.
 */
package com.fentafen.AtHome_1040EZ.util.a;

class LetterToken extends MaskToken
{
    LetterToken(MaskFormatter formatter)
    {
        super(formatter);
    }

    @Override
    public boolean isAllowed(char value)
    {
        return Character.isLetter(value) && super.isAllowed(value);
    }
}
