/*
 * Holds a success flag and a downloaded File instead of a network response; a null ok throws
 * NullPointerException when it is unboxed.
 */
package calvovo.ctf.smartlearning.events;

import java.io.File;

public class CertDownloadEvent {
    protected boolean connectionSuccess = false;
    protected File file;

    public CertDownloadEvent(Boolean ok, File file) {
        this.connectionSuccess = ok;
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public boolean getConnectionSuccess() {
        return connectionSuccess;
    }
}
