package toad.edge.feedback;

import com.quest.toad.util.PrefStoreSaver;

/**
 * Preference storage wrapper. Singleton.
 */
public class UserFeedbackPreferences {

	private static UserFeedbackPreferences instance;
	
	private final PrefStoreSaver store;
	
	private static final String APP_STATUS = "toad.app.status";
    private static final String APP_PID = "toad.app.pid";
    private static final String APP_START_TIMESTAMP = "toad.app.start.timestamp";
	
	private UserFeedbackPreferences() {
		// Preference node under which the status, pid and start time keys are saved.
		store = new PrefStoreSaver("com.quest.toad.service.feedback");
	}
	
	/**
	 * Synchronized so concurrent first calls share one instance.
	 */
	public static synchronized UserFeedbackPreferences getInstance() {
		if (instance == null) {
			instance = new UserFeedbackPreferences();
		}
		
		return instance;
	}
	
	/**Gets app status.
	 * @return app status.
	 */
	public String getAppStatus() {
		return store.getString(APP_STATUS);
	}
	
	/**Sets app status.
	 * @param status app status, e.g. "started" or "stopped".
	 */
	public void setAppStatus(String status) {
		store.storeValue(APP_STATUS, status);
	}

    /*
     * Application start timestamp.
     */
    public void setAppStartTimestamp(long currentTimeMilis) {
        store.storeValue(APP_START_TIMESTAMP, currentTimeMilis);
    }

    /**
     * Previous run's start time, compared with crash log creation times.
     */
    public long getAppStartTimestamp() {
        return store.getLong(APP_START_TIMESTAMP);
    }

    /*
     * Current process id to track hs_err_pidXXXX.log.
     */
    public void setPID(int pid) {
        store.storeValue(APP_PID, pid);
    }

    /**
     * Read on the next run to match hs_err_pid file names; -1 means the pid couldn't be
     * determined.
     */
    public int getPID() {
        return store.getInt(APP_PID);
    }
}
