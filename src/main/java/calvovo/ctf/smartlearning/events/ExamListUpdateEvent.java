/*
 * Holds no state; only the event's type itself carries meaning.
 */
package calvovo.ctf.smartlearning.events;

public class ExamListUpdateEvent {
}
