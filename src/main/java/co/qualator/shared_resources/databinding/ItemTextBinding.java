/*
 * ItemTextBinding: a final ViewBinding type that declares no fields or methods itself.
 */
package co.qualator.shared_resources.databinding;

import androidx.viewbinding.ViewBinding;

public final class ItemTextBinding implements ViewBinding {
}
