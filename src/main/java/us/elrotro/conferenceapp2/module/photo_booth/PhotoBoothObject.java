package us.elrotro.conferenceapp2.module.photo_booth;

/**
 * A photo uploaded for the photo booth: its upload id and url, before its data is sent.
 */
public class PhotoBoothObject {

	private int id;
	private String photoUrl;

	public PhotoBoothObject(int id, String photoUrl) {
		this.id = id;
		this.photoUrl = photoUrl;
	}

	public int getId() {
		return id;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}
}
