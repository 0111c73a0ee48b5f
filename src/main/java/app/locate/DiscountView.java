/*
 * Draws the zaizhe bitmap centred horizontally, with its vertical position set by the CarView
 * bitmap's height rather than its own.
 */
package app.locate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import app.ibus.R;

public class DiscountView extends View {
	/**
	 * These are static, so every DiscountView overwrites the same offsets on each draw.
	 */
	public static int offsetX,offsetY;
	
	private Bitmap zaiZheBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zaizhe);
	public DiscountView(Context context) {
		super(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// CarView.carBitmap is assigned only in CarView's constructor, so a CarView must exist
		// before this view draws.
		offsetX = getWidth()/2-zaiZheBitmap.getWidth()/2;
		// 纵向偏移按CarView的图标高度计算
		offsetY = getHeight()/2-CarView.carBitmap.getHeight()/2;
		canvas.drawBitmap(zaiZheBitmap, offsetX,offsetY, null);
	}
	
}
