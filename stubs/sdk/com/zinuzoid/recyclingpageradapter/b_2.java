// Stand-in for recyclingpageradapter (com.zinuzoid.recyclingpageradapter, zinuzoid), not served,
// under the obfuscated names the code calls.
package com.zinuzoid.recyclingpageradapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter that keeps the holders of pages that left the pager and binds them again for
 * new pages, so a page's views are made once. Subclasses make holders in createPageHolder and fill
 * them in bindPage.
 */
public abstract class b_2 extends PagerAdapter {
    private final Context context;
    private final List<a_2> recycled = new ArrayList<a_2>();

    public b_2(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract a_2 createPageHolder(int position, ViewGroup container);

    public abstract void bindPage(a_2 holder, int position, int size);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        a_2 holder = recycled.isEmpty() ? createPageHolder(position, container) : recycled.remove(recycled.size() - 1);
        bindPage(holder, position, getCount());
        container.addView(holder.itemView);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        a_2 holder = (a_2) object;
        container.removeView(holder.itemView);
        recycled.add(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((a_2) object).itemView == view;
    }

    /**
     * The views of one page.
     */
    public static class a_2 {
        public final View itemView;

        public a_2(View itemView) {
            this.itemView = itemView;
        }
    }
}
