/*
 * Shows ChatListBean entries as rows with a round picture from a fixed server prefix and a name.
 * setDataList copies the list and redraws, and setMoreDataList appends a page with a range insert.
 * Each bind attaches two click handlers, one on the whole row and one on the picture. Both read
 * the holder's current adapter position at tap time before calling the matching method of the
 * optional listener.
 */
package com.belrerex.bud708090.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.bean.ChatListBean;
import com.belrerex.bud708090.widget.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * The people I have private chats with: picture and name. A row tap and a picture tap are
 * reported by position through an optional listener.
 */
public class MyChatListAdapter extends RecyclerView.Adapter<MyChatListAdapter.ChatListHolder> {

    private Context mContext;
    private List<ChatListBean> mDataList = new ArrayList<>();
    private OnItemViewClickListener mOnItemViewClickListener;

    public MyChatListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the list, so the caller may go on changing its own.
     */
    public void setDataList(List<ChatListBean> list) {
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void setMoreDataList(List<ChatListBean> list) {
        // Must be read before addAll: with 10 entries and 10 more, positions 10 to 19 are reported
        // as inserted.
        int cur = mDataList.size();
        mDataList.addAll(list);
        notifyItemRangeInserted(cur, list.size());
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        this.mOnItemViewClickListener = onItemViewClickListener;
    }

    @Override
    public ChatListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_chat, parent, false);
        return new ChatListHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChatListHolder holder, int position) {
        holder.bindView(mDataList.get(position));
        // Handlers are replaced on every bind. Reading getAdapterPosition inside the handler,
        // rather than using the bound position, keeps taps correct after pages appended by
        // setMoreDataList.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mOnItemViewClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemViewClickListener.onItemClick(pos);
                }
            }
        });
        // The picture lies inside the row but has its own listener, so a tap on it reaches only
        // onPhotoClick and not onItemClick. Both methods receive the same position.
        holder.mPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mOnItemViewClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemViewClickListener.onPhotoClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class ChatListHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.photo)
        ImageView mPhoto;
        @BindView(R.id.name)
        TextView mName;

        public ChatListHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(ChatListBean bean) {
            // No placeholder or error image is set, so until the new picture arrives the view
            // shows nothing. Glide clears the earlier request into this view when the new one
            // starts.
            Glide.with(mContext).load("http://www.chatapp.example/" + bean.getImage())
                    .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(mContext)))
                    .into(mPhoto);
            mName.setText(bean.getUserName());
        }
    }

    public interface OnItemViewClickListener {
        void onItemClick(int position);

        void onPhotoClick(int position);
    }
}
