/*
 * Base mask position, also used directly for '*', accepting any character the formatter's valid
 * and invalid lists do not exclude. For each token, appendTo writes exactly one output character
 * and advances a one-element offset shared across all tokens of a format call. Subclasses change
 * only isAllowed, transform or isLiteral.
 */
package com.fentafen.AtHome_1040EZ.util.a;

import java.text.ParseException;

class MaskToken
{
	final MaskFormatter formatter;

	MaskToken(MaskFormatter formatter)
	{
	    this.formatter = formatter;
	}

	// The extra tokens are ignored.
	MaskToken(MaskFormatter formatter, MaskToken previous, MaskToken next)
	{
	    this(formatter);
	}

	public boolean isLiteral()
	{
	    return false;
	}

	public boolean isAllowed(char value)
	{
		if (isLiteral())
		{
		    return transform(value) == value;
		}
		else
		{
		    value = transform(value);
		    String valid = formatter.getValidChars();
		    if (valid != null && valid.indexOf(value) == -1) return false;
		    String invalid = formatter.getInvalidChars();
		    if (invalid != null && invalid.indexOf(value) != -1) return false;
		}
		return true;
	}

	/**
	 * Subclasses that translate characters override this method. The default
	 * implementation returns the value unchanged.
	 */
	public char transform(char value)
	{
	    return value;
	}

	public void appendTo(StringBuilder result, String value, int[] offset, String placeholder)
			throws ParseException
	{
		boolean hasValueRemaining = offset[0] < value.length();
		char valueChar = hasValueRemaining ? value.charAt(offset[0]) : 0;
		// A literal always writes its fixed character; in strict mode it also consumes one input
		// character that must equal the literal, while in non-strict mode the offset stays put so
		// that input character goes to the next token.
		if (isLiteral())
		{
			result.append(transform(valueChar));
			if (formatter.isStrict())
			{
				if (hasValueRemaining && valueChar != transform(valueChar))
				{
					throw new ParseException("Invalid character: " + valueChar, offset[0]);
				}
				offset[0]++;
			}
		}
		else if (offset[0] >= value.length())
		{
			// Past the end of input, the placeholder text's character at the same offset is used
			// if there is one, else placeholderChar.
			if (placeholder != null && offset[0] < placeholder.length())
			{
				result.append(placeholder.charAt(offset[0]));
			}
			else
			{
				result.append(formatter.getPlaceholderChar());
			}
			offset[0]++;
		}
		else if (!isAllowed(valueChar))
		{
			// The error offset is the input index of the rejected character.
			throw new ParseException("Invalid character: " + valueChar, offset[0]);
		}
		else
		{
			result.append(transform(valueChar));
			offset[0]++;
		}
	}
}
