/*
 * Lets the user paint over the bitmap held in EditingActivity.mainBitmap with two tools, a
 * stamp-style magic brush and a freehand pen. On Next it writes a capture of the drawing frame
 * back into that same static field. onCreate loads the bitmap, then the init methods look up the
 * views used here and register this activity as the click listener for the buttons and tabs, while
 * each list gets its own item listener. onClick routes taps by view id to switch tools, show pen
 * sub-lists, clear a layer or leave. Picking a magic brush flattens the strokes so far into an
 * image, then loads, scales and rotates four tip bitmaps into static fields through one static
 * Matrix that keeps adding rotations across picks, and attaches a fresh MagicBrushView.
 */
package com.pelnelix.dslrcamera.EditorPart.Activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelix.dslrcamera.DisplayConfig;
import com.pelnelix.dslrcamera.R;
import com.pelnelix.dslrcamera.EditorPart.Views.HorizontalListView;
import com.pelnelix.dslrcamera.EditorPart.Brush.BrushColorAdapter;
import com.pelnelix.dslrcamera.EditorPart.Brush.BrushSizeAdapter;
import com.pelnelix.dslrcamera.EditorPart.Brush.BrushStyleAdapter;
import com.pelnelix.dslrcamera.EditorPart.Brush.EraserSizeAdapter;
import com.pelnelix.dslrcamera.EditorPart.Brush.PenCanvasView;
import com.pelnelix.dslrcamera.EditorPart.Magic.MagicBrushAdapter;
import com.pelnelix.dslrcamera.EditorPart.Magic.MagicBrushView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as the OnClickListener for the back, next, tab, clear and pen sub-tab views, so onClick
 * must have a case for each of their ids; a tapped id with no case does nothing.
 */
public class DrawActivity extends AppCompatActivity implements OnClickListener
{
	private FrameLayout mainFrame;
	private ImageView backButton;
	private ImageView nextButton;
	private ImageView originalImageView;
	/**
	 * After onCreate this refers to the same Bitmap object as originalBitmap; the assignment
	 * copies the reference, not the pixels.
	 */
	private Bitmap editBitmap;
	
	private ImageView magicIcon;
	private ImageView penIcon;
	private TextView magicLabel;
	private TextView penLabel;
	private LinearLayout magicTab;
	private LinearLayout penTab;
	private FrameLayout listPanel;
	private LinearLayout footerPanel;
	
	/**
	 * Position of the last tapped magic brush, written by the grid listener and used to choose
	 * which drawable set gets loaded; being static, it keeps its value across instances of this
	 * activity in the same process.
	 */
	public static int selectedMagicIndex = 0;
	private HorizontalListView magicGrid;
	private MagicBrushAdapter magicBrushAdapter;
	/**
	 * Resource ids of the eight magic brush thumbnails, filled by loadMagicBrushIds before the
	 * adapter is built; positions 0 to 7 match the selectedMagicIndex branches.
	 */
	private ArrayList<Integer> magicBrushIds;
	/**
	 * Live layer for magic strokes; replaced by a new instance on each brush pick and on clear.
	 */
	MagicBrushView magicView;
	private FrameLayout magicBrushContainer;
	private LinearLayout magicPanel;
	private LinearLayout penPanel;
	private ImageView clearMagicButton;
	private ImageView clearPenButton;
	
	private LinearLayout brushListPanel;
	private TextView styleTab;
	private TextView colorTab;
	private TextView sizeTab;
	private TextView eraserTab;
	private HorizontalListView styleList;
	private HorizontalListView colorList;
	private HorizontalListView sizeList;
	private HorizontalListView eraserList;
	private BrushStyleAdapter styleAdapter;
	private ArrayList<Integer> brushStyleIds;
	private BrushColorAdapter colorAdapter;
	private ArrayList<Integer> brushColorIds;
	private BrushSizeAdapter sizeAdapter;
	private ArrayList<Integer> brushSizeIds;
	private EraserSizeAdapter eraserAdapter;
	private FrameLayout penContainer;
	private PenCanvasView penView;
		
	/**
	 * Rendering of the magic brush container taken just before a new brush view is attached, shown
	 * in magicImageView so earlier strokes stay visible after the live view is swapped.
	 */
	public static Bitmap magicSnapshot;
	/**
	 * Set from EditingActivity.mainBitmap in onCreate and shown in originalImageView.
	 */
	public static Bitmap originalBitmap;
	private ImageView magicImageView;
	/**
	 * Four tip bitmaps for the current magic brush, rebuilt on each pick: decoded, scaled to 70,
	 * 45, 60 and 40 px squares in that order, then tips 1, 3 and 4 are rotated by rotationMatrix.
	 */
	public static Bitmap brushTip1;
	public static Bitmap brushTip2;
	public static Bitmap brushTip3;
	public static Bitmap brushTip4;
	/**
	 * Rotated copy of the second tip; brushTip2 itself keeps the scaled but unrotated image.
	 */
	public static Bitmap rotatedBrushBitmap;
	/**
	 * Shared by every pick and never reset in this class, so each postRotate adds to the angle
	 * left by all earlier picks; a tip's final angle depends on the whole history of selections in
	 * this process.
	 */
	public static Matrix rotationMatrix = new Matrix();
	/**
	 * Absolute value of a fresh Random.nextInt(), drawn on each brush pick and appended to
	 * magicSeeds in every branch except index 2.
	 */
	private int randomSeed;
	
	/**
	 * Returns a uniform int in the closed range minValue to maxValue: nextInt(n) yields 0 to n-1,
	 * so with 0 and 12 the bound is 13 and the result runs 0 to 12. A new Random is built per
	 * call; if maxValue is below minValue the bound is not positive and nextInt throws
	 * IllegalArgumentException.
	 */
	public static int randomInt(int minValue, int maxValue) 
	{
	    return new Random().nextInt((maxValue - minValue) + 1) + minValue;
	}
	
