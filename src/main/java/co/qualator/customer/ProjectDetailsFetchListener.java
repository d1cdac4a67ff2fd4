/*
 * Fills the project details screen once a Project arrives. It stores the project on the activity
 * and walks every SubProject, building three keyed line maps (time, expenses, tips) and a sum of
 * base fees. It then sets the header texts and renders each map into its container through
 * ProjectDetailsActivity.addLineItems. Section visibility follows whether each map ended up
 * non-empty, and the footer is shown last.
 */
package co.qualator.customer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.Group;

import co.qualator.customer.models.Project;
import co.qualator.customer.models.SubProject;
import co.qualator.shared_resources.models.BaseProject;
import co.qualator.shared_resources.models.User;

import java.text.NumberFormat;
import java.util.ArrayList;

public final class ProjectDetailsFetchListener
	implements Project.OnProjectFetchListener
{
	/**
	 * Used only to reach the activity.
	 */
	public final ProjectDetailsUserLoadListener outer;
	public final TextView nameView;
	public final TextView startView;
	public final TextView endView;
	public final TextView referenceNameView;
	public final TextView referenceValueView;
	public final Group referenceGroup;
	public final TextView descriptionView;
	public final TextView descriptionDetailView;
	public final TextView summaryView;
	public final TextView noteView;
	public final TextView totalView;
	public final LinearLayout timeLinesContainer;
	public final LinearLayout expensesContainer;
	public final LinearLayout itemsContainer;
	public final TextView discountView;
	public final TextView totalPriceView;
	public final Group expensesGroup;
	public final Group itemsGroup;
	public final Group discountGroup;
	public final View footerView;

	public ProjectDetailsFetchListener(@NonNull final ProjectDetailsUserLoadListener outer,
		@NonNull final TextView nameView, @NonNull final TextView startView,
		@NonNull final TextView endView, @NonNull final TextView referenceNameView,
		@NonNull final TextView referenceValueView, @NonNull final Group referenceGroup,
		@NonNull final TextView descriptionView, @NonNull final TextView descriptionDetailView,
		@NonNull final TextView summaryView, @NonNull final TextView noteView,
		@NonNull final TextView totalView, @NonNull final LinearLayout timeLinesContainer,
		@NonNull final LinearLayout expensesContainer, @NonNull final LinearLayout itemsContainer,
		@NonNull final TextView discountView, @NonNull final TextView totalPriceView,
		@NonNull final Group expensesGroup, @NonNull final Group itemsGroup,
		@NonNull final Group discountGroup, @NonNull final View footerView)
	{
		this.outer = outer;
		this.nameView = nameView;
		this.startView = startView;
		this.endView = endView;
		this.referenceNameView = referenceNameView;
		this.referenceValueView = referenceValueView;
		this.referenceGroup = referenceGroup;
		this.descriptionView = descriptionView;
		this.descriptionDetailView = descriptionDetailView;
		this.summaryView = summaryView;
		this.noteView = noteView;
		this.totalView = totalView;
		this.timeLinesContainer = timeLinesContainer;
		this.expensesContainer = expensesContainer;
		this.itemsContainer = itemsContainer;
		this.discountView = discountView;
		this.totalPriceView = totalPriceView;
		this.expensesGroup = expensesGroup;
		this.itemsGroup = itemsGroup;
		this.discountGroup = discountGroup;
		this.footerView = footerView;
	}

	@Override
	public void onProjectFetched(final Project project)
	{
		final ProjectDetailsActivity activity;
		final ArrayList<SubProject> subProjects;
		final int size;
		final ArrayMap<Long, ProjectDetailsActivity.Line> timeLines;
		final ArrayMap<Long, ProjectDetailsActivity.Line> expensesLines;
		final ArrayMap<Long, ProjectDetailsActivity.Line> itemsLines;
		double total;
		String customerName, startAddress, endAddress, summary, details, deliveryProIds,
		    note, totalText, discount, tipText;
		NumberFormat format;
		activity = outer.activity;
		// Stored on the activity before any view is filled.
		activity.project = project;
		subProjects = project.subProjects;
		// More than one sub-project makes expense labels carry a possessive name prefix.
		size = subProjects.size();
		timeLines = new ArrayMap<>();
		expensesLines = new ArrayMap<>();
		itemsLines = new ArrayMap<>();
		// Only base fees are summed; time costs, expenses and tips appear as their own lines.
		total = 0;
		for(final SubProject subProject: subProjects)
		{
			String firstName, lastName, prefix;
			final double tip;
			final User user;
			final long id;
			id = subProject.subProjectId;
			user = subProject.user;
			// A sub-project without a user is labelled "Unnamed", and with several sub-projects
			// its prefix becomes "Unnamed's ".
			firstName = "Unnamed";
			lastName = "Unnamed";
			if(user!=null)
			{
				firstName = user.getFirstName();
				lastName = user.getLastName();
			}
			tip = subProject.tipAmount;
			// The prefix adds only an apostrophe after a trailing lowercase s: "James" gives
			// "James' ", "Ana" gives "Ana's ".
			prefix = "";
			// With several delivery pros, expense labels carry the possessive name
			if(size > 1)
				prefix = new StringBuilder().append((firstName)+(firstName.charAt(firstName
					.length()-1) != 's'? "'s" : "'")).append(" ").toString();
			// The time line below is stored with put, which replaces any line already held under
			// the same id.
			total += subProject.baseFee;
			((ArrayMap)timeLines).put(id, new ProjectDetailsActivity.Line((firstName+" ")+
				subProject.finalTime+" min", subProject.timeCost));
			// Each expense type gets its own key: four keys per sub-project id, so the keys of
			// consecutive ids never meet.
			if(subProject.equipmentsAmount > 0)
				ProjectDetailsActivity.accumulateLine(activity, expensesLines, id*4, new ProjectDetailsActivity
					.Line(prefix.isEmpty()? "Equipment expenses" : prefix+"equipment expenses", subProject
					.equipmentsAmount));
			// For id 7, the four expense keys are 28, 29, 30 and 31; id 8 starts at 32.
			if(subProject.tollChargesAmount > 0)
				ProjectDetailsActivity.accumulateLine(activity, expensesLines, id*4+1, new ProjectDetailsActivity
					.Line(prefix.isEmpty()? "Toll expenses" : prefix+"toll expenses", subProject
					.tollChargesAmount));
			if(subProject.dumpingChargesAmount > 0)
				ProjectDetailsActivity.accumulateLine(activity, expensesLines, id*4+2, new ProjectDetailsActivity
					.Line(prefix.isEmpty()? "Dumping expenses" : prefix+"dumping expenses", subProject
					.dumpingChargesAmount));
			// Only positive amounts create a line, so zero or negative charges leave no entry.
			if(subProject.miscChargesAmount > 0)
				ProjectDetailsActivity.accumulateLine(activity, expensesLines, id*4+3, new ProjectDetailsActivity
					.Line(prefix.isEmpty()? "Misc. expenses" : prefix+"misc. expenses", subProject
					.miscChargesAmount));
			// Tips go into their own map, keyed by the bare id and labelled with the last name.
			if(tip > 0)
				ProjectDetailsActivity.accumulateLine(activity, itemsLines, id, new ProjectDetailsActivity
					.Line(lastName, tip));
		}
		{
			// Prefers cargoItemsDescription, then legacyItemsDescription, and otherwise an empty
			// description, so getSummary and getDetails always have an object to read.
			final BaseProject.ItemsDescription description = project.cargoItemsDescription !=
				null? project.cargoItemsDescription : project.legacyItemsDescription !=null?
				project.legacyItemsDescription : new BaseProject.ItemsDescription();
			customerName = project.customerName;
			nameView.setText(customerName);
			// Needs at least one location; an empty list throws IndexOutOfBoundsException.
			startAddress = project.locations.get(0).getFormattedAddress();
			startView.setText(startAddress);
			endAddress = project.getEndLocation().getFormattedAddress();
			endView.setText(endAddress);
			// The group is hidden when there is no reference, so earlier values stay hidden.
			if(project.reference !=null)
			{
				referenceNameView.setText(project.reference.referenceLabel);
				referenceValueView.setText(project.reference.referenceId);
				referenceGroup.setVisibility(View.VISIBLE);
			} else referenceGroup.setVisibility(View.GONE);
			summary = description.getSummary();
			descriptionView.setText(summary);
			details = description.getDetails();
			descriptionDetailView.setText(details);
			deliveryProIds = project.getDeliveryProIds();
			summaryView.setText(deliveryProIds);
			note = project.status3;
			noteView.setText(note);
			// Base fees of 40 and 25.5 give 65.5, formatted by the activity's currency format.
			totalText = activity.currencyFormat.format(total);
			totalView.setText(totalText);
		}
		// Each map is rendered into its own container after the header texts are set.
		ProjectDetailsActivity.addLineItems(activity, timeLines, timeLinesContainer);
		ProjectDetailsActivity.addLineItems(activity, expensesLines, expensesContainer);
		ProjectDetailsActivity.addLineItems(activity, itemsLines, itemsContainer);
		format = activity.currencyFormat;
		// finalPrice is shown after a minus sign; 12.5 becomes "-" followed by 12.5 in the
		// currency format.
		discount = "-"+format.format(project.finalPrice);
		discountView.setText(discount);
		tipText = activity.currencyFormat.format(project.tipAmount);
		totalPriceView.setText(tipText);
		// A project whose expenses are all zero shows no expenses section.
		expensesGroup.setVisibility(!expensesLines.isEmpty()? View.VISIBLE : View.GONE);
		itemsGroup.setVisibility(!itemsLines.isEmpty()? View.VISIBLE : View.GONE);
		// A finalPrice of zero or below hides this group, although its text was still set above.
		discountGroup.setVisibility(project.finalPrice > 0? View.VISIBLE : View.GONE);
		// Shown only after every section is filled.
		footerView.setVisibility(View.VISIBLE);
	}
}
