/*
 * Feeds an expandable list in which each group row is a top-level record id and each child row is
 * the id of a member record of that group. Each time a group or child row is drawn, the adapter
 * opens its own database adapter, loads the record by id, fills a recycled or freshly inflated
 * layout and closes the database before returning. The record's type string picks the icon and
 * decides whether the row shows counter and target or member count and names. Default preferences
 * supply the progress-bar colour and whether sort numbers are shown.
 */
package zalrinor.tr.com.dijitaltespih;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import zalrinor.tr.com.dijitaltespih.misc.CalendarUtils;
import zalrinor.tr.com.dijitaltespih.tespih.DBAdapter_Tesbih;
import zalrinor.tr.com.dijitaltespih.tespih.Tespih;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {

    private Context ctx;
    /**
     * Group record ids in display order; a group position is an index into this list.
     */
    private List<Long> tespihatNolari;
    /**
     * Maps each group id to its child ids; every id in the group list needs an entry, because
     * getChildrenCount and getChild use the lookup result without a null check.
     */
    private HashMap<Long, List<Long>> uyeTespihNolari;
    SharedPreferences spOncreate;
    /**
     * Replaced by openDB at the start of each view call and closed at its end, so it is only
     * usable between those two steps.
     */
    DBAdapter_Tesbih myDb;

    /**
     * Keeps the given list and map references as they are, so later changes to them are seen by
     * later calls.
     */
    MyExpandableListAdapter(Context context, List<Long> tespihatIdleri, HashMap<Long, List<Long>> altTespihIdleri) {
        ctx = context;

        this.tespihatNolari = tespihatIdleri;
        this.uyeTespihNolari = altTespihIdleri;
        spOncreate = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is the position inside the group, not the record id.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Resolves the group position to its record id, then counts that id's child list.
        return this.uyeTespihNolari.get(this.tespihatNolari.get(groupPosition)).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the child's record id as a Long, which getChildView casts back to load the
        // record.
        return this.uyeTespihNolari.get(this.tespihatNolari.get(groupPosition)).get(childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.tespihatNolari.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.tespihatNolari.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Like child ids, the group id is the position, not the record id.
        return groupPosition;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Opens a fresh database adapter for this call; it is closed just before the view is
        // returned.
        openDB();

        Long tespihId = (Long) getGroup(groupPosition);
        Tespih myTesbih = (Tespih) myDb.getTespihFromDB2(tespihId);

        NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());

        // Reuses a recycled row when one is given and inflates the group layout only when there is
        // none.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.explistview_parent_tespihat, null);
        }

        TextView tespihAdı = (TextView) convertView.findViewById(R.id.item_tespihat_adı);
        tespihAdı.setText(myTesbih.getTespihAdı());


        ImageView tespihImage;
        tespihImage =(ImageView)convertView.findViewById(R.id.item_tespihimage);
        // Sets an icon from the type; the type branches below set it again for the types they
        // handle.
        switch (myTesbih.getTur()) {
            case "Tespih":
                tespihImage.setImageResource(R.mipmap.ic_launcher);
                break;
            case "Dua":
                tespihImage.setImageResource(R.mipmap.ic_dua2);
                break;
            default:
                tespihImage.setImageResource(R.mipmap.ic_launcher);
                break;
        }
        TextView tespihSayısı = (TextView) convertView.findViewById(R.id.item_exp_parent_tespihsayı);
        TextView tespihHedef = (TextView) convertView.findViewById(R.id.item_exp_parent_hedef);
        TextView tespihSayac= (TextView) convertView.findViewById(R.id.item_exp_parent_sayac);
        TextView tespihSayacLabel = (TextView) convertView.findViewById(R.id.label_exp_parent_sayac);
        TextView tespihHedeflabel = (TextView) convertView.findViewById(R.id.label_exp_parent_hedef);
        TextView alttespihlerStr = (TextView) convertView.findViewById(R.id.item_exp_parent_alttespiler);

        TextView sortOrderText = (TextView) convertView.findViewById(R.id.item_exp_parent_sort_order);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);

        // The sort-order label appears only when this preference is on, and shows the record's
        // main sort number through the format string.
        if (sharedPreferences.getBoolean("isSortOrderVisible", false)) {
            sortOrderText.setVisibility(View.VISIBLE);
            sortOrderText.setText(ctx.getResources().getString(R.string.label_explist_sort_order, myTesbih.getAnaSiraNo()));
        } else {
            sortOrderText.setVisibility(View.GONE);
        }

        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.item_parent_progressBar);
        // Falls back to the pastel colour resource when no main colour is stored; SRC_IN tints the
        // progress drawable with it.
        int app_color = sharedPreferences.getInt("renkler_fromsettings_anarenk", ctx.getResources().getColor(R.color.myApp1_pastel_turkuaz));
        progressBar.getProgressDrawable().setColorFilter(app_color, android.graphics.PorterDuff.Mode.SRC_IN);
        // matches tests the whole string as a regular expression, so only the exact type "Tespih"
        // takes this branch.
        if (myTesbih.getTur().matches("Tespih")){
            tespihImage.setImageResource(R.mipmap.ic_launcher);
            tespihSayac.setText(nf.format(myTesbih.getSayacDegeri()));
            tespihHedef.setText(nf.format(myTesbih.getHedefSayı()));
            tespihSayac.setVisibility(View.VISIBLE);
            tespihHedef.setVisibility(View.VISIBLE);
            tespihSayacLabel.setVisibility(View.VISIBLE);
            tespihHedeflabel.setVisibility(View.VISIBLE);
            tespihSayısı.setVisibility(View.GONE);
            alttespihlerStr.setVisibility(View.GONE);
            // Progress is a whole-number percentage, for example counter 33 and target 99 give
            // 3300 / 99 = 33; a target of 0 or less skips the division and shows 0.
            if (myTesbih.getHedefSayı()>0){
                progressBar.setProgress(((myTesbih.getSayacDegeri()*100)/myTesbih.getHedefSayı()));
            }else {
                progressBar.setProgress(0);
            }
            LinearLayout remLayout = (LinearLayout)convertView.findViewById(R.id.ll_tespih_list_parent_reminder_container);
            // A nonzero reminder flag shows the reminder time as HH:MM taken from the stored
            // millisecond portion of the day; INVISIBLE hides it but keeps its space in the row.
            if (myTesbih.getHatirlatmaIf() != 0) {
                TextView tvRemTime = (TextView) convertView.findViewById(R.id.tv_tespih_list_parent_reminder_time);
                tvRemTime.setText(String.format(Locale.getDefault(),"%02d:%02d", CalendarUtils.getHourOfLongDayPortionMs(myTesbih.getHatirlatmaSaati()), CalendarUtils.getMinutesOfLongDayPortionMs(myTesbih.getHatirlatmaSaati())));
                remLayout.setVisibility(View.VISIBLE);
            } else {
                remLayout.setVisibility(View.INVISIBLE);
            }
        }else if (myTesbih.getTur().matches("Dua")){
            tespihImage.setImageResource(R.mipmap.ic_dua2);
            tespihSayac.setText(nf.format(myTesbih.getSayacDegeri()));
            tespihHedef.setText(nf.format(myTesbih.getHedefSayı()));

            tespihSayac.setVisibility(View.VISIBLE);
            tespihHedef.setVisibility(View.VISIBLE);
            tespihSayacLabel.setVisibility(View.VISIBLE);
            tespihHedeflabel.setVisibility(View.VISIBLE);
            tespihSayısı.setVisibility(View.GONE);
            alttespihlerStr.setVisibility(View.GONE);

            if (myTesbih.getHedefSayı()>0){
                progressBar.setProgress(((myTesbih.getSayacDegeri()*100)/myTesbih.getHedefSayı()));
            }else {
                progressBar.setProgress(0);
            }
            LinearLayout remLayout = (LinearLayout)convertView.findViewById(R.id.ll_tespih_list_parent_reminder_container);
            if (myTesbih.getHatirlatmaIf() != 0) {
                TextView tvRemTime = (TextView) convertView.findViewById(R.id.tv_tespih_list_parent_reminder_time);
                tvRemTime.setText(String.format(Locale.getDefault(),"%02d:%02d", CalendarUtils.getHourOfLongDayPortionMs(myTesbih.getHatirlatmaSaati()), CalendarUtils.getMinutesOfLongDayPortionMs(myTesbih.getHatirlatmaSaati())));
                remLayout.setVisibility(View.VISIBLE);
            } else {
                remLayout.setVisibility(View.INVISIBLE);
            }
        }else if (myTesbih.getTur().matches("Tespihat")) {
            tespihImage.setImageResource(R.mipmap.ic_launcher);
            tespihSayac.setVisibility(View.GONE);
            tespihHedef.setVisibility(View.GONE);
            tespihSayacLabel.setVisibility(View.GONE);
            tespihHedeflabel.setVisibility(View.GONE);
            tespihSayısı.setVisibility(View.VISIBLE);
            alttespihlerStr.setVisibility(View.VISIBLE);

            tespihSayısı.setText(nf.format(myDb.getAltTespihSayısı(tespihatNolari.get(groupPosition))));
            // The name list's text form looks like "[a, b]", so the brackets are cut off below; an
            // empty list "[]" becomes an empty string.
            String etiketlerStr = myDb.getAltTespihNameListFromDB((tespihId)).toString().trim();
            // strip the surrounding brackets of the list's text form
            etiketlerStr = etiketlerStr.substring(1, etiketlerStr.length() - 1);

            // Caps the names at 40 characters plus "...", so a 50-character list shows its first
            // 40 characters and an ellipsis.
            if(etiketlerStr.length() > 40){
                String etiketlerStr40ilk = etiketlerStr.substring(0,40);
                etiketlerStr = etiketlerStr40ilk + "...";
            }
            // Totals are longs so summed counters times 100 stay in range; for members 33/99 and
            // 0/33 the progress is 3300 / 132 = 25.
            long altTespihHedefToplami = 0;
            long altTespihSayacToplami = 0;
            List<Long> children = myDb.getAltTespihListFromDB((tespihId));
            for (int i = 0; i < children.size(); i++) {
                altTespihHedefToplami += myDb.getTespihFromDB2(children.get(i)).getHedefSayı();
                altTespihSayacToplami += myDb.getTespihFromDB2(children.get(i)).getSayacDegeri();
            }
                // With no members, or all targets at 0, the total target is 0 and progress is set
                // to 0 rather than dividing.
                if (altTespihHedefToplami > 0) {
                    progressBar.setProgress((int) ((altTespihSayacToplami * 100) / altTespihHedefToplami));
                }else {
                    progressBar.setProgress(0);
                }
            alttespihlerStr.setText(etiketlerStr);
            LinearLayout remLayout = (LinearLayout)convertView.findViewById(R.id.ll_tespih_list_parent_reminder_container);
            // Group-type rows never show a reminder, even if a recycled row showed one before.
            remLayout.setVisibility(View.INVISIBLE);
        }





        // Closes the adapter opened at the start of the call.
        closeDB();
        return convertView;

    }

    /**
     * Creates a new database adapter on each call instead of reusing one, so every row draw has
     * its own open and close.
     */
    private void openDB(){
        myDb = new DBAdapter_Tesbih(ctx);
        myDb.open();
    }

    private void closeDB(){
        myDb.close();
    }

    /**
     * Stable ids are not declared, because group and child ids are positions, not record ids, so a
     * reorder gives the same id to a different record.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Opens its own database adapter, as getGroupView does, and closes it before returning.
        openDB();

        // getChild returns the member's record id, which is used to load the full record.
        final Long tespihId = (Long) getChild(groupPosition, childPosition);
        Tespih myTesbih = (Tespih) myDb.getTespihFromDB2(tespihId);
        NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());

        // Inflates the child layout only when no recycled row is given.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.explistview_child_tespihat, null);
        }

        ImageView tespihImage;
        tespihImage = (ImageView) convertView.findViewById(R.id.item_detail_tespihimage);
        switch (myTesbih.getTur()) {
            case "Tespih":
                tespihImage.setImageResource(R.mipmap.ic_launcher);
                break;
            case "Dua":
                tespihImage.setImageResource(R.mipmap.ic_dua2);
                break;
            default:
                tespihImage.setImageResource(R.mipmap.ic_launcher);
                break;
        }
        // Reminder time is shown only for a nonzero reminder flag; otherwise the container is
        // hidden but keeps its space.
        LinearLayout remLayout = (LinearLayout)convertView.findViewById(R.id.ll_tespih_list_child_reminder_container);
        if (myTesbih.getHatirlatmaIf() != 0) {
            TextView tvRemTime = (TextView) convertView.findViewById(R.id.tv_tespih_list_child_reminder_time);
            tvRemTime.setText(String.format(Locale.getDefault(),"%02d:%02d", CalendarUtils.getHourOfLongDayPortionMs(myTesbih.getHatirlatmaSaati()), CalendarUtils.getMinutesOfLongDayPortionMs(myTesbih.getHatirlatmaSaati())));
            remLayout.setVisibility(View.VISIBLE);
        } else {
            remLayout.setVisibility(View.INVISIBLE);
        }


        TextView tespihAdı = (TextView) convertView.findViewById(R.id.item_exp_tespihadı);
        tespihAdı.setText(myTesbih.getTespihAdı());

        TextView tespihSayac = (TextView) convertView.findViewById(R.id.item_exp_child_sayac);
        tespihSayac.setText(nf.format(myTesbih.getSayacDegeri()));

        TextView tespihHedef = (TextView) convertView.findViewById(R.id.item_exp_child_hedef);
        tespihHedef.setText(nf.format(myTesbih.getHedefSayı()));

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.item_child_progressBar);
        int app_color = sharedPreferences.getInt("renkler_fromsettings_anarenk", ctx.getResources().getColor(R.color.myApp1_pastel_turkuaz));
        progressBar.getProgressDrawable().setColorFilter(app_color, android.graphics.PorterDuff.Mode.SRC_IN);
        // Same percentage rule as the group rows: counter times 100 divided by target, or 0 when
        // the target is not positive.
        if (myTesbih.getHedefSayı()>0){
            progressBar.setProgress(((myTesbih.getSayacDegeri()*100)/myTesbih.getHedefSayı()));
        }else {
            progressBar.setProgress(0);
        }

        TextView sortOrderText = (TextView) convertView.findViewById(R.id.item_exp_child_sort_order);
        // Child rows show the detail sort number, where group rows show the main sort number.
        if (sharedPreferences.getBoolean("isSortOrderVisible", false)) {
            sortOrderText.setVisibility(View.VISIBLE);
            sortOrderText.setText(ctx.getResources().getString(R.string.label_explist_sort_order, myTesbih.getDetaySiraNo()));
        } else {
            sortOrderText.setVisibility(View.GONE);
        }

        closeDB();
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Every child row is selectable, so child clicks reach the list's child click listener.
        return true;
    }
}
