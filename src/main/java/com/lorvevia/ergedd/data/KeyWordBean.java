package com.lorvevia.ergedd.data;

import java.io.Serializable;

/**
 * A key word of a read-aloud lesson: the word, its picture and its audio.
 */
public class KeyWordBean implements Serializable {
    public String word;
    public String icon;
    public String url;
}
