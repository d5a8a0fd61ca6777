/*
 * Takes the text size set at construction as the maximum. Whenever the text or the width changes,
 * it lowers a trial size one pixel at a time until a copy of the paint measures the text within
 * the width minus padding.
 */
package jul.festivales.resurrectionfest;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text size until the text fits on its width.
 */
public class TextFitTextView extends TextView {

	private final float tamano_max;

	public TextFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tamano_max = getTextSize();
	}

	private void ajustar(String texto, int ancho) {
		int disponible = ancho - getPaddingLeft() - getPaddingRight();
		// Before layout the width is 0, so nothing is measured; onSizeChanged runs this again once
		// the width is known.
		if (disponible <= 0) {
			return;
		}
		// A copy keeps the trial sizes off the view's own paint until the final size is applied.
		Paint pincel = new Paint(getPaint());
		float tamano = tamano_max;
		pincel.setTextSize(tamano);
		// Stops at 1 px at most, so text that never fits ends at that size instead of looping.
		while (tamano > 1 && pincel.measureText(texto) > disponible) {
			tamano--;
			pincel.setTextSize(tamano);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, tamano);
	}

	@Override
	protected void onTextChanged(CharSequence texto, int start, int before, int after) {
		ajustar(texto.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw) {
			ajustar(getText().toString(), w);
		}
	}
}
