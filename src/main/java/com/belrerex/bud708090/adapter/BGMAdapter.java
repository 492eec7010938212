/*
 * Keeps a copy of the device's song list and one chosen row index, where -1 means no choice.
 * onBindViewHolder draws the chosen label and installs a click listener that moves the choice and
 * then calls the listener with the position. Moving the choice notifies only the old and the new
 * row, so just those two rebind. setDataList and clearSelecteImage both reset the choice to -1.
 */
package com.belrerex.bud708090.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.utils.FileManager;
import com.belrerex.bud708090.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the songs on the device; a tap marks the row as the chosen music and reports its
 * position.
 */
public class BGMAdapter extends RecyclerView.Adapter<BGMAdapter.BgmHolder> {

    public interface OnItemClickListener {
        void onClick(int position);
    }

    private Context mContext;
    private List<FileManager.Song> mDataList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Row of the chosen song, or -1.
     */
    private int mSelectedPos = -1;

    public BGMAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the songs, so the caller may refill its own list later; the choice is cleared.
     */
    public void setDataList(List<FileManager.Song> list) {
        mDataList.clear();
        mDataList.addAll(list);
        // A new list resets the choice, because the old index would otherwise point at a different
        // song.
        mSelectedPos = -1;
        notifyDataSetChanged();
    }

    /**
     * Unmarks the chosen song, e.g. when music was picked in the other tab.
     */
    public void clearSelecteImage() {
        int old = mSelectedPos;
        mSelectedPos = -1;
        // The range check means an index beyond the current list is cleared without being
        // notified.
        if (old >= 0 && old < mDataList.size()) {
            notifyItemChanged(old);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public BgmHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bgm, parent, false);
        return new BgmHolder(view);
    }

    @Override
    public void onBindViewHolder(final BgmHolder holder, int position) {
        // The chosen label is derived by comparing the bind position with mSelectedPos.
        holder.bindView(mDataList.get(position), position == mSelectedPos);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live position is read at tap time because the bound position may be stale
                // after inserts or removals.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                int old = mSelectedPos;
                mSelectedPos = pos;
                // Example: if the choice moves from 2 to 5, rows 2 and 5 rebind. Tapping row 5
                // again rebinds only row 5, which stays chosen, because a tap never clears the
                // choice.
                if (old != pos && old >= 0 && old < mDataList.size()) {
                    notifyItemChanged(old);
                }
                notifyItemChanged(pos);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class BgmHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.bgm_item_name)
        TextView mName;
        @BindView(R.id.bgm_item_info)
        TextView mInfo;
        @BindView(R.id.bgm_item_state)
        TextView mState;

        public BgmHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(FileManager.Song song, boolean selected) {
            mName.setText(song.getTitle());
            String singer = song.getSinger();
            String time = TimeUtils.getTimeOfMS(song.getDuration());
            // Shows "singer · time", or only the time when the singer is null or empty. The time
            // is the song's duration formatted by TimeUtils.getTimeOfMS.
            mInfo.setText(TextUtils.isEmpty(singer) ? time : singer + " · " + time);
            mState.setText(R.string.bgm_selected);
            mState.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }
}
