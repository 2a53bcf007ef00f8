/*
 * Right-angle rotations that iBarcode.Text maps to TEXT, TEXT90, TEXT180 or TEXT270.
 */
package com.bradeRio;

public enum iRotation
{
	DEGREES_0, 
	DEGREES_90, 
	DEGREES_180, 	
	DEGREES_270
}
