package jul.festivales.resurrectionfest;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose font comes from the assets, named by the layout's typeface attribute.
 */
public class TypefacedTextView extends TextView {

	public TypefacedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray valores = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);
		String fuente = valores.getString(R.styleable.TypefacedTextView_typeface);
		valores.recycle();
		// Sin fuente en el layout se queda la del sistema.
		if (fuente != null) {
			setTypeface(Typeface.createFromAsset(context.getAssets(), fuente));
		}
	}
}
