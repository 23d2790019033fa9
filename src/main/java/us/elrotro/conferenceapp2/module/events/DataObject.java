package us.elrotro.conferenceapp2.module.events;

/**
 * Request envelope: the payload sent to the server under "data".
 */
public class DataObject<T> {

    private T data;

    public DataObject(T data) {
        this.data = data;
    }
}
