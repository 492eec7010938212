/*
 * Shows the customer-service thread, keeping all loaded messages in one list. That list is
 * re-sorted by creation time and then id after every setDataList or setMoreList, so pages can
 * arrive in any order. The view type comes from the message's type field and picks the right or
 * left layout. Each bind is given the previous row's formatted time so that a repeated time label
 * is hidden. Only my rows load a picture, from the head path stored in SP "userHead".
 */
package com.belrerex.bud708090.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.belrerex.bud708090.bean.CustomerServiceBean;
import com.belrerex.bud708090.utils.SPUtils;
import com.belrerex.bud708090.utils.TimeUtils;
import com.belrerex.bud708090.widget.GlideCircleTransform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The thread with the customer service, oldest first whatever order the pages come in: my
 * messages (type 0) on the right with my picture, the service's answers (type 1) on the left. A
 * message shows its time when it differs from the one before.
 */
public class CustomerServiceAdapter extends RecyclerView.Adapter<CustomerServiceAdapter.ServiceHolder> {

    /**
     * Type 0 is mine; any other type is treated as the service's.
     */
    private static final int TYPE_MINE = 0;
    private static final int TYPE_SERVICE = 1;

    private Context mContext;
    private List<CustomerServiceBean> mDataList = new ArrayList<>();

    public CustomerServiceAdapter(Context context) {
        mContext = context;
    }

    public void setDataList(List<CustomerServiceBean> list) {
        mDataList.clear();
        // A null list makes addAll throw.
        mDataList.addAll(list);
        sort();
        notifyDataSetChanged();
    }

    /**
     * Adds an older page; it is sorted in front of the shown messages.
     */
    public void setMoreList(List<CustomerServiceBean> list) {
        // Nothing is cleared, so a message included in two pages shows twice.
        mDataList.addAll(list);
        sort();
        notifyDataSetChanged();
    }

    /**
     * By creation time ("yyyy-MM-dd HH:mm:ss" sorts as text), then by id.
     */
    private void sort() {
        Collections.sort(mDataList, new Comparator<CustomerServiceBean>() {
            @Override
            public int compare(CustomerServiceBean o1, CustomerServiceBean o2) {
                // A null time is read as "", which sorts before any dated message.
                String t1 = o1.getCreateTime() == null ? "" : o1.getCreateTime();
                String t2 = o2.getCreateTime() == null ? "" : o2.getCreateTime();
                int byTime = t1.compareTo(t2);
                if (byTime != 0) {
                    return byTime;
                }
                // Id breaks ties: two messages at the same time with ids 5 and 3 show 3 first.
                return o1.getId() < o2.getId() ? -1 : (o1.getId() == o2.getId() ? 0 : 1);
            }
        });
    }

    private static String timeText(CustomerServiceBean bean) {
        // A missing time gives "" so TimeUtils is never called with an empty value.
        return TextUtils.isEmpty(bean.getCreateTime()) ? "" : TimeUtils.dynamicTimeFormat(bean.getCreateTime());
    }

    @Override
    public int getItemViewType(int position) {
        // Any value other than 0 selects the service layout.
        return mDataList.get(position).getType() == 0 ? TYPE_MINE : TYPE_SERVICE;
    }

    @Override
    public ServiceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_MINE ? R.layout.item_customer_service_right : R.layout.item_customer_service_left;
        return new ServiceHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ServiceHolder holder, int position) {
        CustomerServiceBean bean = mDataList.get(position);
        // The first row gets null, so its time shows whenever it is non-empty.
        String previous = position > 0 ? timeText(mDataList.get(position - 1)) : null;
        holder.bindView(bean, previous, getItemViewType(position) == TYPE_MINE);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class ServiceHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.time)
        TextView mTime;
        @BindView(R.id.photo)
        ImageView mPhoto;
        @BindView(R.id.content)
        TextView mContent;

        public ServiceHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(CustomerServiceBean bean, String previousTime, boolean mine) {
            String time = timeText(bean);
            // The formatted texts are compared, not the raw times: if the previous row shows
            // "10:02" and this one also formats to "10:02", this label is hidden.
            if (TextUtils.isEmpty(time) || time.equals(previousTime)) {
                mTime.setVisibility(View.GONE);
            } else {
                mTime.setVisibility(View.VISIBLE);
                mTime.setText(time);
            }
            // The service's side keeps the icon of the layout.
            if (mine) {
                // The head path from SP is added to a fixed base address and loaded round on every
                // bind of my rows.
                Glide.with(mContext).load("http://www.app-server.example/" + SPUtils.getSP(mContext, "userHead", ""))
                        .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(mContext)))
                        .into(mPhoto);
            }
            mContent.setText(bean.getContent());
        }
    }
}
