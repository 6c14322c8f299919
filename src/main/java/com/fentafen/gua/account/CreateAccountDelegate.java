package com.fentafen.gua.account;

import com.fentafen.gua.commands.CommandDelegate;

/**
 * Adds a third outcome to success and failure: the server rejected the submitted account details.
 */
public interface CreateAccountDelegate extends CommandDelegate
{
    /**
     * Called when pusl validation errors are present in response.
     * @param errors the pusl validation errors present in the response
     */
    void validationErrorsPresent(ValidationResults errors);
}
