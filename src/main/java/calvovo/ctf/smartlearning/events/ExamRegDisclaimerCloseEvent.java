package calvovo.ctf.smartlearning.events;

/**
 * Indicates to the event receiver the user has closed the Exam Registration Disclaimer
 * and to continue to next screen.
 */
public class ExamRegDisclaimerCloseEvent {}
