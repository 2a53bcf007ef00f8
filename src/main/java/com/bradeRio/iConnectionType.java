/*
 * The two link kinds, Bluetooth and IP, kept as plain constants.
 */
package com.bradeRio;

public enum iConnectionType
{
	Bluetooth,
	IP
}
