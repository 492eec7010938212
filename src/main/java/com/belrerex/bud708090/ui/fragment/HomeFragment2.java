/*
 * Shows a deck of swipeable user cards that a presenter loads page by page, with a fading filter
 * panel of six tabs. Each tab reloads page 0 with its own "type" in the shared filter map. Card
 * swipes set mPosition, and the like and say-hi buttons read it to pick the user they act on.
 * Reaching the last card either requests the next page or recycles the current list. Like results
 * are posted as EventBus event 24 and also received back. The load callbacks switch the refresh
 * button and the isLoadMore guard.
 */
package com.belrerex.bud708090.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.huxq17.swipecardsview.SwipeCardsView;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.HomeCardAdapter;
import com.belrerex.bud708090.base.BaseFragment;
import com.belrerex.bud708090.bean.Circle;
import com.belrerex.bud708090.bean.MateSelection;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.events.MyEvent;
import com.belrerex.bud708090.presenter.impl.HomePresenterImpl2;
import com.belrerex.bud708090.presenter.interf.HomePresenter2;
import com.belrerex.bud708090.presenter.interf.InfoEditerPresenter;
import com.belrerex.bud708090.ui.activity.CircleHomeActivity2;
import com.belrerex.bud708090.ui.activity.UserHomeActivity;
import com.belrerex.bud708090.utils.ToastUtils;
import com.belrerex.bud708090.view.ChatViewImpl;
import com.belrerex.bud708090.view.HomeView2;
import com.belrerex.bud708090.view.InfoEditerView;
import com.belrerex.bud708090.widget.CenterDialog;
import com.tencent.imsdk.TIMMessage;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.shaohui.bottomdialog.BottomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */

public class HomeFragment2 extends BaseFragment implements HomeView2, InfoEditerView, SparkEventListener {


    /**
     * 过滤类型
     */
    private int filterType = FILTER_TYPE_NORMAL;

    /**
     * Values stored under the "type" key of mFilterMap; each one matches one tab in the filter
     * panel.
     */
    private static final int FILTER_TYPE_NORMAL = 0;
    private static final int FILTER_TYPE_SAME_CITY = 1;
    private static final int FILTER_TYPE_NEW_USER = 2;
    private static final int FILTER_TYPE_ATTESTED = 3;
    private static final int FILTER_TYPE_HIGHT_DEGREE = 4;
    private static final int FILTER_TYPE_HOUSING_CAR = 5;
    private static final String AGES = "ages";
    private static final String HEIGHTS = "heights";
    private static final String INCOMES = "incomes";
    private static final String MARITAL = "marital";
    private static final String EDUCATION = "education";
    private static final String HOUSING = "housing";
    private static final String CAR = "car";


    @BindView(R.id.normal)
    TextView mNormal;
    @BindView(R.id.same_city)
    TextView mSameCity;
    @BindView(R.id.new_user)
    TextView mNewUser;
    @BindView(R.id.attest_user)
    TextView mAttestUser;
    @BindView(R.id.hight_degree)
    TextView mHightDegree;
    @BindView(R.id.car_and_house)
    TextView mCarAndHouse;
    @BindView(R.id.outside)
    View mOutside;
    @BindView(R.id.filter)
    ImageView mFilter;
    @BindView(R.id.filter_layout)
    LinearLayout mFilterLayout;
    @BindView(R.id.say_hi)
    SparkButton mSayHi;
    @BindView(R.id.swipCardsView)
    SwipeCardsView mSwipCardsView;
    @BindView(R.id.like)
    SparkButton mLike;
    @BindView(R.id.refresh)
    Button mRefresh;
    @BindView(R.id.refresh_layout)
    LinearLayout mRefreshLayout;

    private HomePresenter2 mPresenter;
    private HomeCardAdapter mAdapter;
    /**
     * Users behind the card deck; mPosition and tempPosition index into it, so it is only replaced
     * whole, appended to, or doubled and rotated in onShow.
     */
    private List<User> mList = new ArrayList<>();
    /**
     * Filter parameters sent with every page-0 load. Only "type" is set, by initView and
     * getHomeDataList, and the same map is reused by the refresh button and event 28.
     */
    private Map<String, Object> mFilterMap;
    /**
     * Paging cursor from the last PageInfo; mNextPage is passed to loadHomeMoreDataList only while
     * mHasNextPage is true.
     */
    private int mNextPage;
    private boolean mHasNextPage;
    /**
     * Index of the card now shown, set by onShow; like and say-hi act on mList at this index.
     */
    private int mPosition;
    private InfoEditerPresenter mMatePresenter;
    private CenterDialog mMessageDialog;
    private List<String> oneOptions;
    private OptionsPickerView openOneOptions;
    private BottomDialog reAgeDialog;
    private BottomDialog reHeightDialog;
    private String title;


