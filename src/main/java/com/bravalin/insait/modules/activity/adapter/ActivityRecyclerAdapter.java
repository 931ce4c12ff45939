/*
 * Feeds a RecyclerView of activity rows and picks one of six row layouts for each item.
 * getItemViewType derives a layout code from the device type fixed at construction and, for
 * basketball, from each item's train type. onCreateViewHolder turns that code into an inflated
 * holder, and onBindViewHolder hands the item and context to whichever holder class it finds.
 * replaceAll swaps in a new list and redraws every row, and a listener set through
 * setOnItemClickListener is wired to rows as they are bound.
 */
package com.bravalin.insait.modules.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalin.insait.modules.activity.entity.ActivityModel;
import com.bravalin.insait.modules.activity.viewholder.ActivityChallengeHolder;
import com.bravalin.insait.modules.activity.viewholder.ActivityFootballHolder;
import com.bravalin.insait.modules.activity.viewholder.ActivityRhythmHolder;
import com.bravalin.insait.modules.activity.viewholder.ActivityShinguardHolder;
import com.bravalin.insait.modules.activity.viewholder.ActivityShootHolder;
import com.bravalin.insait.modules.activity.viewholder.ActivitySkillHolder;
import com.bravalin.insait.modules.home.common.EDeviceType;

import java.util.List;

public class ActivityRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Layout codes returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private final int TYPE_FOOTBALL = 1;
    private final int TYPE_SKILL = 2;
    private final int TYPE_SHOOT = 3;
    private final int TYPE_RHYTHM = 4;
    private final int TYPE_CHALLENGE = 5;
    private final int TYPE_SHINGUARD = 6;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ActivityModel> mData;
    /**
     * Set once in the constructor, so every row in one adapter is laid out for the same device; it
     * is also passed along with each click.
     */
    private EDeviceType mDeviceType;
    /**
     * Null until setOnItemClickListener is called; rows bound while it is null get no click
     * handler, so it should be set before the list is shown.
     */
    private ItemClickListener mListener;

    /**
     * Receives the adapter position captured when the row was bound, together with the adapter's
     * device type.
     */
    public interface ItemClickListener {
        public void onItemClick(int position, EDeviceType deviceType);
    }

    public ActivityRecyclerAdapter(Context context, List<ActivityModel> data, EDeviceType type) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The list is kept by reference and not copied here, so changes made to it elsewhere reach
        // the screen only after a notify call.
        mData = data;
        mDeviceType = type;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: in a basketball adapter, an item whose train type has difficulty 6 yields
        // TYPE_RHYTHM and difficulty 1 yields TYPE_SKILL; for any device other than basketball or
        // shinguard the item itself is not consulted beyond this lookup.
        ActivityModel activityModel = mData.get(position);
        if (mDeviceType == EDeviceType.BASKETBALL) {
            // basketball layouts are chosen by the train type's difficulty code
            switch (activityModel.getTrainType().difficulty) {
                case 5: return TYPE_SHOOT;
                case 6: return TYPE_RHYTHM;
                case 7: return TYPE_CHALLENGE;
                default: return TYPE_SKILL;
            }
        } else if (mDeviceType == EDeviceType.SHINGUARD) {
            return TYPE_SHINGUARD;
        }
        return TYPE_FOOTBALL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // TYPE_FOOTBALL has no case of its own, and any unknown code also lands in default, so
        // those rows get the football layout. Inflating with attachToRoot false leaves attaching
        // the view to the RecyclerView.
        switch (viewType) {
            case TYPE_SKILL:
                view = getInflater().inflate(ActivitySkillHolder.getResource(), parent, false);
                holder = new ActivitySkillHolder(view);
                break;

            case TYPE_SHOOT:
                view = getInflater().inflate(ActivityShootHolder.getResource(), parent, false);
                holder = new ActivityShootHolder(view);
                break;

            case TYPE_RHYTHM:
                view = getInflater().inflate(ActivityRhythmHolder.getResource(), parent, false);
                holder = new ActivityRhythmHolder(view);
                break;

            case TYPE_CHALLENGE:
                view = getInflater().inflate(ActivityChallengeHolder.getResource(), parent, false);
                holder = new ActivityChallengeHolder(view);
                break;

            case TYPE_SHINGUARD:
                view = getInflater().inflate(ActivityShinguardHolder.getResource(), parent, false);
                holder = new ActivityShinguardHolder(view);
                break;

            default:
                view = getInflater().inflate(ActivityFootballHolder.getResource(), parent, false);
                holder = new ActivityFootballHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ActivityModel data = mData.get(position);
        // A null entry gets neither data nor a click listener, so the recycled view keeps whatever
        // it showed before.
        if (data != null) {
            // The holder's concrete class, not the view type, decides which setData runs; every
            // branch passes the same context and model.
            if (holder instanceof ActivityFootballHolder) {
                ActivityFootballHolder fbHolder = (ActivityFootballHolder) holder;
                fbHolder.setData(mContext, data);
            } else if (holder instanceof ActivitySkillHolder) {
                ActivitySkillHolder skillHolder = (ActivitySkillHolder) holder;
                skillHolder.setData(mContext, data);
            } else if (holder instanceof ActivityShootHolder) {
                ActivityShootHolder shootHolder = (ActivityShootHolder) holder;
                shootHolder.setData(mContext, data);
            } else if (holder instanceof ActivityRhythmHolder) {
                ActivityRhythmHolder rhythmHolder = (ActivityRhythmHolder) holder;
                rhythmHolder.setData(mContext, data);
            } else if (holder instanceof ActivityChallengeHolder) {
                ActivityChallengeHolder challengeHolder = (ActivityChallengeHolder) holder;
                challengeHolder.setData(mContext, data);
            } else if (holder instanceof ActivityShinguardHolder) {
                ActivityShinguardHolder shinguardHolder = (ActivityShinguardHolder) holder;
                shinguardHolder.setData(mContext, data);
            }

            if (mListener != null) {
                // A new listener is set on every bind and replaces the one from the view's
                // previous position, so a click reports the position of this binding.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(position, mDeviceType);
                    }
                });
            }
        }
    }


    /**
     * The new list is kept by reference and every row is rebound, with no per-item animations.
     */
    public void replaceAll(List<ActivityModel> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }
}
