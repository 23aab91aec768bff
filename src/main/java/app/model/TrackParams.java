package app.model;

/**
 * Tracking values handed to the VIP web page before it opens: the channel that sent the user and
 * the scene and model they came from.
 */
public class TrackParams {

    private String channel;
    private String sceneId;
    private String model;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
