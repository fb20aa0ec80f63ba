// Stand-in for ParallaxScrollView's ObservableScrollView (couk.jenxsol.parallaxscrollview, chrisjenx),
// not served.
package couk.jenxsol.parallaxscrollview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view whose subclasses report scrolling through a_2.
 */
public class ObservableScrollView extends ScrollView {
    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The scroll callbacks, under the obfuscated names the code calls: a(l, t, oldl, oldt) for a
     * scroll change, a(view) for a tap that did not scroll.
     */
    public interface a_2 {
        void a(int l, int t, int oldl, int oldt);

        void a(ObservableScrollView view);
    }
}
