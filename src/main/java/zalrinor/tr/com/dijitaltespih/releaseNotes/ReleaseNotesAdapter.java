/*
 * Fills a RecyclerView from a two-column string table, one row per list item, where column 0 is
 * the text to show and column 1 a type tag. Each inflated item holds two TextViews, and binding
 * shows the text in one of them and hides the other, depending on whether the tag is "label".
 */
package zalrinor.tr.com.dijitaltespih.releaseNotes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zalrinor.tr.com.dijitaltespih.R;

 public class ReleaseNotesAdapter extends RecyclerView.Adapter<ReleaseNotesAdapter.ReleaseNotesListViewHolder>{
    private static final String TAG = "ReleaseNotesAdapter";
    /**
     * Each row needs at least two entries, and the number of rows is the item count. A shorter row
     * throws ArrayIndexOutOfBoundsException when it is bound.
     */
    private String[][] releaseNotesArrayWithTypes;

    public ReleaseNotesAdapter(String[][] releaseNotesArrayWithTypes) {
        this.releaseNotesArrayWithTypes = releaseNotesArrayWithTypes;
    }

    @NonNull
    @Override
    public ReleaseNotesListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is false, so the RecyclerView adds the view itself while the parent still
        // supplies its layout params.
        View rootView = layoutInflater.inflate(R.layout.list_item_release_notes, parent, false);
        return new ReleaseNotesListViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ReleaseNotesListViewHolder holder, int position) { //binds the note text and its type at this position
        holder.bind(releaseNotesArrayWithTypes[position][0],releaseNotesArrayWithTypes[position][1]);
    }

    @Override
    public int getItemCount() {
        return releaseNotesArrayWithTypes.length;
    }

    class ReleaseNotesListViewHolder extends RecyclerView.ViewHolder {
        TextView listItemReleaseNote;
        TextView listLabelReleaseNote;

        public ReleaseNotesListViewHolder(View itemView) {
            super(itemView);
            listItemReleaseNote= itemView.findViewById(R.id.tv_release_notes_list_item);
            listLabelReleaseNote = itemView.findViewById(R.id.tv_release_notes_list_label);
        }

        /**
         * Holders are recycled and keep their old visibility, so each branch sets both views. A
         * row typed "label" uses the label view; any other type, such as "item", uses the item
         * view. A null type throws here.
         */
        void bind(String releaseText , String releaseType) {
            if(releaseType.equals("label")) {
                listLabelReleaseNote.setVisibility(View.VISIBLE);
                listLabelReleaseNote.setText(releaseText);
                listItemReleaseNote.setVisibility(View.GONE);
            }else {
                listItemReleaseNote.setVisibility(View.VISIBLE);
                listItemReleaseNote.setText(releaseText);
                listLabelReleaseNote.setVisibility(View.GONE);
            }
        }
    }
}
