/*
 * Carries the fields sent to create a user account: user, device and application credentials,
 * login options and a tax type. The device, application and login option holders start as fresh
 * empty objects so callers can fill them through the getters. User credentials and tax type stay
 * null until set.
 */
package com.fentafen.gua.networking.pusl.json.account;

/**
 * Create user
 */
public class CreateUserRequest {

    private UserCredentials userCredentials;
    private DeviceCredentials deviceCredentials = new DeviceCredentials();
    private ApplicationCredentials applicationCredentials = new ApplicationCredentials();
    private LoginOptions loginOptions = new LoginOptions();
    private TaxType taxType;


    public CreateUserRequest() {
    }

    public UserCredentials getUserCredentials() {
        return userCredentials;
    }

    public void setUserCredentials(UserCredentials userCredentials) {
        this.userCredentials = userCredentials;
    }

    public DeviceCredentials getDeviceCredentials() {
        return deviceCredentials;
    }

    public void setDeviceCredentials(DeviceCredentials deviceCredentials) {
        this.deviceCredentials = deviceCredentials;
    }

    public ApplicationCredentials getApplicationCredentials() {
        return applicationCredentials;
    }

    public void setApplicationCredentials(ApplicationCredentials applicationCredentials) {
        this.applicationCredentials = applicationCredentials;
    }

    public LoginOptions getLoginOptions() {
        return loginOptions;
    }

    public void setLoginOptions(LoginOptions loginOptions) {
        this.loginOptions = loginOptions;
    }

    public TaxType getTaxType() {
        return taxType;
    }

    public void setTaxType(TaxType taxType) {
        this.taxType = taxType;
    }

    /**
     * Each constant's toString returns the label given to its constructor. That label equals the
     * constant name for every constant except TCL, whose label is "Basic", so toString and name()
     * differ only for TCL.
     */
    public static enum TaxType {
        TCL("Basic"),
        OPP("OPP"),
        TCD("TCD"),
        OTP("OTP"),
        TCF("TCF"),
        SIG("SIG"),
        TIP("TIP"),
        TFM("TFM"),
        TPM("TPM");

        private String typeName;

        TaxType(String typeName) {
            this.typeName = typeName;
        }

        @Override
        public String toString() {
            return typeName;
        }


    }
}
