/*
 * Shows the documents of a Firestore query in a RecyclerView list of brotherhood tespih rows. The
 * FirestoreAdapter base is built from the query and activity, and onBindViewHolder takes the
 * snapshot at each position from it. Each ViewHolder turns the snapshot into a
 * TespihForBrotherhood, fills name, target, counter, contributors, online count and creation date,
 * and marks the item's age in days. It colours the progress bar and separator from the user's
 * saved colour and forwards taps and long presses to the two listeners. The context, user, query
 * and limit-warning flag given to the adapter are passed into each holder when it is created.
 */
package zalrinor.tr.com.dijitaltespih.tespihBrotherhood;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.CalendarUtils;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TespihBrotherHoodAdapter extends FirestoreAdapter<TespihBrotherHoodAdapter.ViewHolder> {

    private static final String TAG="TespihBrotherHoodAdapter";

    /**
     * Receives the snapshot of a tapped row.
     */
    public interface OnTespihBrotherHoodSelectedListener{
        void onTespihBrotherHoodSelected(DocumentSnapshot tespihBrotherHoodSnapshot);
    }

    /**
     * Receives the snapshot of a row that was long pressed.
     */
    public interface OnTespihBrotherHoodLongClickedListener{
        void onTespihBrotherHoodLongClicked(DocumentSnapshot tespihBrotherHoodSnapshot);// Tanımlasak nesneyi uzun basıldıginda ne yapsin diye?
    }

    private OnTespihBrotherHoodSelectedListener mListener;
    private OnTespihBrotherHoodLongClickedListener mLongClickedListener;
    private Context mContext;
    private FirebaseUser currentFbUser;
    private Query mQuery;
    /**
     * Passed to each holder only when it is created, so a later setter call only reaches holders
     * created afterwards.
     */
    private boolean shouldShowLimitWarning=false;

    public TespihBrotherHoodAdapter(Activity activity, Query query,
                                    OnTespihBrotherHoodSelectedListener listener,
                                    OnTespihBrotherHoodLongClickedListener longClickedListener,
                                    Context context, FirebaseUser fbUser){
        // The base class holds the query; rows come from it through getSnapshot(position).
        super(query,activity);
        mListener=listener;
        mLongClickedListener=longClickedListener;
        mContext=context;
        currentFbUser=fbUser;
        mQuery=query;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return new ViewHolder(inflater.inflate(R.layout.list_item_brotherhood,parent,false),mContext,currentFbUser,mQuery,shouldShowLimitWarning);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,int position){
        // Runs again whenever a recycled holder shows a new position, so bind must reset
        // everything it sets.
        holder.bind(getSnapshot(position),mListener,mLongClickedListener);
    }

    public void setShouldShowLimitWarning(boolean shouldShowLimitWarning){
        this.shouldShowLimitWarning=shouldShowLimitWarning;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        private View view;
        private Context mContext;
        private FirebaseUser currentFbUser;
        private Query mQuery;
        SharedPreferences spOnCreate=null;
        private boolean shouldShowLimitWarning=false;

        public ViewHolder(View itemView,Context context,FirebaseUser fbUser,Query query,Boolean shouldShowLimitWarning){
            super(itemView);
            view=itemView;
            mContext=context;
            currentFbUser=fbUser;
            mQuery=query;
            this.shouldShowLimitWarning=shouldShowLimitWarning;
        }

        //  Bu nesneyi bindleyip de doldurmamız gerek sadece...
        public void bind(final DocumentSnapshot tespihSnapshot,final OnTespihBrotherHoodSelectedListener listener,final OnTespihBrotherHoodLongClickedListener longClickedListener){

            // Maps the document's fields onto a TespihForBrotherhood object.
            TespihForBrotherhood tespihBrotherhood=tespihSnapshot.toObject(TespihForBrotherhood.class);

            String Id=tespihSnapshot.getId();

            // Get the user's current preference
            spOnCreate= PreferenceManager.getDefaultSharedPreferences(mContext);

            setItemTexts(tespihBrotherhood);

            // The listeners are set on every bind and capture the current snapshot, so a recycled
            // row reports its new document.
            itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    if(listener!=null){
                        listener.onTespihBrotherHoodSelected(tespihSnapshot);
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener(){
                @Override
                public boolean onLongClick(View v){
                    if(longClickedListener!=null){
                        longClickedListener.onTespihBrotherHoodLongClicked(tespihSnapshot);
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });

        } // bind

        void setItemTexts(TespihForBrotherhood tespihBrotherhood){
            TextView txttespihAdı=(TextView)view.findViewById(R.id.item_brother_tespihadı);
            TextView txttespihHedef=(TextView)view.findViewById(R.id.item_brother_hedef);
            TextView txttespihSayac=(TextView)view.findViewById(R.id.item_brother_sayac);
            TextView txtuserOnline=(TextView)view.findViewById(R.id.item_brother_online);
            TextView txtOwnerPurpose=(TextView)view.findViewById(R.id.item_brother_purpose);
            TextView txtTotalContributor=(TextView)view.findViewById(R.id.item_brother_attendees);
            TextView txttespihCreatedOn=(TextView)view.findViewById(R.id.item_brother_tarih);
            TextView txttespihStatus=(TextView)view.findViewById(R.id.item_brother_kgun); //  Gün bilgisi

            // Locale-aware grouping; 12345 becomes "12,345" in an English locale.
            NumberFormat numberFormat=NumberFormat.getInstance(Locale.getDefault());


            txttespihAdı.setText(tespihBrotherhood.getTespihAdı());
            txttespihHedef.setText(numberFormat.format(tespihBrotherhood.getHedefSayı()));
            txtTotalContributor.setText(numberFormat.format(tespihBrotherhood.getTotalContributor()));
            txttespihSayac.setText(numberFormat.format(tespihBrotherhood.getSayacDegeri()));
            txtuserOnline.setText(numberFormat.format(tespihBrotherhood.getOnlineUser()));

            // The text, visibility and normal colour are reset on every bind, because a recycled
            // row may still show the warning colour of an earlier item.
            txttespihStatus.setText("### ###");
            txttespihStatus.setVisibility(View.VISIBLE);
            txttespihStatus.setTextColor(mContext.getResources().getColor(R.color.kazaLayoutColorOruc));

            DateFormat df=new SimpleDateFormat("dd.MM.yyyy",Locale.getDefault());
            Calendar calendar=Calendar.getInstance();
            Date dToday=calendar.getTime();

            Date dOlusturmaTarihi=new Date(tespihBrotherhood.getOlusturmaTarihi());

            // Whole days between the creation timestamp in milliseconds and now, narrowed to int.
            int countDays=(int)CalendarUtils.differenceOfDatesAsDays(dOlusturmaTarihi,dToday);

            // For 12 days the normal label is shown. For 45 days the "exceed" label is shown in
            // the warning colour. For 0 days the "new" text below replaces the label.
            if(countDays<=30){
                txttespihStatus.setText(mContext.getString(R.string.label_explist_date_offset_normal,countDays));
                txttespihStatus.setVisibility(View.VISIBLE);
            }else{
                txttespihStatus.setText(mContext.getString(R.string.label_explist_date_offset_exceed,countDays));
                txttespihStatus.setTextColor(mContext.getResources().getColor(R.color.colorWarning));
                txttespihStatus.setVisibility(View.VISIBLE);
            }

            // Placed after the range check so its text wins; the colour stays normal because 0
            // takes the ≤30 branch.
            if(countDays==0){
                txttespihStatus.setText(mContext.getText(R.string.word_new));
                txttespihStatus.setVisibility(View.VISIBLE);
            }

            // The creation date is shown as day.month.year in the default locale.
            String strOlusturmaTarihi=df.format(new Date(tespihBrotherhood.getOlusturmaTarihi()));
            txttespihCreatedOn.setText(strOlusturmaTarihi);
            txtOwnerPurpose.setText(tespihBrotherhood.getOwnerPurpose());

            ProgressBar progressBar=(ProgressBar)view.findViewById(R.id.item_brother_progressBar);
            // Uses the saved colour, or the turquoise resource when none is stored; SRC_IN tints
            // the drawable while keeping its shape.
            progressBar.getProgressDrawable().setColorFilter(spOnCreate.getInt("renkler_fromsettings_anarenk",mContext.getResources().getColor(R.color.myApp1_pastel_turkuaz)), PorterDuff.Mode.SRC_IN);



            FrameLayout fl=(FrameLayout)view.findViewById(R.id.fl_item_brotherhood_seperator);
            fl.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk",mContext.getResources().getColor(R.color.myApp1_pastel_turkuaz)));

            // A zero or negative target skips the division and shows an empty bar.
            if(tespihBrotherhood.getHedefSayı()>0){
                // Progress in percent: a counter of 250 with a target of 1000 gives 25.
                progressBar.setProgress((int)(tespihBrotherhood.getSayacDegeri()*100/tespihBrotherhood.getHedefSayı()));
            }else{
                progressBar.setProgress(0);
            }




        } // setItemTexts
    } // ViewHolder
}
