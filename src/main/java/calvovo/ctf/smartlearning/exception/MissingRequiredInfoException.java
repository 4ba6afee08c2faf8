/*
 * Checked exception with no message or cause, thrown when required information is missing.
 */
package calvovo.ctf.smartlearning.exception;

public class MissingRequiredInfoException extends Exception{
    public MissingRequiredInfoException() {
        super();
    }
}
