/*
 * Static requirements page that sets its action-bar title and fills one text view from a formatted
 * string resource.
 */
package co.qualator.shared_resources;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Calendar;

public class BecomeADeliveryProRequirementsActivity extends BaseActivity {

    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        final Calendar calendar = Calendar.getInstance();
        final TextView editTextView = findViewById(R.id.editTextView);
        setActionBarTitle(getString(R.string.delivery_pro_requirements_title));
        // The format argument is the current calendar year minus 22, as a decimal string, so the
        // text moves forward each year with no code change.
        editTextView.setText(getString(R.string.is_zohocare_content, String.valueOf(calendar.get(Calendar.YEAR) - 22)));
    }

}
