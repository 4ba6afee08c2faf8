/*
 * Empty marker class with only the implicit no-argument constructor.
 */
package calvovo.ctf.smartlearning.events;

public class OpenManagementEvent {
}
