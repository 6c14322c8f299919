package com.fentafen.gua.networking.pusl.json.account;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Create-user request as posted to PUSL: toString gives the JSON text that goes into the form
 * field, with each tax type written as its toString text.
 */
public class CreateUserRequestEnvelope {

    private CreateUserRequest createUserRequest;

    public CreateUserRequestEnvelope() {
    }

    public void setUserCreateRequest(CreateUserRequest createUserRequest) {
        this.createUserRequest = createUserRequest;
    }

    @Override
    public String toString() {
        return new GsonBuilder().registerTypeAdapter(CreateUserRequest.TaxType.class, new JsonSerializer<CreateUserRequest.TaxType>() {
            @Override
            public JsonElement serialize(CreateUserRequest.TaxType taxType, Type type, JsonSerializationContext context) {
                return new JsonPrimitive(taxType.toString());
            }
        }).create().toJson(this);
    }
}
