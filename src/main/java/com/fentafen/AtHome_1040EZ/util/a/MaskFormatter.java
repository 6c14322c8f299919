package com.fentafen.AtHome_1040EZ.util.a;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Formats text against a mask: * any character, U upper case, L lower case, A letter or digit, ?
 * letter, # digit, H a HexToken, ' makes the next character literal; any other character is a
 * literal.
 */
public class MaskFormatter
{
    private static final MaskToken[] EMPTY_TOKENS = new MaskToken[0];
    
	private char placeholderChar;

	private boolean autoFill;

	private boolean strict;

	private String validChars;

	private String invalidChars;

	private String placeholderText;
	private transient MaskToken[] tokens;
	private String value;

	/**
	 * Defaults are no auto fill, strict literals, an empty mask and a space placeholder.
	 */
	public MaskFormatter()
	{
		setAutoFill(false);
		this.strict = true;
		this.tokens = EMPTY_TOKENS;
		this.placeholderChar = ' ';
	}

	/**
	 * Constructs a MaskFormatter with the specified mask and placeholder set to
	 * ' ' and no valid characters.
	 */
	public MaskFormatter(String mask)
	{
		this();
		setValue(mask);
	}

	public void setValue(String s)
	{
		value = s;
		parseMask();
	}
	
	public String getValue()
	{
	    return value;
	}

	/**
	 * Creates and installs the array of tokens that dictate what is
	 * valid at what position. A quote makes the following character a literal.
	 */
	private void parseMask()
	{
	    String mask = getValue();
		ArrayList<MaskToken> list = new ArrayList();
		if (mask == null)
		{
			// nothing to do
		}
		else
		{
			int max = mask.length();
			for (int counter = 0; counter < max; counter++)
			{
				char maskChar = mask.charAt(counter);
				switch (maskChar)
				{
				case '*':
					list.add(new MaskToken(this, null, null));
					break;
				case '\'':
					// A trailing quote with nothing after it adds no token.
					if (++counter < max)
					{
						char nextChar = mask.charAt(counter);
						list.add(new LiteralToken(this, nextChar));
					}
					break;
				case 'U':
					list.add(new UppercaseToken(this));
					break;
				case 'L':
					list.add(new LowercaseToken(this));
					break;
				case 'A':
					list.add(new AlphanumericToken(this));
					break;
				case '?':
					list.add(new LetterToken(this));
					break;
				case '#':
					list.add(new DigitToken(this));
					break;
				case 'H':
					list.add(new HexToken(this));
					break;
				default:
					list.add(new LiteralToken(this, maskChar));
					break;
				}
			}

		}
		// A null or empty mask shares the single empty array.
		if (list.size() == 0)
		{
			this.tokens = EMPTY_TOKENS;
		}
		else
		{
			this.tokens = new MaskToken[list.size()];
			list.toArray(this.tokens);
		}
	}

	public void setAutoFill(boolean autoFill)
	{
		this.autoFill = autoFill;
	}

	public String getValidChars()
	{
		return this.validChars;
	}
	
	/**
	 * If strict is true, literal positions consume and check the
	 * corresponding input character. The default is true.
	 */
	public void setStrict(boolean strict)
	{
		this.strict = strict;
	}

	public String getInvalidChars()
	{
		return this.invalidChars;
	}

	public boolean isStrict()
	{
	    return this.strict;
	}

	public void setPlaceholderChar(char placeholder)
	{
	    placeholderChar = placeholder;
	}

	public char getPlaceholderChar()
	{
	    return placeholderChar;
	}

	public String getPlaceholderText()
	{
	    return placeholderText;
	}

	/**
	 * Formats the string form of the value against the mask.
	 */
	public String format(Object value) throws ParseException
	{
	    // Null is formatted as empty text, so every non-literal position gets a placeholder.
	    String text = value == null ? "" : value.toString();
		
		StringBuilder result = new StringBuilder();
		String placeholder = getPlaceholderText();

		// The one-element array is a cursor into the text that each token advances.
		formatTokens(result, text, new int[1], placeholder, tokens);

		return result.toString();
	}

	private void formatTokens(StringBuilder result, String value, int[] offset, String placeholder,
			MaskToken[] tokens2) throws ParseException
	{
		for (MaskToken token: tokens2)
		{
			token.appendTo(result, value, offset, placeholder);
		}
	}
}
