package zalrinor.tr.com.dijitaltespih.vakit.searchableLocations;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.vakit.LocationToStore;

import java.util.ArrayList;

/**
 * RecyclerView adapter over a list of LocationToStore. It holds the caller's list itself, so
 * changes to that list appear after a notify call.
 */
public class SearchableLocationsListAdaptor extends RecyclerView.Adapter<SearchableLocationsListAdaptor.searchableLocationsListViewHolder> {
    private static final String TAG = "NamazVaktiAdapter";

    private Context mContext;
    private SearchableLocationsListAdaptorClicked itemListener;
    private ArrayList<LocationToStore> locationsList;

    public interface SearchableLocationsListAdaptorClicked {
        void onSearchableLocationsListClicked(View view, int position);

    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class searchableLocationsListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SharedPreferences spOnCreate;
        LinearLayout llLocationListItemMainLayout;
        TextView tvLocationCountry;
        TextView tvLocationCity;
        TextView tvLocationDistrict;
        FrameLayout flLocationListItemSeperator;

        private searchableLocationsListViewHolder(View itemView) {
            super(itemView);
            // Reads mContext from the enclosing adapter, so the adapter must have been built with
            // a non-null context before any holder is created.
            spOnCreate = PreferenceManager.getDefaultSharedPreferences(mContext);

            llLocationListItemMainLayout = (LinearLayout) itemView.findViewById(R.id.ll_searchable_locations_list_item_main_layout);
            tvLocationCountry = (TextView) itemView.findViewById(R.id.tv_searchable_location_list_item_country_name);
            tvLocationCity = (TextView) itemView.findViewById(R.id.tv_searchable_location_list_item_city_name);
            tvLocationDistrict = (TextView) itemView.findViewById(R.id.tv_searchable_location_list_item_district_name);

            flLocationListItemSeperator = (FrameLayout) itemView.findViewById(R.id.fl_searchable_location_list_item_seperator);
            // Same colour setting as the activity toolbar. The fallback is resolved from the colour
            // resource.
            flLocationListItemSeperator.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", mContext.getResources().getColor(R.color.myApp1_pastel_turkuaz)));

        }

        /**
         * A source type of 2 shows the Turk Takvim names and 1 the Diyanet names. Anything else
         * shows a warning in the country slot and empty city and district.
         */
        void bind(final LocationToStore locationObject, final int position) {
            if (locationObject != null) {
                if (locationObject.getLocationSourceType() == 2) {
                    //turkish takvim
                    tvLocationCountry.setText(locationObject.getTurkTakvimCountryName());
                    tvLocationCity.setText(locationObject.getTurkTakvimCityStateName());
                    tvLocationDistrict.setText(locationObject.getTurkTakvimDistrictName());
                } else if (locationObject.getLocationSourceType() == 1) {
                    //Diyanet
                    tvLocationCountry.setText(locationObject.getCountry_Name());
                    tvLocationCity.setText(locationObject.getCity_Name());
                    tvLocationDistrict.setText(locationObject.getDistrict_Name());
                } else {
                    tvLocationCountry.setText(mContext.getResources().getString(R.string.warn_searchable_locations_no_type));
                    tvLocationCity.setText("");
                    tvLocationDistrict.setText("");
                }

                // The bind position is captured at bind time. If items move without a rebind, the
                // reported position can be stale.
                llLocationListItemMainLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // itemListener is null when the two-argument constructor was used; a
                        // click then does nothing.
                        if (itemListener != null) {
                            itemListener.onSearchableLocationsListClicked(v, position);
                        }
                    }
                });

            } else {
                // A null entry shows the warning and placeholder text, and any click listener from
                // an earlier bind is cleared.
                llLocationListItemMainLayout.setOnClickListener(null);
                tvLocationCountry.setText(mContext.getResources().getString(R.string.warn_searchable_locations_no_type));
                tvLocationCity.setText(mContext.getResources().getString(R.string.replaceableInProgram));
                tvLocationDistrict.setText(mContext.getResources().getString(R.string.replaceableInProgram));
            }
        }

        @Override
        public void onClick(View view) {

        }
    }


    public SearchableLocationsListAdaptor(Context mContext, ArrayList<LocationToStore> locationsList, SearchableLocationsListAdaptorClicked itemListener) {
        this.mContext = mContext;
        this.locationsList = locationsList;
        this.itemListener = itemListener;
    }

    /**
     * This variant sets no click listener, so tapping a row does nothing.
     */
    public SearchableLocationsListAdaptor(Context mContext, ArrayList<LocationToStore> locationsList) {
        this.mContext = mContext;
        this.locationsList = locationsList;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public searchableLocationsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_searchable_location, parent, false);
        return new searchableLocationsListViewHolder(itemView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder( searchableLocationsListViewHolder viewHolder, final int position) {
        // Null entries are allowed here. bind handles them.
        LocationToStore locationObject = locationsList.get(position);
        viewHolder.bind(locationObject, position);
    }

    @Override
    public int getItemCount() {
        return locationsList.size();
    }

    public LocationToStore getItemAtPosition(int position) {
        return locationsList.get(position);
    }
}
