package com.beldeza.beldeza_mobile.model;

/**
 * Models implement this with Gson. fromJson is called on a FACTORY instance and does not read that
 * instance's fields.
 */
public interface JsonSerializable <T>{

    /**
     * Returns a JSON representation of a model object.
     *
     * @return          a JSON representation of a model object.
     */
    String toJson();

    /**
     * Creates a model object from a JSON representation of it.
     *
     * @param json      the JSON representation of a model object.
     *
     * @return          a created model from a JSON representation of it.
     */
    T fromJson( String json );
}
