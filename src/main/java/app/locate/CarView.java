/*
 * Draws the carman bitmap centred horizontally, with its top edge at the view's vertical middle.
 */
package app.locate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import app.ibus.R;

public class CarView extends View {
	
	/**
	 * These are static, so every CarView shares them; DiscountView reads carBitmap's height, which
	 * exists only after some CarView has been constructed.
	 */
	public static int offsetX,offsetY;
	public static Bitmap carBitmap;
	public CarView(Context context) {
		super(context);
		carBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.carman);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		offsetX = getWidth()/2-carBitmap.getWidth()/2;
		// Unlike offsetX, this is not reduced by half the bitmap size, so the icon sits below
		// centre.
		offsetY = getHeight()/2 ;
		canvas.drawBitmap(carBitmap, offsetX,offsetY, null);
	}
	
}
