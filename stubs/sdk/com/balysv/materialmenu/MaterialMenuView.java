// Stand-in for material-menu (com.balysv:material-menu), not served: MaterialMenuView.
package com.balysv.materialmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The animated menu/back icon; here a plain view that draws nothing.
 */
public class MaterialMenuView extends View {
    public MaterialMenuView(Context context, AttributeSet attrs) {
        // Styled attributes are not read, unlike the library view.
        super(context, attrs);
    }
}
