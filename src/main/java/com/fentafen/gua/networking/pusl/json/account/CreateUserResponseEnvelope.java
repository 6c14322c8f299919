/*
 * Wraps a CreateUserResponse and implements the PUSL envelope checks. Success means the inner
 * status equals 1, and the failure message is the error codes joined by comma and space.
 */
package com.fentafen.gua.networking.pusl.json.account;

import com.fentafen.gua.networking.pusl.PUSLException;
import com.fentafen.gua.networking.pusl.json.PUSLResponseEnvelope;

import org.apache.commons.lang3.StringUtils;

public class CreateUserResponseEnvelope implements PUSLResponseEnvelope {

    private CreateUserResponse createUserResponse;

    public CreateUserResponseEnvelope() {
    }

    public CreateUserResponse getCreateUserResponse() {
        return createUserResponse;
    }

    public void setCreateUserResponse(CreateUserResponse createUserResponse) {
        this.createUserResponse = createUserResponse;
    }

    /**
     * Requires the inner response to be set, because its status is read with no null check.
     */
    @Override
    public boolean puslCallSucceeded() {
        return getCreateUserResponse().getStatus() == 1;
    }

    /**
     * For errors ["301", "303"] the message is "301, 303".
     */
    @Override
    public PUSLException createExceptionForCallFailure() {
        return new PUSLException(StringUtils.join(this.getCreateUserResponse().getErrors(),", "));
    }

    @Override
    public String toString() {
        return "CreateUserResponseEnvelope{" +
                "createUserResponse=" + createUserResponse +
                '}';
    }
}
