/*
 * Draws a row of page dots centred in the view, with the dot at selectedPage in selectedColor and
 * one density-scaled unit larger. init sets defaults of five dots 14 units apart. Callers change
 * the public fields and must trigger a redraw themselves, since nothing here calls invalidate.
 */
package com.cyvolix.cyretor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class Indicator extends ImageView {
	public Indicator(Context context) {
		super(context);
		init();
	}
	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	

	DisplayMetrics metrics = this.getResources().getDisplayMetrics();
	/**
	 * Density scale applied at draw time to turn radious and distance into pixels.
	 */
	float fDencity=metrics.density;

	
	private void init(){
		
		selectedColor = Color.WHITE;
		unSelectedColor = Color.rgb(120,120, 120);
		radious = 3;
		selectedPage = 0;
		distance = 14;
		totalPage = 5;
		
	}
	
	public int selectedColor;
	public int unSelectedColor;
	public float radious;
	public int selectedPage;
	public int distance;
	public int totalPage;
		
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int x = canvas.getWidth()/2;
		int y = canvas.getHeight()/2;
		
		Paint paint = new Paint();
		paint.setColor(selectedColor);
		paint.setAntiAlias(true);
		
		Paint paint2 = new Paint();
		paint2.setColor(unSelectedColor);
		paint2.setAntiAlias(true);
		
		// k is the middle index, and dots to its left get negative offsets. For example, with
		// totalPage 5 and distance 14, i = 0 gives -(2 - 0) * 14 = -28 before density scaling, and
		// i = 4 gives +28.
		int k = totalPage / 2;
		
		for(int i = 0; i < totalPage; i++){
			
			int diff = 0;
			if(i < k) {
				diff = -( k - i) * distance;
				
			} else if(i > k) {
				diff = ( i -k ) * distance;
			}
			
			if(selectedPage == i) {
				canvas.drawCircle(x + diff * fDencity, y, (radious + 1) * fDencity, paint);
			} else{
				canvas.drawCircle(x + diff * fDencity, y, radious * fDencity, paint2);
			}
		}
	}	
}
