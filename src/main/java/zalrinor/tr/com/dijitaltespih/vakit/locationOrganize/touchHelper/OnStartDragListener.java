/*
 * Lets a row ask its owner to begin dragging that row's view holder.
 */
package zalrinor.tr.com.dijitaltespih.vakit.locationOrganize.touchHelper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
