/*
 * Displays the Dell service info held in a SystemInfo passed under the Hardware extra, and opens
 * the warranty list when the warranty row is tapped. onCreate inflates the layout, binds the six
 * view fields through ButterKnife and then fills them from hardware.dellServiceInfo. The warranty
 * row shows how many entries there are, and its click sends the machine name and those entries to
 * the warranties activity.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import java.util.ArrayList;

import activity.DrawerMenuActivity;

import app.model2.SystemInfo;

public class MachineHardwareDellServiceInfoActivity extends DrawerMenuActivity {
    @BindView(R.id.serviceTag)
    public ValueItemView mServiceTag;
    @BindView(R.id.systemType)
    public ValueItemView mSystemType;
    @BindView(R.id.shipDate)
    public ValueItemView mShipDate;
    @BindView(R.id.country)
    public ValueItemView mCountry;
    @BindView(R.id.lastUpdated)
    public ValueItemView mLastUpdated;
    @BindView(R.id.warrantyInfo)
    public CountValueItemView mWarrantyInfoNumber;

    public SystemInfo hardware;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, because bind looks the annotated
        // views up in the decor view.
        setContentLayout(R.layout.activity_machine_hardware_dellserviceinfo);
        setCountText(getString(R.string.dell_service_info));

        ButterKnife.bind(this,getWindow().getDecorView());

        hardware = (SystemInfo) getIntent().getSerializableExtra("Hardware");

        // Without the extra, the title and values stay unset and the warranty row gets no click
        // listener.
        if (hardware != null) {
            setTitle(hardware.displayName);

            // dellServiceInfo must be non-null here, and its format string must be at least ten
            // characters long: the ship date below takes characters 5–6 as the month, 8–9 as the
            // day and 0–3 as the year, and substring throws on a shorter string.
            mServiceTag.setValue(hardware.dellServiceInfo.title);
            mSystemType.setValue(hardware.dellServiceInfo.type);
            // Ship date arrives as yyyy-MM-dd and is shown as MM/dd/yyyy
            mShipDate.setValue(hardware.dellServiceInfo.format.substring(5,7) + "/" +
                    hardware.dellServiceInfo.format.substring(8,10) + "/" +
                    hardware.dellServiceInfo.format.substring(0,4));
            mCountry.setValue(hardware.dellServiceInfo.value);
            mLastUpdated.setValue(hardware.dellServiceInfo.key);
            // The row shows the number of warranty entries; two entries in fields show 2.
            mWarrantyInfoNumber.setValue(hardware.dellServiceInfo.fields.size());
            mWarrantyInfoNumber.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    Intent warrantys = new Intent(MachineHardwareDellServiceInfoActivity.this, MachineHardwareWarrantiesActivity.class);
                    warrantys.putExtra("MachineName", hardware.displayName);
                    // The raw ArrayList cast selects the Serializable putExtra overload and
                    // requires fields to be an ArrayList at runtime.
                    warrantys.putExtra("Warrantys", (ArrayList)hardware.dellServiceInfo.fields);
                    startActivity(warrantys);
                }
            });
        }
    }
}
