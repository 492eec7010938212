/*
 * Lays out a list of InfoBean2 as rows of two view types, chosen from each bean. A bean whose
 * content is null becomes a heading with only a title, and any other bean becomes a
 * title-and-value row. getItemViewType picks the type and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder then fills the title and, where the layout has one, the value.
 */
package com.belrerex.bud708090.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.bean.InfoBean2;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's information as rows of title and value. A row without a value (content null) is a
 * section heading, such as the one InformationUtils puts before the mate preferences.
 */
public class InfoAdapter2 extends RecyclerView.Adapter<InfoAdapter2.InfoHolder> {

    private static final int TYPE_ROW = 0;
    private static final int TYPE_HEADING = 1;

    private Context mContext;
    private List<InfoBean2> mDataList = new ArrayList<>();

    public InfoAdapter2(Context context) {
        mContext = context;
    }

    /**
     * Replaces the rows with a copy of the given list.
     */
    public void setDataList(List<InfoBean2> list) {
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only null makes a heading; a bean with an empty string as content is still a normal row
        // with an empty value.
        return mDataList.get(position).getContent() == null ? TYPE_HEADING : TYPE_ROW;
    }

    @Override
    public InfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADING ? R.layout.item_info_heading : R.layout.item_info_row;
        return new InfoHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(InfoHolder holder, int position) {
        InfoBean2 bean = mDataList.get(position);
        holder.mTitle.setText(bean.getTitle());
        // Heading layouts have no content view, so ButterKnife leaves this nullable field null and
        // the check keeps a heading from being written to. A row holder is only bound to a bean
        // whose content is not null, because the type was chosen by that test.
        if (holder.mContent != null) {
            holder.mContent.setText(bean.getContent());
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class InfoHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView mTitle;
        /**
         * Absent from heading rows.
         */
        @Nullable
        @BindView(R.id.content)
        TextView mContent;

        public InfoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
