/*
 * RecyclerView adapter that shows each Assembly of its public list as a bare TextView holding the
 * assembly's name.
 */
package co.qualator.shared_resources.adapters;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.qualator.shared_resources.models.Assembly;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists assemblies by name, one row each.
 */
public class AssemblyRecyclerAdapter extends RecyclerView.Adapter<AssemblyRecyclerAdapter.ViewHolder> {

    /**
     * Callers change this list directly and the adapter only reads it. After each change a notify
     * method must be called, or the rows stay stale.
     */
    public final List<Assembly> assemblies = new ArrayList<>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is a plain TextView with no inflated layout, and ViewHolder keeps it as
        // nameView.
        return new ViewHolder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position must lie within the list. A list shortened without a notify throws
        // IndexOutOfBoundsException here.
        holder.nameView.setText(assemblies.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return assemblies.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;

        public ViewHolder(@NonNull TextView itemView) {
            super(itemView);
            nameView = itemView;
        }
    }
}
