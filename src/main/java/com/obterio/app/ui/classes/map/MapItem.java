/*
 * Base for map items: a marker type and x/y position fixed at construction, plus a mutable
 * selected flag, with each subclass supplying the id the registry files it under.
 */
package com.obterio.app.ui.classes.map;

public abstract class MapItem {

    private boolean selected;
    private MarkerType type;
    private float x;
    private float y;

    public MapItem( MarkerType type, float x, float y) {
        this.type = type;
        this.x = x;
        this.y = y;
    }

    public abstract int getId();

    public MarkerType getType() {
        return type;
    }

    public void select() {
        selected = true;
    }

    public void deselect() {
        selected = false;
    }

    public boolean isSelected() {
        return selected;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

}
