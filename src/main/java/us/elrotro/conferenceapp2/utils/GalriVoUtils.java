package us.elrotro.conferenceapp2.utils;

import android.net.Uri;

import com.galrivo.android.common.sdk.model.GalrivoMap;
import com.galrivo.android.common.sdk.model.GalrivoObjectParameters;

import java.util.Collections;
import java.util.List;

import us.elrotro.conferenceapp2.module.galrivo.db.GalriVoDbHelper;
import us.elrotro.conferenceapp2.module.galrivo.model.CurrentLocation;
import us.elrotro.conferenceapp2.module.galrivo.model.GalrivoQrCode;

/**
 * Places of the indoor map: a partner's stand is the map object tagged with the partner's id,
 * a scanned QR code is at the map object (place) that the code names.
 */
public class GalriVoUtils {

	/**
	 * @return the id of the first map object with the tag, or null
	 */
	public static String getIdFromTag(GalrivoMap map, String tag) {
		List<GalrivoObjectParameters> objects = map.objectsWithAllTags(Collections.singleton(tag));
		return objects.isEmpty() ? null : objects.get(0).getId();
	}

	/**
	 * @return the QR code's id: the last segment of the scanned url
	 */
	public static String getIdFromUrl(String url) {
		return Uri.parse(url).getLastPathSegment();
	}

	/**
	 * @return the map tag of the location's partner stand: "partner:" and the partner's id
	 */
	public static String getLocationTag(CurrentLocation location) {
		return "partner:" + location.getPartner();
	}

	/**
	 * Sets the location's coordinates: the centre of its QR code's place or of its partner's stand.
	 */
	public static CurrentLocation adjustLocationData(GalrivoMap map, CurrentLocation location) {
		if (map == null) {
			return location;
		}
		String objectId = null;
		if (location.getQr() != null) {
			GalrivoQrCode qrCode = GalriVoDbHelper.getQrCode(location.getQr());
			if (qrCode != null) {
				objectId = qrCode.getGalrivoPlaceId();
			}
		} else if (location.getPartner() != null) {
			objectId = getIdFromTag(map, getLocationTag(location));
		}
		GalrivoObjectParameters object = objectId != null ? map.objectWithId(objectId) : null;
		if (object != null) {
			location.setCoordinates(object.getCenterPoint());
		}
		return location;
	}
}
