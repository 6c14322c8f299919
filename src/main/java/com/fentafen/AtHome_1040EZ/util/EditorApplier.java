/*
 * Queues the editor's changes with apply, which writes to disk asynchronously; PreferenceCommitter
 * uses this on API level 9 and later.
 */
package com.fentafen.AtHome_1040EZ.util;

import android.content.SharedPreferences;

public class EditorApplier 
{
	public static void apply(SharedPreferences.Editor editor)
	{
		editor.apply();
	}
}
