package calvovo.ctf.smartlearning.events;

// ConfirmDeductEvent: posted by ConfirmDeductDialog when
// the user confirms the deduction, received by ConfirmReferAssignFrag.confirmDeduct. It carries no
// data.

public class ConfirmDeductEvent {
    public ConfirmDeductEvent() {
    }
}
