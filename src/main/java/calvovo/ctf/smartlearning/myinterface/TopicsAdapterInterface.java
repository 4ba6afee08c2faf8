/*
 * Lets code that shows Topic items call back into a host: liking a topic along with the button and
 * counter views involved, opening a topic, and reaching the host's Activity and Context.
 */
package calvovo.ctf.smartlearning.myinterface;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageButton;
import android.widget.TextView;

import calvovo.ctf.smartlearning.data.Topic;

public interface TopicsAdapterInterface {
    void likeTopic(Topic topic, ImageButton view, TextView count);
    void openTopic(Topic topic);
    Activity Activity();
    Context Context();
}
