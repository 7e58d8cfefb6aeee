/*
 * A RecyclerView adapter that shows the location list and applies drag-to-reorder and
 * swipe-to-dismiss through the ItemTouchHelperAdapter callbacks. It works on its own copy of the
 * list: onItemMove only changes that copy during a drag, while onItemDismiss and onItemMoved write
 * it back to TinyDB under the key for the current main source and then refresh widgets, the
 * notification panel, prayer alarms and both DND alarms. Row 0 is the main location and shows a
 * marker. An auto location cannot be dragged, and while it is first it can be neither dismissed
 * nor pushed off the top. The static cleanup keeps stored prayer times only for locations still in
 * the saved list.
 */
package zalrinor.tr.com.dijitaltespih.vakit.locationOrganize;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;
import zalrinor.tr.com.dijitaltespih.vakit.ActivityVakit;
import zalrinor.tr.com.dijitaltespih.vakit.LocationToStore;
import zalrinor.tr.com.dijitaltespih.vakit.VaktiNamaz;
import zalrinor.tr.com.dijitaltespih.vakit.dndMode.DND_Receiver;
import zalrinor.tr.com.dijitaltespih.vakit.dndMode.DND_ReceiverElCuma;
import zalrinor.tr.com.dijitaltespih.vakit.locationOrganize.touchHelper.ItemTouchHelperAdapter;
import zalrinor.tr.com.dijitaltespih.vakit.locationOrganize.touchHelper.ItemTouchHelperViewHolder;
import zalrinor.tr.com.dijitaltespih.vakit.locationOrganize.touchHelper.OnStartDragListener;
import zalrinor.tr.com.dijitaltespih.vakit.notification.ActivityVakitNotifications;

import java.util.ArrayList;

import me.drakeet.support.toast.ToastCompat;

