package com.fentafen.gua.errors;

/**
 * Error reported by the library's commands.
 * 
 * 
 */
public class GUAError extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public enum ErrorCode{

    NetworkFailure, InternalLibraryFailure, AuthenticationFailure, UnknownServerError,
    AccountNotFound, EmailNotFound, InvalidDataError, InvalidOrEmptyEmail,
    InvalidOrEmptyNewPassword, InvalidOrEmptySecurityQuestion, InvalidOrEmptySecurityAnswer,
    InvalidCardPin, InvalidCVV, InvalidSessionId, TemporaryAccountLock, LifetimeAccountLock,
    NewPasswordIsSameAsOldPassword, CardDoesNotExist, NotAnIdProofedUser, SecurityAnswerIncorrect,
    TokenRejected, SecurityCodeLocked, QuestionsExhausted, UserIsAlreadyIDProofed

  };

  private int mStatusCode = 200;

  private String mErrorCodeStr;

  private ErrorCode mErrorCodeEnum;

  public GUAError(String message, ErrorCode errorCodeEnum){
    super(message);
    this.mErrorCodeEnum = errorCodeEnum;
  }

  public GUAError(String message, Throwable cause, ErrorCode errorCodeEnum){
    super(message, cause);
    this.mErrorCodeEnum = errorCodeEnum;
  }

  /**
   * Generates an internal library error. The original Throwable <br/>
   * that generated the internal error provides details. <b>Use only for SDK errors</b>.
   * <p>
   * For example, these errors are caused by redirects failing, session id response not having a
   * session id, etc.
   *
   * @param message to act as a description for the error
   * @param cause the original throwable that is being wrapped in an GUAError
   * @return an {@link GUAError} that can be used for callbacks and error handling.
   */
  public static GUAError internalError(String message, Throwable cause){
    return new GUAError(message, cause, ErrorCode.InternalLibraryFailure);
  }

  /**
   * Generates an internal library error. This method should only be used in cases
   * where you want a message about the error, but do not have access to or do not want to use the
   * Throwable which generated it. For example, if you want to generate your own error messages.
   *
   * @param message to act as a description for the error
   * @return an {@link GUAError} that can be used for callbacks and error handling.
   */
  public static GUAError internalError(String message){
    return new GUAError(message, ErrorCode.InternalLibraryFailure);
  }

  /**
   * Generates a network error. The original Throwable that generated the network <br/>
   * error provides details. <b>Use only for SDK errors</b>.
   *
   * @param message to act as a description for the error
   * @param cause the original throwable that is being wrapped in an GUAError
   * @return an {@link GUAError} that can be used for callbacks and error handling.
   */
  public static GUAError networkError(String message, Throwable cause){
    return new GUAError(message, cause, ErrorCode.NetworkFailure);
  }

  /**
   * Generates an error based on a server response containing an documented json error status i.e,
   * invalid session.
   *
   * @param message to act as a description for the error
   * @return an {@link GUAError} to handle server specific error's which were documented
   */
  public static GUAError invalidData(String message){
    return new GUAError(message, ErrorCode.InvalidDataError);
  }

  /**
   * Generates an error based on a server response containing an documented json error status i.e,
   * account lockout
   *
   * @param message to act as a description for the error
   * @param cause the throwable from the network response causing the SDK to throw this error
   * @return an {@link GUAError} to handle server specific error's which were documented
   */
  public static GUAError authFailure(String message, Throwable cause){
    return new GUAError(message, cause, ErrorCode.AuthenticationFailure);
  }

  /**
   * Generates an authentication failure error with only a message.
   *
   * @param message to act as a description for the error
   * @return an {@link GUAError} for authentication failures
   */
  public static GUAError authFailure(String message){
    return new GUAError(message, ErrorCode.AuthenticationFailure);
  }

  /**
   * Generates an error for a server response that indicates a server-side failure without more
   * specific information.
   *
   * @return an {@link GUAError} to handle server specific error's which were undocumented
   */
  public static GUAError serverException() {
    return new GUAError(
            "The server returned an error response indicating something failed on the server, but it did not provide more specific information. This is not due to a network failure, the client code/library, or user data.",
            ErrorCode.UnknownServerError);
  }

  public ErrorCode getErrorCode(){
    return mErrorCodeEnum;
  }

  public void setStatusCode(int status){
    mStatusCode = status;
  }

  /**
   * Returns the status code the server returned
   *
   * @return the status code
   */
  public int getStatusCode(){
    return mStatusCode;
  }

  public void setErrorCodeStr(String errorCodeStr){
    mErrorCodeStr = errorCodeStr;
  }

  /**
   * @return The error code of unsuccessful server response
   */
  public String getErrorCodeStr(){
    return mErrorCodeStr;
  }

}
