package com.lorvevia.ergedd.data.syvazo;

import java.io.Serializable;

/**
 * An item of a fun-learning step: the word picture (word_en), its audio, its video, and for a quiz
 * the index of the right answer (checked: "0" left, "1" right).
 */
public class SyvaZoSource implements Serializable {
    public String word_en;
    public String word_audio;
    public String video;
    public String checked;
}