    @Override
    protected int getLayout() {
        return R.layout.fragment_home2;
    }

    /**
     * The panel starts INVISIBLE with alpha 0 so the first switchFilter call runs the open
     * animation. The presenter and the filter map are created before the first page-0 load uses
     * them. Registering with EventBus here is matched by unregistering in onDestroy.
     */
    @Override
    protected void initView() {
        super.initView();
        EventBus.getDefault().register(this);
        mFilterLayout.setVisibility(View.INVISIBLE);
        mFilterLayout.setAlpha(0f);
        mAdapter = new HomeCardAdapter(getActivity());
        mSwipCardsView.retainLastCard(true);
        mPresenter = new HomePresenterImpl2(this);
        mFilterMap = new HashMap<>();
        mFilterMap.put("type", filterType);
        mNormal.setSelected(true);
        mPresenter.loadHomeDataList(0, mFilterMap);
        // The refresh button stays hidden until onSuccess, onFailed or onNetError shows it.
        mRefreshLayout.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mSwipCardsView.setCardsSlideListener(mSlideListener);
        mRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the button while the reload is in flight; a load callback shows it again.
                mRefreshLayout.setVisibility(View.INVISIBLE);
                mPresenter.loadHomeDataList(0, mFilterMap);
            }
        });
        // Tapping a circle inside a card opens its home page, with the circle id as the "id"
        // extra.
        mAdapter.setOnCircleItemClick(new HomeCardAdapter.OnCircleItemClickListener() {
            @Override
            public void onCircleClick(Circle circle) {
                Intent intent = new Intent(getActivity(), CircleHomeActivity2.class);
                intent.putExtra("id", circle.getId());
                goTo(intent);
            }
        });
        mLike.setEventListener(this);
        // Say-hi sends its greeting when the spark animation starts and unchecks the button when
        // the animation ends, so the button does not stay checked.
        mSayHi.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView button, boolean buttonState) {

            }

            @Override
            public void onEventAnimationEnd(ImageView button, boolean buttonState) {
                mSayHi.setChecked(false);
            }

            @Override
            public void onEventAnimationStart(ImageView button, boolean buttonState) {
                switchSayHi();
            }
        });
    }

    /**
     * Event 24 carries a userId/attention map from like changes, including this fragment's own
     * posts. Event 28 reloads page 0 with the current filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MyEvent e) {
        switch (e.getEvent()) {
            case 24:
                eventRefreshLike(e.getMap());
                break;
            case 28:
                mRefreshLayout.setVisibility(View.INVISIBLE);
                mPresenter.loadHomeDataList(0, mFilterMap);
            default:
                break;
        }

    }


    /**
     * Updates the attention flag on every copy of the user in mList, since padding or recycling
     * can leave duplicates. The like button changes only if the shown card matches. Example:
     * userId 7 at indices 2 and 5 with mPosition 5 updates both entries and selects mLike. Both
     * keys must be present, since the casts unbox Integer and Boolean.
     */
    private void eventRefreshLike(Map<String, Object> map) {
        int userId = (int) map.get("userId");
        boolean attention = (boolean) map.get("attention");
        for (int i = 0; i < mList.size(); i++) {
            int id = mList.get(i).getId();
            if (id == userId) {
                mList.get(i).setAttention(attention);
                if (i == mPosition) {
                    mLike.setSelected(attention);
                }
            }
        }
    }


    /**
     * The outside view and the filter icon both toggle the panel. Each tab marks itself selected
     * and then reloads with its type. Say-hi is disabled here until the send callback enables it
     * again.
     */
    @OnClick({R.id.normal, R.id.outside, R.id.filter, R.id.say_hi, R.id.same_city, R.id.new_user, R.id.attest_user, R.id.hight_degree, R.id.car_and_house})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.normal:
                setSelectedView(mNormal);
                getHomeDataList(FILTER_TYPE_NORMAL, mNormal);
                break;
            case R.id.outside:
                switchFilter();
                break;
            case R.id.filter:
                switchFilter();
                break;
            case R.id.say_hi:
                mSayHi.setEnabled(false);
                switchSayHi();
                break;
            case R.id.same_city:
                setSelectedView(mSameCity);
                getHomeDataList(FILTER_TYPE_SAME_CITY, mSameCity);
                break;
            case R.id.new_user:
                setSelectedView(mNewUser);
                getHomeDataList(FILTER_TYPE_NEW_USER, mNewUser);
                break;
            case R.id.attest_user:
                setSelectedView(mAttestUser);
                getHomeDataList(FILTER_TYPE_ATTESTED, mAttestUser);
                break;
            case R.id.hight_degree:
                setSelectedView(mHightDegree);
                getHomeDataList(FILTER_TYPE_HIGHT_DEGREE, mHightDegree);
                break;
            case R.id.car_and_house:
                setSelectedView(mCarAndHouse);
                getHomeDataList(FILTER_TYPE_HOUSING_CAR, mCarAndHouse);
                break;
            default:
                break;
        }
    }


    /**
     * Acts like a radio group: clears all six tabs, then selects the given one.
     */
    private void setSelectedView(TextView view) {
        if (mNormal.isSelected())
            mNormal.setSelected(false);
        if (mSameCity.isSelected())
            mSameCity.setSelected(false);
        if (mNewUser.isSelected())
            mNewUser.setSelected(false);
        if (mAttestUser.isSelected())
            mAttestUser.setSelected(false);
        if (mHightDegree.isSelected())
            mHightDegree.setSelected(false);
        if (mCarAndHouse.isSelected())
            mCarAndHouse.setSelected(false);
        if (!view.isSelected())
            view.setSelected(true);
    }


    /**
     * Stores the type in mFilterMap so later refreshes keep it, restarts from page 0, and toggles
     * the panel, which closes it when it is open.
     */
    private void getHomeDataList(int type, View view) {
        filterType = type;
        mFilterMap.put("type", filterType);
        mPresenter.loadHomeDataList(0, mFilterMap);
        switchFilter();

    }


    /**
     * 喜欢
     */
    private void switchLike() {
        mLike.setEnabled(false);
        tempPosition = mPosition;
        User user = mList.get(mPosition);
        mPresenter.attention(user.getId(), !user.isAttention());
    }

    /**
     * Position captured when a like request starts, so onAttentionSucc updates the user that was
     * liked even if the deck has moved on; it is -1 until the first request.
     */
    int tempPosition = -1;

    /**
     * Enables the like button again, stores the result on the captured user and posts event 24.
     * The button's selected state changes only if that card is still the one shown.
     */
    @Override
    public void onAttentionSucc(boolean isAttention) {
        mLike.setEnabled(true);
        Map<String, Object> map = new HashMap<>();
        map.put("userId", mList.get(tempPosition).getId());
        map.put("attention", isAttention);
        mList.get(tempPosition).setAttention(isAttention);
        EventBus.getDefault().post(new MyEvent(24, map));
        if (tempPosition == mPosition) {
            mLike.setSelected(mList.get(mPosition).isAttention());
        }
    }

    /**
     * 打招呼逻辑
     */
    private void switchSayHi() {
        // Greets the user on the current card; both outcomes show a toast and enable the say-hi
        // button again.
        mPresenter.sayHi(getActivity(), mList.get(mPosition).getId(), new ChatViewImpl() {
            @Override
            public void onSendMessageFailed(String e) {
                logd(e);
                ToastUtils.showToastSmall(getActivity(), "打招呼失败", 1000);
                mSayHi.setEnabled(true);
            }

            @Override
            public void onSendMessageSuccess(TIMMessage msg) {
                ToastUtils.showToastSmall(getActivity(), "打招呼成功", 1000);
                mSayHi.setEnabled(true);
            }
        });
    }


    /**
     * 打开关闭filter
     */
    private void switchFilter() {
        // Builds fresh 200 ms animators on each call and picks one by the panel's current
        // visibility.
        ValueAnimator openAnim = ValueAnimator.ofFloat(0f, 1f);
        ValueAnimator closeAnim = ValueAnimator.ofFloat(1f, 0f);
        openAnim.setDuration(200);
        closeAnim.setDuration(200);

        // Opening makes the panel visible at the start and keeps the filter icon disabled until
        // the fade ends, so it cannot be tapped mid-animation. The outside view appears only once
        // the panel is fully open.
        openAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mFilterLayout.setEnabled(true);
                mFilter.setEnabled(true);
                mOutside.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                mFilterLayout.setVisibility(View.VISIBLE);
                mFilter.setEnabled(false);
                mFilter.setSelected(true);
            }
        });
        openAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                mFilterLayout.setAlpha(currentValue);
            }
        });

        // Closing hides the outside view and disables the icon at once. The panel is set INVISIBLE
        // only after alpha reaches 0.
        closeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mFilterLayout.setVisibility(View.INVISIBLE);
                mFilter.setEnabled(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                mFilterLayout.setEnabled(false);
                mFilter.setEnabled(false);
                mOutside.setVisibility(View.INVISIBLE);
                mFilter.setSelected(false);
            }
        });
        closeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                mFilterLayout.setAlpha(currentValue);
            }
        });


        // VISIBLE is set when opening starts and INVISIBLE when closing ends, so a panel that is
        // still fading in or out counts as open here.
        if (mFilterLayout.getVisibility() == View.VISIBLE) {
            closeAnim.start();
        } else {
            openAnim.start();
        }

    }


    private SwipeCardsView.CardsSlideListener mSlideListener = new SwipeCardsView.CardsSlideListener() {
        @Override
        public void onShow(int index) {
            // Resets both buttons to match the newly shown user before the end-of-deck check.
            mPosition = index;
            User user = mList.get(index);
            mLike.setChecked(user.isAttention());
            mLike.setEnabled(true);
            mSayHi.setChecked(false);

            //如果滑到最后一个
            if (mPosition == mAdapter.getItemCount() - 1) {
                if (mHasNextPage && !isLoadMore) {
                    isLoadMore = true;
                    logd("开始加载更多");
                    mRefreshLayout.setVisibility(View.INVISIBLE);
                    mPresenter.loadHomeMoreDataList(mNextPage);
                } else {
                    // list is the same object as mList, so this doubles it and then moves the last
                    // element to the front. Example: [A,B,C] becomes [A,B,C,A,B,C], then
                    // [C,A,B,C,A,B], and the deck restarts at index 0.
                    List<User> list = mList;
                    mList.addAll(list);
                    User lastUser = mList.get(mList.size() - 1);
                    mList.remove(mList.size() - 1);
                    mList.add(0, lastUser);
                    mAdapter.setDataList(mList);
                    mSwipCardsView.setAdapter(mAdapter);
                    mSwipCardsView.notifyDatasetChanged(0);
                }
            }

        }

        @Override
        public void onCardVanish(int index, SwipeCardsView.SlideType type) {

        }

        @Override
        public void onItemClick(View cardImageView, int index) {
            // Card taps are ignored while a load-more request is pending.
            if (!isLoadMore) {
                Intent intent = new Intent(getActivity(), UserHomeActivity.class);
                intent.putExtra("userId", mList.get(index).getId());
                goTo(intent);
            }
        }
    };


    /*
     * 成功获取到首页数据
     */
    @Override
    public void onSuccess(PageInfo<User> info) {
        // An empty or null page only shows a toast and leaves the current deck in place.
        List<User> list = info.getList();
        if (list == null || list.size() == 0) {
            toast("没有符合要求的用户");
        } else {
            // A single result is padded with five more references to the same user, giving six
            // cards; the loop adds to the PageInfo's own list.
            if (list.size() == 1) {
                User user = list.get(0);
                for (int i = 0; i < 5; i++) {
                    list.add(user);
                }
                logd("经过循环添加的list长度为 = " + list.size());
            }
            // Replaces the whole deck and restarts the card view at index 0.
            mNextPage = info.getNextPage();
            mHasNextPage = info.isHasNextPage();
            mList.clear();
            mList.addAll(list);
            mAdapter.setDataList(mList);
            mSwipCardsView.setAdapter(mAdapter);
            mSwipCardsView.notifyDatasetChanged(0);
            if (mList.size() == 0) {
                mSayHi.setVisibility(View.INVISIBLE);
                mLike.setVisibility(View.INVISIBLE);
            } else {
                mSayHi.setVisibility(View.VISIBLE);
                mLike.setVisibility(View.VISIBLE);
            }
            mRefreshLayout.setVisibility(View.VISIBLE);
        }
    }


    private boolean isLoadMore = false;

    /*
     * 成功获取到首页加载更多数据
     */
    @Override
    public void onLoadMoreSuccess(PageInfo<User> info) {
        // Clears the load-more guard, then appends the new page to mList and passes only the new
        // page to the adapter.
        isLoadMore = false;
        mNextPage = info.getNextPage();
        mHasNextPage = info.isHasNextPage();
        List<User> list = info.getList();
        mList.addAll(list);
        mAdapter.setMoreDataList(list);
        mSwipCardsView.setAdapter(mAdapter);
        // Index of the card that was last before the append. Example: 10 cards plus 5 new ones
        // gives 15 - 5 - 1 = 9.
        mSwipCardsView.notifyDatasetChanged(mList.size() - list.size() - 1);
        mRefreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMyinfoSuccess(User user) {

    }

    @Override
    public void onMateInfoSuccess(MateSelection info) {

    }

    @Override
    public void onFailed(String e) {
        // Any failure clears the load-more guard, enables a like button left disabled by a pending
        // request, and shows the refresh button for a retry.
        isLoadMore = false;
        mLike.setEnabled(true);
        mRefreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNetError(String e) {
        // Network errors get the same recovery as onFailed.
        isLoadMore = false;
        mLike.setEnabled(true);
        mRefreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEvent(ImageView button, boolean buttonState) {
        mLike.setEnabled(false);
        tempPosition = mPosition;
        User user = mList.get(mPosition);
        mPresenter.attention(user.getId(), !user.isAttention());
    }

    @Override
    public void onEventAnimationEnd(ImageView button, boolean buttonState) {

    }

    @Override
    public void onEventAnimationStart(ImageView button, boolean buttonState) {

    }
}
