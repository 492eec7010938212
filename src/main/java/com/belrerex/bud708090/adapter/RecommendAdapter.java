/*
 * Feeds a RecyclerView of recommended posts, binding each ShowDynamic to an item_recommend row.
 * Holders load avatar and cover images with Glide and format counts and times. Taps are sent out
 * as EventBus MyEvent messages, except praise and follow, which call NetManager directly and patch
 * the bound beans when the server answers. The user id stored under "userId" in preferences
 * decides whether a row belongs to the current user, in which case the follow, reward and chat
 * controls are hidden. Row data is replaced with setDataList or extended with setMoreList, and
 * follow changes are copied to every row of the same user.
 */
package com.belrerex.bud708090.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.ShowDynamic;
import com.belrerex.bud708090.business.Constants;
import com.belrerex.bud708090.events.MyEvent;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.utils.SPUtils;
import com.belrerex.bud708090.utils.TimeUtils;
import com.belrerex.bud708090.utils.ToastUtils;
import com.belrerex.bud708090.widget.GlideCircleTransform;
import com.belrerex.bud708090.widget.MarqueTextView;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendHolder> {

	private Context mContext;
	/**
	 * The adapter owns this list. Both setters copy elements into it, so later changes to the
	 * caller's list do not reach the rows.
	 */
	private List<ShowDynamic> mDataList = new ArrayList<>();

	/**
	 * Rotates through 0 to 359 degrees around the view's own centre. This single instance is
	 * started on the avatar of every bound row and again when the avatar is tapped.
	 */
	RotateAnimation animation = new RotateAnimation(0.0f, 359.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);

	public RecommendAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Replaces all rows and redraws the whole list. A null list makes addAll throw.
	 */
	public void setDataList(List<ShowDynamic> dataList) {
		mDataList.clear();
		mDataList.addAll(dataList);
		notifyDataSetChanged();
	}

	/**
	 * Appends a page of items. The range starting at the old size is reported as inserted.
	 * Example: with 20 items and 10 appended, positions 20..29 are notified.
	 */
	public void setMoreList(List<ShowDynamic> list) {
		// The old size must be read before addAll, or the notified range would start after the new
		// items.
		int curPos = mDataList.size();
		mDataList.addAll(list);
		notifyItemRangeInserted(curPos, list.size());
	}

	@Override
	public RecommendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend, parent, false);
		RecommendHolder holder = new RecommendHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecommendHolder holder, int position) {
		// bindView stores the position and bean that the click handlers read later.
		holder.bindView(position, mDataList.get(position));
		if (position == holder.position) {
			// Five thousand milliseconds per turn.
			animation.setDuration(5000);
			holder.mPhoto.startAnimation(animation);
			//设置自己不能关注自己
			ShowDynamic bean = mDataList.get(position);
			//当前人和大V id
			int userId = bean.getUserId();
			// When no id is stored the default is -1, so the row is treated as another user's.
			int myUserId = SPUtils.getSP(mContext, "userId", -1);
			// For the current user's own posts the follow button is removed from the layout
			// (GONE). Reward and chat become INVISIBLE, which keeps their space, and reward is
			// also disabled so it cannot be tapped.
			if (userId == myUserId) {
				holder.mAttention.setVisibility(View.GONE);
				//私聊，打赏和聊天隐藏
				holder.mIvReward.setVisibility(View.INVISIBLE);
				holder.mIvReward.setEnabled(false);
				holder.mChatLayout.setVisibility(View.INVISIBLE);
			} else {
				holder.mAttention.setVisibility(View.VISIBLE);
				boolean attention = bean.isAttention();
				holder.mAttention.setSelected(attention);
				// The selected state and the label both follow the bean: "已关注" (followed) when
				// true, "+ 关注" (follow) otherwise.
				holder.mAttention.setText(attention ? "已关注" : "+ 关注");
				//私聊，打赏和聊天显示
				holder.mIvReward.setVisibility(View.VISIBLE);
				holder.mIvReward.setEnabled(true);
				holder.mChatLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public int getItemCount() {
		// Returns 0 when the list is null.
		return mDataList == null ? 0 : mDataList.size();
	}

	/**
	 * Holds one row's views and the bean bound to it. It acts as the praise button's event
	 * listener, and its onClick receives the bound clicks.
	 */
	class RecommendHolder extends RecyclerView.ViewHolder implements SparkEventListener {
		@BindView(R.id.iv_private_chat)
		ImageView mIvPrivateChat;
		@BindView(R.id.iv_praise)
		SparkButton mIvPraise;
		@BindView(R.id.tv_praise)
		TextView mTvPraise;
		@BindView(R.id.iv_comment)
		ImageView mIvComment;
		@BindView(R.id.tv_comment)
		TextView mTvComment;
		@BindView(R.id.iv_share)
		ImageView mIvShare;
		@BindView(R.id.tv_share)
		TextView mTvShare;
		@BindView(R.id.iv_reward)
		ImageView mIvReward;
		@BindView(R.id.tv_des)
		TextView mTvDes;
		@BindView(R.id.photo)
		ImageView mPhoto;
		@BindView(R.id.vip)
		ImageView mVip;
		@BindView(R.id.play_count)
		TextView mPlayCount;
		@BindView(R.id.publish_time)
		TextView mPublishTime;
		@BindView(R.id.name)
		MarqueTextView mName;
		@BindView(R.id.attention)
		TextView mAttention;
		@BindView(R.id.video_image)
		ImageView mVideoImage;
		@BindView(R.id.level)
		TextView mLevel;
		@BindView(R.id.chat_layout)
		LinearLayout mChatLayout;

		/**
		 * This is the adapter position at bind time. switchShare sends it, and switchAttention
		 * uses it to skip its own row when notifying.
		 */
		private int position;
		private ShowDynamic mBean;

		public RecommendHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		public void bindView(int position, ShowDynamic bean) {
			this.position = position;
			this.mBean = bean;
			String userImage = bean.getUserImage();
			// An empty or null image path falls back to the bundled default head. Otherwise the
			// path is appended to the media host prefix. In both cases the image is first shown as
			// a preview at one tenth of its size, then drawn as a circle.
			if (!TextUtils.isEmpty(userImage)) {
				Glide.with(mContext).load("http://www.media-host.example/" + userImage).thumbnail(0.1f).apply(RequestOptions.bitmapTransform(new GlideCircleTransform(mContext))).into(mPhoto);
			} else {
				Glide.with(mContext).load(R.mipmap.default_head).thumbnail(0.1f).apply(RequestOptions.bitmapTransform(new GlideCircleTransform(mContext))).into(mPhoto);
			}

			mName.setSelected(true);
			mName.setText(bean.getUserName());
			// Integer division of the grade value by ten, so 57 shows as "5".
			mLevel.setText("" + (bean.getGradeIntegra() / 10));

			String content = bean.getContent();
			mTvDes.setText(TextUtils.isEmpty(content) ? "" : content);
			mTvPraise.setText(handleCount(Integer.valueOf(bean.getPraiseNumber())));
			mTvComment.setText(handleCount(bean.getCommentNumber()));
			mTvShare.setText(handleCount(bean.getForwardNumber()));
			// The checked state is reset on every bind, because a recycled holder may still show
			// the previous row's praise.
			mIvPraise.setChecked(false);
			mIvPraise.setEventListener(this);
			//publish
			String[] timeOfMdHmsS = TimeUtils.getTimeOfMdHmsS(bean.getCreateTime());
			// Shows the second and third parts returned by TimeUtils for the creation time, joined
			// with a dash.
			mPublishTime.setText(timeOfMdHmsS[1] + "-" + timeOfMdHmsS[2]);
			//封面图
			Glide.with(mContext).load(bean.getVideoImage()).into(mVideoImage);
		}

		@Override
		public void onEvent(ImageView button, boolean buttonState) {

		}

		@Override
		public void onEventAnimationEnd(ImageView button, boolean buttonState) {
			//记录点赞的动态id和时间，同一动态30秒之内不重复点赞
			long currentTimeMillis = System.currentTimeMillis();
			Integer dynamicId = mBean.getDynamicId();
			// Only a transition to checked triggers praise. Praise times are shared across all
			// holders through the static map, keyed by dynamic id.
			if (buttonState) {
				boolean hasId = Constants.praiseMap.containsKey(dynamicId);
				if (hasId) {
					Long prePraise = Constants.praiseMap.get(dynamicId);
					//超过30秒再点赞
					if ((currentTimeMillis - prePraise) > (1000 * 30)) {
						Constants.praiseMap.put(dynamicId, currentTimeMillis);
						doPraise(dynamicId);
					} else {
						//多次点赞不得小于30S
						Map<String, Object> map = new HashMap<>();
						map.put("msg", "多次点赞不得小于30S");
						EventBus.getDefault().post(new MyEvent(7, map));
					}
				} else {
					Constants.praiseMap.put(dynamicId, currentTimeMillis);
					doPraise(dynamicId);
				}
			}
			// After the animation the button is left checked, whatever state it reported.
			mIvPraise.setChecked(true);
		}

		private void doPraise(Integer dynamicId) {
			Map<String, Object> map = new HashMap<>();
			map.put("dynamicId", dynamicId);
			map.put("type", 0);
			// The bean is captured now, because by the time the answer arrives the holder may have
			// been rebound to another row.
			final ShowDynamic bean = mBean;
			NetManager.service().praiseDynamic(map).enqueue(new Callback<NetResponse<Boolean>>() {
				@Override
				public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
					// The count only changes when the server returns data equal to TRUE. A failed
					// call leaves it unchanged.
					if (response.isSuccessful() && response.body() != null && Boolean.TRUE.equals(response.body().getData())) {
						bean.setPraiseNumber(bean.getPraiseNumber() + 1);
						// The bean is updated in either case, but the text is only redrawn if this
						// holder still shows the same bean, compared by reference.
						if (bean == mBean) {
							mTvPraise.setText(handleCount(bean.getPraiseNumber()));
						}
					}
				}

				@Override
				public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
				}
			});
		}

		@Override
		public void onEventAnimationStart(ImageView button, boolean buttonState) {

		}


		public String handleCount(Integer count) {
			if (count == null) {
				return "0";
			}
			// Values above 9999 are shown in units of ten thousand with one truncated decimal. For
			// example, 123456 gives 12 and (3456/1000)=3, so "12.3w", and 10000 gives "1.0w". A
			// value of 9999 stays "9999", and null gives "0".
			return count > 9999 ? (count / 10000 + "." + (count % 10000) / 1000 + "w") : count + "";
		}

		@OnClick({R.id.iv_comment, R.id.iv_share, R.id.photo, R.id.attention, R.id.iv_private_chat, R.id.iv_reward})
		public void onClick(View view) {
			// Each case posts an EventBus message or makes a network call. Ids not listed here are
			// ignored.
			switch (view.getId()) {
				case R.id.photo:
					switchPhoto();
					break;
				case R.id.iv_comment:
					switchComment();
					break;
				case R.id.iv_share:
					switchShare();
					break;
				case R.id.attention:
					switchAttention();
					break;
				case R.id.iv_private_chat:
					switchChat();
					break;
				case R.id.iv_reward:
					switchReward();
					break;
				default:
					break;
			}
		}

		private void switchChat() {
			//聊天
			int userId = SPUtils.getSP(mContext, "userId", -1);
			// Nothing is posted when the row belongs to the current user.
			if (userId != mBean.getUserId()) {
				Map<String, Object> map = new HashMap<>();
				map.put("data", mBean);
				map.put("userId", mBean.getUserId());
				map.put("userName", mBean.getUserName());
				map.put("attention", mBean.isAttention());
				EventBus.getDefault().post(new MyEvent(11, map));
			}
		}

		private void switchComment() {
			Map<String, Object> map = new HashMap<>();
			// The dynamic id travels under the key "msg".
			map.put("msg", mBean.getDynamicId());
			EventBus.getDefault().post(new MyEvent(8, map));
		}

		private void switchShare() {
			Map<String, Object> map = new HashMap<>();
			// Here "pid" carries the adapter position, whereas switchReward puts the dynamic id
			// under the same key.
			map.put("pid", position);
			map.put("data", mBean);
			EventBus.getDefault().post(new MyEvent(1, map));
		}

		private void switchReward() {
			Map<String, Object> map = new HashMap<>();
			map.put("pid", mBean.getDynamicId());
			map.put("userId", mBean.getUserId());
			EventBus.getDefault().post(new MyEvent(10, map));
		}


		private void switchPhoto() {
			if (animation != null) {
				// Clearing first makes the shared rotation restart from zero instead of
				// continuing.
				mPhoto.clearAnimation();
				mPhoto.startAnimation(animation);
			}
			Integer userId = mBean.getUserId();
			Map<String, Object> map = new HashMap<>();
			map.put("userId", userId);
			EventBus.getDefault().post(new MyEvent(2, map));
		}

		private void switchAttention() {
			// The button stays unclickable until the request answers, which stops duplicate follow
			// requests. Both callbacks restore it.
			mAttention.setClickable(false);
			boolean status = mAttention.isSelected();
			// The user is taken now: the holder may be bound to another row when the answer comes.
			final Integer userId = mBean.getUserId();
			Map<String, Object> map = new HashMap<>();
			map.put("userPid", userId);
			// "type" is the requested new state: true asks to follow when the button was not
			// selected, false asks to unfollow.
			map.put("type", !status);
			NetManager.service().attention(map).enqueue(new Callback<NetResponse<Boolean>>() {
				@Override
				public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
					if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
						// This holder's button is only updated if it still shows the same user,
						// since it may have been rebound while the request was running.
						if (userId.equals(mBean.getUserId())) {
							mAttention.setSelected(!status);
							mAttention.setText(!status ? "已关注" : "+ 关注");
						}
						//同步全部修改关注
						for (int i = 0; i < mDataList.size(); i++) {
							// Every row by the same user gets the new follow state. Rows other
							// than this holder's bound position are redrawn through
							// notifyItemChanged, while the bound row was already updated above.
							ShowDynamic dynamic = mDataList.get(i);
							if (dynamic.getUserId() == userId
									|| (dynamic.getUserId() != null && dynamic.getUserId().equals(userId))) {
								mDataList.get(i).setAttention(!status);
								if (position != i) {
									notifyItemChanged(i);
								}
							}
						}
						// The message follows the old state: "取消关注成功" (unfollow succeeded) when it
						// was selected, "关注成功" (follow succeeded) otherwise. The context must be
						// an Activity for this cast.
						ToastUtils.showToastSmall((Activity) mContext, status ? "取消关注成功" : "关注成功", 3000);
						EventBus.getDefault().post(new MyEvent(18));
					}
					// This line runs for any response, including unsuccessful ones and non-zero
					// codes, so the button never stays locked.
					mAttention.setClickable(true);
				}

				@Override
				public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
					mAttention.setClickable(true);
				}
			});
		}

	}
}
