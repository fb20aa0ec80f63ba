// Stand-in for ParallaxScrollView's ObservableScrollView (couk.jenxsol.parallaxscrollview, chrisjenx),
// not served.
package couk.jenxsol.parallaxscrollview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view whose subclasses report its scrolling.
 */
public class ObservableScrollView extends ScrollView {
    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
