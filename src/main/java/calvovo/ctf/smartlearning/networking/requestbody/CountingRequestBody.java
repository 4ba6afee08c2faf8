package calvovo.ctf.smartlearning.networking.requestbody;

// CountingRequestBody. Only its nested Listener is used in the tree (MainBase implements it), so
// the class holds that alone.

public class CountingRequestBody {

    /** Upload progress: the bytes written so far out of the whole body. */
    public interface Listener {
        void onRequestProgress(long bytesWritten, long contentLength);
    }
}
