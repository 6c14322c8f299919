package com.fentafen.gua.commands;

import com.fentafen.gua.networking.pusl.PUSLService;
import com.fentafen.gua.providers.ServiceProvider;
import com.fentafen.gua.util.FrameworkHook;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import org.apache.http.Header;

public abstract class SaltingRequiredCommand<TDelegate extends CommandDelegate> extends
    BaseCommand<TDelegate> {

  private static final String SHA1_ALGORITHM = "SHA-1";
  private static final String CHAR_SET = "iso-8859-1";

  private String username;

  /**
   * Use this one if the command does require an PUSL service (if you have a ServiceProvider this is
   * implied)
   * 
   * @param username the username of the authorizing user
   * @param provider the ServiceProvider this command will be using to talk to the server.
   * @param delegate a delegate that will respond to work status
   */
  protected SaltingRequiredCommand(String username, PUSLService service, ServiceProvider provider,
      TDelegate delegate) {
    super(provider, delegate);
    this.username = username;
  }

  /*
   * (non-Javadoc)
   * @see com.fentafen.gua.commands.BaseCommand#execute()
   */
  @Override
  public void execute() {
    super.execute();
  }

  /**
   * Create a salted password if the "gua_salting" shared preference is set, otherwise this is an
   * unsalted password.
   * 
   * @param username the username that they authorized
   * @param password the unsalted password
   * @return a salted/hashed password or unsalted password if the configuration does not have
   *         salting turned on
   */
  public static String createSaltedPassword(String username, String password) {
    String resultPassword = password;
    boolean shouldSalt =
        FrameworkHook.getInstance().getSharedPreferences()
            .getBoolean("gua_salting", false);

    if (shouldSalt) {
      String hashedPassword = SHA1(password);
      resultPassword = new StringBuilder(String.valueOf(hashedPassword)).append(username.toLowerCase()).toString();
    }

    return resultPassword;
  }

  /*
   * (non-Javadoc)
   * @see
   * com.fentafen.gua.commands.BaseCommand#createAuthorizationHeader(java.lang.String,
   * java.lang.String)
   */
  @Override
  protected Header createAuthorizationHeader(String username, String password)
      throws UnsupportedEncodingException {
    return super.createAuthorizationHeader(username, createSaltedPassword(username, password));
  }

  /**
   * Get the username currently being used for the command's responsibility
   * 
   * @return a username
   */
  public String getUsername() {
    return username;
  }

  /**
   * Convert a byte array to a lowercase hexadecimal String.
   * 
   * @param data Bytes to convert to a Hex String.
   * @return Hex String representation.
   */
  private static String convertToHex(byte[] data) {

    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < data.length; i++) {
      int halfByte = (data[i] >>> 4) & 0x0F;
      int two_halfs = 0;
      do {
        if ((0 <= halfByte) && (halfByte <= 9)) buf.append((char) ('0' + halfByte));
        else buf.append((char) ('a' + (halfByte - 10)));
        halfByte = data[i] & 0x0F;
      } while ((two_halfs++ < 1));
    }
    return buf.toString();
  }

  /**
   * Hash the passed in string with SHA-1 and return it as a hex string.
   * 
   * @param text String being hashed
   * @return Hashed String, or null if hashing failed.
   */
  private static String SHA1(String text) {

    String salted = null;
    try {

      // Get SHA-1 message digest instance.
      MessageDigest md = MessageDigest.getInstance(SHA1_ALGORITHM);
      md.update(text.getBytes(CHAR_SET), 0, text.length());

      // Get the sha-1 bytes.
      byte[] sha1hash = md.digest();

      // Convert sha-1 bytes to hex string.
      salted = convertToHex(sha1hash);

    } catch (Exception e) {
      // Do nothing
    }
    return salted;
  }
}
