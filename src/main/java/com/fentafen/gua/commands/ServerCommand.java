package com.fentafen.gua.commands;

/**
 * Interface used for server commands so that all communication must have clear command and response
 * objects.
 *
 *
 *
 */
public interface ServerCommand {

  /**
   * This is the actual work that performs the desired functionality for a server command
   */
  void doWork();

  /**
   * This method executes the work of the command.
   */
  void execute();

}
