package calvovo.ctf.smartlearning.events;

/**
 * Indicates to the event receiver the user has closed the Registration Terms Dialog
 * and to continue to next screen.
 */
public class LearningMapRegTermsCloseEvent {}
