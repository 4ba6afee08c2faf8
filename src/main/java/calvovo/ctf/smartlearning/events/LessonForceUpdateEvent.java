package calvovo.ctf.smartlearning.events;

/**
 * Used when we need to force the adapter to update.
 */
public class LessonForceUpdateEvent
{

}
