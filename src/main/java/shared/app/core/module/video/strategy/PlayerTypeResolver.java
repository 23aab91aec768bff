package shared.app.core.module.video.strategy;

import com.lorvevia.library.player.VideoPlayerStrategy;

/**
 * Chooses the player engine. Only Android's own MediaPlayer is in this build (no IJK or Exo
 * decoder), so every choice resolves to ORIGINAL.
 */
public class PlayerTypeResolver extends VideoPlayerStrategy {

    public Player getPlayer(boolean useOriginal) {
        return createPlayer(useOriginal);
    }

    @Override
    public Player createPlayer(boolean useOriginal) {
        return Player.ORIGINAL;
    }
}
