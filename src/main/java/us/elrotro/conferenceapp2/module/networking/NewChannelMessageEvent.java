package us.elrotro.conferenceapp2.module.networking;

/**
 * Event posted when a new message came to a shoutbox channel.
 */
public class NewChannelMessageEvent {

    private String channelId;

    public NewChannelMessageEvent(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }
}
