/*
 * Top-level mock exam fragment: gives RootFrag a back mode and a title, and nothing else.
 */
package calvovo.ctf.smartlearning.fragment.mockexam;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag;

public class MockExamFrag extends RootFrag {

    @Override
    public int backMode() {
        return 1;
    }

    @Override
    public String getTitle() {
        return getString(R.string.mock_exam);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public int getChildFragID() {
        // Returns 0 where the other fragments give a child container id; updateUI and setMainBox
        // have empty bodies.
        return 0;
    }

    @Override
    public void setMainBox() {

    }
}
