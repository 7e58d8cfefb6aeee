/*
 * Checks two behaviours of the release notes. The first MainActivity start opens the notes screen
 * once, and a second start opens it no more. The notes list puts a version label at position 0 and
 * that version's first note at position 1; each row hides the TextView it does not use.
 * countStarted drains the activity's queue of started intents and counts those aimed at the given
 * class.
 */
package zalrinor.tr.com.dijitaltespih.releaseNotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zalrinor.tr.com.dijitaltespih.MainActivity;
import zalrinor.tr.com.dijitaltespih.R;

@RunWith(RobolectricTestRunner.class)
public class SurumNotlariActivityTest {

    @Test
    public void firstStartOpensTheReleaseNotesOnce() {
        // A fresh application state makes this the first start, so exactly one notes screen must
        // be among the started intents.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, countStarted(first, SurumNotlariActivity.class));

        // The second start is in the same test run; for it to open nothing, whatever the first
        // start recorded must persist.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, countStarted(second, SurumNotlariActivity.class));
    }

    private static int countStarted(MainActivity activity, Class<?> screen) {
        int count = 0;
        Intent started;
        // Every started intent must name a component, since getComponent() is read on each one.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            if (screen.getName().equals(started.getComponent().getClassName())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void notesListShowsVersionLabelsAndTheirNotes() {
        SurumNotlariActivity a = Robolectric.buildActivity(SurumNotlariActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_r_notes);
        RecyclerView.Adapter adapter = rv.getAdapter();
        // Both holders use view type 0; the bound position alone decides whether the row shows a
        // label or a note.
        RecyclerView.ViewHolder label = adapter.createViewHolder(rv, 0);
        // Position 0 is the newest version's label, so only the label TextView is visible.
        adapter.bindViewHolder(label, 0);
        TextView labelText = label.itemView.findViewById(R.id.tv_release_notes_list_label);
        assertEquals(a.getString(R.string.v2_46_noteLabel), labelText.getText().toString());
        assertEquals(View.GONE, label.itemView.findViewById(R.id.tv_release_notes_list_item).getVisibility());

        RecyclerView.ViewHolder item = adapter.createViewHolder(rv, 0);
        // Position 1 is that version's first note, so the label TextView is hidden and the item
        // TextView holds the note.
        adapter.bindViewHolder(item, 1);
        TextView itemText = item.itemView.findViewById(R.id.tv_release_notes_list_item);
        assertEquals(a.getString(R.string.v2_46_note01), itemText.getText().toString());
        assertEquals(View.GONE, item.itemView.findViewById(R.id.tv_release_notes_list_label).getVisibility());
    }
}
