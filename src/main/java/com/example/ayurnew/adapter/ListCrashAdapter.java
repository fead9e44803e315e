/*
 * Shows a fixed list of ItemApp rows with a tick beside apps found, by name and package, in the
 * list loaded through MyShare.getArrCrash. Tapping a row adds or removes that app, saves the list
 * with MyShare.putArrCrash, and marks the row so its next bind animates the icon. Rows use the
 * same layout as the lock list, but each row's LockView is put into choose mode.
 */
package com.example.ayurnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ayurnew.R;
import com.example.ayurnew.custom.LockView;
import com.example.ayurnew.item.ItemApp;
import com.example.ayurnew.item.ItemSave;
import com.example.ayurnew.utils.MyShare;

import java.util.ArrayList;

public class ListCrashAdapter extends RecyclerView.Adapter<ListCrashAdapter.Holder> {

    /**
     * Used as passed, with no filtering, so adapter positions index it directly.
     */
    public ArrayList<ItemApp> arrApp;
    public Context c;
    public ArrayList<ItemSave> arrSave;
    // position whose tick icon is animated on the next bind, -1 for none
    private int animPosition = -1;

    public ListCrashAdapter(Context c, ArrayList<ItemApp> arrApp) {
        this.c = c;
        // Read once here; clicks edit this copy in memory and write it back.
        this.arrSave = MyShare.getArrCrash(c);
        this.arrApp = arrApp;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ItemApp itemApp = arrApp.get(position);
        holder.tv.setText(itemApp.getAppName());
        holder.im.setImageDrawable(itemApp.getIcon());
        boolean isMarked = false;
        for (ItemSave temp : arrSave) {
            if (temp.getAppName().equals(itemApp.getAppName()) && temp.getPkg().equals(itemApp.getPkg())) {
                isMarked = true;
                break;
            }
        }
        // Only the tapped row animates, and the reset keeps later rebinds static.
        if (position == animPosition) {
            holder.imLock.setImageWithAnim(isMarked);
            animPosition = -1;
        } else {
            if (isMarked) {
                holder.imLock.setImageResource(R.drawable.ic_tick);
            } else {
                // Resource 0 clears the image, so unmarked rows show no icon.
                holder.imLock.setImageResource(0);
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrApp.size();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView im;
        TextView tv;
        LockView imLock;

        Holder(@NonNull View itemView) {
            super(itemView);
            im = itemView.findViewById(R.id.im_item_app);
            tv = itemView.findViewById(R.id.tv_app_name);
            imLock = itemView.findViewById(R.id.im_choose);
            // Set once when the holder is created, since holders are reused across rows.
            imLock.setChoose(true);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            boolean add = true;
            ItemApp itemApp = arrApp.get(getLayoutPosition());
            for (ItemSave temp : arrSave) {
                if (temp.getPkg().equals(itemApp.getPkg()) && temp.getAppName().equals(itemApp.getAppName())) {
                    add = false;
                    // The loop breaks immediately after removing, which keeps the for-each
                    // iteration valid.
                    arrSave.remove(temp);
                    break;
                }
            }
            if (add) {
                arrSave.add(new ItemSave(itemApp.getAppName(), itemApp.getPkg()));
            }
            MyShare.putArrCrash(c, arrSave);
            // Rebinds every row, but only this position takes the animated path.
            setAnimPosition(getLayoutPosition());

        }
    }

    public void setAnimPosition(int position) {
        animPosition = position;
        notifyDataSetChanged();
    }

}
