/*
 * Hosts the app's main screen: tabbed fragments over a map, an event hub for actions posted from
 * other screens, and the in-app update flow. On start it asks for coarse location, then shows the
 * device position once, uploads it and stops locating. At the same time it asks the update
 * presenter for version info. A newer version opens a dialog, the storage permission check and a
 * download service, whose callbacks drive the progress overlay. Posted events open screens, share
 * sheets and gift dialogs. The fields isStartDownload, isDownLoadSucc, mUpdateInfo and
 * mForceUpdate are shared across these steps and decide what a tap on the overlay does; shareMap
 * carries the chosen post from the share dialog to its buttons.
 */
package com.belrerex.bud708090.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.BindView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.example.zhouwei.library.CustomPopWindow;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.GiftAdapter;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.Gift;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.ShowDynamic;
import com.belrerex.bud708090.bean.UpdateInfo;
import com.belrerex.bud708090.business.AppManager;
import com.belrerex.bud708090.business.BottomDialogManager;
import com.belrerex.bud708090.business.ShareManager;
import com.belrerex.bud708090.events.MyEvent;
import com.belrerex.bud708090.net.GiftManager;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.impl.ReportPresneterImpl;
import com.belrerex.bud708090.presenter.impl.UpdatePresenterImpl;
import com.belrerex.bud708090.presenter.interf.ChatPresenter;
import com.belrerex.bud708090.presenter.interf.UpdatePresenter;
import com.belrerex.bud708090.service.DownAPKService2;
import com.belrerex.bud708090.utils.TABINFO;
import com.belrerex.bud708090.utils.ThreadUtil;
import com.belrerex.bud708090.utils.VersionManager;
import com.belrerex.bud708090.view.UpdateView;
import com.belrerex.bud708090.widget.CenterDialog;
import com.belrerex.bud708090.widget.FragmentTabHost;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.shaohui.bottomdialog.BottomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the tab listener, the map's location source, the location client's listener, the update
 * presenter's view and the download service's progress listener, so each of those components calls
 * back into this one object.
 */
