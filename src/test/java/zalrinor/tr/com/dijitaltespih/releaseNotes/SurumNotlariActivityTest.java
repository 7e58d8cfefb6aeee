package zalrinor.tr.com.dijitaltespih.releaseNotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(first).getNextStartedActivity();
        assertEquals(SurumNotlariActivity.class.getName(), started.getComponent().getClassName());

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void notesListShowsVersionLabelsAndTheirNotes() {
        SurumNotlariActivity a = Robolectric.buildActivity(SurumNotlariActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_r_notes);
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder label = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(label, 0);
        TextView labelText = label.itemView.findViewById(R.id.tv_release_notes_list_label);
        assertEquals(a.getString(R.string.v2_46_noteLabel), labelText.getText().toString());
        assertEquals(View.GONE, label.itemView.findViewById(R.id.tv_release_notes_list_item).getVisibility());

        RecyclerView.ViewHolder item = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(item, 1);
        TextView itemText = item.itemView.findViewById(R.id.tv_release_notes_list_item);
        assertEquals(a.getString(R.string.v2_46_note01), itemText.getText().toString());
        assertEquals(View.GONE, item.itemView.findViewById(R.id.tv_release_notes_list_label).getVisibility());
    }
}
