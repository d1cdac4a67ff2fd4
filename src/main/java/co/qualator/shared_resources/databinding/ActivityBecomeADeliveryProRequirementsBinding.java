/*
 * ActivityBecomeADeliveryProRequirementsBinding: a final ViewBinding type with no declared
 * members.
 */
package co.qualator.shared_resources.databinding;

import androidx.viewbinding.ViewBinding;

public final class ActivityBecomeADeliveryProRequirementsBinding implements ViewBinding {
}
