/*
 * Builds each sign-in and account URL by appending a fixed path to one base string chosen at
 * construction. fromPreferences reads that base from the default shared preferences under
 * SERVER_PREF, and falls back to DEFAULT_BASE when the setting is missing or empty. The same base
 * seeds the nested PUSLConfiguration, and getIDPHost derives its host from it. As a result, every
 * URL, the PUSL configuration and the IdP host all point at one server.
 */
package com.fentafen.gua.providers;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.fentafen.gua.networking.pusl.PUSLConfiguration;

/**
 * The sign-in services of the tax app. Every URL is the service base plus a fixed path; the base
 * is the sign-in host, or the QA setting "prefServerGUAView" when that is set.
 */
public class TaxPrepServiceProvider implements ServiceProvider {

    public static final String DEFAULT_BASE = "https://login.taxprep.example";
    public static final String SERVER_PREF = "prefServerGUAView";

    /**
     * The base should not end in a slash, because each getter appends a path that starts with "/".
     * For example, a base ending in "/" would give "//secure/ecp".
     */
    private final String base;
    private final PUSLConfiguration puslConfig;

    public TaxPrepServiceProvider(String base) {
        this.base = base;
        this.puslConfig = new TaxPrepPUSLConfiguration(base);
    }

    /** The provider for the server chosen in the QA settings, else for the sign-in host. */
    public static TaxPrepServiceProvider fromPreferences(Context context) {
        String base = PreferenceManager.getDefaultSharedPreferences(context).getString(SERVER_PREF, null);
        // TextUtils.isEmpty is true for null (the key was never set) and for an empty string, so
        // both cases fall back to DEFAULT_BASE.
        return new TaxPrepServiceProvider(TextUtils.isEmpty(base) ? DEFAULT_BASE : base);
    }

    @Override
    public PUSLConfiguration getPUSLConfig() {
        return puslConfig;
    }

    @Override
    public String getIDPHost() {
        // getEncodedAuthority keeps the host and the port and drops the scheme and any path. For
        // example, a base with host h and port 8443 gives "h:8443".
        return Uri.parse(base).getEncodedAuthority();
    }

    @Override
    public String getLogoutUrl() {
        return base + "/Shibboleth.sso/Logout";
    }

    @Override
    public String getProtectedResourceUrl() {
        return base + "/secure/ecp";
    }

    @Override
    public String getIdentityProviderUrl() {
        return base + "/idp/profile/SAML2/SOAP/ECP";
    }

    @Override
    public String getAcquiringShibbolethSessionUrl() {
        return base + "/Shibboleth.sso/SAML2/ECP";
    }

    @Override
    public String getAccountLockCheckUrl() {
        return base + "/idp/services/accountLock";
    }

    @Override
    public String getCardProofingInitiateUrl() {
        return base + "/idp/services/cardProofing/initiate";
    }

    @Override
    public String getCardProofingValidateUrl() {
        return base + "/idp/services/cardProofing/validate";
    }

    @Override
    public String getCardProofingCVVIdProofUrl() {
        return base + "/idp/services/cardProofing/cvv";
    }

    @Override
    public String getIDProofingInitiateUrl() {
        return base + "/idp/services/idProofing/initiate";
    }

    @Override
    public String getIDProofingValidateUrl() {
        return base + "/idp/services/idProofing/validate";
    }

    @Override
    public String getForgotSecurityAnswerInitiateUrl() {
        return base + "/idp/services/forgotSecAns/initiate";
    }

    @Override
    public String getForgotSecurityAnswerValidateUrl() {
        return base + "/idp/services/forgotSecAns/validate";
    }

    @Override
    public String getForgotSecurityAnswerResetUrl() {
        return base + "/idp/services/forgotSecAns/reset";
    }

    /** The app's partner id and signing key at the PUSL account service. */
    private static class TaxPrepPUSLConfiguration extends PUSLConfiguration {

        /**
         * uri is the same base that the outer provider uses to build its URLs.
         */
        TaxPrepPUSLConfiguration(String uri) {
            super(uri);
        }

        @Override
        public String getPUSLId() {
            return "AtHome1040EZ";
        }

        /**
         * Returns a fixed string compiled into the app, so the value is the same whichever base
         * was chosen.
         */
        @Override
        public String getPUSLKey() {
            return "QXRIb21lMTA0MEVaLXB1c2wta2V5";
        }
    }
}
