/*
 * Bundles the outcome of a configuration request: the HTTP client, the response body stream and
 * the entity tag returned with it. The stream belongs to the open client, so the consumer closes
 * the client only after reading it, as DownloadConfigurationAsyncTask does.
 */
package us.elrotro.conferenceapp2.configuration;

import android.net.http.AndroidHttpClient;

import java.io.InputStream;

public class ConfigurationResponse
{
	private AndroidHttpClient client;

	private InputStream stream;

	private String etag;

	public ConfigurationResponse(AndroidHttpClient client, InputStream stream, String etag)
	{
		this.client = client;
		this.stream = stream;
		this.etag = etag;
	}

	public AndroidHttpClient getClient()
	{
		return client;
	}

	public void setClient(AndroidHttpClient client)
	{
		this.client = client;
	}

	public InputStream getStream()
	{
		return stream;
	}

	public void setStream(InputStream stream)
	{
		this.stream = stream;
	}

	public String getEtag()
	{
		return etag;
	}

	public void setEtag(String etag)
	{
		this.etag = etag;
	}
}
