/*
 * Records in the preference store whether the application is running, along with its start time
 * and process id, so the next launch can tell whether the previous run ended without a stop being
 * recorded. writeAppStartStatus stores "started", the current time and the PID, and
 * writeAppStopStatus later stores "stopped". On a later launch, previousAppStopPassedNormally
 * reads the stored status. getCrashLog scans a few candidate directories for an hs_err_pid log
 * whose name carries the stored PID and whose creation time is after the stored start. It returns
 * that log's text, capped near one million characters. Both checks must run before
 * writeAppStartStatus overwrites the previous run's values.
 */
package toad.edge.feedback;

import com.google.common.base.Strings;
import com.quest.toad.util.logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.util.Util;

/**
 * Singleton to write app start/stop status.
 * Searches for the hs_err_pid log written by the previous run.
 */
public class UserFeedbackAppStatusManager {

    private static final String STARTED = "started";
    private static final String STOPPED = "stopped";
    private static final Pattern ERROR_LOG_PATTERN = Pattern.compile("hs_err_pid(.*).log");
    /**
     * Marks a process id that could not be parsed. doGetLogFile refuses to search when the stored
     * PID equals this value.
     */
    private static final int INVALID_PID = -1;

    private static UserFeedbackAppStatusManager instance;

    private UserFeedbackAppStatusManager() {
    }

    public static UserFeedbackAppStatusManager getInstance() {
        // Created on first call. The class has no instance fields, so all of its state lives in
        // UserFeedbackPreferences and the file system.
        if (instance == null) {
            instance = new UserFeedbackAppStatusManager();
        }
        return instance;
    }

    public void writeAppStartStatus() {
        UserFeedbackPreferences.getInstance().setAppStatus(STARTED);
        UserFeedbackPreferences.getInstance().setAppStartTimestamp(System.currentTimeMillis());
        UserFeedbackPreferences.getInstance().setPID(getCurrentProcessId());
    }

    private int getCurrentProcessId() {
        String processName = ManagementFactory.getRuntimeMXBean().getName();
        String processIdStr = "";
        if (processName.contains("@")) {
            // The runtime name conventionally looks like "pid@host", so "12345@myhost" gives
            // "12345" and then 12345. Without an "@", the empty string fails to parse and yields
            // INVALID_PID.
            processIdStr = processName.substring(0, processName.indexOf('@'));
        }

        return stringToInt(processIdStr);
    }

    public void writeAppStopStatus() {
        UserFeedbackPreferences.getInstance().setAppStatus(STOPPED);
    }

    public boolean previousAppStopPassedNormally() {
        String appStatus = UserFeedbackPreferences.getInstance().getAppStatus();
        // A missing status means no start has been recorded yet, which counts as a normal stop. A
        // stored "started" means the last run never reached writeAppStopStatus.
        if (appStatus == null || appStatus.isEmpty()) {
            return true;
        }
        return STOPPED.equals(appStatus);
    }

    public String getCrashLog() {
        final File logFile = tryFindLogFile();
        if (logFile == null) {
            return null;
        }

        int maxLogCharactersLimit = 1_000_000;
        return readLog(logFile, maxLogCharactersLimit);
    }

    /*
     * logs directory to search:
     * - current dir and java.io.tmpdir
     * - /tmp for mac
     * - %TEMP%, %TMP% otherwise
     */
    private File tryFindLogFile() {
    	String[] possibleLogDirs;
        if (Util.isMac()) {
            possibleLogDirs = new String[]{".", System.getProperty("java.io.tmpdir"), "/tmp"};
        } else {
            // Unset environment variables leave null entries here, which getLogFile skips.
            possibleLogDirs = new String[]{".", System.getProperty("java.io.tmpdir"), System.getenv("TEMP"), System.getenv("TMP")};
        }

        // Directories are tried in order, and the first one holding a matching log wins.
        for (String path : possibleLogDirs) {
            final File logFile = getLogFile(path);
            if (logFile != null) {
                return logFile;
            }
        }

        return null;
    }

    private File getLogFile(String path) {
        if (Strings.isNullOrEmpty(path)) {
            return null;
        }

        final File crashLogsDirectory = new File(path);
        return doGetLogFile(crashLogsDirectory);
    }

    private File doGetLogFile(File crashLogsDirectory) {
        long lastAppStartTimeMilis = UserFeedbackPreferences.getInstance().getAppStartTimestamp();
        int pid = UserFeedbackPreferences.getInstance().getPID();
        // A previous run whose PID could not be determined cannot be matched to any log, so no
        // directory is scanned.
        if (pid == INVALID_PID) {
            return null;
        }

        File[] files = crashLogsDirectory.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read.
        if (files == null) {
            return null;
        }
        for (File file : files) {
            if (!hasErrorLogName(file)) {
                continue;
            }

            if (!fileNameMatchesPID(file, pid)) {
                continue;
            }

            // Requiring creation after the stored start time filters out an older log left by an
            // earlier process that had the same PID.
            if (!isFileCreatedAfter(file, lastAppStartTimeMilis)) {
                continue;
            }

            // The first file passing all three checks is returned. Java does not define the
            // listing order.
            return file;
        }
        return null;
    }

    private boolean hasErrorLogName(File file) {
        Matcher matcher = ERROR_LOG_PATTERN.matcher(file.getName());
        return matcher.matches();
    }

    private boolean fileNameMatchesPID(File file, int pid) {
        Matcher matcher = ERROR_LOG_PATTERN.matcher(file.getName());
        if (!matcher.matches()) {
            return false;
        }

        // For example, "hs_err_pid4242.log" gives group "4242". Non-numeric text becomes
        // INVALID_PID, which never equals pid here because doGetLogFile has already returned for
        // that value.
        int filePid = stringToInt(matcher.group(1));
        if (filePid == pid) {
            return true;
        }

        return false;
    }

    private boolean isFileCreatedAfter(File file, long timestamp) {
        BasicFileAttributes attr;
        try {
            attr = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
            // The check is strictly later: an equal timestamp counts as not after. A failure to
            // read the attributes is logged and also counts as not after.
            if (attr.creationTime().toMillis() > timestamp) {
                return true;
            }
        } catch (IOException e) {
            Logger.getLogger(getClass()).error(e);
        }
        return false;
    }

    private int stringToInt(String string) {
        int integer;
        try {
            integer = Integer.parseInt(string);
        } catch (NumberFormatException e) {
            integer = INVALID_PID;
        }
        return integer;
    }

    /*
     * Convert log to string. Truncate log if exceeds maxCharacters.
     * Number of characters is approximate because of line separator.
     */
    private String readLog(File file, int maxCharacters) {
        StringBuilder logBuilder = new StringBuilder();

        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = "";
            // Both length checks run before each append, so the result can exceed maxCharacters by
            // up to one line plus a separator. For example, at 999,990 characters a 50-character
            // line is still added. A single line of maxCharacters or more stops reading, and that
            // line and everything after it are dropped.
            while ((line = reader.readLine()) != null && logBuilder.length() < maxCharacters && line.length() < maxCharacters) {
                logBuilder.append(line).append(System.lineSeparator());
            }
            return logBuilder.toString();
        } catch (IOException e) {
            Logger.getLogger(getClass()).error(e);
            // A read failure is logged and returns null, the same result getCrashLog gives when no
            // log is found.
            return null;
        }
    }
}
