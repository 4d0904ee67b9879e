/*
 * Carries a support contact number and message between JSON and Java through Gson. FACTORY
 * supplies an instance for fromJson, which returns a new object and leaves the receiver untouched.
 */
package com.beldeza.beldeza_mobile.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class CustomerSupportInfo implements JsonSerializable<CustomerSupportInfo> {

    public static final CustomerSupportInfo FACTORY = new CustomerSupportInfo();

    private static final Gson GSON = new Gson();

    @SerializedName("contact_number")
    public String contactNumber;

    @SerializedName("message")
    public String message;


    @Override
    public String toJson() {
        return GSON.toJson(this);
    }

    @Override
    public CustomerSupportInfo fromJson(String json) {
        return GSON.fromJson(json,CustomerSupportInfo.class);
    }
}
