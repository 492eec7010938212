/*
 * Shows transaction records in a RecyclerView, using a copy of the caller's list. setDataList
 * replaces all rows with a full refresh. setMoreDataList appends a page and notifies only the
 * inserted range, so existing rows keep their state. Each holder shows the bean's content,
 * creation time and money fields as given.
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
import com.belrerex.bud708090.bean.TransactionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet's transactions: what it was, when, and the amount.
 */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionHolder> {

    private Context mContext;
    private List<TransactionBean> mDataList = new ArrayList<>();

    public TransactionAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the list, so the caller may go on changing its own.
     */
    public void setDataList(List<TransactionBean> list) {
        mDataList.clear();
        // A null list throws NullPointerException here, as it also does in setMoreDataList.
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void setMoreDataList(List<TransactionBean> list) {
        int cur = mDataList.size();
        mDataList.addAll(list);
        // The start is taken before addAll, so it is the old size. For example, with 20 rows held
        // and 10 added, rows 20 to 29 are inserted.
        notifyItemRangeInserted(cur, list.size());
    }

    @Override
    public TransactionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_transaction, parent, false);
        return new TransactionHolder(view);
    }

    @Override
    public void onBindViewHolder(TransactionHolder holder, int position) {
        holder.bindView(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class TransactionHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.content)
        TextView mContent;
        @BindView(R.id.time)
        TextView mTime;
        @BindView(R.id.money)
        TextView mMoney;

        public TransactionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(TransactionBean bean) {
            mContent.setText(bean.getContent());
            mTime.setText(bean.getCreateTime());
            mMoney.setText(bean.getMoney());
        }
    }
}
