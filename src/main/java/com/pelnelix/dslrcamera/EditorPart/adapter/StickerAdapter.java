package com.pelnelix.dslrcamera.EditorPart.adapter;

import android.content.Context;

import com.pelnelix.dslrcamera.EditorPart.Views.ImageCellAdapter;

import java.util.ArrayList;

/**
 * The cells of the sticker picker, one per sticker drawable.
 */
public class StickerAdapter extends ImageCellAdapter {
    public StickerAdapter(Context context, ArrayList<Integer> drawableIds) {
        super(context, drawableIds);
    }
}
