/*
 * Mask token for 'U': accepts a letter and outputs it upper-cased, checking the character lists
 * after upper-casing.
 */
package com.fentafen.AtHome_1040EZ.util.a;

class UppercaseToken extends MaskToken
{
	UppercaseToken(MaskFormatter formatter)
    {
	    super(formatter);
    }
	
	@Override
	public boolean isAllowed(char value)
	{
		return Character.isLetter(value) && super.isAllowed(value);
	}

	@Override
	public char transform(char value)
    {
	    return Character.toUpperCase(value);
    }
}
