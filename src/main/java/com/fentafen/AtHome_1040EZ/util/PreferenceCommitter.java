/*
 * Saves an editor's pending preference changes with apply on API level 9 and later, where apply
 * exists, and with commit on older systems.
 */
package com.fentafen.AtHome_1040EZ.util;

import android.content.SharedPreferences;
import android.os.Build;

public class PreferenceCommitter 
{
	public static void commit(SharedPreferences.Editor editor)
	{
		if(Build.VERSION.SDK_INT>=9)
		{
			EditorApplier.apply(editor);
		}
		else
		{
			EditorCommitter.commit(editor);
		}
	}
}
