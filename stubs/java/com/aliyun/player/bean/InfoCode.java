// Stand-in for Aliyun player SDK (vendor SDK, not served): kinds of info events.
package com.aliyun.player.bean;

public enum InfoCode {
    Unknown, LoopingStart, BufferedPosition, CurrentPosition, AutoPlayStart, SwitchToSoftwareVideoDecoder,
    AudioCodecNotSupport, AudioDecoderDeviceError, VideoCodecNotSupport, VideoDecoderDeviceError,
    VideoRenderInitError, NetworkRetry, CacheSuccess, CacheError, LowMemory, NetworkRetrySuccess,
    SubtitleSelectError
}
