/*
 * Button that measures itself as a square whose side is the smaller of the two offered sizes.
 */
package app.ui.dialog;

import android.content.Context;
import android.widget.Button;

public class SquareButton extends Button {

	public SquareButton(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// Only sizes are read, not spec modes; offered 300 by 120, it measures 120 by 120.
		int side = Math.min(w, h);
		setMeasuredDimension(side, side);
	}

}
