/*
 * Marker type with no fields; only its class tells receivers anything.
 */
package calvovo.ctf.smartlearning.events;

public class OfflineCourseEnrollEvent {
}
