package com.lorvevia.ergedd.data.syvazo;

import java.io.Serializable;
import java.util.List;

/**
 * An item of a fun-learning step: the word picture (word_en), its Chinese (word_zh) and card
 * (word_card) pictures, its audio, its video, and for a quiz the two answer pictures (choose) and
 * the index of the right one (checked: "0" left, "1" right).
 */
public class SyvaZoSource implements Serializable {
    public String word_en;
    public String word_zh;
    public String word_card;
    public String word_audio;
    public String video;
    public String checked;
    public List<String> choose;
}
