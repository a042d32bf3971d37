/*
 * Wait view with a title, an optional warning line and a progress bar. The bar's progress animates
 * from 0 to 500 over 3 seconds, slowing toward the end. The animation starts in the constructor,
 * not when the view is shown.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import melrivik.checkelec.R;

public class WaitScreen extends ActivityBaseView {

    private TextView titleView;
    private ObjectAnimator animator;

    /**
     * Package-private so CheckScreenView.showScreen can blank it when no warning is given.
     */
    TextView warningView;

    public void setText(CharSequence text) {
        titleView.setText(text);
    }

    public void setText(int textResId) {
        titleView.setText(textResId);
    }

    public void setWarning(int textResId) {
        warningView.setText(textResId);
    }

    public WaitScreen(Context context) {
        super(context, null, 0);

        // inflate with this as parent attaches the layout and returns this view, so the lookups
        // below search the inflated layout and the layer type applies to the whole screen.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.wait_screen, this);
        root.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.titleView = (TextView) root.findViewById(R.id.ws_text);
        this.warningView = (TextView) root.findViewById(R.id.ws_warning);

        // ObjectAnimator drives the bar through its setProgress method, found by the property name
        // "progress".
        animator = ObjectAnimator.ofInt((ProgressBar) root.findViewById(R.id.ws_progress), "progress", new int[]{0, 500});
        animator.setDuration(3000L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }
}
