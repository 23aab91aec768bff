package com.lorvevia.ergedd.data;

import com.lorvevia.ergedd.data.audio.AudioModel;

/**
 * One page of a playlist's tracks (the record of a RecordResponse).
 */
public class AudioRecord {
    private AudioModel[] audios;

    public AudioModel[] getAudios() {
        return audios;
    }
}