	public static Random random = new Random();
	/**
	 * Holds the last index drawn from rotationAngles, 0 to 12; the pick handler also passes this
	 * index value itself to postRotate as degrees, at the start and end of most branches.
	 */
	public static int currentRotation = 0;
	/**
	 * Angles in degrees; callers index it with randomInt(0, 12), so for example index 3 gives 90
	 * and index 12 gives 150.
	 */
	public static Integer[] rotationAngles = { 0, 30, 60, 90, 150, 180, 210, 240, 270,300, 330, 360, 150, 180, 200 };

	
	@Override
	public void onClick(final View v)
	{
		// Slides a view from 200 px below its place up to its place; built on every click but
		// started only by the magic and pen tab cases.
		TranslateAnimation animation=new TranslateAnimation(0,0,200,0);

		switch(v.getId()){
		// Closes without writing EditingActivity.mainBitmap, so the editing screen keeps the
		// bitmap it had before.
		case R.id.draw_Back:
			finish();
			break;
		case R.id.draw_Next:
			// Renders mainFrame at its laid-out size into a new bitmap and hands it back through
			// the static field that onCreate read, replacing the earlier reference there.
			EditingActivity.mainBitmap = captureView(mainFrame);
			finish();
			break;
		case R.id.clear_magic:
			// Turns off touch on the current magic view using the same string flag the magic tab
			// sets to "true"; the view is then detached, drawCount reset and the snapshot image
			// cleared, which removes both live and flattened magic strokes from the screen.
			magicView.setIs_touch("false");
			magicBrushContainer.removeView(magicView);
			MagicBrushView.drawCount=0;
			magicImageView.setImageBitmap(null);
			magicBrushContainer.invalidate();
			magicBrushContainer.removeView(magicView);
			System.gc();
			// The fresh view is not added to the container in this case; only the grid pick
			// handler adds magic views.
			magicView=new MagicBrushView(this);
			break;
		case R.id.clear_Pen :
			// Swapping in a new PenCanvasView drops the pen strokes and every style, color, size
			// or erase setting made on the old instance, while the list adapters keep their
			// highlighted positions.
			penContainer.removeView(penView);
			penView=new PenCanvasView(this);			
			penContainer.addView(penView);
			break;
		// All four pen sub-tabs follow one pattern: show the list panel, color the tapped tab with
		// custom_main and the others white, set erase mode, and show only the matching list.
		case R.id.tv_B_Style:
			brushListPanel.setVisibility(View.VISIBLE);
			styleTab.setTextColor(getResources().getColor(R.color.custom_main));
            colorTab.setTextColor(getResources().getColor(R.color.white));
            sizeTab.setTextColor(getResources().getColor(R.color.white));
            eraserTab.setTextColor(getResources().getColor(R.color.white));

			// Choosing style, color or size turns erase mode off, so leaving the eraser tab
			// returns the pen to drawing.
			penView.setErase(false);
			
			styleList.setVisibility(View.VISIBLE);
			colorList.setVisibility(View.GONE);
			sizeList.setVisibility(View.GONE);
			eraserList.setVisibility(View.GONE);
			break;
		case R.id.tv_B_Color:
			brushListPanel.setVisibility(View.VISIBLE);
			styleTab.setTextColor(getResources().getColor(R.color.white));
            colorTab.setTextColor(getResources().getColor(R.color.custom_main));
            sizeTab.setTextColor(getResources().getColor(R.color.white));
            eraserTab.setTextColor(getResources().getColor(R.color.white));
            
            penView.setErase(false);
			
            styleList.setVisibility(View.GONE);
			colorList.setVisibility(View.VISIBLE);
			sizeList.setVisibility(View.GONE);
			eraserList.setVisibility(View.GONE);
			break;
		case R.id.tv_B_Size:
			brushListPanel.setVisibility(View.VISIBLE);
			styleTab.setTextColor(getResources().getColor(R.color.white));
            colorTab.setTextColor(getResources().getColor(R.color.white));
            sizeTab.setTextColor(getResources().getColor(R.color.custom_main));
            eraserTab.setTextColor(getResources().getColor(R.color.white));
            
            penView.setErase(false);
			
            styleList.setVisibility(View.GONE);
			colorList.setVisibility(View.GONE);
			sizeList.setVisibility(View.VISIBLE);
			eraserList.setVisibility(View.GONE);
			break;
		case R.id.tv_B_Eraser:
			brushListPanel.setVisibility(View.VISIBLE);
			styleTab.setTextColor(getResources().getColor(R.color.white));
            colorTab.setTextColor(getResources().getColor(R.color.white));
            sizeTab.setTextColor(getResources().getColor(R.color.white));
            eraserTab.setTextColor(getResources().getColor(R.color.custom_main));

			// Only this tab turns erase mode on; the eraser list then sets the stroke width
			// through the same setBrushSize call used for drawing.
			penView.setErase(true);
				
			styleList.setVisibility(View.GONE);
			colorList.setVisibility(View.GONE);
			sizeList.setVisibility(View.GONE);
			eraserList.setVisibility(View.VISIBLE);
			break;
		// Highlights the magic tab and enables touch on the current magic view;
		// hideMagicAndPenPanels runs before the magic panel is shown so only one tool panel is
		// visible.
		case R.id.lll_Magic:
			magicIcon.setColorFilter(getResources().getColor(R.color.custom_main));
			penIcon.setColorFilter(getResources().getColor(R.color.text_color));
			magicLabel.setTextColor(getResources().getColor(R.color.custom_main));
			penLabel.setTextColor(getResources().getColor(R.color.text_color));
			hideMagicAndPenPanels();
			magicView.setIs_touch("true");
			magicPanel.setVisibility(View.VISIBLE);
			animation.setDuration(500);
			animation.setFillAfter(true);
			// Replays the slide-up on listPanel each time a tool tab is tapped; setFillAfter keeps
			// the end position after the 500 ms run.
			listPanel.startAnimation(animation);

			break;
		case R.id.lll_Pen:
			penIcon.setColorFilter(getResources().getColor(R.color.custom_main));
			magicIcon.setColorFilter(getResources().getColor(R.color.text_color));
			penLabel.setTextColor(getResources().getColor(R.color.custom_main));
			magicLabel.setTextColor(getResources().getColor(R.color.text_color));
			// Switches the magic view's touch flag off while the pen tool is active.
			magicView.setIs_touch("false");
			hideMagicAndPenPanels();
			penPanel.setVisibility(View.VISIBLE);
				
			// Removing before adding keeps penView attached exactly once: addView on a view that
			// already has a parent throws IllegalStateException, and on the first tap, when
			// penView has no parent yet, removeView does nothing. Re-adding also makes it the
			// container's last child, drawn above the others.
			penContainer.removeView(penView);
			penContainer.addView(penView);
				
			animation.setDuration(500);
			animation.setFillAfter(true);
			listPanel.startAnimation(animation);
			break;
		}
	}
	
