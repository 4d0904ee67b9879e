/*
 * Gives implementing models one string key, such as a channel id.
 */
package com.beldeza.beldeza_mobile.model;

public interface Mappable {

    String key();
}
