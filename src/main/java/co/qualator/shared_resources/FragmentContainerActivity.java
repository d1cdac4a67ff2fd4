/*
 * Hosts any Fragment subclass named in the intent. newIntent packs the class, its argument bundle
 * and a title resource; onCreate checks the class, sets the title, and adds a new instance to
 * R.id.container only when no fragment is there yet.
 */
package co.qualator.shared_resources;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import co.qualator.shared_resources.utils.CrashReportHandler;

public class FragmentContainerActivity extends BaseActivity {

    public static Intent newIntent(Context context,
                                   Class<? extends Fragment> fragmentClass,
                                   Bundle fragmentArguments,
                                   int titleRes) {
        Intent newIntent = new Intent(context, FragmentContainerActivity.class);
        // Class is Serializable, so this is stored through the Serializable overload and read back
        // with getSerializable.
        newIntent.putExtra("extra.FRAGMENT_CLASS", fragmentClass);
        newIntent.putExtra("extra.FRAGMENT_ARGUMENTS", fragmentArguments);
        // Stored as an int; extras.get returns it boxed as an Integer, which onCreate detects to
        // choose the resource-id setTitle.
        newIntent.putExtra("extra.TITLE", titleRes);
        return newIntent;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        Bundle extras = getIntent().getExtras();
        Class<? extends Fragment> fragmentClass = null;
        Bundle fragmentArguments = null;
        Object title = null;
        if (extras != null) {
            fragmentClass = (Class<? extends Fragment>) extras.getSerializable("extra.FRAGMENT_CLASS");
            fragmentArguments = extras.getBundle("extra.FRAGMENT_ARGUMENTS");
            title = extras.get("extra.TITLE");
        }
        if (fragmentClass == null) {
            throw new IllegalArgumentException("No Fragment class passed through" +
                    " extra.FRAGMENT_CLASS");
        }
        // The generic cast on read is unchecked, so this runtime check catches an extra holding a
        // class that does not extend Fragment.
        if (!Fragment.class.isAssignableFrom(fragmentClass)) {
            throw new IllegalArgumentException("extra.FRAGMENT_CLASS argument must extends "
                    + Fragment.class.getName());
        }
        // An Integer is a string resource id; any other value, including null, goes to the
        // CharSequence overload.
        if (title != null && title.getClass() == Integer.class) {
            setTitle((int) title);
        } else {
            setTitle((CharSequence) title);
        }
        // A recreated activity gets its fragment back from the fragment manager.
        if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
            return;
        }
        try {
            // Needs a public no-argument constructor; if instantiation fails the activity finishes
            // and the exception is logged instead of crashing.
            Fragment fragment = fragmentClass.newInstance();
            fragment.setArguments(fragmentArguments);
            FragmentTransaction transaction = getSupportFragmentManager().e();
            transaction.j(R.id.container, fragment, null);
            transaction.d();
        } catch (InstantiationException | IllegalAccessException exception) {
            supportFinishAfterTransition();
            CrashReportHandler.Companion.logException(getClass(), exception);
        }
    }
}
