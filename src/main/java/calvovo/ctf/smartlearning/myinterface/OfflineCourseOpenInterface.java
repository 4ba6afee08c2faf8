/*
 * Declares one callback that hands a User, not a Trainee, to whatever implements it.
 */
package calvovo.ctf.smartlearning.myinterface;

import calvovo.ctf.smartlearning.data.User;

public interface OfflineCourseOpenInterface {
    void openConfirmInfo(User trainee);
}
