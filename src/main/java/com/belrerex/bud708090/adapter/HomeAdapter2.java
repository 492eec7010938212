/*
 * Shows a fixed 20 item_home2 rows in a RecyclerView with no backing data. Each bind fills the
 * row's TagFlowLayout with a random number of numbered tags, and every click only writes a debug
 * log line. The constructor stores its LayoutInflater in a static field, which the static
 * HomeHolder uses to inflate tag views. Creating another adapter therefore replaces the inflater
 * for all holders.
 */
package com.belrerex.bud708090.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belrerex.bud708090.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HomeAdapter2 extends RecyclerView.Adapter<HomeAdapter2.HomeHolder> {


    /**
     * Static so the static nested HomeHolder can inflate tag views; each new adapter overwrites it
     * with one tied to its own context.
     */
    private static LayoutInflater mInflater;
    private Context mContext;


    public HomeAdapter2(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public HomeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_home2, parent, false);
        return new HomeHolder(view);
    }

    @Override
    public void onBindViewHolder(final HomeHolder holder, final int position) {

        holder.bindView(position);

    }

    @Override
    public int getItemCount() {
        // The row count is constant, independent of any data.
        return 20;
    }

    static class HomeHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.cover)
        ImageView mCover;
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.level)
        TextView mLevel;
        @BindView(R.id.flowlayout)
        TagFlowLayout mFlowlayout;
        @BindView(R.id.signatur)
        TextView mSignatur;
        @BindView(R.id.info_layout)
        LinearLayout mInfoLayout;
        @BindView(R.id.chat)
        ImageView mChat;
        @BindView(R.id.like)
        ImageView mLike;

        public HomeHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        public void bindView(int position) {
            final List<String> mVals = new ArrayList<>();
            Random random = new Random();
            // nextInt(5) returns 0 to 4, so each row gets 6 to 10 tags; a draw of 3 yields tags
            // "标签0" through "标签5".
            int size = random.nextInt(5) + 6;
            for (int i = 0; i < size; i++) {
                mVals.add("标签" + i);
            }
            // A new tag adapter is set on every bind, so a recycled row drops the tags of its
            // previous position and gets a fresh random set.
            mFlowlayout.setAdapter(new TagAdapter<String>(mVals) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    // mFlowlayout is passed only for layout parameters; attachToRoot is false, so
                    // the flow layout adds the returned view itself.
                    View view = mInflater.inflate(R.layout.flow_item, mFlowlayout, false);
                    TextView tv = (TextView) view.findViewById(R.id.tv);
                    tv.setText(mVals.get(position));
                    return view;
                }
            });


            mFlowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    Log.d("测试", "onTagClick: " + mVals.get(position));
                    // Returning true marks the tag click as handled.
                    return true;
                }
            });

        }

        @OnClick({R.id.cover, R.id.info_layout, R.id.chat, R.id.like})
        public void onClick(View view) {
            // Each case only logs a label; no data or event is produced.
            switch (view.getId()) {
                case R.id.cover:
                    //封面
                    Log.d("测试", "封面");
                    break;
                case R.id.chat:
                    //私聊
                    Log.d("测试", "私聊");
                    break;
                case R.id.info_layout:
                    //信息
                    Log.d("测试", "信息");
                    break;
                case R.id.like:
                    //喜欢
                    Log.d("测试", "喜欢");
                    break;
            }
        }


    }


}
