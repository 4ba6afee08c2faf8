/*
 * Declares one callback that hands a Trainee to whatever implements it.
 */
package calvovo.ctf.smartlearning.myinterface;

import calvovo.ctf.smartlearning.data.Trainee;

public interface ExamOpenInterface {
    void openConfirmInfo(Trainee trainee);
}
