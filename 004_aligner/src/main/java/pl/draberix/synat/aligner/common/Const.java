package pl.draberix.synat.aligner.common;

import java.awt.Color;

/**
 * Various constants of the application.
 * 
 *
 */
public class Const {
	/**
	 * Width of the panel that joins other panels.
	 */
	public static int CONNECTOR_PANEL_WIDTH = 30;
	/**
	 * Color used to mark perfectly aligned segments.
	 */
	public static Color PERFECT_ALIGN_COLOR = getRGBColor(15, 109, 37);
	/**
	 * Thickness of the border applied to perfectly aligned segments. Value 0 means they won't be thicker.
	 */
	public static int PERFECT_ALIGN_ADDITIONAL_THICKNESS = 1;
	/**
	 * Location of the binary of the word-aligner.
	 */
	public static String WORD_ALIGNER_DIR = "Word-Aligner";
	/**
	 * Name of the word-aligner's start file.
	 */
	public static String WORD_ALIGNER_RUN = "runme.pl";

	/**
	 * Round-trips the RGB value through HSB, so the returned color is built from hue, saturation
	 * and brightness rather than directly from the three components.
	 */
	private static Color getRGBColor(int r, int g, int b) {
		float[] hsbValues = new float[3];
		Color.RGBtoHSB(r, g, b, hsbValues);
		return Color.getHSBColor(hsbValues[0], hsbValues[1], hsbValues[2]);
	}
}
