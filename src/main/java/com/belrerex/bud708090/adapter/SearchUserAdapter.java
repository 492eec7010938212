/*
 * Lists users from a search in a RecyclerView, one search_user_item row per User. The adapter
 * keeps its own copy of the results, replaced with setDataList or extended with setMoreDataList.
 * Each bind loads the avatar as a circle and writes the name, signature and a sex-and-age label.
 * Avatar taps are passed out through OnItemViewClickListener with the row position.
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
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.utils.AppUserUtil;
import com.belrerex.bud708090.widget.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.SearchUserViewHolder> {

	private Context mContext;
	private List<User> mList = new ArrayList<>();
	/**
	 * This may be null. The holder checks it at click time, so it can be set after rows are bound.
	 */
	private OnItemViewClickListener mOnItemViewClickListener;

	public SearchUserAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Copies the given users into the adapter's own list and redraws all rows. A null list makes
	 * addAll throw.
	 */
	public void setDataList(List<User> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Appends results. The new range is notified as inserted, starting at the old size.
	 */
	public void setMoreDataList(List<User> list) {
		// The size must be captured before adding, so that the inserted range starts at the first
		// new item.
		int cur = mList.size();
		mList.addAll(list);
		notifyItemRangeInserted(cur, list.size());
	}

	@Override
	public SearchUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new SearchUserViewHolder(LayoutInflater.from(mContext).inflate(R.layout.search_user_item, parent, false));
	}

	@Override
	public void onBindViewHolder(SearchUserViewHolder holder, int position) {
		holder.bindView(mList.get(position), position);
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
		this.mOnItemViewClickListener = onItemViewClickListener;
	}

	class SearchUserViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.photo)
		ImageView mPhoto;
		@BindView(R.id.name)
		TextView mName;
		@BindView(R.id.label)
		TextView mLabel;
		@BindView(R.id.sign)
		TextView mSign;
		@BindView(R.id.un_like)
		TextView mUnLike;

		public SearchUserViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		public void bindView(User user, int position) {
			// The avatar path is always appended to the media host prefix and drawn through the
			// circle transform.
			Glide.with(itemView.getContext()).load("http://www.media-host.example/" + user.getImage())
					.apply(RequestOptions.bitmapTransform(new GlideCircleTransform(mContext)))
					.into(mPhoto);
			mName.setText(user.getUserName());
			// An empty or null signature shows "TA还没有自我介绍哦~" (TA hasn't introduced themselves
			// yet).
			if (TextUtils.isEmpty(user.getSignature())) {
				mSign.setText("TA还没有自我介绍哦~");
			} else {
				mSign.setText(user.getSignature());
			}
			// Sex 1 reads "男" (male) and any other value reads "女" (female), followed by the age
			// and "岁" (years). For example, sex 1 at age 25 gives "男25岁".
			mLabel.setText((user.getSex() == 1 ? "男" : "女") + AppUserUtil.getAge(user.getDateBrith()) + "岁");

			// INVISIBLE keeps the view's space in the row while hiding it.
			mUnLike.setVisibility(View.INVISIBLE);

			// A new listener is attached on every bind and captures the position given to that
			// bind.
			mPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemViewClickListener != null) {
						mOnItemViewClickListener.onPhotoClick(position);
					}
				}
			});
		}
	}

	/**
	 * Callback receiving the adapter position of the row whose avatar was tapped.
	 */
	public interface OnItemViewClickListener {
		void onPhotoClick(int position);
	}
}
