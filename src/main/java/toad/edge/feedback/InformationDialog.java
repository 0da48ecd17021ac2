/*
 * Shows a labelled block of long text in a wrapping, scrollable, non-editable field, with a button
 * that puts the same text on the system clipboard. The constructor only stores the label and
 * content. The dialog framework later calls getInitialSize, createDialogArea and
 * createButtonsForButtonBar to build the window, and routes button clicks through buttonPressed.
 * The label serves as the window title and, with a colon added, as the bold heading above the
 * text. For example, "Crash Log" gives the title "Crash Log" and the heading "Crash Log:".
 */
package toad.edge.feedback;

import com.quest.toad.ui.dialogs.TDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog to display and copy some huge text information into clipboard.
 */
@SuppressWarnings("restriction")
public class InformationDialog extends TDialog {

	private final String label;
	private final String content;
	
	private static final Point SHELL_INITIAL_SIZE = new Point(600, 480);
	/**
	 * Offset from CLIENT_ID so the copy button's id cannot clash with standard JFace button ids
	 * such as OK_ID.
	 */
	private static final int BTN_COPY_ID = IDialogConstants.CLIENT_ID + 1;
	
	public InformationDialog(Shell activeShell, String label, String content) {
		super(activeShell);
		
		this.label = label;
		this.content = content;
	}

	@Override
	protected Point getInitialSize() {
		return SHELL_INITIAL_SIZE;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, BTN_COPY_ID, "Copy to Clipboard", false);
		// Passing false makes neither button the shell's default button.
		createButton(parent, IDialogConstants.OK_ID, "&OK", false);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		super.createDialogArea(parent);
		
		Composite composite = new Composite(parent, SWT.NONE);
		
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginWidth = 10;
		gridLayout.marginHeight = 10;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 0;
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		/*Information label*/
		Label infoLabel = new Label(composite, SWT.NONE);
		infoLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
		infoLabel.setText(label + ":");
		
		/*Content text field, read-only*/
		Text text = new Text(composite, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		// The height hint sizes the text area to fit inside the 480-pixel initial shell height,
		// while the fill settings still let it stretch.
		gridData.heightHint = 380;
		text.setLayoutData(gridData);
		text.setText(content);
		Color whiteColor = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		text.setBackground(whiteColor);
		// The user can select and scroll the text but not change it. The copy button copies the
		// stored content field, not the widget's text.
		text.setEditable(false);
		
		return composite;
	}

	@Override
	public String getWindowTitle() {
		return label;
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
		case BTN_COPY_ID:
			copyToClipboard();
			break;
			
		default:
			// Any other id, including OK, goes to the inherited button handling.
			super.buttonPressed(buttonId);
		}
	}

	private void copyToClipboard() {
		// A clipboard is created for each copy and disposed right after its contents are set, so
		// its native resources are released.
		Clipboard clipboard = new Clipboard(getShell().getDisplay());
		clipboard.setContents(new Object[]{content}, new Transfer[]{TextTransfer.getInstance()});
		clipboard.dispose();
	}
}
