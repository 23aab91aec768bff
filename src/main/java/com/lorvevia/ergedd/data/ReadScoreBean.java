package com.lorvevia.ergedd.data;

/**
 * The mark of one recorded answer: 1 to 3 stars, 0 for none.
 */
public class ReadScoreBean {
    private int star;

    public int getStar() {
        return star;
    }
}
