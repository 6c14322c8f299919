/*
 * Formats an editable text against a mask on each change, using a non-strict MaskFormatter with
 * char 1 as placeholder to mark unfilled positions. Each replace re-triggers this watcher;
 * lastValue stops the loop once the text is stable, and a rejected character is removed so the
 * next pass reformats the rest.
 */
package com.fentafen.AtHome_1040EZ.util.a;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.ParseException;

public class PatternTextWatcher implements TextWatcher
{
	private String mask;
	String lastValue = "";

	public PatternTextWatcher(String mask)
	{
		this.mask = mask;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		// do nothing;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// do nothing;
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		String thisMask = mask;
		String thisInput = s.toString();
		if (!thisInput.equals(lastValue))
		{
			try
			{
				MaskFormatter formatter = new MaskFormatter(thisMask);
				formatter.setStrict(false);
				formatter.setPlaceholderChar((char) 1);
				String fullFormatted = formatter.format(thisInput);

				try
				{
					// With every position filled there is no placeholder, so indexOf gives -1,
					// substring throws, and the catch leaves the full text.
					int index = fullFormatted.indexOf(1);
					fullFormatted = fullFormatted.substring(0, index);
					// A trailing literal is trimmed: mask '###-##' with input '123' gives '123-'
					// and then '123'.
					if (fullFormatted.charAt(fullFormatted.length() - 1) == thisMask.charAt(fullFormatted.length() - 1)
							&& "#ULA?*H".indexOf(thisMask.charAt(fullFormatted.length() - 1)) < 0)
					{
						fullFormatted = fullFormatted.substring(0, fullFormatted.length() - 1);
					}
				}
				catch (Exception e)
				{
					// DO NOTHING
				}
				lastValue = fullFormatted;

				s.replace(0, s.length(), fullFormatted);
			}
			catch (ParseException pe)
			{
				// remove issue character and proceed
				thisInput = removeCharAt(thisInput, pe.getErrorOffset());
				// The error offset is the rejected character's input index.
				s.replace(0, s.length(), thisInput);
			}
		}
	}

	private String removeCharAt(String thisInput, int errorOffset)
	{
		StringBuffer buffer = new StringBuffer(thisInput.length() - 1);
		buffer.append(thisInput.substring(0, errorOffset)).append(thisInput.substring(errorOffset + 1));
		return buffer.toString();
	}
}
