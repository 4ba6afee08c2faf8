package calvovo.ctf.smartlearning.events;

// Stand-in for the app's missing events/ConfirmDeductEvent.java: posted by ConfirmDeductDialog when
// the user confirms the deduction, received by ConfirmReferAssignFrag.confirmDeduct. It carries no
// data.

public class ConfirmDeductEvent {
    public ConfirmDeductEvent() {
    }
}
