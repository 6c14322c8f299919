package com.fentafen.gua.idproofing.json;

import com.fentafen.gua.networking.pusl.json.PUSLResponse;

import java.util.List;

/**
 * Reply of the ID proofing calls: status, errors and the identity questions ("qrq").
 */
public class InitiateResponse extends PUSLResponse {

    private List<Question> qrq;

    public List<Question> getQrq() {
        return qrq;
    }
}
