/*
 * A PopupWindow built from the quickaction layout. addActionItem inflates one view per ActionItem
 * into the tracks row, in call order, and show drops the window below the anchor. Each view keeps
 * the position it had when it was added, so positions run 0, 1, 2 in add order.
 */
package jul.festivales.resurrectionfest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Bubble anchored to a view that shows a row of ActionItems; tapping one tells the listener its
 * position and action id, then closes the bubble.
 */
public class QuickAction extends PopupWindow {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction quickAction, int pos, int actionId);
	}

	private final LayoutInflater inflater;
	private final LinearLayout tracks;
	private OnActionItemClickListener listener;
	private int num_items;

	public QuickAction(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		View raiz = inflater.inflate(R.layout.quickaction, null);
		tracks = (LinearLayout) raiz.findViewById(R.id.tracks);
		setContentView(raiz);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void addActionItem(final ActionItem item) {
		View vista = inflater.inflate(R.layout.action_item, tracks, false);
		((ImageView) vista.findViewById(R.id.iv_icon)).setImageDrawable(item.getIcon());
		TextView tv_title = (TextView) vista.findViewById(R.id.tv_title);
		if (item.getTitle() != null) {
			tv_title.setText(item.getTitle());
		} else {
			// A null title hides the text view, so only the icon shows.
			tv_title.setVisibility(View.GONE);
		}
		// Post-increment: the first item gets 0, and num_items ends up as the count of items
		// added.
		final int pos = num_items++;
		vista.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener field is read at tap time, so a listener set after the items were
				// added still receives their clicks; without one, the tap only dismisses.
				if (listener != null) {
					listener.onItemClick(QuickAction.this, pos, item.getActionId());
				}
				dismiss();
			}
		});
		tracks.addView(vista);
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
