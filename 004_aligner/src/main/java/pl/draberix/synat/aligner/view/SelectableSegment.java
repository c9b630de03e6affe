package pl.draberix.synat.aligner.view;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.text.DefaultCaret;

import pl.draberix.synat.aligner.controller.Controller;
import pl.draberix.synat.aligner.model.SegmentSide;

/**
 * The widget of one segment. A click selects it through the controller (Ctrl adds or removes
 * it, Shift extends the selection); a double click, F2 or Enter starts editing its text, Escape
 * ends it. While not editing, the arrow keys move the selection (Shift+Up/Down extend it) and
 * dragging a selected segment onto a highlighted segment of the other side aligns the two.
 * Alt+Left/Right move to the other side also while editing. Equality is identity, as the
 * controller finds widgets with indexOf.
 */
public class SelectableSegment extends JTextArea {

	/**
	 * The selection colour takes precedence over the align-available colour (see
	 * updateAppearance).
	 */
	private static final long serialVersionUID = -2407617343346155214L;

	private static final Color NORMAL_COLOR = Color.WHITE;
	private static final Color SELECTED_COLOR = new Color(184, 207, 229);
	private static final Color ALIGN_AVAILABLE_COLOR = new Color(255, 236, 170);
	private static final Color EDITED_BORDER_COLOR = new Color(51, 102, 204);

	private SegmentSide side;
	private Controller controller;
	private boolean selected = false;
	private boolean alignAvailable = false;
	// The text transfer handler is used while editing (copy and paste), the drag handler
	// otherwise.
	private TransferHandler textTransferHandler;
	private TransferHandler dragTransferHandler;

	public SelectableSegment(String text, SegmentSide side, Controller controller) {
		super();
		// The caret stays at the start while the text is set: a moved caret would scroll the view
		// to this segment once it is laid out.
		DefaultCaret caret = (DefaultCaret) getCaret();
		caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
		setText(text);
		caret.setUpdatePolicy(DefaultCaret.UPDATE_WHEN_ON_EDT);
		this.side = side;
		this.controller = controller;
		setLineWrap(true);
		setWrapStyleWord(true);
		// At this point the handler is still the one JTextArea installed. It is kept so that copy
		// and paste can be restored while editing.
		textTransferHandler = getTransferHandler();
		dragTransferHandler = new DragTransferHandler(controller, this);
		// This runs after dragTransferHandler is set, so the override installs the drag handler
		// and the empty border.
		setEditable(false);
		MouseHandler mouseHandler = new MouseHandler();
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
		addKeyListener(new KeyHandler());
	}

	public SegmentSide getSide() {
		return side;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * A newly selected segment takes the keyboard focus and is scrolled into view.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		updateAppearance();
		if (selected) {
			requestFocusInWindow();
			// Deferred, so that it runs after a pending layout of a rebuilt view.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					scrollRectToVisible(new Rectangle(0, 0, getWidth(), getHeight()));
				}
			});
		}
	}

	public boolean isAlignAvailable() {
		return alignAvailable;
	}

	public void setAlignAvailable(boolean alignAvailable) {
		this.alignAvailable = alignAvailable;
		updateAppearance();
	}

	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		// Called by the JTextArea constructor before the fields are set.
		if (dragTransferHandler != null) {
			setTransferHandler(editable ? textTransferHandler : dragTransferHandler);
			// The caret shows only while editing with focus. Leaving edit mode hides it even if
			// the segment keeps the focus.
			getCaret().setVisible(editable && hasFocus());
			updateAppearance();
		}
	}

	/**
	 * Selection wins over align-available. Both borders are 2 pixels wide, so starting or ending
	 * an edit does not change the segment's size.
	 */
	private void updateAppearance() {
		if (selected) {
			setBackground(SELECTED_COLOR);
		} else if (alignAvailable) {
			setBackground(ALIGN_AVAILABLE_COLOR);
		} else {
			setBackground(NORMAL_COLOR);
		}
		if (isEditable()) {
			setBorder(BorderFactory.createLineBorder(EDITED_BORDER_COLOR, 2));
		} else {
			setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		}
	}

	private class MouseHandler extends MouseAdapter {
		// True between a press on a selected segment and the start of its drag.
		private boolean dragPossible = false;

		@Override
		public void mousePressed(MouseEvent e) {
			// This is reset on every press, so a press that returns early cannot start a drag left
			// from an earlier press.
			dragPossible = false;
			// While editing, clicks place the caret; right clicks are left to popup menus.
			if (isEditable() || !SwingUtilities.isLeftMouseButton(e)) {
				return;
			}
			if (e.isControlDown()) {
				controller.ctrlClickSelectHandle(SelectableSegment.this);
			} else if (e.isShiftDown()) {
				controller.shiftClickSelectHandle(SelectableSegment.this);
			} else {
				controller.clickSelectHandle(SelectableSegment.this);
			}
			// This is read after the controller has handled the click. A Ctrl-click that deselects
			// this segment therefore cannot start a drag.
			dragPossible = selected;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			// The first press of a double click has already selected the segment, so a plain
			// double click starts editing.
			if (!isEditable() && selected && SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
				setEditable(true);
			}
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			if (dragPossible && !isEditable()) {
				// mouseDragged fires repeatedly, and clearing the flag exports at most one drag
				// per press.
				dragPossible = false;
				// Not editing, so this is the drag handler set by setEditable.
				getTransferHandler().exportAsDrag(SelectableSegment.this, e, TransferHandler.COPY);
			}
		}
	}

	private class KeyHandler extends KeyAdapter {
		@Override
		public void keyPressed(KeyEvent e) {
			int code = e.getKeyCode();
			// Alt keys are checked before the editing test so they also work while editing. Other
			// Alt keys are left unconsumed.
			if (e.isAltDown()) {
				if (code == KeyEvent.VK_LEFT) {
					controller.moveSelectionLeft();
					e.consume();
				} else if (code == KeyEvent.VK_RIGHT) {
					controller.moveSelectionRight();
					e.consume();
				}
				return;
			}
			if (isEditable()) {
				if (code == KeyEvent.VK_ESCAPE) {
					setEditable(false);
					// Stores the edited text; the view is rebuilt if it changed.
					controller.updateAllSegments();
					e.consume();
				}
				return;
			}
			// Ctrl combinations are not consumed and pass on to other key handling.
			if (e.isControlDown()) {
				return;
			}
			switch (code) {
			case KeyEvent.VK_UP:
				if (e.isShiftDown()) {
					controller.extendSelectionUp();
				} else {
					controller.moveSelectionUp();
				}
				break;
			case KeyEvent.VK_DOWN:
				if (e.isShiftDown()) {
					controller.extendSelectionDown();
				} else {
					controller.moveSelectionDown();
				}
				break;
			case KeyEvent.VK_LEFT:
				controller.moveSelectionLeft();
				break;
			case KeyEvent.VK_RIGHT:
				controller.moveSelectionRight();
				break;
			case KeyEvent.VK_F2:
			case KeyEvent.VK_ENTER:
				// On an unselected segment the key is still consumed, but nothing happens.
				if (selected) {
					setEditable(true);
				}
				break;
			default:
				// Other keys are left unconsumed.
				return;
			}
			e.consume();
		}
	}
}
