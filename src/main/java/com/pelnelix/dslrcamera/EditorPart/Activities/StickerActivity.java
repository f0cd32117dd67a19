/*
 * Lets the user place stickers over the bitmap held in EditingActivity.mainBitmap and, on Next,
 * writes a snapshot of the edited layout back into that same static field. onCreate reads the
 * bitmap, then initViews wires the back, next, add and compare controls. The add button opens a
 * fullscreen dialog whose grid lists one of four sticker sets. Picking a sticker creates a
 * StickerView on the sticker layer, records it in stickerViews and makes it the single sticker in
 * edit mode. currentStickerView is the shared selection state that selectSticker, the sticker
 * callbacks and deselectListener all read or change.
 */
package com.pelnelix.dslrcamera.EditorPart.Activities;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelnelix.dslrcamera.EditorPart.adapter.StickerAdapter;
import com.pelnelix.dslrcamera.EditorPart.view.DeselectListener;
import com.pelnelix.dslrcamera.EditorPart.view.StickerView;
import com.pelnelix.dslrcamera.R;

import java.util.ArrayList;

public class StickerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Drawable id of the sticker most recently picked in the grid; it is written on each pick and
     * read right after to set the new view's image.
     */
    private int stickerResId;
    /**
     * Bitmap read from EditingActivity.mainBitmap in onCreate, before initViews shows it in
     * ivOriginalImage.
     */
    private Bitmap originalBitmap;
    /**
     * Drawable ids of the set now shown in the grid, so a grid position is also an index into this
     * list. A new list is made each time the dialog opens, and a set button clears and refills it.
     */
    private ArrayList<Integer> stickerList;
    /**
     * Adapter over stickerList; each set button builds a new one.
     */
    private StickerAdapter stickerAdapter;
    /**
     * Sticker now in edit mode. It is null until the first sticker is added, and a deselect turns
     * off its edit mode without clearing the field.
     */
    private StickerView currentStickerView;
    /**
     * Layout that the Next button draws into the bitmap written back to
     * EditingActivity.mainBitmap.
     */
    private FrameLayout flMain;
    /**
     * Parent layer that every picked StickerView is added to and that delete removes it from.
     */
    private FrameLayout flSticker;
    private ImageView ivOriginalImage;
    private ImageView ivBack;
    private ImageView ivCompare;
    private ImageView ivCompareImage;
    private ImageView ivNext;
    private ImageView ivAddSticker;
    /**
     * Stickers in the order they were added. onTop moves a sticker to the end, and delete removes
     * it.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();

    /**
     * Shared by initViews, onClick and the Next path to take the current sticker out of edit mode.
     */
    DeselectListener deselectListener = new StickerDeselectListener();

    /**
     * Only switches off edit mode and keeps the reference, so a later selectSticker or onEdit
     * still calls setInEdit(false) on the same view.
     */
    class StickerDeselectListener implements DeselectListener {
        @Override
        public void deselect() {
            // Needed because deselect can run before any sticker exists, for example from
            // initViews during onCreate.
            if (StickerActivity.this.currentStickerView != null) {
                StickerActivity.this.currentStickerView.setInEdit(false);
            }
        }
    }

    // Shows the compare image only while the compare button is pressed
    class CompareTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returning true on ACTION_DOWN makes the view keep receiving the rest of the gesture,
            // so ACTION_UP arrives to hide the image again. Other actions, such as moves, return
            // false.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    StickerActivity.this.ivCompareImage.setVisibility(View.VISIBLE);
                    return true;
                case MotionEvent.ACTION_UP:
                    StickerActivity.this.ivCompareImage.setVisibility(View.GONE);
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Allocates an ARGB_8888 bitmap at the view's current size and draws the view with its
     * children into it. The view must already be laid out, because Bitmap.createBitmap throws
     * IllegalArgumentException for a zero width or height.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Keeps at most one sticker in edit mode: the previous one is switched off before the field
     * moves to the new view.
     */
    private void selectSticker(StickerView stickerView) {
        if (this.currentStickerView != null) {
            this.currentStickerView.setInEdit(false);
        }
        this.currentStickerView = stickerView;
        this.currentStickerView.setInEdit(true);
    }

    /**
     * Relies on onCreate having set originalBitmap first. At that moment the compare image and the
     * original image show the same EditingActivity.mainBitmap object, since onCreate copied it
     * just before.
     */
    private void initViews() {
        initBackNextButtons();
        this.flMain = (FrameLayout) findViewById(R.id.sticker_fl_Main);
        this.flSticker = (FrameLayout) findViewById(R.id.fl_Sticker);
        this.ivOriginalImage = (ImageView) findViewById(R.id.sticker_iv_Original_Image);
        this.ivOriginalImage.setImageBitmap(this.originalBitmap);
        this.ivOriginalImage.setOnClickListener(this);
        this.ivCompareImage = (ImageView) findViewById(R.id.sticker_iv_CompareImage);
        this.ivCompareImage.setImageBitmap(EditingActivity.mainBitmap);
        this.ivCompare = (ImageView) findViewById(R.id.sticker_iv_Compare);
        this.ivCompare.setOnTouchListener(new CompareTouchListener());
        initAddButton();
        // No sticker exists yet, so the null check in deselect makes this call do nothing during
        // onCreate.
        clearSelection();
    }

    private void clearSelection() {
        this.deselectListener.deselect();
    }

    private void initAddButton() {
        // The add control is looked up as an ImageView, and onClick dispatches on its id.
        this.ivAddSticker = (ImageView) findViewById(R.id.ll_Add_Sticker);
        this.ivAddSticker.setOnClickListener(this);
    }

    private void initBackNextButtons() {
        // Both buttons share this activity's onClick, which tells them apart by view id.
        this.ivBack = (ImageView) findViewById(R.id.sticker_Back);
        this.ivBack.setOnClickListener(this);
        this.ivNext = (ImageView) findViewById(R.id.sticker_Next);
        this.ivNext.setOnClickListener(this);
    }

    /**
     * Appends the 28 ids of set 1 without clearing first, so callers must empty stickerList
     * beforehand or the sets will mix.
     */
    private void loadStickerSet1() {
        this.stickerList.add(Integer.valueOf(R.drawable.s1_1));
        this.stickerList.add(Integer.valueOf(R.drawable.s1_2));
        this.stickerList.add(Integer.valueOf(R.drawable.s1_3));
        this.stickerList.add(Integer.valueOf(R.drawable.s1_4));
        this.stickerList.add(Integer.valueOf(R.drawable.s1_5));
        this.stickerList.add(Integer.valueOf(R.drawable.s1_6));
        this.stickerList.add(Integer.valueOf(R.drawable.s1_7));
        this.stickerList.add(Integer.valueOf(R.drawable.s1_8));
        this.stickerList.add(Integer.valueOf(R.drawable.s1_9));
        this.stickerList.add(Integer.valueOf(R.drawable.s1_10));
        this.stickerList.add(Integer.valueOf(R.drawable.s1_11));
        this.stickerList.add(Integer.valueOf(R.drawable.s1_12));
        this.stickerList.add(Integer.valueOf(R.drawable.s1_13));
        this.stickerList.add(Integer.valueOf(R.drawable.s1_14));
        this.stickerList.add(Integer.valueOf(R.drawable.s1_15));
        this.stickerList.add(Integer.valueOf(R.drawable.s1_16));
        this.stickerList.add(Integer.valueOf(R.drawable.s1_17));
        this.stickerList.add(Integer.valueOf(R.drawable.s1_18));
        this.stickerList.add(Integer.valueOf(R.drawable.s1_19));
        this.stickerList.add(Integer.valueOf(R.drawable.s1_20));
        this.stickerList.add(Integer.valueOf(R.drawable.s1_21));
        this.stickerList.add(Integer.valueOf(R.drawable.s1_22));
        this.stickerList.add(Integer.valueOf(R.drawable.s1_23));
        this.stickerList.add(Integer.valueOf(R.drawable.s1_24));
        this.stickerList.add(Integer.valueOf(R.drawable.s1_25));
        this.stickerList.add(Integer.valueOf(R.drawable.s1_26));
        this.stickerList.add(Integer.valueOf(R.drawable.s1_27));
        this.stickerList.add(Integer.valueOf(R.drawable.s1_28));
    }

    /**
     * Appends the 27 ids of set 2; like the other loaders it does not clear the list.
     */
    private void loadStickerSet2() {
        this.stickerList.add(Integer.valueOf(R.drawable.s2_1));
        this.stickerList.add(Integer.valueOf(R.drawable.s2_2));
        this.stickerList.add(Integer.valueOf(R.drawable.s2_3));
        this.stickerList.add(Integer.valueOf(R.drawable.s2_4));
        this.stickerList.add(Integer.valueOf(R.drawable.s2_5));
        this.stickerList.add(Integer.valueOf(R.drawable.s2_6));
        this.stickerList.add(Integer.valueOf(R.drawable.s2_7));
        this.stickerList.add(Integer.valueOf(R.drawable.s2_8));
        this.stickerList.add(Integer.valueOf(R.drawable.s2_9));
        this.stickerList.add(Integer.valueOf(R.drawable.s2_10));
        this.stickerList.add(Integer.valueOf(R.drawable.s2_11));
        this.stickerList.add(Integer.valueOf(R.drawable.s2_12));
        this.stickerList.add(Integer.valueOf(R.drawable.s2_13));
        this.stickerList.add(Integer.valueOf(R.drawable.s2_14));
        this.stickerList.add(Integer.valueOf(R.drawable.s2_15));
        this.stickerList.add(Integer.valueOf(R.drawable.s2_16));
        this.stickerList.add(Integer.valueOf(R.drawable.s2_17));
        this.stickerList.add(Integer.valueOf(R.drawable.s2_18));
        this.stickerList.add(Integer.valueOf(R.drawable.s2_19));
        this.stickerList.add(Integer.valueOf(R.drawable.s2_20));
        this.stickerList.add(Integer.valueOf(R.drawable.s2_21));
        this.stickerList.add(Integer.valueOf(R.drawable.s2_22));
        this.stickerList.add(Integer.valueOf(R.drawable.s2_23));
        this.stickerList.add(Integer.valueOf(R.drawable.s2_24));
        this.stickerList.add(Integer.valueOf(R.drawable.s2_25));
        this.stickerList.add(Integer.valueOf(R.drawable.s2_26));
        this.stickerList.add(Integer.valueOf(R.drawable.s2_27));
    }

    /**
     * Appends the 30 ids of set 3 to whatever the list already holds.
     */
    private void loadStickerSet3() {
        this.stickerList.add(Integer.valueOf(R.drawable.s3_1));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_2));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_3));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_4));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_5));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_6));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_7));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_8));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_9));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_10));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_11));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_12));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_13));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_14));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_15));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_16));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_17));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_18));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_19));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_20));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_21));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_22));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_23));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_24));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_25));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_26));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_27));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_28));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_29));
        this.stickerList.add(Integer.valueOf(R.drawable.s3_30));
    }

    /**
     * Appends the 26 ids of set 4; the caller clears stickerList first.
     */
    private void loadStickerSet4() {
        this.stickerList.add(Integer.valueOf(R.drawable.s4_1));
        this.stickerList.add(Integer.valueOf(R.drawable.s4_2));
        this.stickerList.add(Integer.valueOf(R.drawable.s4_3));
        this.stickerList.add(Integer.valueOf(R.drawable.s4_4));
        this.stickerList.add(Integer.valueOf(R.drawable.s4_5));
        this.stickerList.add(Integer.valueOf(R.drawable.s4_6));
        this.stickerList.add(Integer.valueOf(R.drawable.s4_7));
        this.stickerList.add(Integer.valueOf(R.drawable.s4_8));
        this.stickerList.add(Integer.valueOf(R.drawable.s4_9));
        this.stickerList.add(Integer.valueOf(R.drawable.s4_10));
        this.stickerList.add(Integer.valueOf(R.drawable.s4_11));
        this.stickerList.add(Integer.valueOf(R.drawable.s4_12));
        this.stickerList.add(Integer.valueOf(R.drawable.s4_13));
        this.stickerList.add(Integer.valueOf(R.drawable.s4_14));
        this.stickerList.add(Integer.valueOf(R.drawable.s4_15));
        this.stickerList.add(Integer.valueOf(R.drawable.s4_16));
        this.stickerList.add(Integer.valueOf(R.drawable.s4_17));
        this.stickerList.add(Integer.valueOf(R.drawable.s4_18));
        this.stickerList.add(Integer.valueOf(R.drawable.s4_19));
        this.stickerList.add(Integer.valueOf(R.drawable.s4_20));
        this.stickerList.add(Integer.valueOf(R.drawable.s4_21));
        this.stickerList.add(Integer.valueOf(R.drawable.s4_22));
        this.stickerList.add(Integer.valueOf(R.drawable.s4_23));
        this.stickerList.add(Integer.valueOf(R.drawable.s4_24));
        this.stickerList.add(Integer.valueOf(R.drawable.s4_25));
        this.stickerList.add(Integer.valueOf(R.drawable.s4_26));
    }

    /**
     * Builds a new dialog on each call, with its own fresh sticker list, and opens it on set 1.
     * The dialog closes after a single pick, so each extra sticker needs another tap on the add
     * button.
     */
    public void showStickerDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // It has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sticker_dialog);
        // Only the dialog layout itself is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Tapping outside the content, like the back_dialog button, closes the dialog without
        // adding anything.
        dialog.setCanceledOnTouchOutside(true);
        ((ImageView) dialog.findViewById(R.id.back_dialog)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // A new list per dialog, so the grid always starts from set 1 rather than the set chosen
        // last time.
        this.stickerList = new ArrayList<>();
        final GridView gridView = (GridView) dialog.findViewById(R.id.gridStickerList);
        loadStickerSet1();
        // The adapter takes the activity's stickerList, so the grid shows whichever set was loaded
        // just before.
        this.stickerAdapter = new StickerAdapter(getApplicationContext(), this.stickerList);
        gridView.setAdapter(this.stickerAdapter);
        ImageView set1Button = (ImageView) dialog.findViewById(R.id.c1);
        ImageView set2Button = (ImageView) dialog.findViewById(R.id.c2);
        ImageView set3Button = (ImageView) dialog.findViewById(R.id.c3);
        ImageView set4Button = (ImageView) dialog.findViewById(R.id.c4);
        // Each set button follows the same three steps: empty the list, load its set, then attach
        // a new adapter so the grid redraws with the new ids.
        set1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StickerActivity.this.stickerList.clear();
                StickerActivity.this.loadStickerSet1();
                StickerActivity.this.stickerAdapter = new StickerAdapter(StickerActivity.this.getApplicationContext(), StickerActivity.this.stickerList);
                gridView.setAdapter(StickerActivity.this.stickerAdapter);
            }
        });
        set2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StickerActivity.this.stickerList.clear();
                StickerActivity.this.loadStickerSet2();
                StickerActivity.this.stickerAdapter = new StickerAdapter(StickerActivity.this.getApplicationContext(), StickerActivity.this.stickerList);
                gridView.setAdapter(StickerActivity.this.stickerAdapter);
            }
        });
        set3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StickerActivity.this.stickerList.clear();
                StickerActivity.this.loadStickerSet3();
                StickerActivity.this.stickerAdapter = new StickerAdapter(StickerActivity.this.getApplicationContext(), StickerActivity.this.stickerList);
                gridView.setAdapter(StickerActivity.this.stickerAdapter);
            }
        });
        set4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StickerActivity.this.stickerList.clear();
                StickerActivity.this.loadStickerSet4();
                StickerActivity.this.stickerAdapter = new StickerAdapter(StickerActivity.this.getApplicationContext(), StickerActivity.this.stickerList);
                gridView.setAdapter(StickerActivity.this.stickerAdapter);
            }
        });
        // The grid position index is read directly from stickerList. This works because the
        // adapter was built over that same list.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // A new view is made for every pick, so the same drawable can be placed more than
                // once.
                final StickerView stickerView = new StickerView(StickerActivity.this);
                StickerActivity.this.stickerResId = StickerActivity.this.stickerList.get(index);
                stickerView.setImageResource(StickerActivity.this.stickerResId);
                // The callbacks capture this stickerView, so delete removes exactly the view it
                // belongs to.
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        // Removes the sticker from the order list and from the layer, so it is
                        // gone from both the list and the snapshot.
                        StickerActivity.this.stickerViews.remove(stickerView);
                        StickerActivity.this.flSticker.removeView(stickerView);
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        // The parameter named stickerView hides the captured one, so selection
                        // moves to whichever view reported the edit.
                        StickerActivity.this.currentStickerView.setInEdit(false);
                        StickerActivity.this.currentStickerView = stickerView;
                        StickerActivity.this.currentStickerView.setInEdit(true);
                    }

                    // Moves the sticker to the end of the list
                    @Override
                    public void onTop(StickerView stickerView) {
                        // Moves the sticker to the end unless it is already last. For example,
                        // with [A, B, C], onTop(A) finds index 0, which is not 2; removing A gives
                        // [B, C], and adding at size 2 gives [B, C, A]. onTop(C) leaves the list
                        // as it is.
                        int index = StickerActivity.this.stickerViews.indexOf(stickerView);
                        if (index != StickerActivity.this.stickerViews.size() - 1) {
                            View movedSticker = StickerActivity.this.stickerViews.remove(index);
                            StickerActivity.this.stickerViews.add(StickerActivity.this.stickerViews.size(), movedSticker);
                        }
                    }
                });
                // addView applies these params, so the sticker view spans the whole sticker layer.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                stickerView.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
                StickerActivity.this.flSticker.addView(stickerView, params);
                // Recorded before selection so the list matches the layer. selectSticker then
                // takes the previous sticker out of edit mode and puts this one in.
                StickerActivity.this.stickerViews.add(stickerView);
                StickerActivity.this.selectSticker(stickerView);
                gridView.setVisibility(View.GONE);
                // One pick ends the dialog. The next add creates a fresh dialog with a fresh grid.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id for the four views registered with this listener. Any other id
        // does nothing.
        switch (view.getId()) {
            case R.id.ll_Add_Sticker:
                // Takes the current sticker out of edit mode before the picker opens. The new
                // sticker is then selected by selectSticker.
                clearSelection();
                showStickerDialog();
                return;
            case R.id.sticker_Back:
                // Leaves without changing EditingActivity.mainBitmap, so the stickers placed here
                // are discarded.
                finish();
                return;
            case R.id.sticker_Next:
                // Deselect runs before the capture so the current sticker is drawn with edit mode
                // off. The captured bitmap then replaces EditingActivity.mainBitmap for whichever
                // activity reads it next.
                this.deselectListener.deselect();
                EditingActivity.mainBitmap = captureView(this.flMain);
                finish();
                return;
            case R.id.sticker_iv_Original_Image:
                // Tapping the base image takes the current sticker out of edit mode while keeping
                // it on the layer.
                this.deselectListener.deselect();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        // Must run before initViews, which shows originalBitmap in the main image view.
        this.originalBitmap = EditingActivity.mainBitmap;
        initViews();
    }
}
