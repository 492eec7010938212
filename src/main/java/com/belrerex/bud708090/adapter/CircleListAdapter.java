/*
 * Holds a copy of the circle list and shows it as fixed-width cells, each sized in
 * onCreateViewHolder to a quarter of the parent's width. Binding loads the circle's logo with
 * rounded corners, sets its name, and installs a click listener that reports the holder's live
 * adapter position to the optional listener.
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
import com.belrerex.bud708090.bean.Circle;
import com.belrerex.bud708090.widget.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of circles, four cells to the strip's width: each cell shows the circle's logo
 * with its name over the bottom. Taps are reported by position.
 */
public class CircleListAdapter extends RecyclerView.Adapter<CircleListAdapter.CircleHolder> {

    /**
     * Cells that share the strip's width; CircleFragment makes the strip a quarter as high as it
     * is wide, so the cells come out square.
     */
    private static final int COLUMNS = 4;

    private Context mContext;
    private List<Circle> mDataList = new ArrayList<>();
    private OnItemViewClickListener mOnItemViewClickListener;

    public CircleListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the circles with a copy of the given list.
     */
    public void setDataList(List<Circle> list) {
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        this.mOnItemViewClickListener = onItemViewClickListener;
    }

    @Override
    public CircleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_circle_cell, parent, false);
        // Before the first layout the parent may have a width of 0. The measured width is tried
        // next, and the screen width last. For example, a parent 1080 px wide gives cells 270 px
        // wide.
        int width = parent.getWidth() > 0 ? parent.getWidth() : parent.getMeasuredWidth();
        if (width <= 0) {
            width = mContext.getResources().getDisplayMetrics().widthPixels;
        }
        // The params are the ones created by inflating against the parent with attach set to
        // false; only their width is changed.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Integer division drops the remainder. For example, 1081 / 4 = 270, so four cells can
        // fall up to 3 px short of the full width.
        params.width = width / COLUMNS;
        view.setLayoutParams(params);
        return new CircleHolder(view);
    }

    @Override
    public void onBindViewHolder(final CircleHolder holder, int position) {
        Circle circle = mDataList.get(position);
        // The logo path is joined to a fixed host prefix. A placeholder shows while loading, and
        // an error image shows if the load fails.
        Glide.with(mContext)
                .load("http://www.circles.example/" + circle.getLogo())
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(mContext, 4))
                        .placeholder(R.drawable.ph_image)
                        .error(R.mipmap.image_error))
                .into(holder.mLogo);
        holder.mName.setText(circle.getName());
        // Set on every bind; it reads the live position at tap time, so moved rows report their
        // current index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && mOnItemViewClickListener != null) {
                    mOnItemViewClickListener.onItemClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class CircleHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.logo)
        ImageView mLogo;
        @BindView(R.id.name)
        TextView mName;

        public CircleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemViewClickListener {
        void onItemClick(int position);
    }
}
