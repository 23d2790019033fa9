package us.elrotro.conferenceapp2.model;

import java.util.List;

public class ServerErrorResponse {

    private int errorNumber;

    private String message;

    public ServerErrorResponse(int errorNumber, String message) {
        this.errorNumber = errorNumber;
        this.message = message;
    }

    public int getErrorNumber() {
        return errorNumber;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The message of a refused registration, as sent by the server: the errors of each field.
     */
    public static class ErrorMessage {

        private List<String> password;

        public List<String> getPassword() {
            return password;
        }
    }
}
