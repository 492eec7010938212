/*
 * Lists songs for background music, with an extra first row that opens more music. Row 0 shows
 * only the more-music text and reports taps through onMoreClick. Every later row shows a song's
 * title, singer and duration and reports its index in the song list, one less than the row
 * position, through onItemClick.
 */
package com.belrerex.bud708090.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.utils.FileManager;
import com.belrerex.bud708090.utils.TimeUtils;

import java.util.List;

public class EditerBgmAdapter extends RecyclerView.Adapter<EditerBgmAdapter.MyBgmHolder> {

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onMoreClick();
    }

    private Context mContext;
    /**
     * Holds the caller's list itself, not a copy. It is null until setDataList is called, and
     * until then only the more-music row exists.
     */
    private List<FileManager.Song> mDataList;

    public EditerBgmAdapter(Context context) {
        mContext = context;
    }

    public void setDataList(List<FileManager.Song> allSongs) {
        this.mDataList = allSongs;
        notifyDataSetChanged();
    }

    @Override
    public MyBgmHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_edit_bgm,parent,false);
        return new MyBgmHolder(view);
    }

    @Override
    public void onBindViewHolder(final EditerBgmAdapter.MyBgmHolder holder, int position) {
        // Visibility is set in both branches because holders are reused between the more-music row
        // and song rows.
        if (position == 0) {
            holder.mMoreMusic.setVisibility(View.VISIBLE);
            holder.mBgmTitle.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onMoreClick();
                    }
                }
            });
        } else {
            holder.mMoreMusic.setVisibility(View.GONE);
            holder.mBgmTitle.setVisibility(View.VISIBLE);
            // Row positions are shifted by the leading row. With three songs there are four rows,
            // and row 2 maps to song index 1.
            final int realPos = position - 1;
            holder.bindView(mDataList.get(realPos));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(realPos);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One more than the song count, for the leading row. A null list still yields that single
        // row.
        return mDataList != null ? mDataList.size() + 1 : 1;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    class MyBgmHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.bgm_title)
        TextView mBgmTitle;
        @BindView(R.id.bgm_time)
        TextView mBgmTime;
        @BindView(R.id.more_music)
        TextView mMoreMusic;

        public MyBgmHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        public void bindView(FileManager.Song song) {
            mBgmTitle.setText(song.getTitle() + " - " + song.getSinger());
            mBgmTime.setText(TimeUtils.getTimeOfMS(song.getDuration()));
        }
    }
}
