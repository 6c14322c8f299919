package com.fentafen.gua.networking.idp;

import com.fentafen.gua.networking.pusl.json.PUSLResponse;

/**
 * Reply of the IdP manage-account calls; the same status and error codes as a PUSL reply.
 */
public class IDPResponse extends PUSLResponse {
}
