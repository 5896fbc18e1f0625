package j3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.selnenia.kace.k1mobile.ui.item.ValueItemView;

import de.greenrobot.event.EventBus;
import j1.InputValueContext;

/**
 * A value row edited with a picker: a click posts the request event createInputValue builds
 * (DatePickerRequestEvent, TimePickerRequestEvent), which the drawer activity answers by showing
 * its picker below the row.
 */
public abstract class PickerInputItemView extends ValueItemView {

    public PickerInputItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(createInputValue(new InputValueContext(getId(), 0, getTop())));
            }
        });
    }

    public abstract Object createInputValue(InputValueContext context);
}
