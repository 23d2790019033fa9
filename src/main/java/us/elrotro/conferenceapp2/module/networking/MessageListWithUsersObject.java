/*
 * Pairs a list of MessageModel objects with an insertion-ordered map of UserModel objects keyed by
 * string, so both can be passed around as one result.
 */
package us.elrotro.conferenceapp2.module.networking;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MessageListWithUsersObject {

    private List<MessageModel> messages = new ArrayList<MessageModel>();
    private LinkedHashMap<String, UserModel> users = new LinkedHashMap<String, UserModel>();

    public MessageListWithUsersObject() {
        this.messages = new ArrayList<MessageModel>();
        this.users = new LinkedHashMap<String, UserModel>();
    }

    /**
     * Stores the given list and map references as they are, so later changes by the caller show
     * through the getters.
     */
    public MessageListWithUsersObject(List<MessageModel> messages, LinkedHashMap<String, UserModel> users) {
        this.messages = messages;
        this.users = users;
    }

    public List<MessageModel> getMessages() {
        return messages;
    }

    public void setMessages(List<MessageModel> messages) {
        this.messages = messages;
    }

    public LinkedHashMap<String, UserModel> getUsers() {
        return users;
    }

    public void setUsers(LinkedHashMap<String, UserModel> users) {
        this.users = users;
    }
}