public class RecyclerListAdapter
        extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {

    private static final String TAG = RecyclerListAdapter.class.getSimpleName();
    /**
     * A copy of the caller's list; edits change only this copy and reach other code only through
     * the TinyDB writes below.
     */
    private final ArrayList<LocationToStore> mLocationItems = new ArrayList<>();
    private final OnStartDragListener mDragStartListener;

    TinyDB mTinyDBonSP;
    /**
     * Read once in the constructor; it picks both the storage key for writes and the argument for
     * the location names.
     */
    int currentMainSourcePreference ;
    SharedPreferences spOnCreate;
    private Context mContext;


    public RecyclerListAdapter(  Context context, OnStartDragListener dragStartListener, ArrayList<LocationToStore> locationItems) {
        mDragStartListener = dragStartListener;
        mLocationItems.addAll(locationItems);
        mContext = context;

        spOnCreate = PreferenceManager.getDefaultSharedPreferences(context);

        mTinyDBonSP = new TinyDB(mContext);
        currentMainSourcePreference = mTinyDBonSP.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source);
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_location_organize, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {

        holder.tvLocationName.setTextColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(mContext, R.color.myApp1_pastel_turkuaz)));
        holder.frItemSeperator.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(mContext, R.color.myApp1_pastel_turkuaz)));

        // The source number decides which name form of the location is shown.
        holder.tvLocationName.setText(mLocationItems.get(position).getUserFriendlyLocationName(currentMainSourcePreference));

        // Auto locations show an indicator instead of the drag handle
        if(mLocationItems.get(holder.getAdapterPosition()).getIsAutoLocation()){
            holder.handleView.setVisibility(View.GONE);
            holder.iwIsAutoLocation.setVisibility(View.VISIBLE);
        }else{
            holder.handleView.setVisibility(View.VISIBLE);
            holder.iwIsAutoLocation.setVisibility(View.GONE);
        }

        // Only the first row gets the main-location marker, so any reorder needs a full rebind for
        // the marker to follow the new first item.
        if(position == 0){
            holder.iwMainSorceIndicator.setVisibility(View.VISIBLE);
        }else{
            holder.iwMainSorceIndicator.setVisibility(View.GONE);
        }

        // Start a drag whenever the handle view is touched
        holder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Auto rows hide the handle, so this toast only shows if a touch still reaches a
                // handle on such a row.
                if(mLocationItems.get(holder.getAdapterPosition()).getIsAutoLocation() ){

                    ToastCompat.makeText(mContext, mContext.getResources().getString(R.string.toast_activity_organize_location_auto_not_moveable), Toast.LENGTH_LONG).show();

                }else if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                // Returning false leaves the touch unconsumed, so the view's own handling goes on
                // after a drag starts.
                return false;
            }
        });

        holder.handleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Rebuilds the stored prayer-time array from the saved location list: for each location in
     * list order it copies that location's entries and drops all others. Example: list [A, B] with
     * stored times for A, B and C leaves A's entries then B's. An empty list stores an empty
     * array, and a source other than 1 or 2 changes nothing. TurkTakvim matches on
     * getTurkTakvimDistrict_ID, Diyanet on getUsableID(1).
     */
    public static void cleanDummyLocationsFromMainVakitlerArray(Context context){

        TinyDB tinyDB = new TinyDB(context);
        int currentMainSourcePreference = tinyDB.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source);

        if(currentMainSourcePreference == 2){

            TinyDB tinyDBvakit = new TinyDB(context);
            ArrayList<VaktiNamaz> mTurkTakvimVaktiler = tinyDBvakit.getListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_turktakvim);
            ArrayList<VaktiNamaz> cleanedVaktiler = new ArrayList<>();
            ArrayList<LocationToStore> newLocationList = tinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim);

            int newListSize = newLocationList.size();
            for(int i=0; i<newListSize ; i++ ){
                cleanedVaktiler.addAll(ActivityVakit.getSublistVaktiNamazForLocID( mTurkTakvimVaktiler, newLocationList.get(i).getTurkTakvimDistrict_ID() ));
            }
            tinyDBvakit.putListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_turktakvim, cleanedVaktiler);

            Log.v(TAG, "Dummy locations are cleaned");

        }else if(currentMainSourcePreference == 1){

            TinyDB tinyDBvakit = new TinyDB(context);
            ArrayList<VaktiNamaz> mDatasetVaktiNamaz_Diyanet = tinyDBvakit.getListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_diyanet);

            ArrayList<VaktiNamaz> cleanedVaktiler = new ArrayList<>();
            ArrayList<LocationToStore> newLocationList = tinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_diyanet);

            int newListSize = newLocationList.size();
            for(int i=0; i<newListSize ; i++ ){
                cleanedVaktiler.addAll( ActivityVakit.getSublistVaktiNamazForLocID( mDatasetVaktiNamaz_Diyanet, newLocationList.get(i).getUsableID(1) ));
            }
            tinyDBvakit.putListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_diyanet, cleanedVaktiler);

            Log.v(TAG, "Dummy locations are cleaned");

        }
    }

    @Override
    public void onItemDismiss(int position) {
        Log.v(TAG,"Item Dismissed position: " + position);

        if( mLocationItems.get(0).getIsAutoLocation() && position==0 ){
            ToastCompat.makeText(mContext, mContext.getString(R.string.toast_activity_organize_location_auto_not_dismissable), Toast.LENGTH_LONG).show();
        }else {
            mLocationItems.remove(position);

            // For a source other than 1 or 2 the removal stays in memory and is lost once a new
            // adapter reads storage.
            if(currentMainSourcePreference == 2){
                mTinyDBonSP.putListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim, mLocationItems);
            }else if(currentMainSourcePreference == 1){
                mTinyDBonSP.putListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_diyanet, mLocationItems);
            }

            notifyItemRemoved(position);
            // The full rebind after the removal animation lets the row that is now first show the
            // main-location marker.
            notifyDataSetChanged();

            // Removing a row can change the main location, so widgets, the panel and every alarm
            // are rebuilt from the saved list.
            LocationOrganizeActivity.updateVakitWidgets(mContext);
            ActivityVakitNotifications.showNotificationPanelPTWidgetIfNeeded(mContext);
            ActivityVakitNotifications.setAlarmsIfNeeded(mContext);
            DND_Receiver.setDNDalarmIfNeeded(mContext);
            DND_ReceiverElCuma.setDNDalarmIfNeeded(mContext);
        }
    }

    @Override
    public void onItemMoved() { // ItemTouchHelper

        if(currentMainSourcePreference == 2){
            mTinyDBonSP.putListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim, mLocationItems);
        }else if(currentMainSourcePreference == 1){
            mTinyDBonSP.putListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_diyanet, mLocationItems);
        }
        // Satırlar yeni sırayla yeniden bağlanıyor; ana konum işareti yeni ilk satıra geçer
        notifyDataSetChanged();

        LocationOrganizeActivity.updateVakitWidgets(mContext);
        ActivityVakitNotifications.showNotificationPanelPTWidgetIfNeeded(mContext);
        ActivityVakitNotifications.setAlarmsIfNeeded(mContext);
        DND_Receiver.setDNDalarmIfNeeded(mContext);
        DND_ReceiverElCuma.setDNDalarmIfNeeded(mContext);

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        Log.v(TAG,"Item move position: " + fromPosition + "->" + toPosition);

        if( mLocationItems.get(0).getIsAutoLocation() && toPosition==0 ){
            ToastCompat.makeText(mContext, mContext.getString(R.string.toast_activity_organize_location_auto_not_moveable), Toast.LENGTH_LONG).show();
        }else {
            // The row is taken out and put back at its new place, as notifyItemMoved shows it, so
            // the list matches the drag even when a fast one passes more than one row.
            mLocationItems.add(toPosition, mLocationItems.remove(fromPosition));
            notifyItemMoved(fromPosition, toPosition);
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return mLocationItems.size();
    }



    /**
     * Holds one row's views; ItemTouchHelper calls onItemSelected when the row is picked up for a
     * drag or swipe and onItemClear when it is released.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder
            implements ItemTouchHelperViewHolder {

        private final TextView tvLocationName;
        private final TextView tvLocationID;
        private final ImageView handleView;
        private final ImageView iwIsAutoLocation;
        private final ImageView iwMainSorceIndicator;
        private final FrameLayout frItemSeperator;

        private ItemViewHolder(View itemView) {
            super(itemView);
            tvLocationName = (TextView) itemView.findViewById(R.id.tv_locationOrganize_listItem_locationName);
            tvLocationID = (TextView) itemView.findViewById(R.id.tv_locationOrganize_listItem_locationID);
            handleView = (ImageView) itemView.findViewById(R.id.iw_locationOrganize_listItem_reorder);
            iwIsAutoLocation = itemView.findViewById(R.id.iw_locationOrganize_listItem_IsAutoLocation);
            iwMainSorceIndicator = itemView.findViewById(R.id.iw_locationOrganize_listItem_mainsource);
            frItemSeperator = itemView.findViewById(R.id.fl_locationOrganize_listItemSeperator);
        }

        @Override
        public void onItemSelected() {
            // White marks the row being dragged or swiped.
            itemView.setBackgroundColor(Color.WHITE);

        }

        @Override
        public void onItemClear() {
            // 0 is fully transparent ARGB, so the layout's own background shows again after the
            // drag.
            itemView.setBackgroundColor(0);
        }
    }


}
