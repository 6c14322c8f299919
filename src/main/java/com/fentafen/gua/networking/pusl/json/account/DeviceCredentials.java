/*
 * Holds the remote IP string sent as the device part of a create-user request.
 */
package com.fentafen.gua.networking.pusl.json.account;

public class DeviceCredentials {

    private String remoteIP;

    public DeviceCredentials() {
    }

    public String getRemoteIP() {
        return remoteIP;
    }

    public void setRemoteIP(String remoteIP) {
        this.remoteIP = remoteIP;
    }
}
