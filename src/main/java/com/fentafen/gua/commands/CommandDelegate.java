package com.fentafen.gua.commands;

import com.fentafen.gua.errors.GUAError;

/**
 * A delegate base class for commands.  Any command the framework executes after an initiating action
 * is initiated must have a {@link CommandDelegate}.
 * 
 * 
 */
public interface CommandDelegate {

  /**
   * This method is called when a delegate successfully completes it's work.  You can use this
   * delegate to notify the UI that work is complete and process the next step of your workflow
   */
  void callSucceeded();

  /**
   * This method is called when a Delegate does work, but the work fails and doesn't meet our
   * expectation.  This can be any error from unanticipated response failure to IO/Network problems
   * @param error the error describing the failure
   */
  void callFailed(GUAError error);

}
