package com.lorvevia.ergedd.data;

import com.lorvevia.ergedd.data.audio.AudioModel;

import java.util.List;

/**
 * One page of a playlist's tracks (the record of a RecordResponse).
 */
public class AudioRecord {
    private List<AudioModel> audios;

    public List<AudioModel> getAudios() {
        return audios;
    }
}
