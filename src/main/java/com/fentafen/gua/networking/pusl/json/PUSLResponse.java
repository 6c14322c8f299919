package com.fentafen.gua.networking.pusl.json;

import java.util.List;

/**
 * Reply of the PUSL calls: a status (200 = success) and the error codes of a failure.
 */
public class PUSLResponse {

    private int status;
    private List<String> errors;

    public int getStatus() {
        return status;
    }

    public boolean hasError(String code) {
        return errors != null && errors.contains(code);
    }

    /** The first error code, or null when there is none. */
    public String getFirstAvailableError() {
        return errors == null || errors.isEmpty() ? null : errors.get(0);
    }
}
