/*
 * Carries a data string, with an optional refer and name.
 */
package calvovo.ctf.smartlearning.events;

public class ConfirmManagerAssign {
    public String data;
    public String refer = null;
    public String name;

    /**
     * The one-argument form leaves both refer and name null.
     */
    public ConfirmManagerAssign(String data) {
        this.data = data;
    }

    public ConfirmManagerAssign(String data, String refer, String name) {
        this.data = data;
        this.refer = refer;
        this.name = name;
    }
}
