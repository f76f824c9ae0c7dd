package com.cyvolix.cyretor;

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
 * Draws either a fixed brush-size ring (isForBrush) or, by MODE, a size and opacity preview and a
 * magnifier square.
 */
public class BrushView extends ImageView {

	public Bitmap bitmap1;
	public Bitmap bitmap2;
	public boolean isForBrush;
	public boolean showMagnify;
	public boolean showBrush;

	public boolean isAnimating;
	public PointF bitmapTranslate;
	public Matrix matrix;
	
	/**
	 * Field initializers run before init(), so centerx, width and the sizes below use the
	 * unclamped density.
	 */
	DisplayMetrics metrics = this.getResources().getDisplayMetrics();
	float fDencity=metrics.density;
	
	int alpga = 200;
	
	public float centerx  = 166 * fDencity;
	public float centery = 200 * fDencity;
	public float width = 35 * fDencity;
	
	public int magnifyingWidth = (int) (125 * fDencity);
	public int BRUSH_CHANGE_VIEW_WIDTH = (int) (125 * fDencity);
	
	Bitmap check = BitmapFactory.decodeResource(this.getResources(), R.drawable.check4);
	public int DRAWING_ALPHA = 20;
	               
	public BrushView(Context context) {
		super(context);
		init();
	}

	public BrushView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		
		// Only uses of fDencity after construction, such as stroke widths, see this floor of 1.
		if(fDencity < 1){
			fDencity = 1;
		}
		matrix = new Matrix();
		bitmapTranslate = new PointF();
		
	}
	/**
	 * MODE values: NONE draws nothing, WIDTH_OPACITY_CHANGE adds the preview, and any other value
	 * shows only the magnifier.
	 */
	private int NONE = 0;
	private int DRAWING = 5;
	public int WIDTH_OPACITY_CHANGE = (6);
	public int MODE = DRAWING;
	
	public void setMode(int mode){
		MODE = mode;
	}
	public boolean isShowMagnifyOntop = false;
	public int magnifyingStartY = 0;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(isForBrush){
			if(showBrush){
				Paint p1 = new Paint();
				p1.setStyle(Paint.Style.STROKE);
				p1.setStrokeWidth(3 * fDencity);
				p1.setColor(Color.argb((int)(alpga), 255,0,0));
				p1.setAntiAlias(true);   
				canvas.drawCircle(centerx, centery, width, p1);
			}
			else{
				canvas.drawColor(Color.TRANSPARENT);
			}
			
			// The brush ring is drawn alone; the mode drawing below never runs for this view.
			return ;
		}
		
		if(MODE != NONE) {
			if(MODE == WIDTH_OPACITY_CHANGE){
				// draw a big square
				int sx = canvas.getWidth()/2 - BRUSH_CHANGE_VIEW_WIDTH/2 ; 
				int sy = canvas.getHeight()/2 - BRUSH_CHANGE_VIEW_WIDTH/2 ; 
				int w = sx + BRUSH_CHANGE_VIEW_WIDTH;
				int h = sy + BRUSH_CHANGE_VIEW_WIDTH;
				Paint p = new Paint(); 
				p.setStrokeWidth((float) 2.0);
				
				p.setColor(Color.argb(255, 0,0,0));
				canvas.drawRect(sx, sy, w + 10, h + 10, p);
				
				Path path = new Path();
			    path.addCircle(canvas.getWidth()/2, canvas.getHeight()/2, width, android.graphics.Path.Direction.CW);
			    
			    // The checker shows only inside the brush circle, under a white fill whose alpha
			    // is DRAWING_ALPHA + 70, e.g. 20 + 70 = 90.
			    canvas.clipPath(path);
				canvas.drawBitmap(check,  sx, sy, null );
				
				p.setColor(Color.argb(255, 255,255,255));
				p.setAntiAlias(true);
				p.setAlpha(DRAWING_ALPHA + (int)(70));
				
				canvas.drawCircle(canvas.getWidth()/2, canvas.getHeight()/2, width, p);
				
			} 
			if(bitmap1 != null && showMagnify){
									
			    
                Paint p = new Paint();
                p.setStrokeWidth(fDencity);
                p.setColor(Color.argb(255, 67,67,67));
                canvas.drawRect(0, magnifyingStartY, magnifyingWidth, magnifyingStartY + magnifyingWidth, p);
                p.setStyle(Paint.Style.STROKE);
                p.setColor(Color.BLACK);
                canvas.drawRect(0, magnifyingStartY - 1, magnifyingWidth + 1, magnifyingStartY + magnifyingWidth + 1, p);

                Path path = new Path();
                path.addRect(0, magnifyingStartY, magnifyingWidth, magnifyingStartY + magnifyingWidth, android.graphics.Path.Direction.CW);
                
                
                // The clip is set before save(), so restore() keeps it and the rings below stay
                // inside the square.
                canvas.clipPath(path);
                canvas.save();
                                
                // Shifts the bitmaps down by magnifyingStartY so they land in the square; bitmap1
                // is drawn over bitmap2.
                canvas.translate(bitmapTranslate.x, bitmapTranslate.y + magnifyingStartY);
                canvas.drawBitmap(bitmap2,  matrix, null );
                canvas.drawBitmap(bitmap1,  matrix, null );
                
                p.setAntiAlias(true);
                p.setColor(Color.DKGRAY);
                p.setStrokeWidth(4 * fDencity);
                canvas.restore();
                // The dark wide ring, then the narrower white ring, leaves a white circle with
                // dark edges.
                canvas.drawCircle(magnifyingWidth / 2, magnifyingStartY + (magnifyingWidth) / 2, width , p);
                p.setColor(Color.WHITE);
                p.setStrokeWidth(2.5f * fDencity);
                canvas.drawCircle(magnifyingWidth / 2, magnifyingStartY + (magnifyingWidth) / 2, width , p);
                

			}
		}else{
			canvas.drawColor(Color.TRANSPARENT);
		}
		
	}
}
