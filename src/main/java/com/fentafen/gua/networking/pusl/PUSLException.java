/*
 * Checked exception for PUSL failures, created from either a message or an underlying cause.
 */
package com.fentafen.gua.networking.pusl;

public class PUSLException extends Exception {

    public PUSLException(String detailMessage) {
        super(detailMessage);
    }
    
    public PUSLException(Throwable throwable) {
        super(throwable);
    }

    
}
