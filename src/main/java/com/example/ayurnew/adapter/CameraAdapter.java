/*
 * Binds ItemCamera entries to rows: the photo is loaded from its path with Glide, alongside the
 * app icon from OtherUtils.getIcon, the app name and the formatted time. Outside delete mode a tap
 * forwards the position to PhotoResult.onItemClick. A long press enters delete mode and selects
 * the row. In delete mode taps toggle positions in arrChoose, and each change reports through
 * onDelClick whether anything is still selected. setDel(false) leaves the mode and clears the
 * selection.
 */
package com.example.ayurnew.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.ayurnew.R;
import com.example.ayurnew.item.ItemCamera;
import com.example.ayurnew.utils.OtherUtils;

import java.util.ArrayList;

public class CameraAdapter extends RecyclerView.Adapter<CameraAdapter.Holder> {

    /**
     * The caller's list is held by reference, so outside changes need a notify from the caller.
     */
    private ArrayList<ItemCamera> arr;
    public PhotoResult photoResult;
    public boolean del;
    /**
     * Selected adapter positions rather than items, so they refer to rows in their current order.
     */
    public ArrayList<Integer> arrChoose = new ArrayList<>();

    public CameraAdapter(ArrayList<ItemCamera> arr, PhotoResult photoResult) {

        this.arr = arr;
        this.photoResult = photoResult;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camera, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ItemCamera itemCamera = arr.get(position);
        holder.tvName.setText(itemCamera.getAppName());
        // Falls back to ic_null when the photo path cannot be loaded.
        Glide.with(holder.imPhoto.getContext()).load(itemCamera.getPath())
                .error(R.drawable.ic_null).into(holder.imPhoto);
        Drawable drawable = OtherUtils.getIcon(holder.imApp.getContext(), itemCamera.getPkg());
        // Apps whose icon cannot be found also show ic_null.
        if (drawable == null) {
            holder.imApp.setImageResource(R.drawable.ic_null);
        } else {
            holder.imApp.setImageDrawable(drawable);
        }
        holder.tvTime.setText(OtherUtils.longToDate(itemCamera.getTime()));
        // The check mark shows only when delete mode is on and this position is selected.
        if (del) {
            boolean check = false;
            for (Integer temp : arrChoose) {
                // Comparing an Integer with an int unboxes it, so this compares values, not
                // references.
                if (temp == position) {
                    check = true;
                    break;
                }
            }
            if (check) {
                holder.imChoose.setVisibility(View.VISIBLE);
            } else {
                holder.imChoose.setVisibility(View.GONE);
            }
        } else {
            holder.imChoose.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return arr.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView imPhoto, imApp, imChoose;
        TextView tvName, tvTime;

        Holder(@NonNull View itemView) {
            super(itemView);
            imChoose = itemView.findViewById(R.id.im_item_choose);
            imPhoto = itemView.findViewById(R.id.im_item_camera);
            imApp = itemView.findViewById(R.id.im_item_app);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside delete mode a tap is passed straight through as an item click.
                    if (!del) {
                        photoResult.onItemClick(getLayoutPosition());
                        return;
                    }
                    boolean add = true;
                    for (Integer temp : arrChoose) {
                        if (temp == getLayoutPosition()) {
                            add = false;
                            // Passing the Integer object selects ArrayList.remove(Object), so with
                            // [5] this removes the value 5 rather than index 5; the break avoids
                            // ConcurrentModificationException.
                            arrChoose.remove(temp);
                            break;
                        }
                    }
                    if (add) {
                        arrChoose.add(getLayoutPosition());
                    }
                    // True while at least one row remains selected.
                    photoResult.onDelClick(arrChoose.size() > 0);
                    notifyDataSetChanged();
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Entering the mode neither clears nor refreshes; the contains check stops a
                    // reselected row from being added twice.
                    setDel(true);
                    if (!arrChoose.contains(getLayoutPosition())) {
                        arrChoose.add(getLayoutPosition());
                    }
                    photoResult.onDelClick(arrChoose.size() > 0);
                    notifyDataSetChanged();
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });
        }
    }

    /**
     * Entering keeps the current selection and does not refresh; leaving clears the selection and
     * rebinds every row.
     */
    public void setDel(boolean b) {
        del = b;
        if (!b) {
            arrChoose.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, so callers see and can change the adapter's selection.
     */
    public ArrayList<Integer> getArrChoose() {
        return arrChoose;
    }

    public interface PhotoResult {
        void onItemClick(int position);
        void onDelClick(boolean b);
    }


}