	/**
	 * Grows by one randomSeed on each magic brush pick except index 2; nothing in this class
	 * removes entries.
	 */
	ArrayList<Integer> magicSeeds=new ArrayList<Integer>();
	/**
	 * Draws the view hierarchy into a fresh ARGB_8888 bitmap the size of the view, so the view
	 * must already be laid out: a zero width or height makes Bitmap.createBitmap throw
	 * IllegalArgumentException.
	 */
	private Bitmap captureView(View anyView){
	    int w = anyView.getWidth();
	    int h = anyView.getHeight();
	    Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm); 
        anyView.draw(c);
	    return bm;
	}	
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draw);
		
		// Reads the bitmap the editing screen left in its static field; the Next button later
		// overwrites the same field.
		originalBitmap = EditingActivity.mainBitmap;
		editBitmap = originalBitmap;
		
		initMainViews();
	}
	
	private void initMainViews()
	{
		initTopButtons();
		mainFrame = (FrameLayout) findViewById(R.id.draw_fl_Main);
		// Sizes the drawing frame to DisplayConfig.width by DisplayConfig.height and centers it in
		// its parent.
		mainFrame.setLayoutParams(new FrameLayout.LayoutParams(DisplayConfig.width, DisplayConfig.height, Gravity.CENTER));
		originalImageView = (ImageView) findViewById(R.id.draw_iv_Original_Image);
		originalImageView.setImageBitmap(originalBitmap);
		
		listPanel = (FrameLayout) findViewById(R.id.fl_ListPanel);
		
		initFooter();
	}
	
	private void initTopButtons()
	{
		backButton = (ImageView) findViewById(R.id.draw_Back);
		backButton.setOnClickListener(this);
		
		nextButton = (ImageView) findViewById(R.id.draw_Next);
		nextButton.setOnClickListener(this);
	}
	
	/**
	 * Registers the magic and pen tab containers with onClick and keeps their icon and label
	 * views, which onClick tints to mark the active tool, then builds the magic panel before the
	 * pen panel.
	 */
	private void initFooter()
	{
		footerPanel = (LinearLayout) findViewById(R.id.draw_ll_Footer);
		magicTab = (LinearLayout) findViewById(R.id.lll_Magic);
		magicTab.setOnClickListener(this);
		penTab = (LinearLayout) findViewById(R.id.lll_Pen);
		penTab.setOnClickListener(this);
		
		magicIcon = (ImageView) findViewById(R.id.ll_Magic);
		penIcon = (ImageView) findViewById(R.id.ll_Pen);
		magicLabel = (TextView) findViewById(R.id.tv_Magic);
		penLabel = (TextView) findViewById(R.id.tv_Pen);
		
		initMagicPanel();
		initPenPanel();
	}
	
	private void initMagicPanel()
	{
		// The first magic view is created here but not attached to any container.
		magicView = new MagicBrushView(this);		
		magicPanel = (LinearLayout) findViewById(R.id.ll_magic_panel);
		magicGrid = (HorizontalListView) findViewById(R.id.grid_magic);
		clearMagicButton = (ImageView) findViewById(R.id.clear_magic);
		clearMagicButton.setOnClickListener(this);
		
		initMagicBrushes();
	}
	
	/**
	 * Binds the eight magic brush thumbnails to the horizontal grid and installs the pick handler
	 * that rebuilds the brush tips and the live magic layer.
	 */
	private void initMagicBrushes()
	{
		magicBrushContainer = (FrameLayout)findViewById(R.id.fl_Magic_Brush_Container);	
		magicImageView = (ImageView)findViewById(R.id.magic_image);
		
		loadMagicBrushIds();
		magicBrushAdapter = new MagicBrushAdapter(this, magicBrushIds);
		magicGrid.setAdapter(magicBrushAdapter);
		// Each pick runs the same sequence: flatten current strokes into magicSnapshot, swap in a
		// new MagicBrushView, load the chosen brush's four drawables, scale and rotate them into
		// the static tip fields, then attach the new view. The eight branches differ only in
		// drawable set, except that index 2 stores no seed and orders its first rotation step
		// differently.
		magicGrid.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long row) {				
				// Marks the tapped thumbnail as selected and refreshes the grid so the highlight
				// moves.
				magicBrushAdapter.setSelectedPosition(position);
				magicBrushAdapter.notifyDataSetChanged();
				selectedMagicIndex = position;
	     		 // Resets both static MagicBrushView counters before any new view is built.
	     		 MagicBrushView.stepCount = 0;
                 MagicBrushView.drawCount = 0;
                 Random random = new Random();
                 // nextInt() can return any int, negatives included; the step below turns -5 into
                 // -5 - (-10) = 5.
                 randomSeed = random.nextInt();
                 // keep the seed non-negative
                 if(randomSeed < 0 )
                 		 randomSeed = randomSeed - (randomSeed *2);
                 if(selectedMagicIndex == 0)
                 {	
                     MagicBrushView.drawCount = 0;
                     magicSeeds.add(randomSeed);
                     // Captures the container while the old magic view is still attached, so its
                     // strokes are in the snapshot before that view is removed.
                     magicSnapshot = captureView(magicBrushContainer);
                     // Showing the snapshot in magicImageView keeps earlier strokes on screen
                     // after the live view is swapped out.
                     magicImageView.setImageBitmap(magicSnapshot);
                     magicBrushContainer.invalidate();
                     magicBrushContainer.removeView(magicView);
                    
                     // Adds currentRotation, the index kept from the previous pick, as degrees to
                     // the running matrix before tip 1 is rotated; on the very first pick it is 0
                     // and changes nothing.
                     rotationMatrix.postRotate(currentRotation);
                     magicView = new MagicBrushView(DrawActivity.this);
                     
                     // Each pick decodes all four tips again from resources, replacing the earlier
                     // tip bitmaps in the static fields.
                     brushTip1 = BitmapFactory.decodeResource(getResources(),R.drawable.br1_1);
                     brushTip2 = BitmapFactory.decodeResource(getResources(),R.drawable.br1_2);
                     brushTip3 = BitmapFactory.decodeResource(getResources(),R.drawable.br1_3);
                     brushTip4 = BitmapFactory.decodeResource(getResources(),R.drawable.br1_4);
                     
                     // Fixes the tip sizes before rotation; createBitmap with a rotating matrix
                     // then returns the rotated bounding box, which can be larger, e.g. a 70 px
                     // tip at 45 degrees becomes about 99 px wide.
                     brushTip1 = Bitmap.createScaledBitmap(brushTip1,70 , 70, true);
                     brushTip2 = Bitmap.createScaledBitmap(brushTip2,45,45,true);
                     brushTip3 = Bitmap.createScaledBitmap(brushTip3,60,60,true);
                     brushTip4 = Bitmap.createScaledBitmap(brushTip4,40,40,true);
                     
                     // Worked example from an identity matrix with currentRotation 0: tip 1 gets 0
                     // degrees; if randomInt then gives 3, angle is 90 and the matrix reaches 270
                     // for rotatedBrushBitmap and tip 3; if the second draw gives 2, tip 4 gets
                     // 330; the closing postRotate(3) leaves 333 for the next pick.
                     brushTip1 = Bitmap.createBitmap(brushTip1, 0, 0,brushTip1.getWidth(),brushTip1.getHeight(), rotationMatrix, true);
                     // The new index is stored in currentRotation, so the next pick reuses it as
                     // the degree offset at its start.
                     currentRotation = randomInt(0, 12);
                     int angle = rotationAngles[currentRotation];
                     // The extra 180 degrees applies to every tip after tip 1, on top of the drawn
                     // angle.
                     rotationMatrix.postRotate(180.0f);
                     rotationMatrix.postRotate(angle);
                     // Tip 2 and tip 3 are rotated with the same matrix state, so they always come
                     // out at the same angle.
                     rotatedBrushBitmap = Bitmap.createBitmap(brushTip2, 0, 0,brushTip2.getWidth(),brushTip2.getHeight(), rotationMatrix, true);
                     brushTip3 = Bitmap.createBitmap(brushTip3, 0, 0,brushTip3.getWidth(),brushTip3.getHeight(), rotationMatrix, true);
                    
                     // A second, independent draw turns tip 4 further than tips 2 and 3; this
                     // index is not kept.
                     int angleIndex = randomInt(0, 12);
                     angle = rotationAngles[angleIndex];
                     rotationMatrix.postRotate(angle);
                     brushTip4 = Bitmap.createBitmap(brushTip4, 0, 0,brushTip4.getWidth(),brushTip4.getHeight(), rotationMatrix, true);
                     
                     // Adds the new index in degrees once more, leaving the matrix rotated for the
                     // start of the next pick.
                     rotationMatrix.postRotate(currentRotation);
                     // The new view is added only after every tip field has been rebuilt.
                     magicBrushContainer.addView(magicView);
                 }
                 else if (selectedMagicIndex == 1)
                 { 
                     
                     // Same steps as index 0, with the br2 drawables.
                     MagicBrushView.drawCount = 0;
                     magicSeeds.add(randomSeed);
                     magicSnapshot = captureView(magicBrushContainer);
                     magicImageView.setImageBitmap(magicSnapshot);
                     magicBrushContainer.invalidate();
                     magicBrushContainer.removeView(magicView);
                   
                     rotationMatrix.postRotate(currentRotation);
                     magicView = new MagicBrushView(DrawActivity.this);

                     brushTip1 = BitmapFactory.decodeResource(getResources(),R.drawable.br2_1);
                     brushTip2 = BitmapFactory.decodeResource(getResources(), R.drawable.br2_2);
                     brushTip3 = BitmapFactory.decodeResource(getResources(), R.drawable.br2_3);
                     brushTip4 = BitmapFactory.decodeResource(getResources(), R.drawable.br2_4);
                     
                     brushTip1 = Bitmap.createScaledBitmap(brushTip1, 70,70,true);
                     brushTip2 = Bitmap.createScaledBitmap(brushTip2, 45,45,true);
                     brushTip3 = Bitmap.createScaledBitmap(brushTip3, 60,60,true);
                     brushTip4 = Bitmap.createScaledBitmap(brushTip4, 40,40,true);

                     brushTip1 = Bitmap.createBitmap(brushTip1, 0, 0,brushTip1.getWidth(),brushTip1.getHeight(), rotationMatrix, true);
                     currentRotation = randomInt(0, 12);
                     int angle = rotationAngles[currentRotation];
                     rotationMatrix.postRotate(180.0f);
                       
                     rotationMatrix.postRotate(angle);
                     rotatedBrushBitmap = Bitmap.createBitmap(brushTip2, 0, 0,brushTip2.getWidth(),brushTip2.getHeight(), rotationMatrix, true);
                     brushTip3 = Bitmap.createBitmap(brushTip3, 0, 0,brushTip3.getWidth(),brushTip3.getHeight(), rotationMatrix, true);
                    
                     int angleIndex = randomInt(0, 12);
                     angle = rotationAngles[angleIndex];
                     rotationMatrix.postRotate(angle);
                     brushTip4 = Bitmap.createBitmap(brushTip4, 0, 0,brushTip4.getWidth(),brushTip4.getHeight(), rotationMatrix, true);
                     
                     rotationMatrix.postRotate(currentRotation);
                     magicBrushContainer.addView(magicView);
                 }
                 else if (selectedMagicIndex == 2)
                 {
                     // Unlike the other branches, this one stores no seed and draws
                     // currentRotation anew before its first postRotate, so tip 1 is turned by
                     // this pick's index rather than the previous pick's.
                     MagicBrushView.drawCount = 0;
            
                     magicSnapshot = captureView(magicBrushContainer);
                     magicImageView.setImageBitmap(magicSnapshot);
                     magicBrushContainer.invalidate();
                     magicBrushContainer.removeView(magicView);
                     
                     magicView = new MagicBrushView(DrawActivity.this);
                     currentRotation = randomInt(0, 12);
                     brushTip1 = BitmapFactory.decodeResource(getResources(), R.drawable.br3_1);
                     brushTip2 = BitmapFactory.decodeResource(getResources(), R.drawable.br3_2);
                     brushTip3 = BitmapFactory.decodeResource(getResources(), R.drawable.br3_3);
                     brushTip4 = BitmapFactory.decodeResource(getResources(), R.drawable.br3_4);
                     
                     rotationMatrix.postRotate(currentRotation);
                     brushTip1 = Bitmap.createScaledBitmap(brushTip1, 70,70,true);
                     brushTip2 = Bitmap.createScaledBitmap(brushTip2, 45,45,true);
                     brushTip3 = Bitmap.createScaledBitmap(brushTip3, 60,60,true);
                     brushTip4 = Bitmap.createScaledBitmap(brushTip4, 40,40,true);
                     
                     brushTip1 = Bitmap.createBitmap(brushTip1, 0, 0,brushTip1.getWidth(),brushTip1.getHeight(), rotationMatrix, true);
                     // Overwrites the index drawn a few lines earlier, so the value used for tip 1
                     // is not the one carried to the next pick.
                     currentRotation = randomInt(0, 12);
                     int angle = rotationAngles[currentRotation];
                     rotationMatrix.postRotate(180.0f);
                     rotationMatrix.postRotate(angle);
                     rotatedBrushBitmap = Bitmap.createBitmap(brushTip2, 0,0,brushTip2.getWidth(),brushTip2.getHeight(), rotationMatrix, true);
                     brushTip3 = Bitmap.createBitmap(brushTip3, 0, 0,brushTip3.getWidth(),brushTip3.getHeight(), rotationMatrix, true);
                     int angleIndex = randomInt(0, 12);
                     angle = rotationAngles[angleIndex];
                     rotationMatrix.postRotate(angle);
                     brushTip4 = Bitmap.createBitmap(brushTip4, 0, 0,brushTip4.getWidth(),brushTip4.getHeight(), rotationMatrix, true);                     
                     rotationMatrix.postRotate(currentRotation);
                     magicBrushContainer.addView(magicView);
                     
                 }
                 else if(selectedMagicIndex == 3)
                 {	
                     // Same steps as index 0, with the br4 drawables.
                     MagicBrushView.drawCount = 0;
                     magicSeeds.add(randomSeed);
                     magicSnapshot = captureView(magicBrushContainer);
                     magicImageView.setImageBitmap(magicSnapshot);
                     magicBrushContainer.invalidate();
                     magicBrushContainer.removeView(magicView);
                     rotationMatrix.postRotate(currentRotation);
                     
                     
                     magicView = new MagicBrushView(DrawActivity.this);
                     
                     brushTip1 = BitmapFactory.decodeResource(getResources(),R.drawable.br4_1);
                     brushTip2 = BitmapFactory.decodeResource(getResources(),R.drawable.br4_2);
                     brushTip3 = BitmapFactory.decodeResource(getResources(),R.drawable.br4_3);
                     brushTip4 = BitmapFactory.decodeResource(getResources(),R.drawable.br4_4);
                     
                     brushTip1 = Bitmap.createScaledBitmap(brushTip1,70,70,true);
                     brushTip2 = Bitmap.createScaledBitmap(brushTip2,45,45,true);
                     brushTip3 = Bitmap.createScaledBitmap(brushTip3,60,60,true);
                     brushTip4 = Bitmap.createScaledBitmap(brushTip4,40,40,true);
                     brushTip1 = Bitmap.createBitmap(brushTip1, 0, 0, brushTip1.getWidth(),brushTip1.getHeight(), rotationMatrix, true);
                     currentRotation = randomInt(0, 12);
                     int angle = rotationAngles[currentRotation];
                     rotationMatrix.postRotate(180.0f);
                     rotationMatrix.postRotate(angle);
                     rotatedBrushBitmap = Bitmap.createBitmap(brushTip2, 0, 0,brushTip2.getWidth(),brushTip2.getHeight(), rotationMatrix, true);
                     brushTip3 = Bitmap.createBitmap(brushTip3, 0, 0,brushTip3.getWidth(),brushTip3.getHeight(), rotationMatrix, true);
                     int angleIndex = randomInt(0, 12);
                     angle = rotationAngles[angleIndex];
                     rotationMatrix.postRotate(angle);
                     brushTip4 = Bitmap.createBitmap(brushTip4, 0, 0,brushTip4.getWidth(),brushTip4.getHeight(), rotationMatrix, true);
                     rotationMatrix.postRotate(currentRotation);
                     magicBrushContainer.addView(magicView);
                 }
                 else if(selectedMagicIndex == 4)
                 {	
                     // Same steps as index 0, with the br5 drawables.
                     MagicBrushView.drawCount = 0;
                     magicSeeds.add(randomSeed);
                     magicSnapshot = captureView(magicBrushContainer);
                     magicImageView.setImageBitmap(magicSnapshot);
                     magicBrushContainer.invalidate();
                     magicBrushContainer.removeView(magicView);
                     rotationMatrix.postRotate(currentRotation);
                     

                     magicView = new MagicBrushView(DrawActivity.this);
                     
                     brushTip1 = BitmapFactory.decodeResource(getResources(),R.drawable.br5_1);
                     brushTip2 = BitmapFactory.decodeResource(getResources(),R.drawable.br5_2);
                     brushTip3 = BitmapFactory.decodeResource(getResources(),R.drawable.br5_3);
                     brushTip4 = BitmapFactory.decodeResource(getResources(),R.drawable.br5_4);
                     
                     brushTip1 = Bitmap.createScaledBitmap(brushTip1,70,70,true);
                     brushTip2 = Bitmap.createScaledBitmap(brushTip2,45,45,true);
                     brushTip3 = Bitmap.createScaledBitmap(brushTip3,60,60,true);
                     brushTip4 = Bitmap.createScaledBitmap(brushTip4,40,40,true);
                     
                     brushTip1 = Bitmap.createBitmap(brushTip1, 0, 0,brushTip1.getWidth(),brushTip1.getHeight(), rotationMatrix, true);
                     currentRotation = randomInt(0, 12);
                     int angle = rotationAngles[currentRotation];
                     rotationMatrix.postRotate(180.0f);
                     rotationMatrix.postRotate(angle);
                     rotatedBrushBitmap = Bitmap.createBitmap(brushTip2, 0, 0,brushTip2.getWidth(),brushTip2.getHeight(), rotationMatrix, true);
                     brushTip3 = Bitmap.createBitmap(brushTip3, 0, 0,brushTip3.getWidth(),brushTip3.getHeight(), rotationMatrix, true);
                     int angleIndex = randomInt(0, 12);
                     angle = rotationAngles[angleIndex];
                     rotationMatrix.postRotate(angle);
                     brushTip4 = Bitmap.createBitmap(brushTip4, 0, 0,brushTip4.getWidth(),brushTip4.getHeight(), rotationMatrix, true);
            
                     rotationMatrix.postRotate(currentRotation);
                     magicBrushContainer.addView(magicView);
                 }
                 else if(selectedMagicIndex == 5)
                 {	
                     // Same steps as index 0, with the br6 drawables.
                     MagicBrushView.drawCount = 0;
                     magicSeeds.add(randomSeed);
                     magicSnapshot = captureView(magicBrushContainer);
                     magicImageView.setImageBitmap(magicSnapshot);
                     magicBrushContainer.invalidate();
                     magicBrushContainer.removeView(magicView);
                     rotationMatrix.postRotate(currentRotation);
                     
                     
                     magicView = new MagicBrushView(DrawActivity.this);
                     
                     brushTip1 = BitmapFactory.decodeResource(getResources(),R.drawable.br6_1);
                     brushTip2 = BitmapFactory.decodeResource(getResources(),R.drawable.br6_2);
                     brushTip3 = BitmapFactory.decodeResource(getResources(),R.drawable.br6_3);
                     brushTip4 = BitmapFactory.decodeResource(getResources(),R.drawable.br6_4);
					 
                     brushTip1 = Bitmap.createScaledBitmap(brushTip1,70,70,true);
                     brushTip2 = Bitmap.createScaledBitmap(brushTip2,45,45,true);
                     brushTip3 = Bitmap.createScaledBitmap(brushTip3,60,60,true);
                     brushTip4 = Bitmap.createScaledBitmap(brushTip4,40,40,true);
                     
                     brushTip1 = Bitmap.createBitmap(brushTip1, 0, 0,brushTip1.getWidth(),brushTip1.getHeight(), rotationMatrix, true);
                     currentRotation = randomInt(0, 12);
                     int angle = rotationAngles[currentRotation];
                     rotationMatrix.postRotate(180.0f);
                     rotationMatrix.postRotate(angle);
                     
                     rotatedBrushBitmap = Bitmap.createBitmap(brushTip2, 0, 0,brushTip2.getWidth(),brushTip2.getHeight(), rotationMatrix, true);
                     brushTip3 = Bitmap.createBitmap(brushTip3, 0, 0,brushTip3.getWidth(),brushTip3.getHeight(), rotationMatrix, true);
                     int angleIndex = randomInt(0, 12);
                     angle = rotationAngles[angleIndex];
                     rotationMatrix.postRotate(angle);
                     brushTip4 = Bitmap.createBitmap(brushTip4, 0, 0,brushTip4.getWidth(),brushTip4.getHeight(), rotationMatrix, true);
                     rotationMatrix.postRotate(currentRotation);
                     magicBrushContainer.addView(magicView);
                 }
                 else if(selectedMagicIndex == 6)
                 {	
                     // Same steps as index 0, with the br7 drawables.
                     MagicBrushView.drawCount = 0;
                     magicSeeds.add(randomSeed);
                     magicSnapshot = captureView(magicBrushContainer);
                     magicImageView.setImageBitmap(magicSnapshot);
                     magicBrushContainer.invalidate();
                     magicBrushContainer.removeView(magicView);
                     rotationMatrix.postRotate(currentRotation);

                     
                     magicView = new MagicBrushView(DrawActivity.this);
                     
                     brushTip1 = BitmapFactory.decodeResource(getResources(),R.drawable.br7_1);
                     brushTip2 = BitmapFactory.decodeResource(getResources(),R.drawable.br7_2);
                     brushTip3 = BitmapFactory.decodeResource(getResources(),R.drawable.br7_3);
                     brushTip4 = BitmapFactory.decodeResource(getResources(),R.drawable.br7_4);
                     
                     brushTip1 = Bitmap.createScaledBitmap(brushTip1,70,70,true);
                     brushTip2 = Bitmap.createScaledBitmap(brushTip2,45,45,true);
                     brushTip3 = Bitmap.createScaledBitmap(brushTip3,60,60,true);
                     brushTip4 = Bitmap.createScaledBitmap(brushTip4,40,40,true);
                     
                     brushTip1 = Bitmap.createBitmap(brushTip1, 0, 0,brushTip1.getWidth(),brushTip1.getHeight(), rotationMatrix, true);
                     currentRotation = randomInt(0, 12);
                     int angle = rotationAngles[currentRotation];
                     rotationMatrix.postRotate(180.0f);
                     rotationMatrix.postRotate(angle);
                     rotatedBrushBitmap = Bitmap.createBitmap(brushTip2, 0, 0,brushTip2.getWidth(),brushTip2.getHeight(), rotationMatrix, true);
                     brushTip3 = Bitmap.createBitmap(brushTip3, 0, 0,brushTip3.getWidth(),brushTip3.getHeight(), rotationMatrix, true);
                     int angleIndex = randomInt(0, 12);
                     angle = rotationAngles[angleIndex];
                     rotationMatrix.postRotate(angle);
                     brushTip4 = Bitmap.createBitmap(brushTip4, 0, 0,brushTip4.getWidth(),brushTip4.getHeight(), rotationMatrix, true);
                     
                     rotationMatrix.postRotate(currentRotation);
                     magicBrushContainer.addView(magicView);
                 }
                 else if(selectedMagicIndex == 7)
                 {	
                     // Same steps as index 0, with the br8 drawables.
                     MagicBrushView.drawCount = 0;
                     magicSeeds.add(randomSeed);
                     magicSnapshot = captureView(magicBrushContainer);
                     magicImageView.setImageBitmap(magicSnapshot);
                     magicBrushContainer.invalidate();
                     magicBrushContainer.removeView(magicView);
                     rotationMatrix.postRotate(currentRotation);

                     magicView = new MagicBrushView(DrawActivity.this);
                     
                     brushTip1 = BitmapFactory.decodeResource(getResources(),R.drawable.br8_1);
                     brushTip2 = BitmapFactory.decodeResource(getResources(),R.drawable.br8_2);
                     brushTip3 = BitmapFactory.decodeResource(getResources(),R.drawable.br8_3);
                     brushTip4 = BitmapFactory.decodeResource(getResources(),R.drawable.br8_4);
                     
                     brushTip1 = Bitmap.createScaledBitmap(brushTip1,70,70,true);
                     brushTip2 = Bitmap.createScaledBitmap(brushTip2,45,45,true);
                     brushTip3 = Bitmap.createScaledBitmap(brushTip3,60,60,true);
                     brushTip4 = Bitmap.createScaledBitmap(brushTip4,40,40,true);
                     
                     brushTip1 = Bitmap.createBitmap(brushTip1, 0, 0,brushTip1.getWidth(),brushTip1.getHeight(), rotationMatrix, true);
                     currentRotation = randomInt(0, 12); 
                     int angle = rotationAngles[currentRotation];
                     rotationMatrix.postRotate(180.0f);
                     rotationMatrix.postRotate(angle);
                  
                     rotatedBrushBitmap = Bitmap.createBitmap(brushTip2, 0, 0,brushTip2.getWidth(),brushTip2.getHeight(), rotationMatrix, true);
                     brushTip3 = Bitmap.createBitmap(brushTip3, 0, 0,brushTip3.getWidth(),brushTip3.getHeight(), rotationMatrix, true);
                     int angleIndex = randomInt(0, 12);
                     angle = rotationAngles[angleIndex];
                     rotationMatrix.postRotate(angle);
                     brushTip4 = Bitmap.createBitmap(brushTip4, 0, 0,brushTip4.getWidth(),brushTip4.getHeight(), rotationMatrix, true);
                     rotationMatrix.postRotate(currentRotation);
                     magicBrushContainer.addView(magicView);
                 }
			}
		});
	}
		
	/**
	 * Builds the pen layer and its four sub-lists; the PenCanvasView is created here but first
	 * attached when the pen tab is tapped, and the list panel and every list start hidden until a
	 * sub-tab is chosen.
	 */
	private void initPenPanel()
	{
		penContainer = (FrameLayout)findViewById(R.id.fl_Pen_Container);
		penView = new PenCanvasView(this);
		penPanel = (LinearLayout) findViewById(R.id.ll_Brush_Panel);
		clearPenButton = (ImageView) findViewById(R.id.clear_Pen);
		clearPenButton.setOnClickListener(this);
		
		brushListPanel = (LinearLayout) findViewById(R.id.ll_Brush_List_Panel);
		brushListPanel.setVisibility(View.GONE);
		styleTab = (TextView) findViewById(R.id.tv_B_Style);
		colorTab = (TextView) findViewById(R.id.tv_B_Color);
		sizeTab = (TextView) findViewById(R.id.tv_B_Size);
		eraserTab = (TextView) findViewById(R.id.tv_B_Eraser);
		styleTab.setOnClickListener(this);
		colorTab.setOnClickListener(this);
		sizeTab.setOnClickListener(this);
		eraserTab.setOnClickListener(this);
		
		styleList = (HorizontalListView) findViewById(R.id.ll_B_Style_Panel);
		colorList = (HorizontalListView) findViewById(R.id.ll_B_Coler_Panel);
		sizeList = (HorizontalListView) findViewById(R.id.ll_B_Size_Panel);
		eraserList = (HorizontalListView) findViewById(R.id.ll_B_Eraser_Panel);
		styleList.setVisibility(View.GONE);
		colorList.setVisibility(View.GONE);
		sizeList.setVisibility(View.GONE);
		eraserList.setVisibility(View.GONE);
		
		// Order matters for brushSizeIds: the size list is built first, then loadEraserSizeIds
		// points the field at a new list with the same six ids for the eraser adapter.
		initBrushStyleList();
		initBrushColorList();
		initBrushSizeList();
		initEraserList();
	}
		
	/**
	 * Shows six style thumbnails and applies the tapped style to the current penView.
	 */
	private void initBrushStyleList()
	{
		loadBrushStyleIds();
		styleAdapter = new BrushStyleAdapter(this, brushStyleIds);
		styleList.setAdapter(styleAdapter);
		styleList.setOnItemClickListener(new OnItemClickListener(){
		

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long row) {
				// The listener reads the penView field at tap time, so after a pen clear it acts
				// on the new view.
				styleAdapter.setSelectedPosition(position);
				styleAdapter.notifyDataSetChanged();
				// Positions 0 to 5 map in order to penView's six style setters; the list holds six
				// thumbnails, so every position has a setter.
				if(position == 0)
					penView.setFirstStyle();
				else if(position == 1)
					penView.setSecondStyle();
				else if(position == 2)
					penView.setThirdStyle();
				else if(position ==3)
					penView.setFourthStyle();
				else if(position == 4)
					penView.setFifthStyle();
				else if( position == 5)
					penView.setSixthStyle();
			}
		});
	}
	
	private void initBrushColorList()
	{
		loadBrushColorIds();
		colorAdapter = new BrushColorAdapter(this, brushColorIds);
		colorList.setAdapter(colorAdapter);
		colorList.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long row) {
				colorAdapter.setSelectedPosition(position);
				colorAdapter.notifyDataSetChanged();
				// The list position itself, 0 to 14, is passed as the color index.
				penView.setPaintColor(position);
			}
		});
	}
	
	private void initBrushSizeList()
	{
		loadBrushSizeIds();
		sizeAdapter = new BrushSizeAdapter(this, brushSizeIds);
		sizeList.setAdapter(sizeAdapter);
		sizeList.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long row) {
				sizeAdapter.setSelectedPosition(position);
				sizeAdapter.notifyDataSetChanged();
				// Width by position: 0 gives 2, 1 gives 6, 2 gives 10, 3 gives 15, 4 gives 20, 5
				// gives 25; the thumbnails run b6 down to b1 in the same order.
				if(position == 0)
					penView.setBrushSize(2);
				else if(position == 1)
					penView.setBrushSize(6);
				else if(position == 2)
					penView.setBrushSize(10);
				else if(position ==3)
					penView.setBrushSize(15);
				else if(position == 4)
					penView.setBrushSize(20);
				else if( position == 5)
					penView.setBrushSize(25);
			}
		});
	}
	
	private void initEraserList()
	{
		loadEraserSizeIds();
		eraserAdapter = new EraserSizeAdapter(this, brushSizeIds);
		eraserList.setAdapter(eraserAdapter);
		eraserList.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long row) {
				eraserAdapter.setSelectedPosition(position);
				eraserAdapter.notifyDataSetChanged();
				// Uses the same six widths as the size list, so an eraser pick at position 2 sets
				// width 10 on penView while erase mode is on.
				if(position == 0)
					penView.setBrushSize(2);
				else if(position == 1)
					penView.setBrushSize(6);
				else if(position == 2)
					penView.setBrushSize(10);
				else if(position ==3)
					penView.setBrushSize(15);
				else if(position == 4)
					penView.setBrushSize(20);
				else if( position == 5)
					penView.setBrushSize(25);
			}
		});
	}
	
	/**
	 * Replaces brushSizeIds with a new list holding the same six ids as loadBrushSizeIds, b6 first
	 * and b1 last.
	 */
	private void loadEraserSizeIds() {
		brushSizeIds = new ArrayList<Integer>();
		
		brushSizeIds.add(R.drawable.b6);
		
		brushSizeIds.add(R.drawable.b5);
		
		brushSizeIds.add(R.drawable.b4);
		
		brushSizeIds.add(R.drawable.b3);
		
		brushSizeIds.add(R.drawable.b2);
		
		brushSizeIds.add(R.drawable.b1);
		
	}

	/**
	 * Six ids from b6 down to b1, positioned to match the widths 2 to 25 in the size listener.
	 */
	private void loadBrushSizeIds() {
		
		brushSizeIds = new ArrayList<Integer>();
		
		brushSizeIds.add(R.drawable.b6);
		
		brushSizeIds.add(R.drawable.b5);
		
		brushSizeIds.add(R.drawable.b4);
		
		brushSizeIds.add(R.drawable.b3);
		
		brushSizeIds.add(R.drawable.b2);
		
		brushSizeIds.add(R.drawable.b1);
		
	}
	
	/**
	 * Six style thumbnails; positions 0 to 5 match setFirstStyle through setSixthStyle.
	 */
	private void loadBrushStyleIds() {
		
		brushStyleIds = new ArrayList<Integer>();
		
		brushStyleIds.add(R.drawable.bbrush1);
		
		brushStyleIds.add(R.drawable.bbrush2);
		
		brushStyleIds.add(R.drawable.bbrush3);
		
		brushStyleIds.add(R.drawable.bbrush4);
		
		brushStyleIds.add(R.drawable.bbrush5);
		
		brushStyleIds.add(R.drawable.bbrush6);		
		
	}
	
	/**
	 * Fifteen entries, all the same white drawable; their positions 0 to 14 become color indices
	 * in the color listener.
	 */
	private void loadBrushColorIds() {
		
		brushColorIds = new ArrayList<Integer>();
		
		brushColorIds.add(R.drawable.white);
		
		brushColorIds.add(R.drawable.white);
		
		brushColorIds.add(R.drawable.white);
		
		brushColorIds.add(R.drawable.white);
		
		brushColorIds.add(R.drawable.white);
		
		brushColorIds.add(R.drawable.white);		
		
		brushColorIds.add(R.drawable.white);
		
		brushColorIds.add(R.drawable.white);
		
		brushColorIds.add(R.drawable.white);
		
		brushColorIds.add(R.drawable.white);
		
		brushColorIds.add(R.drawable.white);
		
		brushColorIds.add(R.drawable.white);
		
		brushColorIds.add(R.drawable.white);
		
		brushColorIds.add(R.drawable.white);
		
		brushColorIds.add(R.drawable.white);
		
	}
	
	/**
	 * Eight thumbnails, brush1 to brush8, whose positions 0 to 7 choose the br1 to br8 drawable
	 * sets in the pick handler.
	 */
	private void loadMagicBrushIds() {
		magicBrushIds = new ArrayList<Integer>();
		
		magicBrushIds.add(R.drawable.brush1);
		
		magicBrushIds.add(R.drawable.brush2);
		
		magicBrushIds.add(R.drawable.brush3);
		
		magicBrushIds.add(R.drawable.brush4);
		
		magicBrushIds.add(R.drawable.brush5);
		
		magicBrushIds.add(R.drawable.brush6);
		
		magicBrushIds.add(R.drawable.brush7);
		
		magicBrushIds.add(R.drawable.brush8);
	}
	
	/**
	 * Hides both tool panels; the tab cases then show only the chosen one.
	 */
	private void hideMagicAndPenPanels()
	{
		magicPanel.setVisibility(View.GONE);
		penPanel.setVisibility(View.GONE);
	}
	
}
