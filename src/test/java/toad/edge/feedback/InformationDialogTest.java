/*
 * Opens an InformationDialog without blocking, then checks its title, its read-only text, the copy
 * button and the OK button. It finds each widget in the shell's tree and fires selection events at
 * them directly.
 */
package toad.edge.feedback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * Needs a display: run under xvfb-run.
 */
class InformationDialogTest {

	@Test
	void showsCopiesAndCloses() {
		Display display = Display.getDefault();
		String content = "line 1\nline 2";
		InformationDialog dialog = new InformationDialog(null, "Crash log", content);
		// Without this, open() would run its own event loop and the test would never reach the
		// checks.
		dialog.setBlockOnOpen(false);
		dialog.open();
		Shell shell = dialog.getShell();

		assertEquals("Crash log", shell.getText());
		Text text = find(shell, Text.class, null);
		assertEquals(content, text.getText());
		assertFalse(text.getEditable());

		// Firing SWT.Selection stands in for a click, and the copied text is read back through a
		// Clipboard on the same display.
		find(shell, Button.class, "Copy to Clipboard").notifyListeners(SWT.Selection, null);
		Clipboard clipboard = new Clipboard(display);
		assertEquals(content, clipboard.getContents(TextTransfer.getInstance()));
		clipboard.dispose();

		find(shell, Button.class, "&OK").notifyListeners(SWT.Selection, null);
		assertTrue(shell.isDisposed());
		assertEquals(Window.OK, dialog.getReturnCode());
	}

	private static <T extends Control> T find(Control control, Class<T> type, String text) {
		// A non-null text is compared as a Button label, so callers pass text only when searching
		// for buttons.
		if (type.isInstance(control) && (text == null || text.equals(((Button) control).getText()))) {
			return type.cast(control);
		}
		// The search is depth-first, so the first match in child order wins, and null means
		// nothing matched.
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
