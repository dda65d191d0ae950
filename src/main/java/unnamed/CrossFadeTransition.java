/*
 * Replaces an adapter's drawable with a TransitionDrawable that animates from what the adapter
 * currently shows to the new drawable over duration milliseconds; crossFade chooses whether the
 * old layer also fades out.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import com.bumptech.glide.request.transition.Transition;

public class CrossFadeTransition implements Transition<Drawable> {
    public final int duration;
    public final boolean crossFade;

    public CrossFadeTransition(int duration, boolean crossFade) {
        this.duration = duration;
        this.crossFade = crossFade;
    }

    @Override
    public boolean transition(Drawable current, Transition.ViewAdapter adapter) {
        Drawable previous = adapter.getCurrentDrawable();
        if (previous == null) {
            // With nothing shown yet, a fully transparent colour serves as the start layer, so the
            // new image fades in from empty.
            previous = new ColorDrawable(0);
        }
        TransitionDrawable result = new TransitionDrawable(new Drawable[] { previous, current });
        result.setCrossFadeEnabled(crossFade);
        result.startTransition(duration);
        adapter.setDrawable(result);
        return true;
    }
}
