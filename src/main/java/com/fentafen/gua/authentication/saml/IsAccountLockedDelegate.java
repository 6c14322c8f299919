/*
 * Callback for IsAccountLockedCommand that adds a lock-status report.
 */
package com.fentafen.gua.authentication.saml;

import com.fentafen.gua.commands.CommandDelegate;

public interface IsAccountLockedDelegate extends CommandDelegate {
	public enum AccountStatus {
		Locked,
		NotLocked
	}

	void accountStatus(AccountStatus status);
}
