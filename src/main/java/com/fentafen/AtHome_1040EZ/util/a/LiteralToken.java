/*
 * Fixed mask character, emitted whatever the input holds; parseMask makes one for quoted or
 * unrecognized mask characters.
 */
package com.fentafen.AtHome_1040EZ.util.a;

class LiteralToken extends MaskToken
{
	private char literal;

	public LiteralToken(MaskFormatter formatter, char literal)
	{
		super(formatter);
		this.literal = literal;
	}

	@Override
	public boolean isLiteral()
	{
	    return true;
	}

	@Override
	public char transform(char value)
	{
	    return literal;
	}
}
