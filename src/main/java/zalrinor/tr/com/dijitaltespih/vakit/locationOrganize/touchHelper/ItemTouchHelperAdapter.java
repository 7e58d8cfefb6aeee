/*
 * Callbacks a list adapter implements to move rows, finish moving them and dismiss them.
 */
package zalrinor.tr.com.dijitaltespih.vakit.locationOrganize.touchHelper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemMoved();

    void onItemDismiss(int position);
}
