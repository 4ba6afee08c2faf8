/*
 * Binds the required cover-slider ImageView into SliderImageFrag.image. unbind nulls that field
 * and clears the target, so a second unbind call throws.
 */
package calvovo.ctf.smartlearning.fragment.coverSlider;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class SliderImageFrag_ViewBinding implements Unbinder {
    private SliderImageFrag target;

    public SliderImageFrag_ViewBinding(SliderImageFrag target, View source) {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.coverslider_image, "field 'image'", ImageView.class);
    }

    @Override
    public void unbind() {
        SliderImageFrag target = this.target;
        // A null target means unbind already ran once on this instance.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
    }
}
