/*
 * Seven named print colours, kept as plain constants with no attached values.
 */
package com.bradeRio;

public enum iColor
{
	BLACK, 
	BLUE, 
	CYAN, 
	GREEN, 
	MAGENTA, 
	RED, 
	YELLOW
}
