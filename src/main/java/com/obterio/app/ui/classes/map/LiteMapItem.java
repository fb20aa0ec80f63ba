/*
 * A map item of LITE marker type that carries its own integer id and position.
 */
package com.obterio.app.ui.classes.map;

public class LiteMapItem extends MapItem {


    private int id;

    public LiteMapItem(int id, float x, float y) {
        super( MarkerType.LITE, x, y );
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }
}
