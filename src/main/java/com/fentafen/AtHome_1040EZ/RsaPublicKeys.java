package com.fentafen.AtHome_1040EZ;

import com.fentafen.AtHome_1040EZ.data.AppVersion;

/**
 * The app store's public key (base64) that the purchase screens hand to the PurchaseManager.
 */
public class RsaPublicKeys {
    public static String publicKey = AppVersion.primaryToken;
}
