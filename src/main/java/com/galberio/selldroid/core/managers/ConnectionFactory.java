package com.galberio.selldroid.core.managers;

import android.content.Context;

import com.galberio.selldroid.R;
import com.galberio.selldroid.core.net.FromInnerFileHttpsClient;
import com.galberio.selldroid.core.net.FromOuterFileHttpsClient;
import com.galberio.selldroid.core.net.SellDroidConnection;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public enum ConnectionFactory {
	/**
	 * The single enum constant makes this a process-wide singleton with no mutable state.
	 */
	INSTANCE;
	
	private static final String LICENCEADDRESS = "https://licensing.example/";
	
	public SellDroidConnection getConnection(String baseAddress, String secret,Context c)
	{
		return new SellDroidConnection(baseAddress,secret,getDefaultHttpClient(),c);
	}
	
	/**
	 * Same as getUpdateConnection; the address and secret come from preferences, not from
	 * arguments.
	 */
	public SellDroidConnection getConnection(Context c)
	{
		return getUpdateConnection(c);
	}

	public SellDroidConnection getUpdateConnection(Context c)
	{
		String address = PreferencesManager.INSTANCE.getAddress(c);
		String secret = PreferencesManager.INSTANCE.getRandomCode(c);
		
		return new SellDroidConnection("https://"+address+"/",secret,getUpdateHttpClient(c),c);
	}
	
	public SellDroidConnection getLicenceConection(Context c)
	{
		String secret = c.getResources().getString(R.string.licence_random_code);
		return new SellDroidConnection(LICENCEADDRESS,secret,getLicenceHttpClient(c),c);
	}
	/**
	 * Metoda tworzy instancje defaultowego httpclienta
	 * @return instancja defaultowego httpclienta
	 */
	private HttpClient getDefaultHttpClient()
	{
		final DefaultHttpClient ret = new DefaultHttpClient();

		// setParams below puts this object in place of the client's default params.
		final HttpParams mParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(mParams, HttpVersion.HTTP_1_1);
		// "UTF-8" is passed as written; the charset name is not checked here.
		HttpProtocolParams.setContentCharset(mParams, "UTF-8");
		ret.setParams(mParams);
		
		return ret;
	}
	
	private HttpClient getLicenceHttpClient(Context c)
	{
		final DefaultHttpClient ret = new FromInnerFileHttpsClient(c);
		final HttpParams mParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(mParams, HttpVersion.HTTP_1_1);	
		HttpProtocolParams.setContentCharset(mParams,"UTF-8");
		ret.setParams(mParams);
		return ret;
		
	}
	
	private HttpClient getUpdateHttpClient(Context c)
	{
		final DefaultHttpClient ret = new FromOuterFileHttpsClient(c);
		final HttpParams mParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(mParams, HttpVersion.HTTP_1_1);	
		HttpProtocolParams.setContentCharset(mParams,"UTF-8");
		ret.setParams(mParams);
		return ret;
	}

}
