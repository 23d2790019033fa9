/*
 * Names the supported ways to log in.
 */
package us.elrotro.conferenceapp2.module.login

/**
 * Passed into GDPRDialog's arguments as a Serializable value.
 */
enum class LoginType {
    FACEBOOK_LOGIN,
    LINKEDIN_LOGIN,
    TWITTER_LOGIN,
    MAIL_LOGIN
}
