/*
 * Feeds an expandable list of Tespih entries in which each entry is a group row with exactly one
 * child row that shows its details. The adapter keeps two lists: originalList holds every entry
 * given to the constructor, and tespihList holds the entries currently shown. filterData rebuilds
 * tespihList from originalList, stores the query and calls notifyDataSetChanged. The list then
 * asks getGroupView and getChildView to redraw, and both read the stored query and pass their text
 * through highlight to color the matches.
 */
package zalrinor.tr.com.dijitaltespih.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.tespih.Tespih;

import java.text.Normalizer;
import java.util.ArrayList;

public class KutuphaneListAdaptor extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Entries currently displayed; every position argument of the adapter methods indexes into
     * this list, and filterData replaces its contents.
     */
    private ArrayList<Tespih> tespihList = null;
    /**
     * Full set of entries, not changed after construction; filtering starts from it, so an empty
     * query restores every entry.
     */
    private ArrayList<Tespih> originalList = null;

    /**
     * Last query given to filterData, already lower-cased; while it is empty, no text is
     * highlighted.
     */
    private String filteringQuery = "";

    /**
     * Both lists are separate copies of the caller's list, so clearing or refilling tespihList
     * leaves originalList and the caller's list as they were.
     */
    public KutuphaneListAdaptor(Context context, ArrayList<Tespih> tespihList) {
        this.context = context;
        this.tespihList = new ArrayList<Tespih>();
        this.tespihList.addAll(tespihList);
        this.originalList = new ArrayList<Tespih>();
        this.originalList.addAll(tespihList);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is not used: the single child of a group stands for the same entry as the
        // group.
        return tespihList.get(groupPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        Tespih aTsp = (Tespih) getGroup(groupPosition);

        // A recycled row is reused as it is; all four text fields are set again below, so no text
        // from the entry it showed before remains.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.kutuphane_child_row, null);
        }
        TextView vird_text = (TextView) convertView.findViewById(R.id.library_vird_text);
        TextView meal_text = (TextView) convertView.findViewById(R.id.library_meal_text);
        TextView aciklama_text = (TextView) convertView.findViewById(R.id.library_aciklama_text);
        TextView kaynak_text = (TextView) convertView.findViewById(R.id.library_kaynak_text);

        // With a non-empty query the text goes through highlight. With an empty query every string
        // contains it, so the second test is false as well and the plain text is set. The same
        // test is repeated for each of the four fields.
        if ( (filteringQuery!=null && filteringQuery!="" && !filteringQuery.isEmpty()) || (!aTsp.getVird().contains(filteringQuery))) {
            vird_text.setText(highlight(filteringQuery, aTsp.getVird()));
        } else {
            vird_text.setText(aTsp.getVird());
        }
        if ( (filteringQuery!=null && filteringQuery!="" && !filteringQuery.isEmpty()) || (!aTsp.getAmac().contains(filteringQuery))) {
            meal_text.setText(highlight(filteringQuery, aTsp.getAmac()));
        } else {
            meal_text.setText(aTsp.getAmac());
        }
        if ( (filteringQuery!=null && filteringQuery!="" && !filteringQuery.isEmpty()) || (!aTsp.getAciklama().contains(filteringQuery))) {
            aciklama_text.setText(highlight(filteringQuery, aTsp.getAciklama()));
        } else {
            aciklama_text.setText(aTsp.getAciklama());
        }
        if ( (filteringQuery!=null && filteringQuery!="" && !filteringQuery.isEmpty()) || (!aTsp.getKaynakca().contains(filteringQuery))) {
            kaynak_text.setText(highlight(filteringQuery, aTsp.getKaynakca()));
        } else {
            kaynak_text.setText(aTsp.getKaynakca());
        }

        return convertView;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the entry's index in originalList, so they stay with the same entry when
        // filtering changes the list.
        return getGroupId(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // every group has exactly one detail row
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return tespihList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return tespihList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Searches originalList with indexOf, a linear scan on each call; while no filter is
        // applied, the id equals the position.
        return originalList.indexOf(tespihList.get(groupPosition));
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        Tespih aTsp = (Tespih) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.kutuphane_group_row,
                    null);
        }
        TextView heading_text = (TextView) convertView
                .findViewById(R.id.heading);
        TextView detail_text = (TextView) convertView
                .findViewById(R.id.kutuphane_list_detail);
        ImageView child_image = (ImageView) convertView
                .findViewById(R.id.kutuphane_list_icon);

        // Heading and detail are highlighted together when a query is set, and shown plainly when
        // it is empty.
        if ( (filteringQuery!=null && filteringQuery!="" && !filteringQuery.isEmpty()) || (!aTsp.getTespihAdı().contains(filteringQuery))) {
            heading_text.setText(highlight(filteringQuery, aTsp.getTespihAdı()));
            detail_text.setText(highlight(filteringQuery, aTsp.getVird()));
        } else {
            heading_text.setText(aTsp.getTespihAdı());
            detail_text.setText(aTsp.getVird());
        }

        // Only "Kutuphane_Dua" gets its own icon; "Kutuphane_Tespih" and any other type show the
        // launcher icon.
        switch (aTsp.getTur()) {
            case "Kutuphane_Tespih":
                child_image.setImageResource(R.mipmap.ic_launcher);
                break;
            case "Kutuphane_Dua":
                child_image.setImageResource(R.mipmap.ic_dua2);
                break;
            default:
                child_image.setImageResource(R.mipmap.ic_launcher);
                break;
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // Filters the list by name, vird or description
    public void filterData(String query) {
        // Lower-casing the query and the entry texts makes the match case-insensitive; the query
        // must not be null. Unlike highlight, this match keeps diacritics.
        query = query.toLowerCase();
        filteringQuery = query;
        // tespihList is emptied and refilled in place, so positions from before this call may no
        // longer point at the same entries.
        tespihList.clear();
        if (query.isEmpty()) {
            this.tespihList.addAll(originalList);
        } else {
            for (Tespih aTsp : originalList) {
                // Only name, vird and aciklama decide whether an entry is kept; amac and kaynakca
                // are highlighted in the child row but never searched here.
                if (aTsp.getTespihAdı().toLowerCase().contains(query) || aTsp.getVird().toLowerCase().contains(query) || aTsp.getAciklama().toLowerCase().contains(query)) {
                    tespihList.add(aTsp);
                }
            }
        }
        // Makes the list request its rows again so that the new contents and highlights appear.
        notifyDataSetChanged();
    }

    public CharSequence highlight(String search, String originalText) {
        // match against the text without diacritics, in lower case
        String normalizedText = Normalizer.normalize(originalText, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();
        search = Normalizer.normalize(search, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();
        SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(context);

        // Match offsets are found in the normalized text but applied to originalText.
        int start = normalizedText.indexOf(search);
        if (start < 0) {
            return originalText;
        } else {
            Spannable highlighted = new SpannableString(originalText);
            while (start >= 0) {
                // Offsets are clamped to the length of originalText because they come from the
                // normalized text. For search "ab" in "abxab", the spans are 0–2 and 3–5; then
                // indexOf from 5 returns -1 and the loop ends.
                int spanStart = Math.min(start, originalText.length());
                int spanEnd = Math.min((start + search.length()), originalText.length());
                // The color preference defaults to the main color when the setting is missing.
                highlighted.setSpan(new ForegroundColorSpan(sp2.getInt ("renkler_fromsettings_anarenk",context.getResources().getColor(R.color.myApp1_pastel_turkuaz))), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The next search begins at the end of the current match, so matches never
                // overlap.
                start = normalizedText.indexOf(search, spanEnd);
            }
            return highlighted;
        }
    }

}
