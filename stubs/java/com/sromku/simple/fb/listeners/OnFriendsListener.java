// Stand-in for simple-fb's OnFriendsListener: receives the signed-in user's friends, or a failure.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

import java.util.List;

public interface OnFriendsListener {

    void onComplete(List<Profile> friends);

    void onFail(String reason);

    void onException(Throwable throwable);
}
