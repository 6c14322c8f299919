package com.fentafen.gua.networking.pusl.json.account;

/**
 * Application part of a create-user request; it carries no values and is sent as an empty object.
 */
public class ApplicationCredentials {

    public ApplicationCredentials() {
    }
}
