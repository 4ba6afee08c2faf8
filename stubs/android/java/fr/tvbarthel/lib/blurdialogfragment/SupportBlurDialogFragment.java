// Stand-in for BlurDialogFragment's SupportBlurDialogFragment (not served by any registry here).
package fr.tvbarthel.lib.blurdialogfragment;

import androidx.fragment.app.DialogFragment;

/**
 * Stand-in for BlurDialogFragment's SupportBlurDialogFragment (not served by any registry here):
 * the app's dialogs extend it but use only the androidx DialogFragment API, so it adds nothing
 * (no blur of the window behind the dialog).
 */
public class SupportBlurDialogFragment extends DialogFragment {
}
