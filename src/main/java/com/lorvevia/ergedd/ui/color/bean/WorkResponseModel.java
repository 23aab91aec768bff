package com.lorvevia.ergedd.ui.color.bean;

/**
 * A saved painting work: its id, the image url and its type (1 and 4 are the kinds the works list
 * shows).
 */
public class WorkResponseModel {
    public String id;
    public String url;
    public int type;
}
