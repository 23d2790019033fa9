// Stand-in for simple-fb's Permission: the Facebook permissions that the app asks for.
package com.sromku.simple.fb;

public enum Permission {
    USER_PHOTOS,
    EMAIL,
    PUBLIC_PROFILE,
    USER_FRIENDS,
    USER_ABOUT_ME
}
