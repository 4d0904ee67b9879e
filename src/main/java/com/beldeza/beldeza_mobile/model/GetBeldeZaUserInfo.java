/*
 * Holds a user's phone numbers, email, name, nearest city and package name, which Gson converts to
 * and from JSON. copy lets an existing object take on another object's values, so references
 * already held to it stay valid.
 */
package com.beldeza.beldeza_mobile.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class GetBeldeZaUserInfo implements JsonSerializable<GetBeldeZaUserInfo> {

    public static final GetBeldeZaUserInfo FACTORY = new GetBeldeZaUserInfo();

    private static final Gson GSON = new Gson();

    @SerializedName("mobile_number")
    public String mobileNumber;

    @SerializedName("email")
    public String email;

    @SerializedName("slt_fixed_line")
    public String sltFixedLineNumber;

    @SerializedName("first_name")
    public String firstName;

    @SerializedName("last_name")
    public String lastName;

    @SerializedName("nearest_city")
    public String nearestCity;

    @SerializedName("package")
    public String beldeZaPackage;







    /**
     * Copies all seven fields from src by reference, so src must not be null. Later reassignment
     * of src's fields is not seen here.
     */
    public void copy(GetBeldeZaUserInfo src){
        this.mobileNumber = src.mobileNumber;
        this.email = src.email;
        this.sltFixedLineNumber = src.sltFixedLineNumber;
        this.firstName = src.firstName;
        this.lastName = src.lastName;
        this.nearestCity =  src.nearestCity;
        this.beldeZaPackage = src.beldeZaPackage;
    }


    @Override
    public String toJson() {
        return GSON.toJson(this);
    }

    @Override
    public GetBeldeZaUserInfo fromJson(String json) {
        return GSON.fromJson(json, GetBeldeZaUserInfo.class);
    }
}
