/*
 * Paints one cell of the bracket that joins a group of aligned segments: a horizontal line at
 * mid-height and, unless the type is SINGLE, a vertical line at the right edge for SOURCE or the
 * left edge for TARGET. The type sets how far the vertical line runs. Perfect alignments get their
 * own colour and extra parallel lines for thickness.
 */
package pl.draberix.synat.aligner.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

import pl.draberix.synat.aligner.common.Const;
import pl.draberix.synat.aligner.model.SegmentSide;

public class ConnectorPanel extends JPanel {

	private static final long serialVersionUID = 9049265980420235291L;

	private SegmentSide side;
	private ConnectorType type;
	private boolean perfectlyAligned;

	public ConnectorPanel(SegmentSide side, ConnectorType type, boolean perfectlyAligned) {
		super();
		this.side = side;
		this.type = type;
		this.perfectlyAligned = perfectlyAligned;
		setMinimumSize(new Dimension(Const.CONNECTOR_PANEL_WIDTH, 20));
	}

	/**
	 * Without perfect alignment the current Graphics colour is used, and the colour is reset to
	 * black at the end.
	 */
	@Override
	public void paint(Graphics g) {
		Dimension dimension = this.getSize();
		if (perfectlyAligned)
			g.setColor(Const.PERFECT_ALIGN_COLOR);
		drawVerticalLine(g, dimension);
		g.drawLine(0, dimension.height / 2, dimension.width, dimension.height / 2);

		if (perfectlyAligned) {
			for (int i = 1; i <= Const.PERFECT_ALIGN_ADDITIONAL_THICKNESS; i++) {
				g.drawLine(0, dimension.height / 2 + i, dimension.width, dimension.height / 2 + i);
				g.drawLine(0, dimension.height / 2 - i, dimension.width, dimension.height / 2 - i);
			}
		}
		g.setColor(Color.BLACK);
	}

	/**
	 * With height 20, TOP draws from y=10 to 20, BOTTOM from 0 to 10 and MIDDLE from 0 to 20; each
	 * thickness step i adds lines at x+i and x-i.
	 */
	private void drawVerticalLine(Graphics g, Dimension dimension) {
		int x1, x2, y1, y2;
		if (!type.equals(ConnectorType.SINGLE)) {
			if (side.equals(SegmentSide.SOURCE))
				x1 = x2 = dimension.width - 1;
			else
				x1 = x2 = 0;
			y1 = 0;
			y2 = dimension.height;
			if (type.equals(ConnectorType.TOP))
				y1 = dimension.height / 2;
			else if (type.equals(ConnectorType.BOTTOM))
				y2 = dimension.height / 2;
			g.drawLine(x1, y1, x2, y2);
			if (perfectlyAligned) {
				for (int i = 1; i <= Const.PERFECT_ALIGN_ADDITIONAL_THICKNESS; i++) {
					g.drawLine(x1 + i, y1, x2 + i, y2);
					g.drawLine(x1 - i, y1, x2 - i, y2);
				}
			}
		}
	}
}
