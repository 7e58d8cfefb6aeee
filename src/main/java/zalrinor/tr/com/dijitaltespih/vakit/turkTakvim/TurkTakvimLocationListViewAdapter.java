/*
 * Supplies list rows for TurkTakvim locations, each showing the district, a "city-country" line
 * and, when it can be worked out, the distance from the last known device position. The same list
 * is passed to ArrayAdapter and kept in mLocationList, and the count, item and view methods all
 * read mLocationList. Rows are recycled: a newly inflated row stores its text views in a
 * ViewHolder set as its tag, and a reused row fetches that holder back instead of searching its
 * views again.
 */
package zalrinor.tr.com.dijitaltespih.vakit.turkTakvim;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.kible.KibleActivity;
import zalrinor.tr.com.dijitaltespih.vakit.LocationToStore;

import java.util.ArrayList;

public class TurkTakvimLocationListViewAdapter extends ArrayAdapter<LocationToStore> {

    private final Context context;
    private final ArrayList<LocationToStore> mLocationList;
    /**
     * Reassigned on every getView call to the holder of the row being filled.
     */
    private ViewHolder holder;
    private final LayoutInflater inflater;
    /**
     * May be null; distances are then hidden on every row.
     */
    private final Location lastKnownLocation;

    public TurkTakvimLocationListViewAdapter(Context context, ArrayList<LocationToStore> mValues, Location lastKnownLocation) {
        super(context, 0, mValues);

        this.context = context;
        this.mLocationList = mValues;
        inflater = LayoutInflater.from(context);
        this.lastKnownLocation = lastKnownLocation;
    }

    @Override
    public int getCount() {
        return mLocationList.size();
    }

    @Override
    public LocationToStore getItem(int position) {
        return mLocationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row ID is the entry's hashCode, so two entries with equal hash codes get the same
        // ID.
        return mLocationList.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_turk_takvim_location_search, null);
            holder = new ViewHolder();
            holder.tvDistrict = (TextView) convertView.findViewById(R.id.tv_list_item_location_search_district_name);
            holder.tvCityCountry = (TextView) convertView.findViewById(R.id.tv_list_item_location_search_city_country);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_list_item_location_search_distance);
            // hold the view objects in an object, that way the don't need to be "re-  searched for"
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With an empty list the row is returned without changing its contents.
        if (!mLocationList.isEmpty()) {

            LocationToStore itemLocationToStore = mLocationList.get(position);

            holder.tvDistrict.setText(itemLocationToStore.getTurkTakvimDistrictName());
            holder.tvCityCountry.setText((itemLocationToStore.getTurkTakvimCityStateName() + "-" + itemLocationToStore.getTurkTakvimCountryName()));
            // A latitude or longitude of -1 counts as not set; such entries, like any entry when
            // no device location is known, get no distance line.
            if(itemLocationToStore.getLatitude() != -1d && itemLocationToStore.getLongitude() != -1d && lastKnownLocation != null){
                double distance = KibleActivity.getDistanceBetweenTwoCoordinates(
                        itemLocationToStore.getLatitude(),itemLocationToStore.getLongitude(),
                        lastKnownLocation.getLatitude(),lastKnownLocation.getLongitude());
                holder.tvDistance.setVisibility(View.VISIBLE);
                // The distance is passed as the format argument of the string resource.
                String distanceFormated = getContext().getString(R.string.vakit_dialog_fragment_list_item_distance,distance);
                holder.tvDistance.setText(distanceFormated);
            }else{
                // GONE frees the space, and it also clears a distance that a recycled row showed
                // for an earlier entry.
                holder.tvDistance.setVisibility(View.GONE);
            }


        }

        return convertView;
    }

    private static class ViewHolder {
        TextView tvDistrict;
        TextView tvCityCountry;
        TextView tvDistance;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only calls the parent; call it after changing mLocationList so the list redraws.
        super.notifyDataSetChanged();
    }
}
