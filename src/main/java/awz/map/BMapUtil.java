/*
 * Draws a view that has no parent window into a bitmap, at the size the view asks for.
 */
package awz.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BMapUtil {

	/** 把(未挂到窗口上的)View 画成 Bitmap */
	public static Bitmap getBitmapFromView(View view) {
		// UNSPECIFIED lets the view take its own wanted size, since there is no parent to limit
		// it.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// At least 1x1, because createBitmap rejects a width or height of zero.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
				Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
