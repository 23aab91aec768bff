package com.lorvevia.ergedd.data;

/**
 * Answer to saving the baby's info; only success matters, no field is read.
 */
public class BabySuccess {
}
