package com.quest.toad.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Base dialog whose shell takes the window title given by subclasses.
 */
public class TDialog extends Dialog {

	public TDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(getWindowTitle());
	}

	/**
	 * Window title; empty unless a subclass gives one.
	 */
	public String getWindowTitle() {
		return "";
	}
}
