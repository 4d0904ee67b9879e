/*
 * Holds a user's profile fields and converts them to and from JSON with Gson, using the snake_case
 * keys given in the annotations. FACTORY is an empty instance that is there so callers can reach
 * fromJson through the JsonSerializable interface, and copy overwrites every field from another
 * User.
 */
package com.beldeza.beldeza_mobile.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class User implements JsonSerializable<User> {

    /**
     * fromJson ignores this instance's fields and returns a new User, so this shared instance is
     * only a way to call it.
     */
    public static final User FACTORY = new User();
    private static final Gson GSON = new Gson();
    @SerializedName("mobile_number")
    public String mobileNumber;
    @SerializedName("is_beldeza_customer")
    public boolean isBeldeZaCustomer;
    @SerializedName("beldeza_number")
    public String beldeZaNumber;
    @SerializedName("email")
    public String email;
    @SerializedName("slt_fixed_line")
    public String sltFixedLineNumber;
    @SerializedName("first_name")
    public String firstName;
    @SerializedName("last_name")
    public String lastName;
    @SerializedName("birthday")
    public Date birthday;
    @SerializedName("nearest_city")
    public String nearestCity;

    /**
     * Copies field by field. The birthday Date object is shared with rhs rather than duplicated,
     * so changing it in place affects both users.
     */
    public void copy(User rhs) {
        mobileNumber = rhs.mobileNumber;
        isBeldeZaCustomer = rhs.isBeldeZaCustomer;
        beldeZaNumber = rhs.beldeZaNumber;
        email = rhs.email;
        sltFixedLineNumber = rhs.sltFixedLineNumber;
        firstName = rhs.firstName;
        lastName = rhs.lastName;
        birthday = rhs.birthday;
        nearestCity = rhs.nearestCity;
    }

    @Override
    public String toJson() {
        return GSON.toJson(this);
    }

    /**
     * Fields missing from the JSON keep their Java defaults: null for objects and false for
     * isBeldeZaCustomer.
     */
    @Override
    public User fromJson(String json) {
        return GSON.fromJson(json, User.class);
    }
}
