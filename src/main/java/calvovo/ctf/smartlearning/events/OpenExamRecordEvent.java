/*
 * Carries no data; receivers distinguish it purely by its class.
 */
package calvovo.ctf.smartlearning.events;

public class OpenExamRecordEvent {
}
