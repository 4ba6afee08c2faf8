/*
 * Data-free signal type; instances differ only in identity, never in state.
 */
package calvovo.ctf.smartlearning.events;

public class OfflineCourseRegTermsCloseEvent {
}
