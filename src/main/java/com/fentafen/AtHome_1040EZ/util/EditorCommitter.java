/*
 * Writes the editor's changes synchronously with commit; PreferenceCommitter uses this only below
 * API level 9.
 */
package com.fentafen.AtHome_1040EZ.util;

import android.content.SharedPreferences;

public class EditorCommitter 
{
	public static void commit(SharedPreferences.Editor editor)
	{
		editor.commit();
	}
}
