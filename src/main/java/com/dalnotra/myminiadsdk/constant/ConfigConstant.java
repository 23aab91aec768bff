/*
 * Name and values of the internal marker header that tells HeaderInterceptor whether to add device
 * headers.
 */
package com.dalnotra.myminiadsdk.constant;

/**
 * @ClassName: ConfigConstant
 */
public class ConfigConstant {

    public static final String HEADER_FLAG_KEY = "Header-Flag";
    public static final String HEADER_FLAG_VALUE_TRUE = "1";
    public static final String HEADER_FLAG_VALUE_FALSE = "2";

}
