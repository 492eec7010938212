/*
 * Holds a copy of the album list and binds each item to a grid cell that loads the picture with
 * Glide and shows a check view only in select mode. The holder's click and long-press listeners
 * are set once, when the holder is created. On each tap they read the live adapter position and
 * the adapter's current mode, so a changeMode call applies to the very next tap without rebinding.
 * The mode and the set of marked positions are shared: bindView draws the marks and onImageClick
 * changes them. Every callback goes to the one OnItemViewClickListener, which may be null.
 */
package com.belrerex.bud708090.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.bean.Album;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Grid of my album pictures with two modes: viewing (a tap opens the picture, a long press asks
 * for select mode) and multi-select (a tap toggles the picture's mark).
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    /** Mode values given to changeMode. */
    private static final int MODE_VIEW = 0;
    private static final int MODE_SELECT = 1;

    private Context mContext;
    /**
     * Owned list: setDataList and setMoreDataList copy the entries in, so later changes to the
     * caller's list do not reach the adapter.
     */
    private List<Album> mDataList = new ArrayList<>();
    private int mMode = MODE_VIEW;
    /** Positions marked in select mode. */
    private Set<Integer> mSelected = new HashSet<>();
    private OnItemViewClickListener mOnItemViewClickListener;

    public AlbumAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces every item with a copy of the list and redraws everything. The marks in mSelected
     * are left as they are here.
     */
    public void setDataList(List<Album> list) {
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Notifies only the appended range, starting at the old size. For example, 20 items plus a
     * page of 10 inserts positions 20 to 29 without rebinding the first 20.
     */
    public void setMoreDataList(List<Album> list) {
        int start = mDataList.size();
        mDataList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * 0 views the pictures, 1 selects them. Either change clears every mark.
     */
    public void changeMode(int mode) {
        // Any value other than 1 maps to MODE_VIEW, so changeMode(5) ends in view mode. The full
        // notify rebinds every cell so the check views appear or disappear together.
        mMode = mode == MODE_SELECT ? MODE_SELECT : MODE_VIEW;
        mSelected.clear();
        notifyDataSetChanged();
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        mOnItemViewClickListener = onItemViewClickListener;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_album, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        // The position passed here is only used to draw the check. The listeners use
        // getAdapterPosition instead, which stays current after items move.
        holder.bindView(mDataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.album_image)
        ImageView mImage;
        @BindView(R.id.album_check)
        ImageView mCheck;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            // Listeners are attached once per holder rather than in bindView, so rebinding does
            // not replace them. They look up position and mode on each tap.
            ButterKnife.bind(this, itemView);
            mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageClick();
                }
            });
            mImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = getAdapterPosition();
                    // In select mode a long press does nothing, so the marks made so far stay.
                    if (mMode == MODE_VIEW && position != RecyclerView.NO_POSITION && mOnItemViewClickListener != null) {
                        mOnItemViewClickListener.onImageLongClick(position);
                    }
                    // Returning true consumes the long press in both modes, so a normal click is
                    // not also delivered after it.
                    return true;
                }
            });
        }

        void bindView(Album album, int position) {
            // The picture's path is appended to a fixed server prefix. Loading into the recycled
            // mImage replaces whatever the holder showed for its previous item.
            Glide.with(mContext)
                    .load("http://www.albumserver.example/" + album.getImage())
                    .into(mImage);
            if (mMode == MODE_SELECT) {
                mCheck.setVisibility(View.VISIBLE);
                // The check view's selected state mirrors whether this position is in mSelected.
                mCheck.setSelected(mSelected.contains(position));
            } else {
                mCheck.setVisibility(View.GONE);
            }
        }

        private void onImageClick() {
            int position = getAdapterPosition();
            // NO_POSITION occurs when the holder's item has been removed or a layout pass is
            // pending; such taps are dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (mMode == MODE_SELECT) {
                // Toggles the mark: a position not yet marked is added and reported as true, a
                // marked one is removed and reported as false. The check view is updated directly
                // instead of through a notify, so the cell is not rebound.
                boolean isCheck = !mSelected.contains(position);
                if (isCheck) {
                    mSelected.add(position);
                } else {
                    mSelected.remove(position);
                }
                mCheck.setSelected(isCheck);
                if (mOnItemViewClickListener != null) {
                    mOnItemViewClickListener.onImageSelected(isCheck, position);
                }
            } else if (mOnItemViewClickListener != null) {
                // In view mode a tap only reports the position.
                mOnItemViewClickListener.onImageClick(position);
            }
        }
    }

    public interface OnItemViewClickListener {
        void onImageClick(int position);

        void onImageLongClick(int position);

        void onImageSelected(boolean isCheck, int position);
    }
}
