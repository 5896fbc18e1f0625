/*
 * Shows one warranty entry, passed under the Warranty extra, as six labelled values below the
 * machine name. The layout is inflated before ButterKnife binds the fields, and the values are
 * filled in only when the extra is present.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import activity.DrawerMenuActivity;

import app.model2.ScheduleEntry2;

public class MachineHardwareWarrantyActivity extends DrawerMenuActivity {
    @BindView(R.id.number)
    public ValueItemView number;
    @BindView(R.id.description)
    public ValueItemView description;
    @BindView(R.id.provider)
    public ValueItemView provider;
    @BindView(R.id.startDate)
    public ValueItemView startDate;
    @BindView(R.id.endDate)
    public ValueItemView endDate;
    @BindView(R.id.daysLeft)
    public ValueItemView daysLeft;

    public ScheduleEntry2 warranty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before ButterKnife.bind searches the decor view for the annotated
        // ids.
        setContentLayout(R.layout.activity_machine_hardware_dellserviceinfo_warranty);

        ButterKnife.bind(this,getWindow().getDecorView());

        // getExtras() must be non-null here, so the launching intent has to carry at least one
        // extra.
        String machineName = getIntent().getExtras().getString("MachineName");
        setTitle(machineName);
        setCountText(getString(R.string.warranty_info));

        warranty = (ScheduleEntry2) getIntent().getSerializableExtra("Warranty");

        // Without a Warranty extra, the six views keep the values from the layout.
        if (warranty != null) {
            number.setValue(warranty.code);
            description.setValue(warranty.notes);
            provider.setValue(warranty.location);
            // formattedDate supplies the start date. The end date below needs description to hold
            // at least ten characters, or substring throws.
            startDate.setValue(warranty.formattedDate());
            // End date arrives as yyyy-MM-dd and is shown as MM/dd/yyyy
            endDate.setValue(warranty.description.substring(5,7) + "/" +
                    warranty.description.substring(8,10) + "/" +
                    warranty.description.substring(0,4));
            daysLeft.setValue(warranty.owner);
        }
    }
}
