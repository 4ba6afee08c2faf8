package calvovo.ctf.smartlearning.util;

// WorkUtil. Callers use
// WorkUtil.get().enqueue(...) from activities, fragments and the Application.

import androidx.work.WorkManager;

import calvovo.ctf.smartlearning.application.iTrainApplication;

public class WorkUtil {

    /**
     * The process's WorkManager, reached through the Application; before the Application exists
     * (or under another Application) the already initialised instance is returned.
     */
    @SuppressWarnings("deprecation")
    public static WorkManager get() {
        iTrainApplication app = iTrainApplication.getInstance();
        if (app != null)
            return WorkManager.getInstance(app);
        return WorkManager.getInstance();
    }
}
