/*
 * The customer-side project: it extends the shared BaseProject with one SubProject per delivery
 * pro assignment, plus prices and booking details. Both display getters walk subProjects, so that
 * list must be set before either is called. A parcel carries the base fields, then status3, the
 * assignment list and the three prices, and CREATOR reads them back in that order. The other
 * fields, such as bookingDate, deliveryWindow, the duration bounds and statusLabel, are not
 * written, so they come back at their Java defaults after a parcel round trip.
 */
package co.qualator.customer.models;

import android.os.Parcel;
import android.os.Parcelable;

import co.qualator.shared_resources.models.BaseProject;
import co.qualator.shared_resources.models.User;

import java.util.ArrayList;

public class Project extends BaseProject<SubProject> implements Parcelable {

    public interface OnProjectFetchListener {
        void onProjectFetched(Project project);
    }

    public String status3;
    public ArrayList<SubProject> subProjects;
    public double totalPrice;
    public double finalPrice;
    public double tipAmount;
    public String bookingDate;
    public String deliveryWindow;
    public boolean isOvertimeAllowed;
    public float minEstimatedDuration;
    public float maxEstimatedDuration;
    public String statusLabel;

    /**
     * Produces one entry per assignment: the pro's full name, or "Pending " plus the assignment's
     * status label when no user is set. For example, Ann plus an unassigned "Helper" builds " &
     * Ann & Pending Helper", which becomes "Ann & Pending Helper". An empty list returns "".
     */
    public final String getDeliveryProNames() {
        final StringBuilder sb = new StringBuilder();
        // A null list throws NullPointerException.
        for (final Object object : this.subProjects) {
            final SubProject subProject = (SubProject) object;
            final User prosUser = subProject.user;
            final String fullName = prosUser != null
                    ? prosUser.getFullName() : "Pending " + subProject.status;
            sb.append(" & ").append(fullName);
        }
        // Strip the leading " & " separator.
        if (sb.length() > 3) {
            sb.delete(0, 3);
        }
        return sb.toString();
    }

    /**
     * The last location, where the project ends. locations must not be empty.
     */
    public final Location getEndLocation() {
        // An empty locations list makes get(-1) throw IndexOutOfBoundsException.
        return locations.get(locations.size() - 1);
    }

    /**
     * The ids of the delivery pro assignments, e.g. "#12, #13"; "" without any.
     */
    public final String getDeliveryProIds() {
        final StringBuilder sb = new StringBuilder();
        for (final SubProject subProject : this.subProjects) {
            // The first id gets no comma because the builder is still empty. Ids 12 and 13 give
            // "#12" and then "#12, #13".
            sb.append(sb.length() > 0 ? ", #" : "#").append(subProject.subProjectId);
        }
        return sb.toString();
    }

    // Parcelable implementation.

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The base part must be written first, because the Parcel constructor reads it first,
        // before CREATOR reads the fields below. Writes and reads must stay in the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(status3);
        dest.writeTypedList(subProjects);
        dest.writeDouble(totalPrice);
        dest.writeDouble(finalPrice);
        dest.writeDouble(tipAmount);
    }

    public static final Parcelable.Creator<Project> CREATOR =
            new Creator<Project>() {

                @Override
                public Project createFromParcel(Parcel in) {
                    // new Project(in) runs the base Parcel constructor, which consumes the base
                    // fields and leaves the parcel positioned at status3.
                    final Project project = new Project(in);
                    // status3 may be null, as in a project made by the no-argument constructor.
                    project.status3 = in.readString();
                    // readTypedList fills an existing list, so the list has to be created before
                    // the call.
                    project.subProjects = new ArrayList();
                    in.readTypedList(project.subProjects, SubProject.CREATOR);
                    project.totalPrice = in.readDouble();
                    project.finalPrice = in.readDouble();
                    project.tipAmount = in.readDouble();
                    return project;
                }

                @Override
                public Project[] newArray(int size) {
                    return new Project[size];
                }
            };

    public Project(final Parcel in) {
        super(in);
    }

    public Project() {
        // A project built this way has a null subProjects, so getDeliveryProNames and
        // getDeliveryProIds throw until that list is assigned.
        super(0);
    }
}
