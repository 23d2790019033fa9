package us.elrotro.conferenceapp2.module.login;

/**
 * User profile changes event
 */
public class ProfileChangedEvent
{

    /**
     * Carries no data; subscribers re-read the current user from MainUserModel.
     */
    public ProfileChangedEvent()
    {

    }
}
