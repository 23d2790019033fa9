package us.elrotro.conferenceapp2.model;

/**
 * An answer of the conference back-end: HTTP status, body and the ETag it was sent with.
 * It is not modified when the server answered 304 to the ETag of the previous download.
 */
public class ServerResponseModel {

    private int statusCode;

    private String body;

    private String etag;

    private boolean modified = true;

    public ServerResponseModel(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public ServerResponseModel(int statusCode, String body, String etag, boolean modified) {
        this(statusCode, body);
        this.etag = etag;
        this.modified = modified;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    public String getEtag() {
        return etag;
    }

    public boolean isModified() {
        return modified;
    }
}
