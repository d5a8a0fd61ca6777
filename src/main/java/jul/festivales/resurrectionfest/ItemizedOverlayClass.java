/*
 * Keeps map markers in its own list and hands them to ItemizedOverlay through createItem and size.
 * boundCenterBottom places the shared image so that its bottom centre sits on each point.
 */
package jul.festivales.resurrectionfest;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Map layer holding the markers added to it, all drawn with the same image.
 */
public class ItemizedOverlayClass extends ItemizedOverlay<OverlayItem> {

	private final ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

	public ItemizedOverlayClass(Drawable defaultMarker, Context context) {
		super(boundCenterBottom(defaultMarker));
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		// populate must run after each add so that the overlay rereads size and the new item.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}
}
