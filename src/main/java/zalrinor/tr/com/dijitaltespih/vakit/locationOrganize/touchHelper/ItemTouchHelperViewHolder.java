/*
 * Callbacks a row holder implements for being selected and then cleared again.
 */
package zalrinor.tr.com.dijitaltespih.vakit.locationOrganize.touchHelper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();


    void onItemClear();
}
