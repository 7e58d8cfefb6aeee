/*
 * Shows a list of special days in a RecyclerView, one expandable row each, with its Gregorian
 * date, Hijri date, source icon and a signed count of days from today. onCreateViewHolder inflates
 * a row, and onBindViewHolder hands each SpecialDay to its holder's bind. bind parses the day's
 * dd.MM.yyyy string, builds both date texts, counts days with numDaysBetween and installs the
 * expand/collapse handler that reports to the RecyclerViewClickListener. findClosestTo reads the
 * same list, so a caller can scroll to the first day that is not yet past. mContext supplies every
 * string, color and preference.
 */
package zalrinor.tr.com.dijitaltespih.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zalrinor.tr.com.dijitaltespih.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SpecialDaysAdapter extends RecyclerView.Adapter<SpecialDaysAdapter.SpecialDaysListViewHolder> {

    /**
     * The constructor stores the caller's list itself, without copying it, so adapter positions
     * index straight into it for binding, counting and findClosestTo.
     */
    private final ArrayList<SpecialDay> mSpecialDayArray;
    /**
     * Used for string and color resources, for the default SharedPreferences in each holder, and
     * by the Hijri conversion call.
     */
    private final Context mContext;
    /**
     * Each adapter instance keeps its own listener, which receives the clicks from its rows.
     */
    private RecyclerViewClickListener itemListener; // bir RecyclerViewClickListener nesnesi
    private static final String TAG = "SpecialDaysAdapter";

    // Constructor
    SpecialDaysAdapter(Context context, ArrayList<SpecialDay> specialDayData, RecyclerViewClickListener clickListener)
    {
        mSpecialDayArray = specialDayData;
        mContext = context;
        itemListener = clickListener;
    }

    @NonNull
    @Override
    public SpecialDaysListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false, so the row takes its layout params from the parent while
        // RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.list_item_special_days, parent, false);

        return new SpecialDaysListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SpecialDaysListViewHolder holder, int position)
    {
        SpecialDay day = mSpecialDayArray.get(position);
        holder.bind(day, position);
    }

    @Override
    public int getItemCount()
    {
        return mSpecialDayArray.size();
    }

    /**
     * Returns the index of the first list entry whose date is today or later, judged by list order
     * rather than by the smallest difference. For example, differences of [-10, -2, 5, 30] give 2.
     * If every entry is past or the list is empty, it returns 0.
     */
    int findClosestTo()
    {

        Locale locale;
        SimpleDateFormat dateFormat;    // Tarihi temsil eden formatı kafasına koyuyoruz
        Date systemDate;                // Sistem tarihini koyuyoruz.
        Date specialDaysDate = null;
        int[] daysLeft = new int[getItemCount()];      // daysLeft dizisi, bugünden özel günlere o kadar gün kaldığını tutuyor
        int foundPosition = 0;                    // Döngü esnasında bugünden x gün sonra meydana gelen belirli özel günlerin dizideki(listedeki) yerini alıyor.
        int daysDifference = 0;                   // İki tarih arasındaki farkı tutuyor


        // Takes the system locale (its first entry on API 24 and up), not the app language used in
        // bind. The pattern is numeric only, so parsing does not depend on month names.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        { locale = Resources.getSystem().getConfiguration().getLocales().get(0); }
        else
        { locale = Resources.getSystem().getConfiguration().locale; }

        dateFormat = new SimpleDateFormat("dd.MM.yyyy", locale);
        Calendar calendar = Calendar.getInstance();                 // calendar nesnenin bugünün lokal tarihini tutuyoruz
        systemDate = calendar.getTime();

        for (int i = 0; i < getItemCount(); i++)                    // Bugünden kaç gün sonra meydana gelen bir özel gün varsa onun dizideki puzisyonunu bul.
        {
            // Resetting both values each pass keeps a failed parse from reusing the previous
            // entry's result. An unparsable date therefore counts as 0 days, that is, today.
            specialDaysDate = null;
            daysDifference = 0;
            try
            { specialDaysDate = dateFormat.parse(mSpecialDayArray.get(i).getSpecialDaysDate()); }
            catch (ParseException e)
            { e.printStackTrace(); }

            if (specialDaysDate != null)
            { daysDifference = numDaysBetween(calendar, systemDate.getTime(), specialDaysDate.getTime() ); }

            daysLeft[i] = daysDifference;
            Log.v(TAG, "Gün:" + i + " KalanGün:" +daysDifference );

        }

        // mSpecialDayArray dizisinin eğer 0 veya daha büyük elemanı varsa onun dizideki yerini bul. bulamazsa 0 döndür.
        for (int i = 0; i < getItemCount(); i++)
        {
            // Each entry where 0 or more days remain qualifies, and the break keeps the earliest
            // index.
            if (daysLeft[i] >= 0)
            { foundPosition = i; break;}
        }

        return foundPosition;
    }

    /**
     * Counts whole calendar days from d1 to d2 by day-of-year and year, ignoring time of day. The
     * result is positive when d2 is later and negative when it is earlier. It swaps the values so
     * d1 is the later one, and p1 records whether to negate the result. Example: d1 = 2 Jan 2024
     * and d2 = 30 Dec 2023 gives 2 - 364 = -362. One pass adds 365 for 2023, which gives 3, and
     * negation yields -3. It overwrites the time of the Calendar passed in.
     */
    private static int numDaysBetween(Calendar c, long d1, long d2)
    {
        int p1;

        if (d2 < d1)
        { p1 = 1; }
        else if (d2 == d1)
        { return 0; }
        else
        {
            long d = d1;
            d1 = d2;
            d2 = d;
            p1 = 0;
        }

        c.setTimeInMillis(d1);
        int y1 = c.get(Calendar.YEAR);
        int d1Day = c.get(Calendar.DAY_OF_YEAR);

        c.setTimeInMillis(d2);
        int d2Day = c.get(Calendar.DAY_OF_YEAR);

        int yDay = d1Day - d2Day;

        // Walks the earlier date forward one year at a time, adding that year's actual length, so
        // leap years count as 366.
        while (c.get(Calendar.YEAR) < y1){
            yDay += c.getActualMaximum(Calendar.DAY_OF_YEAR);
            c.add(Calendar.YEAR, 1);
        }

        if (p1 == 1)
        { yDay = yDay * -1; }

        return yDay;
    }

    /**
     * Maps Hijri month 1 to 12 onto localized names. Any other value returns "noNameFound".
     */
    private String getHijriMonthName(int month)
    {
        String hicriMonthName = "noNameFound";

        switch (month)
        {
            case 1: hicriMonthName = mContext.getResources().getString(R.string.CalendarHijriMonthName_01); break;
            case 2: hicriMonthName = mContext.getResources().getString(R.string.CalendarHijriMonthName_02); break;
            case 3: hicriMonthName = mContext.getResources().getString(R.string.CalendarHijriMonthName_03); break;
            case 4: hicriMonthName = mContext.getResources().getString(R.string.CalendarHijriMonthName_04); break;
            case 5: hicriMonthName = mContext.getResources().getString(R.string.CalendarHijriMonthName_05); break;
            case 6: hicriMonthName = mContext.getResources().getString(R.string.CalendarHijriMonthName_06); break;
            case 7: hicriMonthName = mContext.getResources().getString(R.string.CalendarHijriMonthName_07); break;
            case 8: hicriMonthName = mContext.getResources().getString(R.string.CalendarHijriMonthName_08); break;
            case 9: hicriMonthName = mContext.getResources().getString(R.string.CalendarHijriMonthName_09); break;
            case 10: hicriMonthName = mContext.getResources().getString(R.string.CalendarHijriMonthName_10); break;
            case 11: hicriMonthName = mContext.getResources().getString(R.string.CalendarHijriMonthName_11); break;
            case 12: hicriMonthName = mContext.getResources().getString(R.string.CalendarHijriMonthName_12); break;
        }
        return hicriMonthName;
    }

    /**
     * The argument is Calendar.DAY_OF_WEEK, where Sunday is 1. Resources _01 to _06 therefore
     * belong to Monday to Saturday, and Sunday takes _07. Values outside 1 to 7 return
     * "noNameFound".
     */
    private String getHijriDayName(int day)
    {
        String hicriDayName = "noNameFound";

        switch (day)
        {
            // Pazar haftanın 1. günü oluyor.
            case 1: hicriDayName = mContext.getResources().getString(R.string.CalendarHijriWeekDayName_07); break;
            case 2: hicriDayName = mContext.getResources().getString(R.string.CalendarHijriWeekDayName_01); break;
            case 3: hicriDayName = mContext.getResources().getString(R.string.CalendarHijriWeekDayName_02); break;
            case 4: hicriDayName = mContext.getResources().getString(R.string.CalendarHijriWeekDayName_03); break;
            case 5: hicriDayName = mContext.getResources().getString(R.string.CalendarHijriWeekDayName_04); break;
            case 6: hicriDayName = mContext.getResources().getString(R.string.CalendarHijriWeekDayName_05); break;
            case 7: hicriDayName = mContext.getResources().getString(R.string.CalendarHijriWeekDayName_06); break;
        }

        return hicriDayName;
    }

    // RecyclerView listviewindeki itemler için view bulma,
    // listelemeventli nesne tıklanmalarını işlemek,
    // elde edilen verileri recyclerviewlist için bind etmek gibi görevlerin yapıldığı iç class
    class SpecialDaysListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        // Özellikleri görsel olarak tutacak olanlar
        TextView listItemName;
        /**
         * These views are looked up once in the constructor and reused every time a recycled
         * holder is bound again.
         */
        TextView listItemGregorianDate;
        TextView listItemHijriDate;
        TextView listItemDaysLeft;
        TextView listItemInformation;
        TextView listItemResources;
        LinearLayout listItemMainLayout;
        ImageView listItemExpandImage;
        ImageView listItemSourceIcon;
        FrameLayout listItemSeperatorLine;


        // BIND etmek için gerekli olan kişiler
        SharedPreferences spOnCreate = PreferenceManager.getDefaultSharedPreferences(mContext);


        /**
         * Reads the main color from the "renkler_fromsettings_anarenk" preference, with pastel
         * turquoise as the default, once per holder. A color changed later only appears in holders
         * created after the change.
         */
        SpecialDaysListViewHolder(View itemView)
        {
            super(itemView);

            // Inflate edilen layout' ların görsel öğelerini burada hazırlıyoruz
            listItemMainLayout      = (LinearLayout)itemView.findViewById(R.id.specialDayListItem_Main_Layout);
            listItemExpandImage     = (ImageView)itemView.findViewById(R.id.specialDayListItem_Expand_Image);
            listItemSourceIcon      = (ImageView)itemView.findViewById(R.id.specialDayListItem_sourceIcon);
            listItemSeperatorLine   = (FrameLayout)itemView.findViewById(R.id.specialDayListItemSeperator);
            listItemSeperatorLine.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", mContext.getResources().getColor(R.color.myApp1_pastel_turkuaz)));
            listItemName            = (TextView)itemView.findViewById(R.id.specialDayListItem_Name);
            listItemName.setTextColor(spOnCreate.getInt("renkler_fromsettings_anarenk", mContext.getResources().getColor(R.color.myApp1_pastel_turkuaz)));
            listItemGregorianDate   = (TextView)itemView.findViewById(R.id.specialDayListItem_Gregorian_Date);
            listItemHijriDate       = (TextView)itemView.findViewById(R.id.specialDayListItem_Hijri_Date);
            listItemDaysLeft        = (TextView)itemView.findViewById(R.id.specialDayListItem_kalan_gun);
            listItemInformation     = (TextView)itemView.findViewById(R.id.specialDayListItem_aciklama);
            listItemResources       = (TextView)itemView.findViewById(R.id.specialDayListItem_kaynakca);

            // Özellikkleri gizlemek için genişle butonuna şant veriyoruz.
            listItemMainLayout.setOnClickListener(this);
        }

        /**
         * Fills one row from a SpecialDay and resets it to the collapsed state. The position is
         * captured for the click callback, so it is the position at bind time.
         */
        void bind(SpecialDay specialDay, int position)
        {
            Date finalDate;                 // Burası sürekli tarihi değişiyor bunu unutma.
            Date systemDate;
            Date specialDaysDate = null;

            // The Gregorian text follows the app's active language code. With an English code, for
            // example, the pattern "dd MMM yyyy EEEE" yields "05 Mar 2024 Tuesday".
            Locale userTimeLocale = new Locale(mContext.getResources().getString(R.string.active_language_code));

            SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd MMM yyyy EEEE", userTimeLocale);    // Gregoryen Tarihleri için
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd.MM.yyyy", userTimeLocale);          // Gregoryen tarihlerini Hicri & tarihlere çevirirken gerekiyor.
            String specialDaysGregorianDateTxt;     // Özel günün tarihini grogryen olarak göstermek için recyclerview de bunu gösteriyorlacağız.

            String hijriYearTxt;
            String hijriMonthTxt;
            String hijriDateTxt;
            String hijriDayOfWeek;
            String hijriDateTxtFull;

            //tarih biçimlendirme
            final String INDEX_FORMAT = "dd.MM.yyyy";

            Calendar calendar = Calendar.getInstance();

            // Bugünün tarihini alır.
            calendar.setTimeInMillis(System.currentTimeMillis());           // milisaniye farkını alıyoruz
            systemDate = calendar.getTime();
            finalDate = systemDate;

            // Sistem tarihi aşağıda date nesnesi olarak döndürülüyor. bugünden kaç gün sonra hesaplamak için
            // stringden date nesnesine çevirme yapılıyor.
            try
            { specialDaysDate = dateFormat2.parse(specialDay.getSpecialDaysDate());
            } catch (ParseException e)
            { e.printStackTrace(); }

            // If parsing fails, finalDate stays today and the calendar stays at now. The row then
            // shows today's dates and the "today" label.
            if (specialDaysDate != null)
            { finalDate = specialDaysDate; calendar.setTime(specialDaysDate); }

            // Hicri tarihin detaylarını almak için ayır hazırlamada
            Calendar calendarNow = Calendar.getInstance();
            // The weekday must be read here, while calendar still holds the special day; the
            // numDaysBetween call further down overwrites calendar's time.
            calendarNow.setTime(calendar.getTime());                                                          // calendarNow'u özel günün tarihine al
            int specialDaysHijriDayOfWeek = calendarNow.get(Calendar.DAY_OF_WEEK);                            // Haftanın gününü döndürür.

            // Re-formats the date as dd.MM.yyyy for the converter. The split below expects
            // day.month.year separated by dots: index 0 is the day, 1 the month and 2 the year.
            String hicriYear = CalenderActivity.miladiToHijri4(mContext, (String) DateFormat.format(INDEX_FORMAT, finalDate) ) ;
            hijriYearTxt = hicriYear.split("\\.")[2];
            hijriMonthTxt = hicriYear.split("\\.")[1];
            hijriDateTxt = hicriYear.split("\\.")[0];
            hijriDayOfWeek = getHijriDayName(specialDaysHijriDayOfWeek);
            hijriDateTxtFull = hijriDateTxt + " " + getHijriMonthName(Integer.parseInt(hijriMonthTxt));
            hijriDateTxtFull += " " + hijriYearTxt;
            hijriDateTxtFull += " " + hijriDayOfWeek;

            //Özel Günün Adı
            listItemName.setText(SpecialDay.getSpecialDaysNameText(specialDay.getSpecialDayType(), mContext));
            specialDaysGregorianDateTxt = dateFormat1.format(finalDate);
            listItemGregorianDate.setText(specialDaysGregorianDateTxt);
            listItemHijriDate.setText(hijriDateTxtFull);
            listItemResources.setText(SpecialDay.getSpecialDaysResourceText(specialDay.getSpecialDayType(), mContext));
            listItemInformation.setText(SpecialDay.getSpecialDaysMeaningText(specialDay.getSpecialDayType(), mContext));

            // Önemli Tarih olmadığı bildiriliyor ise ilgili TextView gizleniyor
            if ( hicriYear.equals(CalenderActivity.constantValueForNullDate) )
            { listItemHijriDate.setVisibility(View.GONE); }
            else
            { listItemHijriDate.setVisibility(View.VISIBLE); }

            // ItemList için 'kaynak olarak kullanılan takvim'ın hangi kaynak olduğuna göre simgelerinin gösterilmesi
            switch ( specialDay.getSpecialDaysTakvim() )
            {
                // Source 1 and source 2 each get their own icon. Any other value hides the icon
                // with INVISIBLE, which keeps its space so the row layout stays aligned.
                case 1: listItemSourceIcon.setVisibility(View.VISIBLE); listItemSourceIcon.setImageResource(R.drawable.ic_diyanet_orjinal_24px); break;
                case 2: listItemSourceIcon.setVisibility(View.VISIBLE); listItemSourceIcon.setImageResource(R.drawable.ic_turktakvim_logo_24px); break;
                default: listItemSourceIcon.setVisibility(View.INVISIBLE); break;
            }

            // Özel güne kalan (veya geçen) gün sayısı
            int daysLeft6;
            // The sign follows numDaysBetween: positive means the day is still ahead, and negative
            // means it has passed.
            daysLeft6 = numDaysBetween(calendar, systemDate.getTime(), finalDate.getTime() );

            // The label shows the absolute value. Future days use normal graphite text, past days
            // bold red, and today bold green.
            if (daysLeft6 > 0)
            {
                listItemDaysLeft.setText(mContext.getResources().getString(R.string.CalendarLabelDaysLater, Math.abs(daysLeft6)) );
                listItemDaysLeft.setTypeface(null, Typeface.NORMAL);
                listItemDaysLeft.setTextColor(mContext.getResources().getColor(R.color.myApp1_graphite) );
            }
            else if (daysLeft6 < 0)
            {
                listItemDaysLeft.setText(mContext.getResources().getString(R.string.CalendarLabelDaysPast, Math.abs(daysLeft6)) );
                listItemDaysLeft.setTypeface(null, Typeface.BOLD);
                listItemDaysLeft.setTextColor(Color.RED);
            }
            else
            {
                listItemDaysLeft.setText(mContext.getResources().getString(R.string.CalendarLabelDayToday));
                listItemDaysLeft.setTypeface(null, Typeface.BOLD);
                listItemDaysLeft.setTextColor(mContext.getResources().getColor(R.color.myApp1_Yeşil) );
            }

            // finalDate is assigned more than once, so the lambda cannot capture it. This
            // single-assignment copy is what the click callback reports.
            Date finalDate2 = finalDate;

            // Every bind starts collapsed, so a recycled holder does not keep the expanded state
            // of the item it showed before.
            listItemInformation.setVisibility(View.GONE);
            listItemResources.setVisibility(View.GONE);
            listItemExpandImage.setImageResource(R.drawable.ic_expand_more_grey_24dp);

            // Öğeye tıklanınca açıklama ve kaynakça açılır/kapanır
            listItemMainLayout.setOnClickListener(v ->
            {
                // The visibility of the information text is the only record of the expanded state.
                // Each tap flips it and reports the new state, true when opened and false when
                // closed, with the position and date.
                if (listItemInformation.getVisibility() == View.GONE)
                {
                    listItemInformation.setVisibility(View.VISIBLE);
                    listItemResources.setVisibility(View.VISIBLE);
                    listItemExpandImage.setImageResource(R.drawable.ic_expand_less_grey_24dp);
                    itemListener.recyclerViewListClicked(v, position, true, finalDate2); // position, true = acik, false = kapali
                }
                else
                {
                    listItemInformation.setVisibility(View.GONE);
                    listItemResources.setVisibility(View.GONE);
                    listItemExpandImage.setImageResource(R.drawable.ic_expand_more_grey_24dp);
                    itemListener.recyclerViewListClicked(v, position, false, finalDate2); // position, true = acik, false = kapali

                }
            });

        }

        /**
         * Left empty because bind replaces this holder as the layout's click listener with its own
         * lambda.
         */
        @Override
        // Tıklama bind içindeki dinleyicide işleniyor
        public void onClick(View v)
        { }
    }

    // RecyclerView listesindeki öğeye tıklanınca çağrılan dinleyici
    public interface RecyclerViewClickListener
    { void recyclerViewListClicked(View v, int position, boolean isExpanded, Date date); }

}
