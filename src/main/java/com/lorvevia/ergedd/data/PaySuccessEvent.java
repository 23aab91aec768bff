/*
 * Declares an empty class whose instances carry no data at all.
 */
package com.lorvevia.ergedd.data;

public class PaySuccessEvent {
}
