package com.beldeza.beldeza_mobile.model;

/**
 * Network error types.
 */
public class NetworkError{

    /**
     * No error while performing a specific network task.
     */
    public static final int ERROR_NONE = 0;

    /**
     * The device is offline.
     */
    public static final int ERROR_OFFLINE = 1;

    /**
     * Error with the connection.
     */
    public static final int ERROR_NETWORK = 2;

    /**
     * Error with the service.
     */
    public static final int ERROR_SERVICE = 3;

    /**
     * Network call not performed.
     */
    public static final int ERROR_NOT_PEFORMED = 4;


}
