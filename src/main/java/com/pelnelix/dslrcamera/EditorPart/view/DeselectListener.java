package com.pelnelix.dslrcamera.EditorPart.view;

/**
 * Takes the sticker that is in edit mode out of it.
 */
public interface DeselectListener {
    void deselect();
}
