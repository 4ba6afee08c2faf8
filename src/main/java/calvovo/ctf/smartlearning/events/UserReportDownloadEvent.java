/*
 * Reports a user-report download as a connection flag and the local File produced.
 */
package calvovo.ctf.smartlearning.events;

import java.io.File;

public class UserReportDownloadEvent {
    protected boolean connectionSuccess = false;

    protected File file;

    /**
     * A null success throws on unboxing; the file reference is stored unchecked, null included.
     */
    public UserReportDownloadEvent(Boolean success, File file) {
        this.connectionSuccess = success;
        this.file = file;
    }

    public File getFile() { return file; }
    public boolean getConnectionSuccess() {
        return connectionSuccess;
    }
}
