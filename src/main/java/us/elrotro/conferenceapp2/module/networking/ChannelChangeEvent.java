package us.elrotro.conferenceapp2.module.networking;

/**
 * Event posted when another shoutbox channel was chosen.
 */
public class ChannelChangeEvent {

    private String channelId;

    public ChannelChangeEvent(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }
}
