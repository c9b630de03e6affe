/*
 * Builds the aligner's Swing window and wires its menus and segment popup to a Controller and an
 * aligned document that both share. Every change of the document ends in rebuildView. That method
 * throws away all segment widgets, creates them again from the controller's paragraphs, registers
 * them with the controller in document order, and then restores the selection and scroll position
 * by index. File, alignment and edit work all runs through action(), which shows a wait cursor and
 * turns any exception into an error dialog. The unsavedChanges flag and projectFile together drive
 * the title and the discard question asked before a project is replaced or the program exits.
 */
package pl.draberix.synat.aligner.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;

import pl.draberix.synat.aligner.common.Const;
import pl.draberix.synat.aligner.controller.Controller;
import pl.draberix.synat.aligner.controller.SelectableParagraph;
import pl.draberix.synat.aligner.extractor.Extractor;
import pl.draberix.synat.aligner.langtools.RuleSplitter;
import pl.draberix.synat.aligner.langtools.Splitter;
import pl.draberix.synat.aligner.model.AlignedDocument;
import pl.draberix.synat.aligner.model.Document;
import pl.draberix.synat.aligner.model.SegmentSide;

/**
 * The main window of the aligner, and the start of the program. The source document is shown
 * on the left and the target document on the right, one band per paragraph of the controller:
 * an aligned group is joined by connector brackets and a line (green and thicker for a
 * one-to-one, perfect alignment), unaligned segments stand alone.
 * <p>
 * Arguments (optional): sourceFile sourceLanguage targetFile targetLanguage, which are opened
 * at start as with the Open menu items.
 */
public class AlignerFrame extends JFrame {

	private static final long serialVersionUID = 4708237613584090553L;

	private static final String APPLICATION_NAME = "MATHelper";
	private static final String MESSAGES_RESOURCE = "messages.tmx";
	/**
	 * Used when the registry has no messages in the default locale's language.
	 */
	private static final String DEFAULT_LANGUAGE = "en";
	/**
	 * This and the target default are offered in the language dialog only while a side has no
	 * language yet.
	 */
	private static final String DEFAULT_SOURCE_LANGUAGE = "pl";
	private static final String DEFAULT_TARGET_LANGUAGE = "en";
	// Width of each of the two halves of the line between the brackets.
	private static final int LINE_HALF_WIDTH = 15;
	/**
	 * The progress bar is polled every this many milliseconds during automatic alignment.
	 */
	private static final int PROGRESS_INTERVAL = 200;

	/**
	 * The same object is handed to the controller, so the controller's edits and the frame's
	 * loads, saves and exports all act on one document.
	 */
	private AlignedDocumentInterface alignedDocument;
	private Controller controller;
	private MessageRegistry messageRegistry;
	private String language;
	private Extractor extractor = new Extractor();
	// Created on first use: it reads the segmentation rules.
	private Splitter splitter = null;
	/**
	 * A single chooser serves every open and save dialog, so it starts in the folder it was last
	 * left in.
	 */
	private JFileChooser fileChooser = new JFileChooser();
	/**
	 * This is null after a new project or a TMX import, so the next plain save asks for a file.
	 */
	private File projectFile = null;
	/**
	 * Only written through setUnsavedChanges, which keeps the title in step with it.
	 */
	private boolean unsavedChanges = false;

	// The segment widgets in document order, as registered with the controller.
	private List<SelectableSegment> sourceSegments = new ArrayList<SelectableSegment>();
	private List<SelectableSegment> targetSegments = new ArrayList<SelectableSegment>();

	private SegmentListPanel segmentListPanel;
	private JScrollPane scrollPane;
	private JLabel sourceLabel;
	private JLabel targetLabel;
	private JLabel statusLabel;
	private JPopupMenu segmentPopup;
	// The segment the popup menu was opened on.
	private SelectableSegment popupSegment;
	/**
	 * The enabled state of both popup actions is worked out again each time the popup opens.
	 */
	private Action alignSelectedAction;
	private Action joinSelectedAction;

