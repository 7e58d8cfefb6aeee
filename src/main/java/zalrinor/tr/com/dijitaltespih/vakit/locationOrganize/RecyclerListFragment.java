/*
 * Shows the saved locations for the chosen main source as a vertical list whose rows can be
 * dragged and dismissed. When the view is ready, the stored source preference decides which stored
 * location list to load. That list feeds the adapter, and a touch helper built around the same
 * adapter is attached to the list. The fragment is also the adapter's drag listener, so a row that
 * asks to start a drag is handed back here and passed on to the touch helper.
 */
package zalrinor.tr.com.dijitaltespih.vakit.locationOrganize;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zalrinor.tr.com.dijitaltespih.misc.TinyDB;
import zalrinor.tr.com.dijitaltespih.vakit.ActivityVakit;
import zalrinor.tr.com.dijitaltespih.vakit.LocationToStore;
import zalrinor.tr.com.dijitaltespih.vakit.locationOrganize.touchHelper.OnStartDragListener;
import zalrinor.tr.com.dijitaltespih.vakit.locationOrganize.touchHelper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;

public class RecyclerListFragment extends Fragment implements OnStartDragListener {

    TinyDB mTinyDB;
    RecyclerView recyclerView;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Read from storage on each view creation: 1 and 2 each select a stored location list, and any
     * other value leaves the list empty.
     */
    int currentMainSourcePreference;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole fragment view is a bare list built on the container's context; onViewCreated
        // casts the view back, so this view type and that cast must stay in step.
        return new RecyclerView(container.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTinyDB = new TinyDB(getContext());
        currentMainSourcePreference = mTinyDB.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source);

        ArrayList<LocationToStore> savedLocations = new ArrayList<>();

        if (currentMainSourcePreference == 2)
            savedLocations = mTinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim);
        else if (currentMainSourcePreference == 1)
            savedLocations = mTinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_diyanet);

        RecyclerListAdapter mAdapter = new RecyclerListAdapter(getActivity(), this, savedLocations);

        recyclerView = (RecyclerView) view;
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        // onStartDrag works only after this point, because mItemTouchHelper stays null until it is
        // assigned here.
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }
}
