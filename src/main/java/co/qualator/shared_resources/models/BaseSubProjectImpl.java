/*
 * Concrete subclass that BaseSubProject.CREATOR uses to rebuild parceled sub-projects.
 */
package co.qualator.shared_resources.models;

import android.os.Parcel;

class BaseSubProjectImpl extends BaseSubProject {

    public BaseSubProjectImpl(Parcel in) {
        super(in);
    }
}
