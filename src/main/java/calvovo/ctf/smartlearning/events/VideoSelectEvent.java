/*
 * Carries the Android Uri of a selected video to receivers.
 */
package calvovo.ctf.smartlearning.events;

import android.net.Uri;

public class VideoSelectEvent {
    protected Uri uri;
    public VideoSelectEvent(Uri uri)
    {
        this.uri = uri;
    }
    public Uri getUri() { return uri; }
}
