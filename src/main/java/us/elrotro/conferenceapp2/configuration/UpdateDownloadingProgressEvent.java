/*
 * Carries one download progress value, fixed at construction.
 */
package us.elrotro.conferenceapp2.configuration;

public class UpdateDownloadingProgressEvent
{
	int progress;

	public UpdateDownloadingProgressEvent(int progress)
	{
		this.progress = progress;
	}

	public int getProgress()
	{
		return progress;
	}
}
