/*
 * Holds a username and password in public fields, readable and reassignable by any code holding an
 * instance.
 */
package calvovo.ctf.smartlearning.events;

public class FSPASettingUPEvent {
    public String username;
    public String password;
    public FSPASettingUPEvent(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
