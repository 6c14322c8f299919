package com.fentafen.gua.cardproofing.json;

/**
 * Reply of the card proofing calls; statusCode "0" is success.
 */
public class CardProofingResponse {

    private String statusCode;

    public String getStatusCode() {
        return statusCode;
    }
}
