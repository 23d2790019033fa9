// Stand-in for the LinkedIn SDK's APIHelper: answers a request with the signed-in member's profile, or an error when no
// one is signed in. No LinkedIn server is reached.
package com.linkedin.platform;

import android.content.Context;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;

import org.json.JSONObject;

public class APIHelper {

    private static final APIHelper instance = new APIHelper();

    public static APIHelper getInstance(Context context) {
        return instance;
    }

    public void getRequest(Context context, String url, ApiListener listener) {
        JSONObject member = LISessionManager.getInstance(context).member();
        if (member == null) {
            listener.onApiError(new LIApiError("Not signed in to LinkedIn: " + url));
        } else {
            listener.onApiSuccess(new ApiResponse(member));
        }
    }
}
