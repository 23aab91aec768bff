/*
 * Declares an empty class with no fields or methods.
 */
package com.lorvevia.ergedd.helper;

public class DLNAHelper {
}
