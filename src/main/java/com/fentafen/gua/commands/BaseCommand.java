package com.fentafen.gua.commands;

import android.util.Base64;

import com.fentafen.gua.providers.ServiceProvider;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Base class for commands.  This is used to isolate the logic for communicating with the server
 * and separate the data access from Authentication processes.
 * 
 * 
 * @param <T> The Delegate Type you wish to work with.  Only {@link CommandDelegate}s are allowed.
 *        This is just a convenience to prevent you from casting.
 */
public abstract class BaseCommand<T extends CommandDelegate> implements ServerCommand {

  private T delegate;
  private ServiceProvider provider;

  /**
   * Use this one if the command does not use a service provider
   * 
   * @param delegate a delegate that will respond to work status
   */
  protected BaseCommand(T delegate) {
    this.delegate = delegate;
  }

  /**
   * Use this contstructor if the command builds on a service provider by talking to a proprietary
   * server
   * 
   * @param provider the ServiceProvider this command will be using to talk to the server.
   * @param delegate a delegate that will respond to work status
   */
  protected BaseCommand(ServiceProvider provider, T delegate) {
    this(delegate);
    this.provider = provider;
  }

  /**
   * Execute this server command by performing its work.
   */
  public void execute() {
    doWork();
  }

  /**
   * Create the authorization header required for the request.
   * 
   * @param username the authorizing username
   * @param password the password used to authorize a request
   * @return an {@link org.apache.http.Header} that will be used in making http requests
   * @throws UnsupportedEncodingException
   */
  protected Header createAuthorizationHeader(String username, String password)
      throws UnsupportedEncodingException {
    String basicAuthStr = String.format("%s:%s", username, password);
    byte[] basicAuthBytes = basicAuthStr.getBytes("UTF-8");
    return new BasicHeader("Authorization", String.format("Basic %s",
        Base64.encodeToString(basicAuthBytes, Base64.NO_WRAP)));
  }

  /**
   * Get the {@link CommandDelegate} that is required to respond to command's callback to the UI
   * 
   * @return a command delegate that will deal with results of the command work (this may do
   *         call-chaining of multiple delegates responding/continuing to perform work and working
   *         pipelines
   */
  public T getDelegate() {
    return delegate;
  }

  /**
   * Get the {@link ServiceProvider} used to create this command and the provider it will need to
   * connect to services with / build requests from
   * 
   * @return a {@link ServiceProvider}
   */
  public ServiceProvider getProvider() {
    return provider;
  }

}
