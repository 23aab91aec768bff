/*
 * Declares an empty model class with no fields or behavior.
 */
package com.lorvevia.ergedd.data;

public class ABTestModel {
}