public class MainActivity extends BaseActivity implements
        TabHost.OnTabChangeListener, LocationSource,
        AMapLocationListener, UpdateView, DownAPKService2.DownloadPrgressListener {

    @BindView(R.id.map)
    MapView mapView;
    @BindView(R.id.tab_host)
    FragmentTabHost mTabHost;
    @BindView(R.id.container)
    FrameLayout mContainer;
    @BindView(R.id.root_view)
    RelativeLayout mRootView;
    @BindView(R.id.progress)
    RoundCornerProgressBar mProgress;
    @BindView(R.id.tv_progress)
    TextView mTvProgress;
    @BindView(R.id.progress_layout)
    LinearLayout mProgressLayout;
    /**
     * Overlay shown whenever an update dialog opens; its click handler in initListener resumes the
     * update flow according to the download flags.
     */
    @BindView(R.id.no_click_layout)
    RelativeLayout mNoClickLayout;
    private AMap aMap;
    private static final int GET_PERMISSION_REQUEST = 1;
    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult; each
     * must stay distinct or one result would trigger another branch.
     */
    private static final int WRITE_COARSE_LOCATION_REQUEST_CODE = 2;
    private static final int UPDATE_PERMISION_REQUES = 3;
    private static final int INSTALL_PERMISION_REQUES = 4;
    private AMapLocationClient locationClient;
    /**
     * Map callback handed in by activate; each successful fix is forwarded to it so the map draws
     * the position.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private ChatPresenter mChatPresenter;
    private IWXAPI mWXAPI;
    private Map<String, Object> shareMap;
    /**
     * Static, so it is shared by every instance of this activity and replaced on each successful
     * gift fetch; the gift dialog and sendGift both index into it.
     */
    private static List<Gift> mGiftList;
    /**
     * Post that the next gift goes to, set by eventGifts; stays -1 until a gift event arrives.
     */
    private Integer mDynamicId = -1;
    private int mDynamicUserId;
    private View end_view;
    private CustomPopWindow mPopWindow;
    private View mPopView;
    private ClipboardManager mClipboardManager;
    private ClipData mClipData;
    private ReportPresneterImpl mReportPresneter;
    private UpdatePresenter mPresenter;
    private UpdateInfo mUpdateInfo;
    private CenterDialog discoveryNewVersionDialog;
    private CenterDialog mInstallDialog;
    /**
     * Set by showUpdateDialog from whichever presenter callback fired; when true, cancelling the
     * dialog or denying storage finishes the activity instead of just hiding the overlay.
     */
    private boolean mForceUpdate;
    private boolean granted;
    private QBadgeView mBadgeView;
    private long mCurTime;
    private long mLastTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Index of the visible tab, written by both tab-change listeners; the first tab's double-tap
     * check reads it.
     */
    private int mCurrentTab = 0;

    @Override
    protected void init() {
        super.init();
        AppManager.getInstance().addMainActivity(this);
        // Creates the handle that shareToWX passes to ShareManager.
        mWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // Registration is needed for onMainEvent to receive anything; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void initView() {
        super.initView();
        // The listener is set statically on the service class, so progress from a running download
        // reaches whichever MainActivity registered last.
        DownAPKService2.setDownloadPrgressListener(this);
        // The map view needs onCreate before getMap in initmap; null means no saved map state is
        // restored. Its other lifecycle calls are forwarded in onResume, onPause,
        // onSaveInstanceState and onDestroy.
        mapView.onCreate(null);
        initTabHost();
        mTabHost.setCurrentTab(mCurrentTab);//根据记录显示
        // The update check runs right after the permission request and does not wait for the
        // user's answer.
        getMapPermision();
        getUpdateInfo();
        logd("taskId = " + this);
    }

    /**
     * If the permission is already granted the map is set up at once; otherwise setup waits for
     * the WRITE_COARSE_LOCATION_REQUEST_CODE branch of onRequestPermissionsResult.
     */
    private void getMapPermision() {
        int location = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (location != PackageManager.PERMISSION_GRANTED) {
            //没有权限
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    WRITE_COARSE_LOCATION_REQUEST_CODE);
        } else {
            initmap();
        }
    }

    private void initmap() {
        if (mapView != null) {
            aMap = mapView.getMap();
            setupMap();
        }
    }

    /**
     * Registering this as the location source means enabling the location layer makes the map call
     * activate, which starts the location client.
     */
    private void setupMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
        myLocationStyle.strokeColor(Color.BLACK);
        // Alpha 100 of 255 gives a fill about 39% opaque around the marker.
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true); // 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true); // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    @Override
    protected void initListener() {
        super.initListener();
        mTabHost.setOnTabChangedListener(this);
        // Hidden until showUpdateDialog reveals it.
        mNoClickLayout.setVisibility(View.GONE);
        mNoClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three states: while downloading, a tap only reveals the progress bar. With no
                // download or after a failure, the update dialog reopens from the saved info and
                // force flag. After success, the bar hides and the install hint shows.
                if (isStartDownload) {//正在下载
                    if (mProgressLayout.getVisibility() != View.VISIBLE) {
                        mProgressLayout.setVisibility(View.VISIBLE);
                    }
                } else {//未下载或下载失败
                    if (!isDownLoadSucc) {//未下载或下载失败,重新下载
                        showUpdateDialog(mUpdateInfo, mForceUpdate);
                    } else {//下载完成,安装
                        if (mProgressLayout.getVisibility() == View.VISIBLE) {
                            mProgressLayout.setVisibility(View.GONE);
                        }
                        showInstallLayout();
                    }
                }
            }
        });
    }


    /**
     * A new dialog is inflated on every call, so repeated taps each build and show a fresh one.
     */
    private void showInstallLayout() {
        View view = LayoutInflater.from(this).inflate(R.layout.install_dialog, null);
        bindInstallDialogView(view);
        mInstallDialog = new CenterDialog(this, view, 0.6f);
        mInstallDialog.show();
    }

    private void bindInstallDialogView(View view) {
        TextView message = (TextView) view.findViewById(R.id.message);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        title.setText("下载完成");
        message.setText("请下拉通知栏点击安装");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInstallDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppManager.getInstance().finishAllActivity();
        // Forwarded so the map view resumes rendering along with the activity.
        mapView.onResume();
        appOnForeground();
    }

    /**
     * isOnBackGround is false until the first pause, so first entry skips the check. Otherwise the
     * gap since the stored pause time decides: paused at T and back at T+700000 ms exceeds 600000
     * ms (10 minutes), so the activity finishes and relaunches itself; back at T+300000 it stays.
     */
    private void appOnForeground() {
        if (isOnBackGround) {
            isOnBackGround = false;
            long main_pause_time = getSP("main_pause_time", 0L);
            long now =  System.currentTimeMillis();
            if (now - main_pause_time > 600000L) {
                //不可见时间太长, 重启主页面
                finish();
                logd("主界面重新加载,不可见时长为"+ (now - main_pause_time));
                Intent intent = new Intent(this,MainActivity.class);
                startActivity(intent);
                // Zero animations make the relaunch look like a plain redraw.
                overridePendingTransition(0,0);
            }else {
                logd( "主界面不需要重新加载,不可见时长 " + (now - main_pause_time ));
            }
        }else {//第一次进入,不需要重启判断
            logd("第一次进入main,不需要重启判断");
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Both onPause and onStop store a timestamp; the onStop one comes later and overwrites it,
        // so the measured gap usually starts at stop.
        appOnBackGround();
    }

    @Override
    protected void onStop() {
        super.onStop();
        appOnBackGround();
    }

    private void appOnBackGround() {
        long currentTimeMillis =  System.currentTimeMillis();
        setSP("main_pause_time",currentTimeMillis);
        logd("main界面进入不可见状态, 时间 = " + currentTimeMillis);
        isOnBackGround = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Adds one tab per TABINFO value, tagged with its index as a string; both tab listeners turn
     * that tag back into mCurrentTab, so tags must stay numeric for parseInt.
     */
    private void initTabHost() {
        mTabHost.setup(this, getSupportFragmentManager(), R.id.container);
        // setShowDividers exists only from API level 11, hence the check above 10.
        if (Build.VERSION.SDK_INT > 10) {
            mTabHost.getTabWidget().setShowDividers(0);
        }
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                mCurrentTab = Integer.parseInt(tabId);
            }
        });
        for (int i = 0; i < TABINFO.values().length; i++) {
            final TABINFO tabinfo = TABINFO.values()[i];
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec("" + i);
            @SuppressLint("InflateParams") View indicatorView = View.inflate(this, R.layout.tab_indicatoiview, null);
            ImageView tab_image = (ImageView) indicatorView.findViewById(R.id.tab_image);
            TextView tab_title = (TextView) indicatorView.findViewById(R.id.tab_title);
            tab_image.setImageResource(tabinfo.getImage());
            tab_title.setText(tabinfo.getTitle());
            tabSpec.setIndicator(indicatorView);
            mTabHost.addTab(tabSpec, tabinfo.getClz(), null);
            // Only the first tab's icon gets this listener. While tab 0 is current, each touch
            // event is compared with the previous stored time: events at 10000 and 11200 ms differ
            // by 1200 < 1500, so event 28 is posted and clickTime resets to 0, making the next
            // touch start a new pair.
            if (i == 0) {
                tab_image.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (mCurrentTab == 0) {
                            long time = System.currentTimeMillis();
                            if (time - clickTime < 1500) {
                                    /*两次点击Tab图标，在时间范围内
                                     * 回归智能排序*/
                                EventBus.getDefault().post(new MyEvent(28));
                                clickTime = 0;
                            } else {
                                clickTime = time;
                            }
                        }
                        // Returning false leaves the touch unconsumed, so the tab host still
                        // handles the tap.
                        return false;
                    }
                });
            }
        }
    }

    //事件处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MyEvent e) {
        // Delivered on the main thread by the subscribe mode, so handlers can touch views
        // directly. Payloads are cast without checks; in case 2 a missing userId unboxes null and
        // throws NullPointerException.
        switch (e.getEvent()) {
            case 5://本地视频
                eventLocalVideo();
                break;
            case 3://修改资料
                eventChangeInfo();
                break;
            case 6://设置
                eventSetting();
                break;
            case 2://用户主页
                startActivity(new Intent(this, UserHomeActivity.class).putExtra("userId", (int) e.getMap().get("userId")));
                break;
            case 1://点击分享
                eventShare(e.getMap());
                break;
            case 7://中的点赞
                eventPraise(e.getMap());
                break;
            case 9://点击聊天室
                eventChatRoom();
                break;
            case 10://礼物
                eventGifts(e.getMap());
                break;
            case 11://私聊
                eventChat(e.getMap());
                break;
            // Event 31 is what the second back press in onBackPressed posts.
            case 31:
                finish();
                break;
            case 29:
                finish();
                break;
            case 35:
                // The payload is only logged here; the progress bar is updated through onProgress
                // instead.
                int progress = (int) e.getData();
                logd("下载进度" + progress + "%");
                break;
        }
    }

    /**
     * The map's "data" entry must be a ShowDynamic; the user id goes out as a string and the photo
     * as the server base address followed by the image path.
     */
    private void eventChat(Map<String, Object> map) {
        //打开一个聊天页面
        Intent intent = new Intent(this, PrivateChatActivity.class);
        ShowDynamic data = (ShowDynamic) map.get("data");
        intent.putExtra("chat_to", data.getUserId() + "");
        intent.putExtra("userName", data.getUserName());
        intent.putExtra("photo", "http://www.app-host.example/" + data.getUserImage());
        startActivity(intent);
        overridePendingTransition(R.anim.anim_panning_enter, R.anim.anim_panning_exit);
    }

    /**
     * Stores the target post, its owner and the passed view, then fetches gifts asynchronously;
     * the dialog opens only from onSuccess, and a failed fetch shows nothing. "pid" may be null,
     * but "userId" must be present for the int unboxing.
     */
    private void eventGifts(Map<String, Object> map) {
        //赠送礼物
        mDynamicId = (Integer) map.get("pid");
        mDynamicUserId = (int) map.get("userId");
        end_view = (View) map.get("end_view");
        GiftManager.getGiftsList(new GiftManager.OnDataCallBack() {
            @Override
            public void onSuccess(Object data) {
                mGiftList = (List<Gift>) data;
                showGiftDialog();
            }

            @Override
            public void onError(GiftManager.ErrorCode e) {
                //获取礼物列表失败
            }
        });

    }

    private BottomDialog gitfDialog;

    private void showGiftDialog() {
        // An empty or missing list means no dialog at all.
        if (mGiftList == null || mGiftList.size() == 0)
            return;
        // Built anew on every gift event, unlike the share dialog, which is created once.
        gitfDialog = BottomDialog.create(getSupportFragmentManager()).setViewListener(mGiftListener)
                .setLayoutRes(R.layout.dialog_gift_layout);
        gitfDialog.setTag("gift_dialog");
        gitfDialog.show();
    }

    /**
     * Binds the dialog's views when it is created: a horizontal gift list whose items send that
     * gift, plus close and like buttons; every action dismisses the dialog.
     */
    public BottomDialog.ViewListener mGiftListener = new BottomDialog.ViewListener() {
        @Override
        public void bindView(View v) {
            RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
            ImageView close = (ImageView) v.findViewById(R.id.cancel);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gitfDialog.dismiss();
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(v.getContext(), LinearLayoutManager.HORIZONTAL, false));
            GiftAdapter adapter = new GiftAdapter(v.getContext(), mGiftList);
            recyclerView.setAdapter(adapter);
            adapter.setOnGiftClickListener(new GiftAdapter.OnGiftClickListener() {
                @Override
                public void onGiftClick(int position) {
                    sendGift(position);
                    gitfDialog.dismiss();
                }
            });
            v.findViewById(R.id.iv_like).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likeUser();
                    gitfDialog.dismiss();
                }
            });
        }
    };

    private void likeUser() {
    }


    //发起送礼物
    private void sendGift(final int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("dynamicId", mDynamicId);
        map.put("giftId", mGiftList.get(position).getId());
        NetManager.service().giftDynamic(map).enqueue(new retrofit2.Callback<NetResponse>() {
            @Override
            public void onResponse(Call<NetResponse> call, Response<NetResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    NetResponse result = response.body();
                    if (result.getCode() == 0) {
                        showGiftSuccess(position);
                    } else if (result.getCode() == 1) {
                        showNoMoneyDialog();
                    }
                } else {
                    logd1();
                }
            }

            @Override
            public void onFailure(Call<NetResponse> call, Throwable t) {
                logd2();
            }
        });
    }

    private void showGiftSuccess(int position) {
    }

    private CenterDialog noMoneyDialog;

    /**
     * Created lazily on first use and reused afterwards, with the same click listener.
     */
    private void showNoMoneyDialog() {
        if (noMoneyDialog == null) {
            noMoneyDialog = new CenterDialog(this, R.layout.no_money_layout,
                    new int[]{R.id.close, R.id.charge});
            noMoneyDialog.setOnCenterItemClickListener(noMoneyDialogListener);
        }

        noMoneyDialog.show();
    }

    private CenterDialog.OnCenterItemClickListener noMoneyDialogListener = new CenterDialog.OnCenterItemClickListener() {
        @Override
        public void OnCenterItemClick(CenterDialog dialog, View view) {
            // Only the charge button is handled, and it just shows a toast.
            switch (view.getId()) {
                case R.id.charge:
                    //充值
                    toast("充值功能暂未开放");
                    break;
            }

        }
    };

    private void eventChatRoom() {
    }

    private void eventPraise(Map<String, Object> map) {
        //点赞
        String msg = (String) map.get("msg");
        toast(msg);
    }

    private void eventSetting() {
        //设置
        Intent intent = new Intent(this, SettingActivity.class);
        goToActivity(intent, false);
    }

    private void eventLocalVideo() {
        //本地视频
        Intent intent = new Intent(this, LocalVideosActivity.class);
        goToActivity(intent, false);
    }

    private void eventChangeInfo() {
        Intent intent = new Intent(this, ChangeInfoActivity.class);
        goToActivity(intent, false);
    }

    private BottomDialog shareDialog;

    /**
     * The map is kept in shareMap because the dialog's buttons read it later, when clicked. The
     * dialog is created once, and later events only show it again, so the buttons always read the
     * latest shareMap.
     */
    private void eventShare(Map<String, Object> map) {
        //分享
        shareMap = map;
        logd("sharemap = " + shareMap.toString());
        if (shareDialog == null) {
            shareDialog = BottomDialog.create(getSupportFragmentManager()).setViewListener(mShareListener)
                    .setLayoutRes(R.layout.dialog_shared_layout);
        }
        shareDialog.show();
    }

    private BottomDialog.ViewListener mShareListener = new BottomDialog.ViewListener() {
        @Override
        public void bindView(View v) {
            View wechat = v.findViewById(R.id.wechat);
            View friends = v.findViewById(R.id.friends);
            View weibo = v.findViewById(R.id.weibo);
            View tencnet = v.findViewById(R.id.tencnet);
            View qqzome = v.findViewById(R.id.qqzome);
            View copy = v.findViewById(R.id.copy);
            View save = v.findViewById(R.id.save);
            View report = v.findViewById(R.id.report);
            View dontlike = v.findViewById(R.id.dont_like);
            View cancel = v.findViewById(R.id.cancel);
            // The two share targets differ only in the boolean scene flag passed to shareToWX:
            // true here, false for the next button.
            wechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //微信分享
                    shareToWX(true);
                    shareDialog.dismiss();
                }
            });
            friends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //微信朋友圈分享
                    shareToWX(false);
                    shareDialog.dismiss();
                }
            });
            weibo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            tencnet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //qq分享
                    shareToQQ(true);
                    shareDialog.dismiss();
                }
            });
            qqzome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //qq空间分享
                    shareToQQ(false);
                    shareDialog.dismiss();
                }
            });
            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //复制链接
                    copyUrl();
                    shareDialog.dismiss();
                }
            });
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.dismiss();
                }
            });
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //举报
                    report();
                    shareDialog.dismiss();
                }
            });
            dontlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //不喜欢
                    shareDialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //关闭对话框
                    shareDialog.dismiss();
                }
            });
        }


    };

    /**
     * The report itself is handled by BottomDialogManager with the post's id and type 1; the
     * presenter here is only created lazily.
     */
    private void report() {
        ShowDynamic dynamic = (ShowDynamic) shareMap.get("data");
        if (mReportPresneter == null) {
            mReportPresneter = new ReportPresneterImpl();
        }
        BottomDialogManager.getInstance().report(getSupportFragmentManager(), dynamic.getDynamicId(), 1);
    }


    /**
     * The clipboard manager is looked up once and cached. The copied text is the share link built
     * from the post's id, so dynamicId 42 yields a link ending in dynamicId=42.
     */
    private void copyUrl() {
        //复制链接
        if (mClipboardManager == null) {
            mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        }
        ShowDynamic data = (ShowDynamic) shareMap.get("data");
        //设置剪切板数据
        mClipData = ClipData.newPlainText("text", "http://www.app-host.example/appUserDynamics/dynamicShare?dynamicId=" + data.getDynamicId());
        mClipboardManager.setPrimaryClip(mClipData);
        toast("复制成功");
    }

    /**
     * The local map hides the field of the same name; only the post is read from the field, and a
     * fresh map with link and description goes to ShareManager.
     */
    private void shareToWX(boolean scene) {
        ShowDynamic showDynamic = (ShowDynamic) shareMap.get("data");
        Map<String, Object> shareMap = new HashMap<>();
        shareMap.put("title_url", "http://www.app-host.example/appUserDynamics/dynamicShare?dynamicId=" + showDynamic.getDynamicId());
        shareMap.put("description", "来自哔辟用户" + showDynamic.getUserName() + "的分享");
        ShareManager.shareToWX(this, mWXAPI, shareMap, scene);
    }

    /**
     * Builds a fresh map with title, summary, link and image for ShareManager, using the post
     * stored in the shareMap field.
     */
    private void shareToQQ(boolean scene) {
        ShowDynamic showDynamic = (ShowDynamic) shareMap.get("data");
        Map<String, Object> shareMap = new HashMap<>();
        shareMap.put("title","哔辟");
        shareMap.put("summary","来自哔辟用户" + showDynamic.getUserName() + "的分享");
        shareMap.put("title_url", "http://www.app-host.example/appUserDynamics/dynamicShare?dynamicId=" + showDynamic.getDynamicId());
        // A post with no video uses its first listed image, prefixed with the server base: an
        // image value "a.jpg,b.jpg" gives "a.jpg". A video post uses its video image value as it
        // is.
        if (TextUtils.isEmpty(showDynamic.getVideoId())){
            String[] split = showDynamic.getImage().split(",");
            shareMap.put("image_url","http://www.app-host.example/" + split[0]);
        }else {
            shareMap.put("image_url",showDynamic.getVideoImage());
        }
        ShareManager.shareToQQ(this, mTencent, shareMap, scene);
    }


    @Override
    protected void onDestroy() {
        // The map is released and the EventBus registration removed before the base class tears
        // down.
        if (mapView != null) {
            mapView.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Maps tags "0" to "3" to their index; any other tag leaves mCurrentTab unchanged.
     */
    @Override
    public void onTabChanged(String tabId) {
        if (tabId.equals("0")) {
            mCurrentTab = 0;
        } else if (tabId.equals("1")) {
            mCurrentTab = 1;
        } else if (tabId.equals("2")) {
            mCurrentTab = 2;
        } else if (tabId.equals("3")) {
            mCurrentTab = 3;
        }
    }

    private long exitTime = 0;

    /**
     * While a download runs, back is ignored and super is never called. Otherwise the first press
     * shows a toast and records the time; a press within 2000 ms posts event 31, which onMainEvent
     * turns into finish. Example: press at 5000 ms with exitTime 0 shows the toast; press at 6500
     * ms differs by 1500 and exits.
     */
    @Override
    public void onBackPressed() {
        if (!isStartDownload) {
            AppManager.getInstance().finishAllActivity();
            if (System.currentTimeMillis() - exitTime > 2000) {
                exitTime = System.currentTimeMillis();
                toast("再按一次退出");
            } else {
                EventBus.getDefault().post(new MyEvent(31));
            }
        }
    }

    boolean isOnBackGround = false;
    long clickTime = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WRITE_COARSE_LOCATION_REQUEST_CODE) {
            boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                initmap();
            } else {
                toast("定位失败, \n请到设置-权限管理-开启定位权限");
            }
        }
        // On a denied storage request, a forced update finishes the activity, while an optional
        // one hides the overlay so the screen is usable again.
        if (requestCode == UPDATE_PERMISION_REQUES) {
            boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                updateService(mUpdateInfo, 1);
            } else {
                if (mForceUpdate) {//强制更新
                    finish();
                } else {
                    mNoClickLayout.setVisibility(View.GONE);
                }
                toast("请到设置-权限管理-开启读写权限");
            }
        }
        // A grant here restarts the download with update type 1, the same as the storage branch.
        if (requestCode == INSTALL_PERMISION_REQUES) {
            boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                updateService(mUpdateInfo, 1);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; for request code 188 the first selected item's
        // compressed path is read.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    //压缩图片路径
                    String compressPath = selectList.get(0).getCompressPath();
                    break;
            }
        }
    }


    /**
     * Called by the map once the location layer is enabled. The client is built once with
     * high-accuracy mode and this as its listener, then started.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        if (locationClient == null) {
            //初始化定位
            locationClient = new AMapLocationClient(this);
            //初始化定位参数
            AMapLocationClientOption option = new AMapLocationClientOption();
            //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(option);
            //设置定位监听
            locationClient.setLocationListener(this);
        }
        locationClient.startLocation();
    }

    @Override
    public void deactivate() {
        // Nulling the client makes the next activate build a new one.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // On a nonzero error code the fix is only logged, and the client keeps running for a later
        // attempt.
        if (aMapLocation.getErrorCode() != 0) {
            logd("定位失败," + aMapLocation.getErrorInfo());
            return;
        }
        double longitude = aMapLocation.getLongitude();
        double latitude = aMapLocation.getLatitude();
        logd("经:" + longitude + ", 纬: " + latitude);
        if (mListener != null) {
            mListener.onLocationChanged(aMapLocation);
        }
        // Stopping after the first good fix makes location one-shot per activation; the callback
        // was already forwarded, so the map still shows the position.
        deactivate();
        // Sends the position as "longitude,latitude", for example "116.4,39.9"; the outcome is
        // only logged.
        NetManager.service().updateLatitudeAndLongitude(longitude + "," + latitude)
                .enqueue(new retrofit2.Callback<NetResponse<Boolean>>() {
                    @Override
                    public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                        if (response.isSuccessful() && response.body() != null &&
                                response.body().getCode() == 0) {
                            logd("定位成功");
                        } else {
                            logd("定位失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                        logd("定位失败,失败原因" + t.toString());
                    }
                });
    }

    /***
     * 获取更新信息
     */
    private void getUpdateInfo() {
        // The presenter is created lazily with this as its view; the answer arrives through
        // hasUpdate or mastUpdate.
        if (mPresenter == null) {
            mPresenter = new UpdatePresenterImpl(this);
        }
        mPresenter.checkUpdateInfo();
    }

    /**
     * Optional-update path: saves the announced version to preferences, then compares its code
     * with the installed one. Server code 12 against installed 11 opens a non-forced dialog; 11 or
     * less only logs.
     */
    @Override
    public void hasUpdate(UpdateInfo updateInfo) {
        mUpdateInfo = updateInfo;
        int currentVersionCode = updateInfo.getVersionCode();
        int lastVersionCode = (int) getSP("versionCode", 1);
        setSP("new_version_name", updateInfo.getVersionName());
        setSP("new_version_code", updateInfo.getVersionCode());
        if (updateInfo.getVersionCode() <= VersionManager.getAppVersionCode(this)) {
            logd("=======当前是最新版本=======");
        } else {
            logd("=======发现新版本=======");
            showUpdateDialog(updateInfo, false);
        }
    }

    /**
     * Same comparison as hasUpdate, but a newer version opens the dialog in forced mode.
     */
    @Override
    public void mastUpdate(UpdateInfo updateInfo) {
        mUpdateInfo = updateInfo;
        setSP("new_version_name", updateInfo.getVersionName());
        setSP("new_version_code", updateInfo.getVersionCode());
        if (updateInfo.getVersionCode() <= VersionManager.getAppVersionCode(this)) {
            logd("=======当前是最新版本=======");
        } else {
            logd("=======发现新版本=======");
            showUpdateDialog(updateInfo, true);
        }
    }

    /**
     * Saves info and flag so the overlay can reopen the dialog later, shows the overlay and builds
     * a new dialog that cannot be cancelled, so only its buttons close it.
     */
    private void showUpdateDialog(UpdateInfo updateInfo, boolean b) {
        mUpdateInfo = updateInfo;
        mForceUpdate = b;
        mNoClickLayout.setVisibility(View.VISIBLE);
        View view = LayoutInflater.from(this).inflate(R.layout.discovery_newversion_dialog, null);
        bindCreatView(view, updateInfo);
        discoveryNewVersionDialog = new CenterDialog(this, view, 0.6f);
        discoveryNewVersionDialog.setCancelable(false);
        discoveryNewVersionDialog.show();
    }

    private void bindCreatView(View view, final UpdateInfo updateInfo) {
        TextView message = (TextView) view.findViewById(R.id.message);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        title.setText("发现新版本");
        message.setText(updateInfo.getUpdateDescription());
        // Forced mode leaves no way past the dialog except finishing; optional mode dismisses and
        // hides the overlay.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mForceUpdate) {
                    finish(); //退出程序
                } else {
                    discoveryNewVersionDialog.dismiss();
                    mNoClickLayout.setVisibility(View.GONE);
                }
            }
        });
        // The overlay stays visible after confirming, so tapping it later shows progress or the
        // install hint.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdatePermission(updateInfo, 1);
                discoveryNewVersionDialog.dismiss();
            }
        });

    }


    /**
     * With the permission missing, the request result handler later starts the download with type
     * 1; otherwise it starts at once with the given type.
     */
    private void checkUpdatePermission(UpdateInfo updateInfo, int updateType) {
        int permision = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permision != PackageManager.PERMISSION_GRANTED) {
            //没有权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    UPDATE_PERMISION_REQUES);
        } else {
            updateService(updateInfo, updateType);
        }
    }

    /**
     * 更新
     *
     * @param updateInfo
     */
    private void updateService(UpdateInfo updateInfo, int updateType) {
        logd("开启下载服务 ================ ");
        Intent intent = new Intent(this, DownAPKService2.class);
        intent.putExtra("update_url", "http://www.app-host.example/" + updateInfo.getUrl());
        intent.putExtra("version_name", updateInfo.getVersionName());
        intent.putExtra("update_type", updateType);
        startService(intent);
    }


    /**
     * May be called off the main thread, so view updates are posted to it. A progress of 37 sets
     * the bar to 37.0f and the label to "37%".
     */
    @Override
    public void onProgress(final int progress) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mProgress.setProgress(progress * 1.0f);
                mTvProgress.setText(progress + "%");
            }
        });
    }

    private boolean isStartDownload;
    private boolean isDownLoadSucc;

    /**
     * Clearing isStartDownload and setting isDownLoadSucc makes the next overlay tap show the
     * install hint instead of progress.
     */
    @Override
    public void onDownLoadSucc() {
        isStartDownload = false;
        isDownLoadSucc = true;
        mTvProgress.setText("下载完成");
    }

    /**
     * From Android 7.0 the file is shared as a content URI through the FileProvider authority,
     * with a read grant for the installer; older versions use a plain file URI.
     */
    private void installApk(String name) {
        toast(name);
        File file = new File(name);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data;
        // sdk >= 24  (android 7.0) 处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(this, "com.belrerex.bud708090.fileProvider", file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(file);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * isDownLoadSucc stays false, so the next overlay tap reopens the update dialog for a retry;
     * the error text replaces the percentage.
     */
    @Override
    public void onDownLoadFailed(final String e) {
        logd("更新失败");
        isStartDownload = false;
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mProgress.setProgress(0);
                mTvProgress.setText(e);
            }
        });

    }

    /**
     * Setting isStartDownload makes back presses be ignored and overlay taps only reveal progress;
     * the bar and label reset to zero on the main thread.
     */
    @Override
    public void onDownStart() {
        logd("开始更新");
        isStartDownload = true;
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mProgressLayout.setVisibility(View.VISIBLE);
                mProgress.setProgress(0);
                mTvProgress.setText("0%");
            }
        });

    }
}
