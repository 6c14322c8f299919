package com.fentafen.gua.providers;

import com.fentafen.gua.networking.pusl.PUSLConfiguration;

/**
 * Where an application's sign-in and account services live: the PUSL account service, the
 * identity provider (IdP) and the Shibboleth service provider (SP) the user signs in to.
 */
public interface ServiceProvider {

    PUSLConfiguration getPUSLConfig();

    /** Host (and port) of the IdP's account services; always reached over https. */
    String getIDPHost();

    /** SP logout URL, or null when the SP has none. */
    String getLogoutUrl();

    /** SP resource that answers an ECP client with a SAML auth request. */
    String getProtectedResourceUrl();

    /** IdP endpoint the auth request is posted to. */
    String getIdentityProviderUrl();

    /** SP endpoint the SAML assertions are posted to for a session cookie. */
    String getAcquiringShibbolethSessionUrl();

    String getAccountLockCheckUrl();

    String getCardProofingInitiateUrl();

    String getCardProofingValidateUrl();

    String getCardProofingCVVIdProofUrl();

    String getIDProofingInitiateUrl();

    String getIDProofingValidateUrl();

    String getForgotSecurityAnswerInitiateUrl();

    String getForgotSecurityAnswerValidateUrl();

    String getForgotSecurityAnswerResetUrl();
}
