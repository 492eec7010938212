/*
 * Backs a photo grid: setDataList replaces the copied Album list, and setMoreDataList appends a
 * page with a ranged insert. onBindViewHolder loads each photo from a fixed server address plus
 * its image name. Every bind sets a fresh click listener, which looks up the holder's current
 * position at tap time and passes it to the listener from setOnItemViewClickListener.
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
import com.bumptech.glide.request.RequestOptions;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.bean.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only grid of another user's album photos, one square cell each; taps are reported by
 * position.
 */
public class UserAlbumAdapter extends RecyclerView.Adapter<UserAlbumAdapter.UserAlbumHolder> {

    private Context mContext;
    private List<Album> mDataList = new ArrayList<>();
    private OnItemViewClickListener mOnItemViewClickListener;

    public UserAlbumAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the photos with a copy of the given list.
     */
    public void setDataList(List<Album> list) {
        mDataList.clear();
        // list must not be null here or in setMoreDataList, since addAll throws
        // NullPointerException on null.
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends a page of photos after the current ones.
     */
    public void setMoreDataList(List<Album> list) {
        // The old size, taken before adding, is where the new range starts: 12 held plus 6 added
        // gives positions 12 to 17.
        int start = mDataList.size();
        mDataList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        this.mOnItemViewClickListener = onItemViewClickListener;
    }

    @Override
    public UserAlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_user_album, parent, false);
        return new UserAlbumHolder(view);
    }

    @Override
    public void onBindViewHolder(final UserAlbumHolder holder, int position) {
        // centerCrop fills the square cell; the placeholder shows while the photo loads and the
        // error image shows if loading fails.
        Glide.with(mContext)
                .load("http://www.photo-server.example/" + mDataList.get(position).getImage())
                .apply(new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.ph_image)
                        .error(R.mipmap.image_error))
                .into(holder.mImage);
        holder.mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time instead of being captured, because a holder's
                // position can change without a rebind. NO_POSITION, seen during a pending
                // refresh, is ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && mOnItemViewClickListener != null) {
                    mOnItemViewClickListener.onImageClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class UserAlbumHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image)
        ImageView mImage;

        public UserAlbumHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemViewClickListener {
        void onImageClick(int position);
    }
}
