import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import toad.edge.feedback.InformationDialog;
import toad.edge.feedback.UserFeedbackAppStatusManager;

/**
 * The embedding application's part: shows the previous run's crash log when that run did not
 * stop normally, then records this run's start and stop around a plain main window.
 */
public class CrashFeedbackExample {

    public static void main(String[] args) {
        Display display = new Display();
        UserFeedbackAppStatusManager manager = UserFeedbackAppStatusManager.getInstance();
        if (!manager.previousAppStopPassedNormally()) {
            String crashLog = manager.getCrashLog();
            String content = crashLog != null ? crashLog : "No crash log was found.";
            new InformationDialog(null, "Previous run crashed", content).open();
        }
        manager.writeAppStartStatus();

        Shell shell = new Shell(display);
        shell.setText("Main window");
        shell.setSize(400, 300);
        shell.open();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        manager.writeAppStopStatus();
        display.dispose();
    }
}
