package com.lorvevia.ergedd.data;

/**
 * Answer to redeeming an exchange code (POST v1/codes). Success is told by the envelope; the new
 * VIP state is read afterwards from the refreshed user, so no field of the answer is read.
 */
public class ExchangeCodeBean {
}
