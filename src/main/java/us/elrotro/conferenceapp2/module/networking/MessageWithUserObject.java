package us.elrotro.conferenceapp2.module.networking;

/**
 * One message together with the user it belongs to.
 */
public class MessageWithUserObject {

    private MessageModel message;
    private UserModel user;

    public MessageWithUserObject(MessageModel message, UserModel user) {
        this.message = message;
        this.user = user;
    }

    public MessageModel getMessage() {
        return message;
    }

    public UserModel getUser() {
        return user;
    }
}
