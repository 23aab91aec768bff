package com.lorvevia.ergedd.data;

/**
 * Answer of GET v3/session_mark_audio_score (the mark of a topic within a session). No caller
 * reads it yet, so it holds no field.
 */
public class ReadResultBean {
}
