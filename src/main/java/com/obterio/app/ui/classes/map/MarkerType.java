package com.obterio.app.ui.classes.map;

/**
 * Decides which id map in MarkerRegistry stores the marker.
 */
enum MarkerType {
    GROUP,
    LITE,
    FULL
}
