// Stand-in for simple-fb's OnProfileListener: receives the signed-in profile, or null.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public interface OnProfileListener {
    void onComplete(Profile profile);
}
