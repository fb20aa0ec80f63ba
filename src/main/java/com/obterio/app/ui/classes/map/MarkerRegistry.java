/*
 * Tracks map markers and the MapItem behind each: one id-to-marker map per marker type, plus a
 * marker-to-item map shared by all types. put files a marker under its item's type and id, and
 * each clear method removes one type from both its own map and the shared map. The selected marker
 * is found by scanning the shared map for an item whose flag is set.
 */
package com.obterio.app.ui.classes.map;

import com.google.android.gms.maps.model.Marker;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class MarkerRegistry {

    private Map<Integer, Marker> fullMarkersById = new HashMap<Integer, Marker>();
    private Map<Integer, Marker> liteMarkersById = new HashMap<Integer, Marker>();
    private Map<Marker, MapItem> itemsByMarker = new HashMap<Marker, MapItem>();
    private Map<Integer, Marker> groupMarkersById = new HashMap<Integer, Marker>();


    public MarkerRegistry() {

    }

    public void clear() {
        fullMarkersById.clear();
        liteMarkersById.clear();
        itemsByMarker.clear();
        groupMarkersById.clear();
    }

    /**
     * A second put with the same type and id replaces that id's marker, while the earlier marker
     * keeps its entry in the shared map.
     */
    public void put(Marker marker, MapItem mapItem) {
        switch (mapItem.getType()) {
            case FULL:
                fullMarkersById.put(mapItem.getId(), marker);
                break;

            case LITE:
                liteMarkersById.put(mapItem.getId(), marker);
                break;

            case GROUP:
                groupMarkersById.put(mapItem.getId(), marker);
                break;

        }
        itemsByMarker.put(marker, mapItem);

    }


    /**
     * Returns null for a marker that was never put or has since been cleared.
     */
    public MapItem getItem(Marker marker) {
        return itemsByMarker.get(marker);
    }

    public Collection<Marker> getFullMarkers() {
        return fullMarkersById.values();
    }

    public boolean containsFullId(int id) {
        return fullMarkersById.containsKey(id);
    }

    /**
     * Ids are only unique within one type's map, so the same id may be present as both full and
     * lite.
     */
    public boolean containsFullOrLiteId(int id) {
        return fullMarkersById.containsKey(id) || liteMarkersById.containsKey(id);
    }

    /**
     * Live view of the shared map; changes to the registry show through it.
     */
    public Set<Map.Entry<Marker, MapItem>> getEntries() {
        return itemsByMarker.entrySet();
    }

    /**
     * Returns currently selected marker or null if there is no selected marker.
     */
    public Marker getSelectedMarker() {
        Map.Entry<Marker, MapItem> entry = findSelectedEntry();
        return entry != null ? entry.getKey() : null;

    }

    /**
     * Returns the first selected item found in HashMap order, so if several are selected which one
     * comes back is not fixed.
     */
    public Map.Entry<Marker, MapItem> findSelectedEntry() {
        for (Map.Entry<Marker, MapItem> entry : getEntries()) {
            MapItem mapItem = entry.getValue();
            if (mapItem.isSelected()) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Shared-map entries are removed first, while the id map still lists the markers to remove,
     * then the id map is emptied.
     */
    public void clearFullMarkers() {
        Set<Map.Entry<Integer, Marker>> projectEntries = fullMarkersById.entrySet();
        for (Map.Entry<Integer, Marker> entry : projectEntries) {
            Marker marker = entry.getValue();
            itemsByMarker.remove(marker);
        }
        fullMarkersById.clear();
    }

    public void clearLiteMarkers() {
        Set<Map.Entry<Integer, Marker>> projectEntries = liteMarkersById.entrySet();
        for (Map.Entry<Integer, Marker> entry : projectEntries) {
            Marker marker = entry.getValue();
            itemsByMarker.remove(marker);
        }
        liteMarkersById.clear();
    }

    public Set<Map.Entry<Integer, Marker>> getLiteEntries() {
        return liteMarkersById.entrySet();
    }

    public Collection<Marker>  getLiteMarkers() {
        return liteMarkersById.values();
    }

    /**
     * Looks up full, then lite, then group, so if id 5 is both lite and group the lite marker is
     * returned.
     */
    public Marker getMarkerById( int id ) {
        Marker marker = fullMarkersById.get( id );
        if( marker == null ) {
            marker = liteMarkersById.get( id );
            if( marker == null ) {
                marker = groupMarkersById.get( id );
            }
        }
        return marker;
    }

    public Collection<Marker> getGroupMarkers() {
        return groupMarkersById.values();
    }

    public void clearGroupMarkers() {
        Set<Map.Entry<Integer, Marker>> projectEntries = groupMarkersById.entrySet();
        for (Map.Entry<Integer, Marker> entry : projectEntries) {
            Marker marker = entry.getValue();
            itemsByMarker.remove(marker);
        }
        groupMarkersById.clear();
    }

}
