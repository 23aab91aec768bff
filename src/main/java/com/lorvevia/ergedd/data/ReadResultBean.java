package com.lorvevia.ergedd.data;

/**
 * Answer of GET v3/session_mark_audio_score (the mark of a topic within a session): the topic's
 * stars (0 to 3) and its score out of 100.
 */
public class ReadResultBean {
    private int star;
    private int score;

    public int getStar() {
        return star;
    }

    public int getScore() {
        return score;
    }
}
