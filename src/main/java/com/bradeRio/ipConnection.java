/*
 * Opens a TCP socket to a printer and closes it again. Call ipAddress and Port, and optionally
 * TimeOut, before Connect. Connect catches every failure, keeps its message for ErrorMessage and
 * returns false instead of throwing. Disconnect shuts down input and output and then closes the
 * socket, returning the resulting connected flag. SSID and Key are only stored.
 */
package com.bradeRio;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public final class ipConnection extends iConnection
{
	private String _ipAddress = "";
	private int _port = 0;
	private String _errorMessage = "";
	private boolean _isConnected = false;
	protected Socket _printerSocket = null;
	private String _ssid = "";
	private String _key = "";
	private int _timeOut = 0;
	
	public ipConnection()
	{
		this._errorMessage = "";
		this._isConnected = false;
		// The default wait is 10 seconds, which Connect converts to milliseconds.
		this._timeOut = 10;
	}
	
	@Override
	public boolean Connect() throws IOException 
	{
		this._errorMessage = "";
		this._isConnected = false;
				
		try
		{
		    SocketAddress _address = new InetSocketAddress(this._ipAddress, this._port);
		    this._printerSocket = new Socket();
		    // TimeOut(5) gives a 5000 ms connect limit. A value of 0 makes Socket.connect wait
		    // without limit.
		    this._printerSocket.connect(_address, this._timeOut * 1000);
		    
		    this._isConnected = true;
		}
		catch (Exception e)
		{
			this._errorMessage = e.getMessage();
		}
		
		return this._isConnected;
	}

	@Override
	public boolean Disconnect() {
		try
		{
			this._printerSocket.shutdownInput();
			this._printerSocket.shutdownOutput();
		}
		catch (IOException e)
		{
			this._errorMessage = e.getMessage();
		}
		try
		{
			this._printerSocket.close();
			this._isConnected = false;
		}
		catch (IOException e)
		{
			this._errorMessage = e.getMessage();
			// The flag stays true when close fails, so Disconnect returns true only in that case.
			this._isConnected = true;
		}
		
		return this._isConnected;
	}

	@Override
	public boolean isConnected() {
		return this._isConnected;
	}
	
	public void ipAddress(String ipAddress)
	{
		this._ipAddress = ipAddress;
	}
	
	public void TimeOut(int Seconds)
	{
		this._timeOut = Seconds;
	}
	
	public void Port(int Port)
	{
		this._port = Port;
	}
	
	public void SSID(String SSID)
	{
		this._ssid = SSID;
	}
	
	public void Key (String Key)
	{
		this._key = Key;
	}
	
	public String ErrorMessage()
	{
		return this._errorMessage;
	}
}
