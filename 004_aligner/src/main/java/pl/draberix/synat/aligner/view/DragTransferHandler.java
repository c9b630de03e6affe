/*
 * Handles a drop on a segment by asking the controller to align that segment, and ignores the data
 * that was dropped.
 */
package pl.draberix.synat.aligner.view;

import javax.swing.TransferHandler;

import pl.draberix.synat.aligner.controller.Controller;

public class DragTransferHandler extends TransferHandler {
	private static final long serialVersionUID = 1L;
	private SelectableSegment segment;
	private Controller controller;

	public DragTransferHandler(Controller controller, SelectableSegment segment) {
		super("foreground");
		this.controller = controller;
		this.segment = segment;
	}

	/**
	 * Always reports success, even when alignment was not available and nothing happened.
	 */
	@Override
	public boolean importData(TransferSupport support) {
		if (segment.isAlignAvailable())
			controller.alignSelected(segment);
		return true;
	}

}
