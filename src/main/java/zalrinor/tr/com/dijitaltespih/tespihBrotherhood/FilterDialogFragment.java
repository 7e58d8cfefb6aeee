/*
 * Shows a dialog of spinners for status, ownership, price and sort order, and turns the chosen
 * labels into a Filters object. The host activity receives that object through FilterListener when
 * the search button is pressed; cancel just dismisses the dialog. Each private getter compares the
 * selected label with string resources and maps it to a value: null for "any" or an unknown label,
 * a number for price, or a field name and direction for sorting. getFilters and resetFilters only
 * touch the spinners after the view has been created.
 */
package zalrinor.tr.com.dijitaltespih.tespihBrotherhood;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.firestore.Query;

import zalrinor.tr.com.dijitaltespih.R;

public class FilterDialogFragment extends DialogFragment {

    public static final String TAG = "FilterDialog";

    /**
     * Callback the host activity implements to receive the chosen filters.
     */
    interface FilterListener {

        void onFilter(Filters filters);

    }

    Spinner mStatusSpinner;
    Spinner mOwnershipSpinner;
    Spinner mSortSpinner;
    Spinner mPriceSpinner;
    Button buttonSearch;
    Button buttonCancel;

    private View mRootView;

    private FilterListener mFilterListener;

    public FilterDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the dialog attaches the returned view itself.
        mRootView = inflater.inflate(R.layout.dialog_filters, container, false);

        mStatusSpinner = mRootView.findViewById(R.id.spinner_status);
        mOwnershipSpinner = mRootView.findViewById(R.id.spinner_ownership);
        mSortSpinner = mRootView.findViewById(R.id.spinner_sort);
        mPriceSpinner=mRootView.findViewById(R.id.spinner_price);
        buttonSearch =mRootView.findViewById(R.id.button_search);
        buttonCancel=mRootView.findViewById(R.id.button_cancel);
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilterListener != null) {
                    // The listener gets a Filters built from the spinners' current state before
                    // the dialog closes; without a listener the choice is dropped.
                    mFilterListener.onFilter(getFilters());
                }

                dismiss();

            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is only set when the host context implements FilterListener.
        if (context instanceof FilterListener) {
            mFilterListener = (FilterListener) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Widens the dialog to full width here, because the dialog's window exists by the time
        // onResume runs.
        getDialog().getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    private String getSelectedStatusFilter() {
        return (String) mStatusSpinner.getSelectedItem();
    }

    @Nullable
    private String getSelectedOwnership() {
        String ownership = (String) mOwnershipSpinner.getSelectedItem();
        // The "any" label becomes null, so Filters.hasOwnershipFilter() reports no ownership
        // filter.
        if (getString(R.string.brotherhood_filter_value_ownership_any).equals(ownership)) {
            ownership = null;
        }
        return ownership;
    }

    private int getSelectedPrice() {
        String selected = (String) mPriceSpinner.getSelectedItem();

        // Compares the label text with the price strings; for example a label equal to price_2
        // gives 2. Any other label gives -1, the same value Filters uses to mean "any price".
        if (selected.equals(getString(R.string.price_1))) {
            return 1;
        } else if (selected.equals(getString(R.string.price_2))) {
            return 2;
        } else if (selected.equals(getString(R.string.price_3))) {
            return 3;
        } else {
            // Choose "Any"
            return -1;
        }
    }

    @Nullable
    private String getSelectedSortBy() {
        String sort = (String) mSortSpinner.getSelectedItem();

        // Maps the label to the document field name used for ordering; an unmatched label gives
        // null, so hasSortBy() is false.
        if (getString(R.string.brotherhood_filter_sort_by_target).equals(sort)) {
            return "hedefSayı";
        }
        if (getString(R.string.brotherhood_filter_sort_by_counter).equals(sort)) {
            return "sayacDegeri";
        }
        if (getString(R.string.brotherhood_filter_sort_by_totalContributor).equals(sort)) {
            return "totalContributor";
        }
        if (getString(R.string.brotherhood_filter_sort_by_onlineUser).equals(sort)) {
            return "onlineUser";
        }

        return null;
    }

    @Nullable
    private Query.Direction getSortDirection() {
        // Each of the four known sort labels sorts descending; an unmatched label gives null,
        // which pairs with the null field from getSelectedSortBy.
        String sort = (String) mSortSpinner.getSelectedItem();

        if (getString(R.string.brotherhood_filter_sort_by_target).equals(sort)) {
            return Query.Direction.DESCENDING;
        }
        if (getString(R.string.brotherhood_filter_sort_by_counter).equals(sort)) {
            return Query.Direction.DESCENDING;
        }
        if (getString(R.string.brotherhood_filter_sort_by_totalContributor).equals(sort)) {
            return Query.Direction.DESCENDING;
        }
        if (getString(R.string.brotherhood_filter_sort_by_onlineUser).equals(sort)) {
            return Query.Direction.DESCENDING;
        }

        return null;
    }

    public void resetFilters() {
        // Before onCreateView the spinners are null, so this is skipped.
        if (mRootView != null) {
            mStatusSpinner.setSelection(0);
            mOwnershipSpinner.setSelection(0);
            mPriceSpinner.setSelection(0);
            mSortSpinner.setSelection(0);
        }
    }

    public Filters getFilters() {
        Filters filters = new Filters();

        // Without a view, the returned Filters keeps its defaults: every string null and price -1.
        if (mRootView != null) {
            filters.setStatus(getSelectedStatusFilter());
            filters.setOwnership(getSelectedOwnership());
            filters.setPrice(getSelectedPrice());
            filters.setSortBy(getSelectedSortBy());
            filters.setSortDirection(getSortDirection());
        }

        return filters;
    }

}
