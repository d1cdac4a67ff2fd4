/*
 * PreferenceCategoryCustomMaterialBinding: a final ViewBinding type that declares no members
 * itself.
 */
package co.qualator.shared_resources.databinding;

import androidx.viewbinding.ViewBinding;

public final class PreferenceCategoryCustomMaterialBinding implements ViewBinding {
}
