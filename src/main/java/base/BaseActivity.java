package base;

import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.kace.k1mobile.R;

import app.ui.AbstractActionBarActivity;

/**
 * An activity that shows the one fragment {@link #createFragment()} makes (sign-in and PIN
 * screens), with the shared options menu.
 */
public abstract class BaseActivity extends AbstractActionBarActivity {

    public abstract Fragment createFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the restored fragment is kept instead of adding a second one.
        if (fm.findFragmentById(R.id.fragmentContainer) == null) {
            fm.beginTransaction().add(R.id.fragmentContainer, createFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_all, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
