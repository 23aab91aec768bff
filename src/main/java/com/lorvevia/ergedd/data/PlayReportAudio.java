/*
 * Records one audio playback session: start and end times, total duration, end position and audio
 * id. filter applies the same 48-hour window as PlayReport, treating start_time as seconds.
 */
package com.lorvevia.ergedd.data;

import java.io.Serializable;

public class PlayReportAudio implements Serializable {
  public long start_time;//   开始播放的时间戳，精确到秒
  public long end_time;//    结束播放的时间戳
  /**
   * duration and end_position are private, so they are read and written only through the accessors
   * below.
   */
  private long duration;//    播放总时长
  private long end_position;//    结束播放点，整型
  public String audio_id;//    播放音频的ID

  // 只保留开始时间在 48 小时以内的记录
  public boolean filter(){
    long timeDiffHours=0;
    // The result is in milliseconds. A start in the future, or one more than 172,800,000 ms (48
    // hours) ago, makes filter return false.
    timeDiffHours = System.currentTimeMillis() - getStart_time() * 1000;
    if (timeDiffHours > 2 * 24 * 60 * 60 * 1000) {
      return false;
    }
    if (timeDiffHours < 0) {
      return false;
    }
    return true;
  }

  public long getDuration() {
    return duration;
  }

  public long getStart_time() {
    return start_time;
  }

  public long getEnd_time() {
    return end_time;
  }

  public long getEnd_position() {
    return end_position;
  }

  public String getAudio_id() {
    return audio_id;
  }

  public void setStart_time(long start_time) {
    this.start_time = start_time;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public void setEnd_time(long end_time) {
    this.end_time = end_time;
  }

  public void setEnd_position(long end_position) {
    this.end_position = end_position;
  }

  public void setAudio_id(String audio_id) {
    this.audio_id = audio_id;
  }
}
