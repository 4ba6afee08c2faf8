package calvovo.ctf.smartlearning.data;

// Data model Unit. Its members and JSON
// keys were worked out from the callers in this tree (Quiz).

import java.io.Serializable;

/**
 * Type of Quiz.unit. No member of it is read anywhere in the app.
 */
public class Unit implements Serializable {
}
