// Written for SellDroid from its callers in iPrint (btPrinting) and the galberio print() methods.
package com.bradeRio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

/**
 * Bluetooth (RFCOMM, serial port profile) link to a printer given by its MAC address. Failures are
 * recorded in ErrorMessage instead of being thrown; check the boolean result.
 */
public final class btConnection extends iConnection
{
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private String _address = "";
	private String _errorMessage = "";
	private boolean _isConnected = false;
	protected BluetoothSocket _printerSocket = null;
	
	@Override
	public boolean Connect() throws IOException 
	{
		this._errorMessage = "";
		this._isConnected = false;
				
		try
		{
			this._printerSocket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(this._address)
					.createRfcommSocketToServiceRecord(SPP_UUID);
			this._printerSocket.connect();
			
			this._isConnected = true;
		}
		catch (Exception e)
		{
			// No adapter, a malformed address or a refused connection all land here.
			this._errorMessage = e.getMessage();
		}
		
		return this._isConnected;
	}

	@Override
	public boolean Disconnect() {
		try
		{
			// The socket is still null when Connect failed before creating it.
			if (this._printerSocket != null)
				this._printerSocket.close();
			this._isConnected = false;
		}
		catch (IOException e)
		{
			this._errorMessage = e.getMessage();
			// After a failed close the link is still reported as connected.
			this._isConnected = true;
		}
		
		return this._isConnected;
	}

	@Override
	public boolean isConnected() {
		return this._isConnected;
	}
	
	public void Address(String Address)
	{
		this._address = Address;
	}
	
	public String ErrorMessage()
	{
		return this._errorMessage;
	}
}
