/*
 * Holds the search choices for the brotherhood list: status, ownership, price, sort field and sort
 * direction. FilterDialogFragment fills it through the setters, and getDefault gives a descending
 * sort with no other filters. The has* checks say which parts are set. The two description methods
 * turn the stored values into display text, using string resources for the labels.
 */
package zalrinor.tr.com.dijitaltespih.tespihBrotherhood;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.firestore.Query;

import zalrinor.tr.com.dijitaltespih.R;

public class Filters {

    /**
     * A null value means no filter on that attribute.
     */
    private String status = null;
    private String ownership=null;

    // -1: herhangi bir fiyat
    private int price = -1;
    private String sortBy = null;
    private Query.Direction sortDirection = null;

    public Filters() {}

    /**
     * No status, ownership or price filter; only a descending sort on "totalSayac".
     */
    public static Filters getDefault() {
        Filters filters = new Filters();
        filters.setSortBy("totalSayac");
        filters.setSortDirection(Query.Direction.DESCENDING); // sıralama tanımlanması

        return filters;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as no filter.
     */
    public boolean hasStatusFilter() {return !(TextUtils.isEmpty(status));}

    public boolean hasOwnershipFilter() {return !(TextUtils.isEmpty(ownership));}

    public boolean hasSortBy() {
        return !(TextUtils.isEmpty(sortBy));
    }


    /**
     * Builds text with HTML bold tags. For status "A" and ownership "B" it gives "<b>A</b>", then
     * the in-state label between spaces, then "<b>B</b>". With both null it shows the bold
     * "ongoing" label instead.
     */
    public String getSearchDescription(Context context) {
        StringBuilder desc = new StringBuilder();

        if (status == null && ownership == null) {
            desc.append("<b>");
            desc.append(context.getString(R.string.brotherhood_filter_value_status_ongoing));
            desc.append("</b>");
        }


        if (status != null) {
            desc.append("<b>");
            desc.append(status);
            desc.append("</b>");
        }

        if (status != null && ownership != null) {
            desc.append(" "+context.getString(R.string.brotherhood_filter_in_state)+" ");
        }

        if (ownership != null) {
            desc.append("<b>");
            desc.append(ownership);
            desc.append("</b>");
        }

        // The price part is only added for a positive price; the default -1 adds nothing.
        if (price > 0) {
            desc.append(" for <b>");
            desc.append(" pahalı ");
            desc.append("</b>");
        }

        return desc.toString();
    }


    public String getOrderDescription(Context context) {
        // Maps the stored field name back to a label; any other value, including getDefault's
        // "totalSayac", falls through to the "none" label.
        if ("sayacDegeri".equals(sortBy)) {
            return context.getString(R.string.brotherhood_filter_sorted_by_totalCounter);
        }
        if ("hedefSayı".equals(sortBy)) {
            return context.getString(R.string.brotherhood_filter_sorted_by_target);
        }
        if ("totalContributor".equals(sortBy)) {
            return context.getString(R.string.brotherhood_filter_sorted_by_totalContributor);
        }
        if ("onlineUser".equals(sortBy)) {
            return context.getString(R.string.brotherhood_filter_sorted_by_onlineUser);
        }

        return context.getString(R.string.brotherhood_filter_sorted_by_none);
    }

    public String getOwnership() {
        return ownership;
    }

    public int getPrice() {
        return price;
    }

    public String getSortBy() {
        return sortBy;
    }

    public Query.Direction getSortDirection() {
        return sortDirection;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The default -1, and any value of 0 or below, count as no price filter.
     */
    public boolean hasPrice() {
        return price > 0;
    }

    public void setOwnership(String ownership) {
        this.ownership = ownership;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public void setSortDirection(Query.Direction sortDirection) {
        this.sortDirection = sortDirection;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
