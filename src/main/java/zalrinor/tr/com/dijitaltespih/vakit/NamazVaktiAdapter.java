/*
 * Shows daily prayer-time entries in a RecyclerView, one row per VaktiNamaz, and highlights the
 * row whose date is today. Dates are matched as strings in the yyyy.MM.dd form held by
 * mDateFormat, which both the lookup methods and bind use, so entry dates must be stored in
 * exactly that form. The highlight and separator colour come from a setting in the default
 * SharedPreferences. A click on a row is passed, with its position, to a listener kept in a static
 * field.
 */
package zalrinor.tr.com.dijitaltespih.vakit;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import zalrinor.tr.com.dijitaltespih.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NamazVaktiAdapter extends RecyclerView.Adapter<NamazVaktiAdapter.namazVaktiListViewHolder> {
    private static final String TAG = "NamazVaktiAdapter";

    private ArrayList<VaktiNamaz> vakitList;
    /**
     * SimpleDateFormat is not thread-safe, and this one instance is shared by every holder and
     * lookup method, so calls that use it should stay on one thread.
     */
    SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
    private Context mContext;
    /**
     * Static, so it is shared by every adapter instance. The three-argument constructor overwrites
     * it, and the two-argument constructor leaves whatever listener an earlier instance set.
     */
    private static NamazVaktiAdapterListClicked itemListener;

    public interface NamazVaktiAdapterListClicked {
        void namazVaktiAdapterListClicked(View view, int position);
    }

    public NamazVaktiAdapter(Context mContext, ArrayList<VaktiNamaz> vakitList) {
        this.mContext = mContext;
        // The list is kept by reference, not copied, so later changes the caller makes to it are
        // seen at the next bind.
        this.vakitList = vakitList;
    }

    public NamazVaktiAdapter(Context mContext, ArrayList<VaktiNamaz> vakitList, NamazVaktiAdapterListClicked listener) {
        this.mContext = mContext;
        this.vakitList = vakitList;
        itemListener = listener;
    }

    @NonNull
    @Override
    public namazVaktiListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_namaz_vakti, parent, false);
        return new namazVaktiListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull namazVaktiListViewHolder holder, int position) {
        VaktiNamaz aNamazVakti = vakitList.get(position);
        holder.bind(aNamazVakti, position);
    }

    @Override
    public int getItemCount() {
        return vakitList.size();
    }

    public VaktiNamaz getItemAtPosition(int uPosition) {
        return vakitList.get(uPosition);
    }

    //returns the index of today's entry, or 0 if there is none
    public int findClosestTo() {
        // Only an exact date-string match counts; there is no nearest-date search. 0 is returned
        // when the first entry is today, and also when nothing matches or the list is empty, so
        // callers cannot tell these cases apart.
        String currentDate = mDateFormat.format(Calendar.getInstance().getTime());
        for (int i = 0; i < vakitList.size(); i++) {
            if (vakitList.get(i).getDateOfVakit().equals(currentDate))
                return i;
        }
        return 0;
    }

    //returns the index of the entry for the calendar provided, or 0 if there is none
    public int findClosestTo(Calendar provided) {
        // Uses the same exact-match rule, with the provided calendar's date formatted through
        // mDateFormat.
        String providedDate = mDateFormat.format(provided.getTime());
        for (int i = 0; i < vakitList.size(); i++) {
            if (vakitList.get(i).getDateOfVakit().equals(providedDate))
                return i;
        }
        return 0;
    }

    class namazVaktiListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Obtained once per holder. bind reads the colour setting again for today's date text, but
         * the separator keeps the colour it got when the holder was created.
         */
        SharedPreferences spOnCreate = PreferenceManager.getDefaultSharedPreferences(mContext);

        TextView tvNamazVaktiTarih, tvNamazVaktiImsak, tvNamazVaktiGunes, tvNamazVaktiOgle, tvNamazVaktiIkindi, tvNamazVaktiAksam, tvNamazVaktiYatsi;
        LinearLayout llVakitListItemMainLayout;
        FrameLayout flVakitListItemSeperator;

        public namazVaktiListViewHolder(View itemView) {
            super(itemView);

            llVakitListItemMainLayout = itemView.findViewById(R.id.tvNamazVaktiListItem_Main_Layout);
            tvNamazVaktiTarih = itemView.findViewById(R.id.tvNamazVaktiListItem_tarih);
            tvNamazVaktiImsak = itemView.findViewById(R.id.tvNamazVaktiListItem_imsak);
            tvNamazVaktiGunes = itemView.findViewById(R.id.tvNamazVaktiListItem_gunes);
            tvNamazVaktiOgle = itemView.findViewById(R.id.tvNamazVaktiListItem_ogle);
            tvNamazVaktiIkindi = itemView.findViewById(R.id.tvNamazVaktiListItem_ikindi);
            tvNamazVaktiAksam = itemView.findViewById(R.id.tvNamazVaktiListItem_aksam);
            tvNamazVaktiYatsi = itemView.findViewById(R.id.tvNamazVaktiListItem_yatsi);

            flVakitListItemSeperator = itemView.findViewById(R.id.flNamazVaktiListItemSeperator);
            // The stored value is used as a colour int. When the setting is missing, the default
            // passed in is the resolved turquoise colour.
            flVakitListItemSeperator.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(mContext, R.color.myApp1_pastel_turkuaz)));
        }

        void bind(VaktiNamaz aNamaz, int uPosition) {
            if (aNamaz != null) {
                try {
                    // The stored yyyy.MM.dd string is parsed back into a Date only so it can be
                    // reformatted for the device locale. On ParseException, the date view keeps
                    // whatever text the recycled holder last showed.
                    Date tarih = mDateFormat.parse(aNamaz.getDateOfVakit());
                    tvNamazVaktiTarih.setText(DateUtils.formatDateTime(mContext, tarih.getTime(), DateUtils.FORMAT_SHOW_DATE));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Each time is held as a float and turned into display text by
                // VaktiNamaz.turnDayPortionIntoHHmm.
                tvNamazVaktiImsak.setText(VaktiNamaz.turnDayPortionIntoHHmm(aNamaz.getFloat_vakit_imsak()));
                tvNamazVaktiGunes.setText(VaktiNamaz.turnDayPortionIntoHHmm(aNamaz.getFloat_vakit_gunes()));
                tvNamazVaktiOgle.setText(VaktiNamaz.turnDayPortionIntoHHmm(aNamaz.getFloat_vakit_Ogle()));
                tvNamazVaktiIkindi.setText(VaktiNamaz.turnDayPortionIntoHHmm(aNamaz.getFloat_vakit_ikindi()));
                tvNamazVaktiAksam.setText(VaktiNamaz.turnDayPortionIntoHHmm(aNamaz.getFloat_vakit_aksam()));
                tvNamazVaktiYatsi.setText(VaktiNamaz.turnDayPortionIntoHHmm(aNamaz.getFloat_vakit_yatsi()));

                //date comparison and style correction
                String currentDate = mDateFormat.format(Calendar.getInstance().getTime());
                // Both branches set the colour or typeface of every view because holders are
                // recycled. Leaving one out would let bold text or the highlight colour from an
                // earlier today row carry over.
                if (aNamaz.getDateOfVakit().equals(currentDate)) {
                    tvNamazVaktiTarih.setTextColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(mContext, R.color.myApp1_pastel_turkuaz)));
                    tvNamazVaktiTarih.setTypeface(null, Typeface.BOLD);
                    tvNamazVaktiImsak.setTypeface(null, Typeface.BOLD);
                    tvNamazVaktiGunes.setTypeface(null, Typeface.BOLD);
                    tvNamazVaktiOgle.setTypeface(null, Typeface.BOLD);
                    tvNamazVaktiIkindi.setTypeface(null, Typeface.BOLD);
                    tvNamazVaktiAksam.setTypeface(null, Typeface.BOLD);
                    tvNamazVaktiYatsi.setTypeface(null, Typeface.BOLD);
                } else {
                    // The imsak view's colour serves as the plain colour. This works because bind
                    // never changes the imsak view's colour, so it stays at the layout's own
                    // value.
                    tvNamazVaktiTarih.setTextColor(tvNamazVaktiImsak.getCurrentTextColor());
                    tvNamazVaktiTarih.setTypeface(null, Typeface.NORMAL);
                    tvNamazVaktiImsak.setTypeface(null, Typeface.NORMAL);
                    tvNamazVaktiGunes.setTypeface(null, Typeface.NORMAL);
                    tvNamazVaktiOgle.setTypeface(null, Typeface.NORMAL);
                    tvNamazVaktiIkindi.setTypeface(null, Typeface.NORMAL);
                    tvNamazVaktiAksam.setTypeface(null, Typeface.NORMAL);
                    tvNamazVaktiYatsi.setTypeface(null, Typeface.NORMAL);
                }

                // A new listener replaces the old one on every bind and captures the bind-time
                // position. If items move without a rebind, a click reports the position the row
                // had when it was last bound.
                llVakitListItemMainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.namazVaktiAdapterListClicked(v, uPosition);
                    }
                });
            } else {
                // For a null entry only the date placeholder is set. The time texts, styling and
                // click listener keep what the recycled holder had before.
                tvNamazVaktiTarih.setText("-- --");
            }
        }

        @Override
        public void onClick(View v) {
        }
    }
}
