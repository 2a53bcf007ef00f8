/*
 * Alignment choices that iBarcode.Justify turns into LEFT, CENTER or RIGHT lines.
 */
package com.bradeRio;

public enum iJustify
{
	LEFT,
	CENTER,
	RIGHT
}
