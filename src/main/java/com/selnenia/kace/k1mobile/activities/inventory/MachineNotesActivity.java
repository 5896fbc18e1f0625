/*
 * Shows a machine's notes, passed in the "Notes" extra, in an editable text field. Binding runs
 * after the layout is set, so the field exists before setText.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import android.os.Bundle;
import android.widget.EditText;

import activity.DrawerMenuActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kace.k1mobile.R;

public class MachineNotesActivity extends DrawerMenuActivity {

    @BindView(R.id.machine_notes)
    public EditText machine_notes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_machine_notes);
        ButterKnife.bind(this, getWindow().getDecorView());
        String notes = getIntent().getStringExtra("Notes");
        machine_notes.setText(notes);
    }
}
