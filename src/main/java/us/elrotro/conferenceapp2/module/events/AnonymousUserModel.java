package us.elrotro.conferenceapp2.module.events;

import android.content.Context;

import us.elrotro.conferenceappdemo.R;

/**
 * A special model child class, that allows usage of "anonymous" users.
 *
 */
public class AnonymousUserModel extends UserModel {
	public AnonymousUserModel(Context context) {
		// Only the display name and an opaque white colour are set. Every other field stays null.
		super(context.getString(R.string.networking_user_deleted), null, null, null, "#FFFFFFFF", null, null, null);
	}
}