	public AlignerFrame() {
		super(APPLICATION_NAME);
		// Must run before createMenuBar and createSegmentPopup, since every caption is looked up
		// in the loaded messages.
		loadMessages();
		alignedDocument = new AlignedDocument(new Document(null), new Document(null));
		controller = new Controller(alignedDocument, this);

		// Closing the window goes through exit, so a No in the discard dialog keeps the window
		// open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
		setJMenuBar(createMenuBar());
		segmentPopup = createSegmentPopup();

		sourceLabel = new JLabel();
		targetLabel = new JLabel();
		JPanel header = new JPanel(new GridLayout(1, 2));
		header.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		header.add(sourceLabel);
		header.add(targetLabel);

		segmentListPanel = new SegmentListPanel();
		// A scroll bar that comes and goes would change the width the texts wrap to.
		scrollPane = new JScrollPane(segmentListPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// This is the same step that SegmentListPanel reports as its unit increment.
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);

		statusLabel = new JLabel();
		statusLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));

		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		getContentPane().add(statusLabel, BorderLayout.SOUTH);
		setSize(1200, 800);
		setLocation(0, 0);
		// Needs scrollPane, because rebuildView reads its view position first.
		rebuildView();
	}

	public static void main(final String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				AlignerFrame frame = new AlignerFrame();
				frame.setVisible(true);
				// Only exactly four arguments open anything; if the source fails to open, the
				// target is not tried.
				if (args.length == 4) {
					try {
						frame.openDocument(SegmentSide.SOURCE, new File(args[0]), args[1]);
						frame.openDocument(SegmentSide.TARGET, new File(args[2]), args[3]);
					} catch (Exception e) {
						frame.showError(e);
					}
				}
			}
		});
	}

	/**
	 * Marks the project as changed (or saved) and shows it in the title.
	 */
	public void setUnsavedChanges(boolean unsavedChanges) {
		this.unsavedChanges = unsavedChanges;
		updateTitle();
	}

	/**
	 * Called by the controller after it changed the document: rebuilds the segment widgets from
	 * the document and marks the project as changed.
	 */
	public void refreshTextFields() {
		rebuildView();
		setUnsavedChanges(true);
	}

	/**
	 * Rebuilds the segment widgets and paragraphs from the controller, registering them with it
	 * in document order. The selection, edit mode and caret of the selected widgets, as well as
	 * the scroll position, are kept by position.
	 */
	private void rebuildView() {
		// Each entry holds {side ordinal, index within that side's list, editable as 1 or 0,
		// caret}.
		List<int[]> selection = new ArrayList<int[]>();
		collectSelection(sourceSegments, selection);
		collectSelection(targetSegments, selection);
		// Saved before the widgets are removed, while it still points at the old layout.
		Point viewPosition = scrollPane.getViewport().getViewPosition();

		// Deselecting first empties the controller's selection of the widgets thrown away.
		controller.deselectAllSegments();
		// Emptied before the loop below registers the new widgets and paragraphs with it.
		controller.clear();
		sourceSegments = new ArrayList<SelectableSegment>();
		targetSegments = new ArrayList<SelectableSegment>();
		segmentListPanel.removeAll();

		// One column of paragraph rows; weightx and horizontal fill make each paragraph span the
		// full width.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		for (TextParagraph paragraph : controller.getTextParagraphs()) {
			List<SelectableSegment> source = createSegments(paragraph.getSourceTexts(), SegmentSide.SOURCE);
			List<SelectableSegment> target = createSegments(paragraph.getTargetTexts(), SegmentSide.TARGET);
			controller.addSelectableParagraph(new SelectableParagraph(source, target, paragraph.isAligned()));
			JPanel paragraphPanel = createParagraphPanel(source, target, paragraph);
			// Hiding is only visual: the widgets stay registered with the controller.
			paragraphPanel.setVisible(controller.isShowPerfect() || !paragraph.isPerfect());
			segmentListPanel.add(paragraphPanel, constraints);
			constraints.gridy++;
		}
		// Keeps the paragraphs at the top when they are shorter than the window.
		constraints.weighty = 1;
		segmentListPanel.add(new JPanel(), constraints);

		// Wrapped texts know their height only once they have a width: a second layout uses it.
		scrollPane.validate();
		for (SelectableSegment segment : sourceSegments) {
			segment.invalidate();
		}
		for (SelectableSegment segment : targetSegments) {
			segment.invalidate();
		}
		scrollPane.validate();
		// Asks the panel to show the old view rectangle again; if the content is now shorter, the
		// view stops at its end.
		segmentListPanel.scrollRectToVisible(new Rectangle(viewPosition, scrollPane.getViewport().getExtentSize()));
		segmentListPanel.repaint();

		// The selection is put back by position. A target index 3 saved before a join that leaves
		// 3 target segments is dropped, since 3 is not less than 3. A caret at 12 in a text now 8
		// characters long moves to 8.
		for (int[] selected : selection) {
			List<SelectableSegment> segments = selected[0] == SegmentSide.SOURCE.ordinal() ? sourceSegments : targetSegments;
			if (selected[1] < segments.size()) {
				SelectableSegment segment = segments.get(selected[1]);
				controller.addSelection(segment);
				segment.setEditable(selected[2] == 1);
				segment.setCaretPosition(Math.min(selected[3], segment.getText().length()));
			}
		}
		updateLabels();
	}

	/**
	 * Adds {side, index, editable, caret} of every selected widget of the list.
	 */
	private void collectSelection(List<SelectableSegment> segments, List<int[]> selection) {
		for (int i = 0; i < segments.size(); i++) {
			SelectableSegment segment = segments.get(i);
			if (segment.isSelected()) {
				selection.add(new int[] { segment.getSide().ordinal(), i, segment.isEditable() ? 1 : 0,
						segment.getCaretPosition() });
			}
		}
	}

	private List<SelectableSegment> createSegments(List<String> texts, SegmentSide side) {
		List<SelectableSegment> segments = new ArrayList<SelectableSegment>();
		for (String text : texts) {
			// Each widget goes into the returned list for its paragraph and into the side's field
			// list, so the field lists run in document order across paragraphs.
			final SelectableSegment segment = new SelectableSegment(text, side, controller);
			// Both press and release are listened to, because platforms differ on which of them is
			// the popup trigger.
			segment.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					showSegmentPopup(segment, e);
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					showSegmentPopup(segment, e);
				}
			});
			segments.add(segment);
			if (side.equals(SegmentSide.SOURCE)) {
				sourceSegments.add(segment);
				controller.addSourceSegment(segment);
			} else {
				targetSegments.add(segment);
				controller.addTargetSegment(segment);
			}
		}
		return segments;
	}

	/**
	 * One paragraph: the source column and half of the joining line on the left, the other half
	 * and the target column on the right. Both halves get the same width.
	 */
	private JPanel createParagraphPanel(List<SelectableSegment> source, List<SelectableSegment> target,
			TextParagraph paragraph) {
		// GridLayout gives both halves the same width whatever their texts hold.
		JPanel paragraphPanel = new JPanel(new GridLayout(1, 2));
		paragraphPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
		JPanel left = new JPanel(new BorderLayout());
		left.add(createColumn(source, SegmentSide.SOURCE, paragraph), BorderLayout.CENTER);
		left.add(createLineHalf(paragraph), BorderLayout.EAST);
		JPanel right = new JPanel(new BorderLayout());
		right.add(createLineHalf(paragraph), BorderLayout.WEST);
		right.add(createColumn(target, SegmentSide.TARGET, paragraph), BorderLayout.CENTER);
		paragraphPanel.add(left);
		paragraphPanel.add(right);
		return paragraphPanel;
	}

	/**
	 * The segments of one side, each with its connector on the side facing the line. The rows
	 * stretch evenly, so the bracket of a shorter side still meets the line in the middle.
	 */
	private JPanel createColumn(List<SelectableSegment> segments, SegmentSide side, TextParagraph paragraph) {
		JPanel column = new JPanel(new GridBagLayout());
		// The source text goes in grid column 0 with its connector in column 1, and the target the
		// other way round, so both connectors face the middle line.
		int textColumn = side.equals(SegmentSide.SOURCE) ? 0 : 1;
		for (int i = 0; i < segments.size(); i++) {
			JComponent connector;
			if (paragraph.isAligned()) {
				connector = new ConnectorPanel(side, getConnectorType(i, segments.size()), paragraph.isPerfect());
			} else {
				// An unaligned segment gets an empty panel of the same size, so its text wraps to
				// the same width as in aligned paragraphs.
				connector = new JPanel();
			}
			// The connector panels do not paint their background.
			connector.setOpaque(false);
			Dimension connectorSize = new Dimension(Const.CONNECTOR_PANEL_WIDTH, 20);
			connector.setMinimumSize(connectorSize);
			connector.setPreferredSize(connectorSize);

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridy = i;
			constraints.weighty = 1;
			constraints.gridx = textColumn;
			constraints.weightx = 1;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.insets = new Insets(1, 2, 1, 2);
			column.add(segments.get(i), constraints);
			// The connector takes the other grid column with no horizontal weight, so it keeps its
			// width and only stretches down the row.
			constraints.gridx = 1 - textColumn;
			constraints.weightx = 0;
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.insets = new Insets(0, 0, 0, 0);
			column.add(connector, constraints);
		}
		return column;
	}

	/**
	 * For 3 segments, index 0 gives TOP, 1 gives MIDDLE and 2 gives BOTTOM; a lone segment gives
	 * SINGLE.
	 */
	private ConnectorType getConnectorType(int index, int count) {
		if (count == 1) {
			return ConnectorType.SINGLE;
		} else if (index == 0) {
			return ConnectorType.TOP;
		} else if (index == count - 1) {
			return ConnectorType.BOTTOM;
		}
		return ConnectorType.MIDDLE;
	}

	private JComponent createLineHalf(TextParagraph paragraph) {
		// Unaligned paragraphs get a blank panel of the same width, so their columns line up with
		// the aligned ones.
		JComponent line = paragraph.isAligned() ? new LinePanel(paragraph.isPerfect()) : new JPanel();
		line.setOpaque(false);
		// Only the width matters here: BorderLayout stretches the east and west parts to the full
		// height.
		line.setPreferredSize(new Dimension(LINE_HALF_WIDTH, 1));
		return line;
	}

	private void updateLabels() {
		sourceLabel.setText(getDocumentLabel("label_source", alignedDocument.getSourceDocumentName(),
				alignedDocument.getSourceDocument()));
		targetLabel.setText(getDocumentLabel("label_target", alignedDocument.getTargetDocumentName(),
				alignedDocument.getTargetDocument()));
		// The message receives three numbers: source segments, target segments and alignments.
		statusLabel.setText(MessageFormat.format(getMessage("status_counts"),
				alignedDocument.getSourceDocument().getSegments().size(),
				alignedDocument.getTargetDocument().getSegments().size(),
				alignedDocument.getAlignments().size()));
		updateTitle();
	}

	private String getDocumentLabel(String labelId, String name, Document document) {
		// The name of the document is shown, or a placeholder message if it has none, followed by
		// its language in brackets when one is set.
		String label = getMessage(labelId) + ": " + (name != null ? name : getMessage("label_no_document"));
		if (document.getLanguage() != null) {
			label += " [" + document.getLanguage() + "]";
		}
		return label;
	}

	private void updateTitle() {
		String name = null;
		// The project file name wins over the document names.
		if (projectFile != null) {
			name = projectFile.getName();
		} else if (alignedDocument.getSourceDocumentName() != null || alignedDocument.getTargetDocumentName() != null) {
			name = alignedDocument.getSourceDocumentName() + " - " + alignedDocument.getTargetDocumentName();
		}
		// For example, a changed project saved as proj.xml gives "MATHelper - proj.xml *".
		setTitle(APPLICATION_NAME + (name != null ? " - " + name : "") + (unsavedChanges ? " *" : ""));
	}

	private void loadMessages() {
		messageRegistry = new MessageRegistry();
		// The resource is looked up next to this class's package and read as UTF-8; a read error
		// stops construction.
		try (Reader reader = new InputStreamReader(AlignerFrame.class.getResourceAsStream(MESSAGES_RESOURCE),
				Charset.forName("UTF-8"))) {
			messageRegistry.loadMessagesFromTmx(reader);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		language = Locale.getDefault().getLanguage();
		if (!messageRegistry.getLanguageList().contains(language)) {
			language = DEFAULT_LANGUAGE;
		}
	}

	private String getMessage(String id) {
		return messageRegistry.getMessage(id, language);
	}

	private void showError(Throwable e) {
		Logger.getLogger("pl.draberix.hetman").log(Level.SEVERE, "Aligner error", e);
		// The dialog shows toString of the exception, that is its class name and message.
		JOptionPane.showMessageDialog(this, e.toString(), getMessage("error_title"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * The work of a menu item; an exception it throws is shown in an error dialog.
	 */
	private interface Task {
		void run() throws Exception;
	}

	/**
	 * The caption is looked up once, when the menus are built. The task runs on the event thread,
	 * so the window stays busy until it returns.
	 */
	private Action action(String messageId, KeyStroke accelerator, final Task task) {
		Action action = new AbstractAction(getMessage(messageId)) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {
					task.run();
				} catch (Exception ex) {
					showError(ex);
				} finally {
					// Restored in finally, so a failing task does not leave the wait cursor on.
					setCursor(Cursor.getDefaultCursor());
				}
			}
		};
		// A null accelerator leaves the item with no shortcut.
		action.putValue(Action.ACCELERATOR_KEY, accelerator);
		return action;
	}

	private static KeyStroke key(int keyCode, int modifiers) {
		return KeyStroke.getKeyStroke(keyCode, modifiers);
	}

	private JMenuBar createMenuBar() {
		final int ctrl = InputEvent.CTRL_DOWN_MASK;
		final int shift = InputEvent.SHIFT_DOWN_MASK;
		JMenuBar menuBar = new JMenuBar();

		JMenu fileMenu = new JMenu(getMessage("menu_file"));
		fileMenu.add(action("action_new", key(KeyEvent.VK_N, ctrl), () -> newProject()));
		fileMenu.add(action("action_open_source", key(KeyEvent.VK_O, ctrl), () -> chooseDocument(SegmentSide.SOURCE)));
		fileMenu.add(action("action_open_target", key(KeyEvent.VK_O, ctrl | shift), () -> chooseDocument(SegmentSide.TARGET)));
		fileMenu.addSeparator();
		fileMenu.add(action("action_open_project", null, () -> openProject()));
		fileMenu.add(action("action_save_project", key(KeyEvent.VK_S, ctrl), () -> saveProject(false)));
		fileMenu.add(action("action_save_project_as", key(KeyEvent.VK_S, ctrl | shift), () -> saveProject(true)));
		fileMenu.addSeparator();
		fileMenu.add(action("action_import_tmx", null, () -> importTmx()));
		fileMenu.add(action("action_export_tmx", key(KeyEvent.VK_E, ctrl), () -> exportTmx()));
		fileMenu.add(action("action_export_source_text", null, () -> exportText(SegmentSide.SOURCE)));
		fileMenu.add(action("action_export_target_text", null, () -> exportText(SegmentSide.TARGET)));
		fileMenu.add(action("action_word_alignments", null, () -> generateWordAlignments()));
		fileMenu.addSeparator();
		fileMenu.add(action("action_exit", key(KeyEvent.VK_Q, ctrl), () -> exit()));
		menuBar.add(fileMenu);

		JMenu editMenu = new JMenu(getMessage("menu_edit"));
		editMenu.add(action("action_edit_segment", key(KeyEvent.VK_F2, 0), () -> editSelectedSegment()));
		editMenu.add(action("action_split", key(KeyEvent.VK_ENTER, ctrl), () -> controller.splitSelectedSegment()));
		editMenu.add(action("action_join_next", key(KeyEvent.VK_J, ctrl), () -> controller.joinSelectedSegmentNext()));
		editMenu.add(action("action_join_prev", key(KeyEvent.VK_J, ctrl | shift), () -> controller.joinSelectedSegmentPrev()));
		editMenu.add(action("action_insert", key(KeyEvent.VK_I, ctrl), () -> controller.insertAfterSelectedSegment()));
		editMenu.add(action("action_delete", key(KeyEvent.VK_D, ctrl), () -> controller.deleteSelectedSegment()));
		menuBar.add(editMenu);

		JMenu alignMenu = new JMenu(getMessage("menu_align"));
		alignMenu.add(action("action_align", key(KeyEvent.VK_L, ctrl), () -> alignAutomatically()));
		alignMenu.addSeparator();
		alignMenu.add(action("action_remove_alignment", key(KeyEvent.VK_R, ctrl), () -> controller.removeSelectedAlignment()));
		alignMenu.add(action("action_shift_up", key(KeyEvent.VK_UP, InputEvent.ALT_DOWN_MASK), () -> controller.shiftSelectedUp()));
		alignMenu.add(action("action_shift_down", key(KeyEvent.VK_DOWN, InputEvent.ALT_DOWN_MASK), () -> controller.shiftSelectedDown()));
		alignMenu.add(action("action_remove_all_alignments", null, () -> removeAllAlignments()));
		menuBar.add(alignMenu);

		JMenu viewMenu = new JMenu(getMessage("menu_view"));
		// The checkbox toggles its own tick; the controller's flag is flipped as well, and a
		// rebuild is needed because paragraph visibility is set only in rebuildView.
		JCheckBoxMenuItem showPerfectItem = new JCheckBoxMenuItem(action("action_show_perfect", null, () -> {
			controller.switchShowPerfect();
			rebuildView();
		}));
		showPerfectItem.setSelected(controller.isShowPerfect());
		viewMenu.add(showPerfectItem);
		menuBar.add(viewMenu);
		return menuBar;
	}

	/**
	 * The popup of a segment offers what needs both the selection and the clicked segment.
	 */
	private JPopupMenu createSegmentPopup() {
		JPopupMenu popup = new JPopupMenu();
		// popupSegment is read when the action runs, and showSegmentPopup sets it just before the
		// menu appears.
		alignSelectedAction = action("action_align_selected", null, () -> controller.alignSelected(popupSegment));
		joinSelectedAction = action("action_join_selected", null, () -> controller.joinSelected(popupSegment));
		popup.add(alignSelectedAction);
		popup.add(joinSelectedAction);
		return popup;
	}

	private void showSegmentPopup(SelectableSegment segment, MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		popupSegment = segment;
		// Alignment is offered according to the clicked widget alone.
		alignSelectedAction.setEnabled(segment.isAlignAvailable());
		// The controller joins the selected segment with its neighbour on the clicked side.
		SelectableSegment selected = getSingleSelectedSegment();
		boolean neighbours = false;
		// Join is enabled only when exactly one widget is selected, it lies on the clicked side
		// and it sits next to the clicked one in that side's list. Indices 4 and 5 qualify; 4 and
		// 6, or 4 and 4, do not. The list spans paragraphs, so neighbours across a paragraph
		// boundary also qualify.
		if (selected != null && selected.getSide().equals(segment.getSide())) {
			List<SelectableSegment> segments = segment.getSide().equals(SegmentSide.SOURCE) ? sourceSegments : targetSegments;
			neighbours = Math.abs(segments.indexOf(selected) - segments.indexOf(segment)) == 1;
		}
		joinSelectedAction.setEnabled(neighbours);
		segmentPopup.show(segment, e.getX(), e.getY());
	}

	/**
	 * Returns the selected widget if exactly one is selected, otherwise null.
	 */
	private SelectableSegment getSingleSelectedSegment() {
		List<SelectableSegment> selected = new ArrayList<SelectableSegment>();
		for (SelectableSegment segment : sourceSegments) {
			if (segment.isSelected()) {
				selected.add(segment);
			}
		}
		for (SelectableSegment segment : targetSegments) {
			if (segment.isSelected()) {
				selected.add(segment);
			}
		}
		return selected.size() == 1 ? selected.get(0) : null;
	}

	private File chooseFile(boolean save) {
		int result = save ? fileChooser.showSaveDialog(this) : fileChooser.showOpenDialog(this);
		// Cancel or closing the dialog gives null, which every caller treats as doing nothing.
		return result == JFileChooser.APPROVE_OPTION ? fileChooser.getSelectedFile() : null;
	}

	/**
	 * Asks whether unsaved changes may be lost; true if there are none.
	 */
	private boolean confirmDiscard() {
		// Runs before the flag is read, as it does before every read or replacement of the
		// document.
		controller.updateAllSegments();
		if (!unsavedChanges) {
			return true;
		}
		return JOptionPane.showConfirmDialog(this, getMessage("dialog_unsaved"), APPLICATION_NAME,
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	private void newProject() {
		if (confirmDiscard()) {
			controller.deselectAllSegments();
			alignedDocument.clearDocument();
			projectFile = null;
			// The view is rebuilt directly and the flag is then cleared; refreshTextFields would
			// mark the empty project as changed.
			rebuildView();
			setUnsavedChanges(false);
		}
	}

	private void chooseDocument(SegmentSide side) throws Exception {
		File file = chooseFile(false);
		if (file == null) {
			return;
		}
		Document document = side.equals(SegmentSide.SOURCE) ? alignedDocument.getSourceDocument()
				: alignedDocument.getTargetDocument();
		String documentLanguage = document.getLanguage();
		if (documentLanguage == null) {
			documentLanguage = side.equals(SegmentSide.SOURCE) ? DEFAULT_SOURCE_LANGUAGE : DEFAULT_TARGET_LANGUAGE;
		}
		Object answer = JOptionPane.showInputDialog(this,
				MessageFormat.format(getMessage("dialog_language"), file.getName()), APPLICATION_NAME,
				JOptionPane.QUESTION_MESSAGE, null, null, documentLanguage);
		// A cancelled dialog gives null, and a blank answer opens nothing; otherwise the answer is
		// trimmed before use.
		if (answer != null && answer.toString().trim().length() > 0) {
			openDocument(side, file, answer.toString().trim());
		}
	}

	/**
	 * Replaces one side with the sentences of the file; all alignments are dropped.
	 */
	private void openDocument(SegmentSide side, File file, String documentLanguage) throws Exception {
		String text = extractor.extractText(file);
		// A null extraction leaves the side as it was and only reports the file name.
		if (text == null) {
			JOptionPane.showMessageDialog(this, MessageFormat.format(getMessage("error_extract"), file.getName()),
					getMessage("error_title"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Built on the first document opened and reused after that.
		if (splitter == null) {
			splitter = new RuleSplitter();
		}
		// The split is done before the document is touched, so a failure here leaves the side
		// unchanged.
		List<String> sentences = splitter.split(text, documentLanguage);
		controller.updateAllSegments();
		controller.deselectAllSegments();
		// The side is emptied and then refilled one sentence at a time, in order.
		alignedDocument.deleteAllSegments(side);
		for (String sentence : sentences) {
			alignedDocument.insertSegment(side, sentence);
		}
		if (side.equals(SegmentSide.SOURCE)) {
			alignedDocument.setSourceDocumentName(file.getName());
			alignedDocument.setSourceDocumentLanguage(documentLanguage);
		} else {
			alignedDocument.setTargetDocumentName(file.getName());
			alignedDocument.setTargetDocumentLanguage(documentLanguage);
		}
		refreshTextFields();
	}

	private void openProject() throws Exception {
		// The discard question comes before the file dialog, so a No leaves everything as it is.
		if (!confirmDiscard()) {
			return;
		}
		File file = chooseFile(false);
		if (file != null) {
			controller.deselectAllSegments();
			// If loading throws, the action reports it; projectFile and the flag stay as they
			// were, though the selection is already cleared.
			alignedDocument.loadFromFile(file);
			projectFile = file;
			rebuildView();
			setUnsavedChanges(false);
		}
	}

	/**
	 * Saves to the project file, asking for one first if there is none or askFile is set.
	 * Returns false if nothing was saved.
	 */
	private boolean saveProject(boolean askFile) {
		File file = projectFile;
		if (askFile || file == null) {
			file = chooseFile(true);
			if (file == null) {
				return false;
			}
		}
		controller.updateAllSegments();
		alignedDocument.saveToFile(file);
		// saveToFile throws on a failed write; it deletes an older file before writing.
		if (!file.exists()) {
			JOptionPane.showMessageDialog(this, MessageFormat.format(getMessage("error_save"), file.getName()),
					getMessage("error_title"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// projectFile changes only after a successful write, so a failed Save As keeps the old
		// file as the target.
		projectFile = file;
		setUnsavedChanges(false);
		return true;
	}

	private void importTmx() {
		if (!confirmDiscard()) {
			return;
		}
		File file = chooseFile(false);
		if (file != null) {
			controller.deselectAllSegments();
			alignedDocument.importFromTmxFile(file);
			// The imported data has no project file, so the next plain save asks for one.
			projectFile = null;
			rebuildView();
			setUnsavedChanges(false);
		}
	}

	private void editSelectedSegment() {
		SelectableSegment segment = getSingleSelectedSegment();
		// Does nothing unless exactly one widget is selected.
		if (segment != null) {
			segment.setEditable(true);
			segment.requestFocusInWindow();
		}
	}

	private void exportTmx() {
		File file = chooseFile(true);
		if (file != null) {
			controller.updateAllSegments();
			// Exports leave the unsaved flag and projectFile unchanged.
			alignedDocument.exportToTmx(file);
		}
	}

	private void removeAllAlignments() {
		controller.updateAllSegments();
		controller.deselectAllSegments();
		// There is no confirmation, and refreshTextFields marks the project as changed.
		alignedDocument.deleteAllAlignments();
		refreshTextFields();
	}

	private void exportText(SegmentSide side) {
		File file = chooseFile(true);
		if (file != null) {
			controller.updateAllSegments();
			alignedDocument.generateFile(side, file);
		}
	}

	private void generateWordAlignments() throws IOException {
		File file = chooseFile(true);
		if (file != null) {
			controller.updateAllSegments();
			String errors = controller.generateWordAlignments(file);
			// An empty string means no errors; otherwise they are shown as a warning after the
			// file was chosen.
			if (errors.length() > 0) {
				JOptionPane.showMessageDialog(this, getMessage("word_aligner_errors") + "\n" + errors,
						APPLICATION_NAME, JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	/**
	 * Runs the automatic alignment in the background behind a modal progress dialog, which polls
	 * the progress of the document (a fraction from 0 to 1).
	 */
	private void alignAutomatically() {
		controller.updateAllSegments();
		// The selection is cleared because every widget is rebuilt once alignment ends.
		controller.deselectAllSegments();
		// The dialog is modal and ignores the close button, so the user waits until done()
		// disposes it.
		final JDialog dialog = new JDialog(this, getMessage("dialog_aligning"), true);
		dialog.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		final JProgressBar progressBar = new JProgressBar(0, 100);
		progressBar.setStringPainted(true);
		progressBar.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		dialog.getContentPane().add(progressBar);
		dialog.setSize(400, 80);
		dialog.setLocationRelativeTo(this);
		final Timer timer = new Timer(PROGRESS_INTERVAL,
				e -> progressBar.setValue((int) Math.round(alignedDocument.getAlignProgress() * 100)));
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() {
				// Runs on the worker thread while the event thread stays blocked in the modal
				// dialog.
				alignedDocument.align();
				return null;
			}

			@Override
			protected void done() {
				timer.stop();
				dialog.dispose();
				try {
					get();
					refreshTextFields();
				} catch (ExecutionException e) {
					showError(e.getCause());
					rebuildView();
				} catch (InterruptedException e) {
					showError(e);
					rebuildView();
				}
			}
		};
		// Both are started before setVisible(true), which blocks here until the dialog is
		// disposed.
		timer.start();
		worker.execute();
		dialog.setVisible(true);
	}

	private void exit() {
		if (confirmDiscard()) {
			dispose();
			// Ends the program even if other windows or threads are still alive.
			System.exit(0);
		}
	}

	/**
	 * The panel of paragraphs follows the width of the window, so that the texts wrap.
	 */
	private static class SegmentListPanel extends JPanel implements Scrollable {
		private static final long serialVersionUID = 1L;

		SegmentListPanel() {
			super(new GridBagLayout());
		}

		/**
		 * The preferred size is offered as the viewport size, so the scroll pane follows the
		 * content.
		 */
		public Dimension getPreferredScrollableViewportSize() {
			return getPreferredSize();
		}

		public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
			return 16;
		}

		public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
			// One block step scrolls by a whole visible page in that direction.
			return orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
		}

		/**
		 * Following the viewport width makes the texts wrap instead of scrolling sideways.
		 */
		public boolean getScrollableTracksViewportWidth() {
			return true;
		}

		public boolean getScrollableTracksViewportHeight() {
			// The panel stretches to the viewport only while the viewport is taller than the
			// content, which lets the weighted filler keep the paragraphs at the top; otherwise it
			// scrolls vertically.
			return getParent() instanceof JViewport && getParent().getHeight() > getPreferredSize().height;
		}
	}
}
