/*
 * Abstract printer link that opens, closes and reports its state. ipConnection implements it over
 * a TCP socket.
 */
package com.bradeRio;

import java.io.IOException;

public abstract class iConnection
{
	abstract boolean Connect() throws IOException;
	abstract boolean Disconnect();
	abstract boolean isConnected();
}
