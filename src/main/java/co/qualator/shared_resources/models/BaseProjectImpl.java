/*
 * Concrete subclass that lets BaseProject.CREATOR instantiate unparceled projects.
 */
package co.qualator.shared_resources.models;

import android.os.Parcel;

class BaseProjectImpl extends BaseProject {
    public BaseProjectImpl(Parcel in) {
        super(in);
    }
}
