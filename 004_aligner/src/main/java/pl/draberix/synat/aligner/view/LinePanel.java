/*
 * Paints a horizontal line across the panel at mid-height, drawn thicker and in a separate colour
 * for perfect alignments.
 */
package pl.draberix.synat.aligner.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

import pl.draberix.synat.aligner.common.Const;

public class LinePanel extends JPanel {

	private static final long serialVersionUID = 2685929359563463640L;
	private boolean perfectlyAligned;
	
	public LinePanel(boolean perfectlyAligned) {
		super();
		this.perfectlyAligned = perfectlyAligned;
	}

	@Override
	public void paint(Graphics g) {
		Dimension dimension = this.getSize();
		int additionalThickness = perfectlyAligned ? Const.PERFECT_ALIGN_ADDITIONAL_THICKNESS : 0;
		if (perfectlyAligned) 
			g.setColor(Const.PERFECT_ALIGN_COLOR);
		drawThickHorizontalLine(g, 0, dimension.width - 1, dimension.height / 2, additionalThickness);
		g.setColor(Color.BLACK);
	}
	/**
	 * Draws the base line, then one line above and one below for each step, so thickness 2 at
	 * level 10 fills y=8 to 12, five pixels.
	 */
	private void drawThickHorizontalLine(Graphics g, int start, int end, int level, int additionalThickness) {
		g.drawLine(start, level, end, level);
		for(int i=1; i<=additionalThickness; i++) {
			g.drawLine(start, level - i, end, level - i);
			g.drawLine(start, level + i, end, level + i);			
		}
	}
}
