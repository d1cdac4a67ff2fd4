/*
 * Fragment base giving subclasses a back-press hook that declines by default.
 */
package co.qualator.shared_resources;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public boolean handleBackPressed() {
        return false;
    }

}
