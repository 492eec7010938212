/*
 * Shows a row of filter thumbnails from a list of drawable resource ids and marks the selected one
 * with a tint overlay. currentPos holds the selection and starts at 0. A tap on another row hides
 * the tint on the holder that recorded currentPos and shows it on the tapped row. It then moves
 * currentPos and reports the new position to the OnFilterChangeListener.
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

import com.belrerex.bud708090.R;

import java.util.ArrayList;
import java.util.List;

public class FilterListAdapter extends  RecyclerView.Adapter<FilterListAdapter.MyFilterListHolder>{

    // 接口回调 当滤镜切换时
    public static interface OnFilterChangeListener {
        /**
         * Called only when a tap changes the selection, with the newly selected position.
         */
        void onChange(int position);
    }

    private Context mContext;
    /**
     * Each bound holder is kept once; the holder showing a position is found by the position it
     * recorded in its last bind.
     */
    List<MyFilterListHolder> holders = new ArrayList<>();
    /**
     * Resource ids to show. The constructor keeps the caller's list rather than a copy.
     */
    private List<Integer> mFilterIDList = new ArrayList<>();
    private OnFilterChangeListener mOnFilterChangeListener;
    int currentPos = 0;

    public FilterListAdapter(Context context, List<Integer> filterIDList) {
        mContext = context;
        this.mFilterIDList = filterIDList;
    }

    @Override
    public MyFilterListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.filter_layout,parent,false);
        return new MyFilterListHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyFilterListHolder holder, final int position) {
        holder.setData(mFilterIDList.get(position),position);
        if (!holders.contains(holder)) holders.add(holder);
        // Only the row at currentPos is drawn tinted at bind time.
        if (position == currentPos) holder.mFilterImageTint.setVisibility(View.VISIBLE);
        else holder.mFilterImageTint.setVisibility(View.INVISIBLE);
        holder.mFilterImage.setImageResource(mFilterIDList.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the already selected row changes nothing and sends no callback.
                if (currentPos != position) {
                    // Holders now showing other positions have recorded those positions, so only
                    // the one showing currentPos is untinted. If that row is off screen, its next
                    // bind hides the tint because currentPos has already moved.
                    for (MyFilterListHolder lastHolder : holders) {
                        if (lastHolder.mPosition == currentPos) {
                            lastHolder.mFilterImageTint.setVisibility(View.INVISIBLE);
                        }
                    }
                    holder.mFilterImageTint.setVisibility(View.VISIBLE);
                    currentPos = position;
                    if (mOnFilterChangeListener != null){
                        mOnFilterChangeListener.onChange(position);
                    }
                }
            }
        });
    }

    public void setOnFilterChangeListener(OnFilterChangeListener onFilterChangeListener) {
        this.mOnFilterChangeListener = onFilterChangeListener;
    }

    @Override
    public int getItemCount() {
        return mFilterIDList.size();
    }

    class MyFilterListHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.filter_image)
        ImageView mFilterImage;
        @BindView(R.id.filter_image_tint)
        ImageView mFilterImageTint;
        private int mPosition;

        public MyFilterListHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        /**
         * Records the position that the click handler's search relies on. The image itself is set
         * by onBindViewHolder.
         */
        public void setData(Integer resId, int position) {
            this.mPosition = position;
        }
    }
}
