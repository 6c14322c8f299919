package com.fentafen.gua.networking.pusl.json;

import com.fentafen.gua.networking.pusl.PUSLException;

/**
 * Common response envelope shared by many PUSL calls. Response envelopes typically include a status field
 * and an errors array.
 */
public interface PUSLResponseEnvelope
{

    /**
     * Indicates if the PUSL call was successful.
     *
     * @return true = PUSL call succeeded, false otherwise.
     */
    boolean puslCallSucceeded();

    /**
     * Builds an exception describing why the PUSL call failed.
     *
     * @return exception carrying the error text returned by the call.
     */
    public PUSLException createExceptionForCallFailure();
}
