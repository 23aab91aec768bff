package shared.app.media;

import java.io.File;

/**
 * The IJK engine's wrapper. No IJK decoder is in this build (ijkplayer is not served), so it plays
 * through Android's MediaPlayer; PlayerTypeResolver does not choose it.
 */
public class IjkPlayerWrapper extends AndroidPlayerWrapper {

    /** proxyConfig: the cache the proxy fills, or null without a proxy. */
    public static IjkPlayerWrapper create(File proxyConfig) {
        return new IjkPlayerWrapper();
    }

    @Override
    public String getPlayerName() {
        return "IjkMediaPlayer(AndroidMediaPlayer)";
    }
}
