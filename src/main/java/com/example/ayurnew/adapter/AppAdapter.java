/*
 * Shows app rows (ItemApp) with a lock or unlock icon, depending on whether each app's name and
 * package appear in the ItemSave list loaded through MyShare.getArr. setData fills both the full
 * list and the displayed list, and search rebuilds the displayed list from the full one. Tapping a
 * row toggles its entry in arrSave, saves the list, and reports through AppListResult whether
 * every app is now saved. It also marks that row so its next bind animates the icon. lockAll
 * switches between saving every app and saving none.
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

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.Holder> {


    /**
     * Full app list; only setData adds to it, and search always filters from it.
     */
    private ArrayList<ItemApp> arrApp = new ArrayList<>();
    /**
     * Rows actually displayed, so bind and click positions index this list rather than arrApp.
     */
    public ArrayList<ItemApp> arrFilter = new ArrayList<>();
    /**
     * Loaded once in the constructor; clicks and lockAll change it in place and write it back with
     * MyShare.putArr.
     */
    public ArrayList<ItemSave> arrSave;
    // position whose lock icon is animated on the next bind, -1 for none
    private int animPosition = -1;
    public Context c;
    private AppListResult appListResult;

    public AppAdapter(Context c, AppListResult appListResult) {
        this.c = c;
        this.appListResult = appListResult;
        arrSave = MyShare.getArr(c);
    }

    /**
     * Appends to both lists without notifying the adapter, so a second call adds to the entries
     * already there.
     */
    public void setData(ArrayList<ItemApp> arrApp) {
        this.arrApp.addAll(arrApp);
        this.arrFilter.addAll(arrApp);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ItemApp itemApp = arrFilter.get(position);
        holder.tv.setText(itemApp.getAppName());
        holder.im.setImageDrawable(itemApp.getIcon());
        // True when the app is in arrSave, matched on both name and package.
        boolean isLocked = false;
        for (ItemSave temp : arrSave) {
            if (temp.getAppName().equals(itemApp.getAppName()) && temp.getPkg().equals(itemApp.getPkg())) {
                isLocked = true;
                break;
            }
        }
        // Only the row just tapped animates, and resetting to -1 stops later rebinds such as
        // scrolling from animating it again.
        if (position == animPosition) {

            holder.imLock.setImageWithAnim(isLocked);

            animPosition = -1;
        } else {
            if (isLocked) {
                holder.imLock.setImageResource(R.drawable.ic_lock);
            } else {
                holder.imLock.setImageResource(R.drawable.ic_unlock);
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrFilter.size();
    }

    /**
     * A null or empty query restores the full list; otherwise names are lowercased before
     * matching, so "cam" matches "Camera".
     */
    public void search(String t) {
        arrFilter.clear();
        if (t == null || t.isEmpty()) {
            arrFilter.addAll(arrApp);
        } else {
            for (ItemApp temp : arrApp) {
                if (temp.getAppName().toLowerCase().contains(t)) {
                    arrFilter.add(temp);
                }
            }
        }
        notifyDataSetChanged();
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
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            boolean add = true;
            // The layout position indexes arrFilter, so a tap while a search is active toggles the
            // visible app.
            ItemApp itemApp = arrFilter.get(getLayoutPosition());
            for (ItemSave temp : arrSave) {
                if (temp.getPkg().equals(itemApp.getPkg()) && temp.getAppName().equals(itemApp.getAppName())) {
                    add = false;
                    // The loop breaks right after removing; iterating on would throw
                    // ConcurrentModificationException.
                    arrSave.remove(temp);
                    break;
                }
            }
            if (add) {
                arrSave.add(new ItemSave(itemApp.getAppName(), itemApp.getPkg()));
            }
            MyShare.putArr(c, arrSave);
            result();
            setAnimPosition(getLayoutPosition());
        }

    }

    /**
     * Compares only the counts: with 10 apps and 10 saved it clears the list, otherwise it
     * replaces it with every app in arrApp, ignoring any active search.
     */
    public void lockAll() {
        if (arrSave.size() == arrApp.size()) {
            arrSave.clear();
        } else {
            arrSave.clear();
            for (ItemApp temp : arrApp) {
                arrSave.add(new ItemSave(temp.getAppName(), temp.getPkg()));
            }
        }
        result();
        MyShare.putArr(c, arrSave);
        notifyDataSetChanged();
    }

    public void setAnimPosition(int position) {
        animPosition = position;
        notifyDataSetChanged();
    }

    public void result() {
        // Reports true only when the saved count equals the app count.
        appListResult.onLockAll(arrSave.size() == arrApp.size());
    }

    public interface AppListResult {
        void onLockAll(boolean b);
    }

}
