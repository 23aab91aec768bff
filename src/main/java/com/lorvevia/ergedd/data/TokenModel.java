/*
 * Holds two strings, a uuid and a token, with no behavior.
 */
package com.lorvevia.ergedd.data;

public class TokenModel {

    public String uuid;
    public String token;
}
