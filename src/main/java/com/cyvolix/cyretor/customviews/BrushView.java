/*
 * Renders brush feedback for an image editor. onDraw picks a branch from isBackdrop and then from
 * brushMode, reading public fields that callers set before redrawing. In the drawing branch it
 * draws overlayBitmap and editedBitmap, placed by imageOffset and shaderMatrix, clipped into a
 * containerSize square at panelOffset, and rings that square with the brush circle. The checker
 * bitmap is decoded once per instance, while Paint and Path objects are built fresh on each draw.
 */
package com.cyvolix.cyretor.customviews;

import com.cyvolix.cyretor.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * Draws either a fixed brush-size ring (isBackdrop) or, by brushMode, a size and opacity preview and a
 * magnifier square.
 */
public class BrushView extends ImageView {

	public Bitmap editedBitmap;
	public Bitmap overlayBitmap;
	public boolean isBackdrop;
	public boolean isDrawing;
	public boolean isStroking;

	public boolean isAnimating;
	public PointF imageOffset;
	public Matrix shaderMatrix;
	
	/**
	 * Field initializers run before init(), so touchX, brushRadius and the sizes below use the
	 * unclamped density.
	 */
	DisplayMetrics metrics = this.getResources().getDisplayMetrics();
	float fDencity=metrics.density;
	
	/**
	 * Alpha of the red backdrop ring, 200 out of 255.
	 */
	int alpga = 200;
	
	public float touchX  = 166 * fDencity;
	public float touchY = 200 * fDencity;
	/**
	 * Radius in pixels shared by the backdrop ring, the preview circle and the magnifier rings.
	 */
	public float brushRadius = 35 * fDencity;
	
	/**
	 * Side length in pixels of both the preview and magnifier squares, for example 125 at density
	 * 1.
	 */
	public int containerSize = (int) (125 * fDencity);
	
	Bitmap check = BitmapFactory.decodeResource(this.getResources(), R.drawable.check4);
	/**
	 * Added to 70 to form the preview fill alpha, so values from 0 to 185 keep the sum within
	 * 0..255.
	 */
	public int opacity = 20;
	               
	public BrushView(Context context) {
		super(context);
		init();
	}

	public BrushView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		
		// The floor affects only sizes computed from here on, such as the stroke widths in onDraw.
		if(fDencity < 1){
			fDencity = 1;
		}
		shaderMatrix = new Matrix();
		imageOffset = new PointF();
		
	}
	/**
	 * brushMode values: NONE draws nothing, WIDTH_OPACITY_CHANGE adds the preview, and any other value
	 * shows only the magnifier.
	 */
	private int NONE = 0;
	private int DRAWING = 5;
	public int WIDTH_OPACITY_CHANGE = (6);
	public int brushMode = DRAWING;
	
	/**
	 * Takes effect on the next onDraw; it does not request a redraw itself.
	 */
	public void setMode(int mode){
		brushMode = mode;
	}
	public boolean panelRaised = false;
	public int panelOffset = 0;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Backdrop mode returns early, so brushMode has no effect on a backdrop view.
		if(isBackdrop){
			if(isStroking){
				Paint p1 = new Paint();
				p1.setStyle(Paint.Style.STROKE);
				p1.setStrokeWidth(3 * fDencity);
				p1.setColor(Color.argb((int)(alpga), 255,0,0));
				p1.setAntiAlias(true);   
				canvas.drawCircle(touchX, touchY, brushRadius, p1);
			}
			else{
				canvas.drawColor(Color.TRANSPARENT);
			}
			
			return ;
		}
		
		if(brushMode != NONE) {
			if(brushMode == WIDTH_OPACITY_CHANGE){
				// draw a big square
				int sx = canvas.getWidth()/2 - containerSize/2 ; 
				int sy = canvas.getHeight()/2 - containerSize/2 ; 
				int w = sx + containerSize;
				int h = sy + containerSize;
				Paint p = new Paint(); 
				p.setStrokeWidth((float) 2.0);
				
				p.setColor(Color.argb(255, 0,0,0));
				// The black fill reaches 10 pixels past the square on the right and bottom.
				canvas.drawRect(sx, sy, w + 10, h + 10, p);
				
				Path path = new Path();
			    path.addCircle(canvas.getWidth()/2, canvas.getHeight()/2, brushRadius, android.graphics.Path.Direction.CW);
			    
			    // The checker shows only inside the brush circle, under a white fill whose alpha
			    // is opacity + 70, e.g. 20 + 70 = 90.
			    canvas.save();
			    canvas.clipPath(path);
				canvas.drawBitmap(check,  sx, sy, null );
				
				p.setColor(Color.argb(255, 255,255,255));
				p.setAntiAlias(true);
				p.setAlpha(opacity + (int)(70));
				
				canvas.drawCircle(canvas.getWidth()/2, canvas.getHeight()/2, brushRadius, p);
				canvas.restore();
				
			} 
			// Runs independently of the preview block, so when both apply the magnifier is drawn
			// over the size preview.
			if(editedBitmap != null && isDrawing){
									
			    
                Paint p = new Paint();
                p.setStrokeWidth(fDencity);
                p.setColor(Color.argb(255, 67,67,67));
                canvas.drawRect(0, panelOffset, containerSize, panelOffset + containerSize, p);
                p.setStyle(Paint.Style.STROKE);
                p.setColor(Color.BLACK);
                // The outline sits one pixel outside the fill on the top, right and bottom.
                canvas.drawRect(0, panelOffset - 1, containerSize + 1, panelOffset + containerSize + 1, p);

                Path path = new Path();
                path.addRect(0, panelOffset, containerSize, panelOffset + containerSize, android.graphics.Path.Direction.CW);
                
                
                // The clip is set before save, so it survives restore and also bounds the rings
                // drawn below to the square.
                canvas.clipPath(path);
                canvas.save();
                                
                // Shifts the bitmaps down by panelOffset so they land in the square; editedBitmap
                // is drawn over overlayBitmap.
                canvas.translate(imageOffset.x, imageOffset.y + panelOffset);
                canvas.drawBitmap(overlayBitmap,  shaderMatrix, null );
                canvas.drawBitmap(editedBitmap,  shaderMatrix, null );
                
                p.setAntiAlias(true);
                p.setColor(Color.DKGRAY);
                p.setStrokeWidth(4 * fDencity);
                // Restoring drops the translation, so the rings are drawn in view coordinates,
                // centred in the square.
                canvas.restore();
                // A wide dark stroke comes first and a narrower white one follows on the same
                // circle, giving a white ring with dark edges; the paint is still in STROKE style.
                canvas.drawCircle(containerSize / 2, panelOffset + (containerSize) / 2, brushRadius , p);
                p.setColor(Color.WHITE);
                p.setStrokeWidth(2.5f * fDencity);
                canvas.drawCircle(containerSize / 2, panelOffset + (containerSize) / 2, brushRadius , p);
                

			}
		}else{
			canvas.drawColor(Color.TRANSPARENT);
		}
		
	}
}
