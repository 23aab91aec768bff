package com.lorvevia.track.model;

/**
 * The advertising ids from the device's id supplier (MSA).
 */
public class SupplierIds {
    public String oaid;
    public String vaid;
    public String aaid;
}
