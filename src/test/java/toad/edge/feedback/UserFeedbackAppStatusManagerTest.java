/*
 * Drives the singleton UserFeedbackAppStatusManager through start and stop records and crash-log
 * lookups. The start and stop check runs first, against a prefs file deleted beforehand, and reads
 * the stored values back through a second PrefStoreSaver as a later run would. The crash-log tests
 * write HotSpot-style hs_err_pid<pid>.log files into the temp folder, each after a start record.
 * They delete those files afterwards so they do not leak into other tests.
 */
package toad.edge.feedback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quest.toad.util.PrefStoreSaver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * user.home points at target/test-home (see pom.xml), so the prefs file is the tests' own.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class UserFeedbackAppStatusManagerTest {

    private static final UserFeedbackAppStatusManager MANAGER = UserFeedbackAppStatusManager.getInstance();
    private static final long PID = ProcessHandle.current().pid();

    @BeforeAll
    static void startWithNothingStored() throws IOException {
        Files.createDirectories(Path.of(System.getProperty("user.home")));
        // Deleting the prefs file makes the first read see nothing stored, which the manager
        // treats as a normal previous stop.
        Files.deleteIfExists(Path.of(System.getProperty("user.home"), "com.quest.toad.service.feedback.prefs"));
    }

    /**
     * Order 1 puts this ahead of the unordered tests, which write a start record with no stop and
     * would otherwise make the first assertion fail.
     */
    @Test
    @Order(1)
    void statusFlow() {
        assertTrue(MANAGER.previousAppStopPassedNormally());
        MANAGER.writeAppStartStatus();
        assertFalse(MANAGER.previousAppStopPassedNormally());
        // What the next run reads from the prefs file.
        PrefStoreSaver nextRun = new PrefStoreSaver("com.quest.toad.service.feedback");
        assertEquals("started", nextRun.getString("toad.app.status"));
        assertEquals(PID, nextRun.getInt("toad.app.pid"));
        MANAGER.writeAppStopStatus();
        assertTrue(MANAGER.previousAppStopPassedNormally());
    }

    @Test
    void crashLogOfThisPidWrittenAfterStartIsRead() throws Exception {
        MANAGER.writeAppStartStatus();
        String log = "# A fatal error has been detected" + System.lineSeparator() + "# pid " + PID + System.lineSeparator();
        assertEquals(log, crashLogAfterWriting(PID, log));
    }

    @Test
    void crashLogOfOtherPidOrOlderThanStartIsNotFound() throws Exception {
        MANAGER.writeAppStartStatus();
        assertNull(crashLogAfterWriting(PID + 1, "other process"));

        // A log written before the start record counts as too old even though its pid matches, and
        // the 50 ms sleep keeps the two file times apart.
        File older = writeLog(PID, "older run");
        try {
            Thread.sleep(50);
            MANAGER.writeAppStartStatus();
            assertNull(MANAGER.getCrashLog());
        } finally {
            older.delete();
        }
    }

    @Test
    void lineOfMillionCharactersEndsReading() throws Exception {
        MANAGER.writeAppStartStatus();
        String log = "first\n" + "x".repeat(1_000_000) + "\nlast\n";
        // Only the text before the overlong line comes back, re-joined with the platform line
        // separator rather than the \n that was written.
        assertEquals("first" + System.lineSeparator(), crashLogAfterWriting(PID, log));
    }

    private static String crashLogAfterWriting(long pid, String text) throws Exception {
        // File times may lag the clock by a few milliseconds; the log must come after the start.
        Thread.sleep(50);
        File file = writeLog(pid, text);
        try {
            return MANAGER.getCrashLog();
        } finally {
            file.delete();
        }
    }

    private static File writeLog(long pid, String text) throws IOException {
        File file = new File(System.getProperty("java.io.tmpdir"), "hs_err_pid" + pid + ".log");
        Files.writeString(file.toPath(), text);
        return file;
    }
}
