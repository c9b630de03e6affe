package pl.draberix.synat.aligner;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Assert;
import org.junit.Assume;
import org.junit.Test;

import pl.draberix.synat.aligner.view.AlignerFrame;

/**
 * Starts the aligner as its command does, with a Polish and an English document (needs a display,
 * e.g. Xvfb).
 */
public class AlignerFrameTest {

	@Test
	public void startsWithTwoDocuments() throws Exception {
		// The test is skipped rather than failed when no display is available.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		AlignerFrame.main(new String[] { file("zamek_pl.txt"), "pl", file("castle_en.txt"), "en" });
		// main opens the window and both documents in one event: this waits for it.
		SwingUtilities.invokeAndWait(() -> { });
		AlignerFrame frame = null;
		// If several AlignerFrames are open, the last one listed is used.
		for (Frame f : Frame.getFrames()) {
			if (f instanceof AlignerFrame) {
				frame = (AlignerFrame) f;
			}
		}
		try {
			Assert.assertTrue(frame.isShowing());
			// The title holds only the file names, although main was given full paths.
			Assert.assertEquals("MATHelper - zamek_pl.txt - castle_en.txt *", frame.getTitle());
		} finally {
			// Disposing in finally closes the window even when an assertion fails.
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}

	private String file(String name) throws Exception {
		return new File(getClass().getResource(name).toURI()).getPath();
	}
}
