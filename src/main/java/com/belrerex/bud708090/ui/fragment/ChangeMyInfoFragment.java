/*
 * A profile editor screen that shows the signed-in user's details from AppUserUtil.getUser() and
 * lets the user change them one field at a time. Tapping a row sets the shared fields mapKey,
 * title and oneOptions, then opens a picker. The pick is written into mMyInfoMap, and the whole
 * map is sent through the presenter, whose onMyinfoSuccess saves the returned user and redraws
 * every row. Work location and marital status go instead through changeWandM, where the server may
 * refuse because of a waiting period. The name goes through changeName. Province and city lists
 * are parsed once from an asset on a worker thread, and mHandler brings the result back and opens
 * the two-column picker.
 */
package com.belrerex.bud708090.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.base.BaseFragment;
import com.belrerex.bud708090.bean.InfoOfMW;
import com.belrerex.bud708090.bean.MateSelection;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.ProvinceBean;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.business.OptionsManager;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.impl.InfoEditerPresenterImpl;
import com.belrerex.bud708090.presenter.interf.InfoEditerPresenter;
import com.belrerex.bud708090.ui.activity.AttestActivity;
import com.belrerex.bud708090.utils.AppUserUtil;
import com.belrerex.bud708090.utils.GetJsonDataUtil;
import com.belrerex.bud708090.view.InfoEditerView;
import com.belrerex.bud708090.widget.CenterEdittextDialog;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the InfoEditerView for InfoEditerPresenterImpl. Of the callbacks, only onMyinfoSuccess
 * has a body, so failures reported by the presenter show nothing on screen.
 */
public class ChangeMyInfoFragment extends BaseFragment  implements InfoEditerView {
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.sex)
    TextView mSex;
    @BindView(R.id.birthday)
    TextView mBirthday;
    @BindView(R.id.age)
    TextView mAge;
    @BindView(R.id.constellation)
    TextView mConstellation;
    @BindView(R.id.job)
    TextView mJob;
    @BindView(R.id.height)
    TextView mHeight;
    @BindView(R.id.weight)
    TextView mWeight;
    @BindView(R.id.nation)
    TextView mNation;
    @BindView(R.id.degree)
    TextView mDegree;
    @BindView(R.id.income)
    TextView mIncome;
    @BindView(R.id.work)
    TextView mWork;
    @BindView(R.id.marital)
    TextView mMarital;
    @BindView(R.id.has_child)
    TextView mHasChild;
    @BindView(R.id.housing)
    TextView mHousing;
    @BindView(R.id.car)
    TextView mCar;
    @BindView(R.id.origin)
    TextView mOrigin;
    @BindView(R.id.body_type)
    TextView mBodyType;
    @BindView(R.id.smoke)
    TextView mSmoke;
    @BindView(R.id.drink)
    TextView mDrink;
    @BindView(R.id.marry_when)
    TextView mMarryWhen;

    /**
     * Values of optionsType that decide what openTwoOptions does with a pick. Any value other than
     * TYPE_SELECT_WORK takes the origin path. TYPE_SELECT_WORK (0) is also sent as the "type" of
     * the work-location request, next to the literal 1 that changeMarital uses.
     */
    private static final int TYPE_SELECT_WORK = 0;
    private static final int TYPE_SELECT_RE_WORK = 1;
    private static final int TYPE_SELECT_ORIGIN = 2;
    /**
     * Message codes for mHandler. MSG_LOAD_DATA_WORK asks for the province picker. The other two
     * are posted when loading ends, from the loader thread or from parseData.
     */
    private static final int MSG_LOAD_DATA_WORK = 0;
    private static final int MSG_LOAD_SUCCESS = 1;
    private static final int MSG_LOAD_FAILED = 2;

    /**
     * The picker currently being built. The field openOneOptions has the same name as the method
     * that fills it, and each picker is rebuilt on every open.
     */
    private OptionsPickerView openOneOptions;
    private OptionsPickerView twoOptions;

    /**
     * Holds every field sent by changeMyInfo, keyed by the server's field names. Each edit
     * overwrites one key and sends the whole map again, so values from earlier edits go out with
     * each later one.
     */
    private Map<String, Object> mMyInfoMap;

    private InfoEditerPresenter mPresenter;

    /**
     * Set by the click handlers just before a picker opens. The selection listener reads
     * oneOptions again when an item is chosen, so it must still hold the list that was shown.
     */
    private List<String> oneOptions;
    private String changeName;
    private String title;

    /**
     * Results of initJsonData. provinces holds the first picker column, and options1Items is the
     * parsed beans used to look up the chosen city. options2Items holds city names per province,
     * and options3Items holds area names per city of each province.
     */
    private ArrayList<String> provinces;
    private ArrayList<ProvinceBean> options1Items;
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Key in mMyInfoMap that the next selection writes to. It is set by onClick before any picker
     * opens.
     */
    private String mapKey;
    /**
     * Together these make the asset load happen once: thread stays non-null after the first start,
     * and isLoaded turns true after success.
     */
    private Thread thread;
    private boolean isLoaded = false;
    private int optionsType;
    /**
     * A no-argument Handler binds to the Looper of the thread that creates the fragment, so the
     * results the loader thread posts are handled there, where views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA_WORK:
                    // If the data is already parsed, the picker opens straight away. Otherwise the
                    // loader starts, and its MSG_LOAD_SUCCESS opens the picker, so one tap both
                    // loads and shows it.
                    if (isLoaded) {
                        openTwoOptions();
                    } else {
                        if (thread == null) {//如果已创建就不再重新创建子线程了
                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    initJsonData();
                                }
                            });
                            thread.start();
                        }
                    }
                    break;
                case MSG_LOAD_SUCCESS:
                    // isLoaded is set only here, after initJsonData has filled every list. Later
                    // taps can then skip straight to openTwoOptions.
                    isLoaded = true;
                    openTwoOptions();
                    break;
                case MSG_LOAD_FAILED:
                    // Posted by parseData when parsing throws. parseData still returns its partial
                    // list, so initJsonData goes on and posts MSG_LOAD_SUCCESS as well, which
                    // opens a picker with whatever provinces were parsed.
                    toast("城市数据获取失败");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.fragment_change_myinfo;
    }

    @Override
    protected void initView() {
        super.initView();
        // Created before any click can arrive, because every picker listener calls
        // mPresenter.changeMyInfo.
        mPresenter = new InfoEditerPresenterImpl(this);
        // A throw inside initMyInfo is only logged. For example, List.get on a code outside an
        // OptionsManager list would leave the later rows unset. initMap below still runs, so edits
        // keep working.
        try {
            initMyInfo();
        }catch (Exception e) {
            logd(e.toString());
        }
        initMap();
    }

    /**
     * Copies the cached user into mMyInfoMap under the server's field names. Marital status and
     * location are not included, since they use changeWandM. "ethnic" appears only after a nation
     * pick.
     */
    private void initMap() {
        mMyInfoMap = new HashMap<>();
        User user = AppUserUtil.getUser();
        mMyInfoMap.put("userName", user.getUserName());
        mMyInfoMap.put("sex", user.getSex());
        mMyInfoMap.put("dateBrith", user.getDateBrith());

        mMyInfoMap.put("home", user.getHome());
        mMyInfoMap.put("height", user.getHeight());
        mMyInfoMap.put("monthlyIncome", user.getMonthlyIncome());
        mMyInfoMap.put("education", user.getEducation());
        mMyInfoMap.put("isChild", user.getIsChild());
        // An empty or null job is stored as "" instead of whatever getJob returned.
        if(TextUtils.isEmpty(user.getJob())) {
            mMyInfoMap.put("job", "");
        }else {
            mMyInfoMap.put("job", user.getJob());
        }
        mMyInfoMap.put("housing", user.getHousing());
        mMyInfoMap.put("isCar", user.getIsCar());
        // This second put for "home" overwrites the one above, swapping an empty or null value for
        // "".
        if(TextUtils.isEmpty(user.getHome())) {
            mMyInfoMap.put("home", "");
        }else {
            mMyInfoMap.put("home", user.getHome());
        }
        mMyInfoMap.put("weight", user.getWeight());
        mMyInfoMap.put("bodyType", user.getBodyType());
        mMyInfoMap.put("smoking", user.getSmoking());
        mMyInfoMap.put("drink", user.getDrink());
        mMyInfoMap.put("whenMarried", user.getWhenMarried());
    }

    /**
     * Fills every row from the cached user. Numeric fields are indexes into the matching
     * OptionsManager list, and a negative value shows "未填写". For example, monthlyIncome 2 shows
     * getincomes().get(2). Height and weight treat 0 as unset too, and a negative education shows
     * "未认证".
     */
    private void initMyInfo() {
        User user = AppUserUtil.getUser();
        mName.setText(user.getUserName());
        // A sex code of 1 shows 男, and any other value, including unset ones, shows 女.
        mSex.setText(user.getSex() == 1 ? "男" : "女");
        mBirthday.setText(user.getDateBrith());
        // Appending "" forces the String overload of setText. An int argument would be read as a
        // resource id.
        mAge.setText(AppUserUtil.getAge(user.getDateBrith()) + "");

        if (user.getHeight() <= 0) {
            mHeight.setText("未填写");
        } else {
            mHeight.setText(user.getHeight() + "cm");
        }

        if (user.getMonthlyIncome() < 0) {
            mIncome.setText("未填写");
        } else {
            mIncome.setText(OptionsManager.getincomes().get(user.getMonthlyIncome()));
        }

        if (TextUtils.isEmpty(user.getLocation())) {
            mWork.setText("未填写");
        } else {
            mWork.setText(user.getLocation());
        }

        if (user.getEducation() < 0) {
            mDegree.setText("未认证");
        } else {
            mDegree.setText(OptionsManager.getDegree().get(user.getEducation()));
        }

        if (user.getMaritalStatus() < 0) {
            mMarital.setText("未填写");
        } else {
            mMarital.setText(OptionsManager.getMarital().get(user.getMaritalStatus()));
        }

        if (user.getIsChild() < 0) {
            mHasChild.setText("未填写");
        } else {
            mHasChild.setText(OptionsManager.getHasChild().get(user.getIsChild()));
        }


        if (TextUtils.isEmpty(user.getJob())) {
            mJob.setText("未填写");
        } else {
            mJob.setText(user.getJob());
        }

        if (user.getHousing() < 0) {
            mHousing.setText("未填写");
        } else {
            mHousing.setText(OptionsManager.getHousing().get(user.getHousing()));
        }

        if (user.getIsCar() < 0) {
            mCar.setText("未填写");
        } else {
            mCar.setText(OptionsManager.getCar().get(user.getIsCar()));
        }

        if (TextUtils.isEmpty(user.getHome())) {
            mOrigin.setText("未填写");
        } else {
            mOrigin.setText(user.getHome());
        }

        if (user.getWeight() <= 0) {
            mWeight.setText("未填写");
        } else {
            mWeight.setText(user.getWeight() + "kg");
        }

        if (user.getBodyType() < 0) {
            mBodyType.setText("未填写");
        } else {
            mBodyType.setText(OptionsManager.getBodyType().get(user.getBodyType()));
        }

        if (user.getSmoking() < 0) {
            mSmoke.setText("未填写");
        } else {
            mSmoke.setText(OptionsManager.getSmoke().get(user.getSmoking()));
        }

        if (user.getDrink() < 0) {
            mDrink.setText("未填写");
        } else {
            mDrink.setText(OptionsManager.getDrink().get(user.getDrink()));
        }

        // Age and constellation are not stored fields; both are worked out from the birth date
        // each time the rows are drawn.
        mConstellation.setText(AppUserUtil.getAstro(user.getDateBrith()));

        if (TextUtils.isEmpty(user.getEthnic())) {
            mNation.setText("未填写");
        } else {
            mNation.setText(user.getEthnic());
        }

        if (user.getWhenMarried() < 0) {
            mMarryWhen.setText("未填写");
        } else {
            mMarryWhen.setText(OptionsManager.getMarryWhen().get(user.getWhenMarried()));
        }
    }

    /**
     * Reply to a successful changeMyInfo. The returned user replaces the cached one, and every row
     * is redrawn from it, overwriting the text the picker set at once. mMyInfoMap is not rebuilt
     * here and keeps the values the pickers put in it.
     */
    @Override
    public void onMyinfoSuccess(User user) {
        AppUserUtil.saveUser(user);
        initMyInfo();
    }

    @Override
    public void onMateInfoSuccess(MateSelection info) {

    }

    @Override
    public void onFailed(String e) {

    }

    @Override
    public void onNetError(String e) {

    }

    /**
     * Binds all these rows to onClick. Any id added here also needs a case below, or the tap does
     * nothing.
     */
    @OnClick({R.id.name,R.id.job,R.id.degree, R.id.birthday, R.id.age, R.id.constellation, R.id.sex,
    R.id.body_type, R.id.smoke, R.id.nation, R.id.income, R.id.work, R.id.marital,
    R.id.has_child, R.id.housing, R.id.car, R.id.origin, R.id.height, R.id.weight, R.id.drink, R.id.marry_when})

    public void onClick(View view) {
        // Most cases set mapKey, title and oneOptions, then open the one-column picker on the
        // tapped view. The order matters because the picker reads title at build time. Sex,
        // birthday, age and constellation open the identity-verification prompt instead of a
        // picker.
        switch (view.getId()) {
            case R.id.name:
                switchChangeName();
                break;
            case R.id.degree:
                mapKey = "education";
                title = "学历";
                oneOptions = OptionsManager.getDegree();
                openOneOptions((TextView) view);
                break;
            case R.id.birthday:
                switchChangeSexBirAge();
                break;
            case R.id.age:
                switchChangeSexBirAge();
                break;
            case R.id.constellation:
                switchChangeSexBirAge();
                break;
            case R.id.job:
                oneOptions = OptionsManager.getJobs();
                title = "选择职业";
                mapKey = "job";
                openOneOptions((TextView) view);
                break;
            case R.id.height:
                // Only mapKey is set here. switchHeight sets oneOptions and title after the user
                // confirms, and may refuse the edit entirely.
                mapKey = "height";
                switchHeight();
                break;
            case R.id.weight:
                oneOptions = OptionsManager.getWeight();
                title = "体重";
                mapKey = "weight";
                openOneOptions((TextView) view);
                break;
            case R.id.nation:
                oneOptions = OptionsManager.getNations();
                title = "选择民族";
                mapKey = "ethnic";
                openOneOptions((TextView) view);
                break;
            case R.id.sex:
                switchChangeSexBirAge();
                break;
            case R.id.income:
                oneOptions = OptionsManager.getincomes();
                title = "月收入";
                mapKey = "monthlyIncome";
                openOneOptions((TextView) view);
                break;
            case R.id.work:
                // Work location and marital status skip mMyInfoMap. Their own dialogs call
                // changeWandM after a confirmation.
                switchWork();
                break;
            case R.id.marital:
                switchMarital();
                break;
            case R.id.has_child:
                title = "选项";
                oneOptions = OptionsManager.getHasChild();
                mapKey = "isChild";
                openOneOptions((TextView) view);
                break;
            case R.id.housing:
                oneOptions = OptionsManager.getHousing();
                title = "住房情况";
                mapKey = "housing";
                openOneOptions((TextView) view);
                break;
            case R.id.car:
                oneOptions = OptionsManager.getCar();
                title = "购车情况";
                mapKey = "isCar";
                openOneOptions((TextView) view);
                break;
            case R.id.origin:
                // Any optionsType other than TYPE_SELECT_WORK sends the pick into the default
                // branch of openTwoOptions. That branch writes it under "home".
                optionsType = TYPE_SELECT_ORIGIN;
                title = "选择籍贯";
                mapKey = "home";
                // Goes through the handler, not a direct call, so origin and work location share
                // the same load-once path.
                mHandler.sendEmptyMessage(MSG_LOAD_DATA_WORK);
                break;
            case R.id.body_type:
                oneOptions = OptionsManager.getBodyType();
                title = "体型";
                mapKey = "bodyType";
                openOneOptions((TextView) view);
                break;
            case R.id.smoke:
                oneOptions = OptionsManager.getSmoke();
                title = "吸烟情况";
                mapKey = "smoking";
                openOneOptions((TextView) view);
                break;
            case R.id.drink:
                oneOptions = OptionsManager.getDrink();
                title = "喝酒情况";
                mapKey = "drink";
                openOneOptions((TextView) view);
                break;
            case R.id.marry_when:
                oneOptions = OptionsManager.getMarryWhen();
                title = "结婚意愿";
                mapKey = "whenMarried";
                openOneOptions((TextView) view);
                break;
        }
    }

    /**
     * Builds the province and city picker from provinces and options2Items. It is only reached
     * after loading has succeeded. The chosen city name is used, unless it is "其他", in which case
     * the province name is used. For example, picking a province's "其他" entry yields the province
     * name. Work picks go to changeWorkLocation, and the label changes only after the server
     * agrees. Origin picks set mOrigin at once and send mMyInfoMap.
     */
    private void openTwoOptions() {
        twoOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String province;
                String tx;
                TextView textView = null;
                // options1Items and provinces come from the same parsed list. The picker's first
                // index therefore points at the same ProvinceBean, and option2 indexes that bean's
                // city list.
                ProvinceBean provinceBean = options1Items.get(options1);
                province = provinceBean.getName();
                String city = provinceBean.getCity().get(option2).getName();
                if (city.equals("其他")) {
                    tx = province;
                } else {
                    tx = city;
                }
                switch (optionsType) {
                    case TYPE_SELECT_WORK:
                        changeWorkLocation(tx);
                        break;
                    default:
                        textView = mOrigin;
                        mMyInfoMap.put(mapKey, tx);
                        mPresenter.changeMyInfo(mMyInfoMap);
                        break;
                }
                // textView stays null for work picks, so mWork is left for changeWorkLocation to
                // update on success.
                if (textView != null) {
                    if (city.equals("其他")) {
                        textView.setText(province);
                    } else {
                        textView.setText(city);
                    }
                }
                // The reference is dropped after a pick. The next open builds a new picker, which
                // picks up the current title.
                twoOptions = null;
            }
        }).setCancelColor(Color.parseColor("#999999")).setSubmitColor(Color.parseColor("#F80BFB")).setTitleText(title)
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        // Only the province and city columns are given to the picker, so options3 in the listener
        // is never used.
        twoOptions.setPicker(provinces, options2Items);//二级选择器
        twoOptions.show();
    }

    /**
     * Sends type 0 with the city name. A result of true updates mWork and the location on the
     * object getUser returns; saveUser is not called. A result of false means a waiting period,
     * and the dialog shows getDay() days. A failed call or a non-zero code shows a "修改失败" dialog,
     * and a network failure shows "网络错误".
     */
    private void changeWorkLocation(String city) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", TYPE_SELECT_WORK);
        map.put("parameter", city);
        NetManager.service().changeWandM(map).enqueue(new Callback<NetResponse<InfoOfMW>>() {
            @Override
            public void onResponse(Call<NetResponse<InfoOfMW>> call, Response<NetResponse<InfoOfMW>> response) {
                // Every check must pass before getData is read. A code of 0 with non-null data is
                // treated as an answer from the server, whether yes or no.
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0 && response.body().getData() != null) {
                    InfoOfMW data = response.body().getData();
                    logd(data.toString());
                    if (data.isResult()) {
                        mWork.setText(city + "");
                        AppUserUtil.getUser().setLocation("" + city);
                    } else {
                        int day = data.getDay();
                        AlertDialog dialog = new AlertDialog
                                .Builder(getActivity())
                                .setTitle("修改工作地区")
                                .setMessage("您已经修改过了,下次修改时间为" + day + "天后")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", null)
                                .create();
                        dialog.show();
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#879EE3"));
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#879EE3"));
                    }
                } else {
                    logd("暂时不能修改");
                    SpotsDialog dialog = new SpotsDialog(getActivity(), "修改失败");
                    dialog.show();
                }
            }

            @Override
            public void onFailure(Call<NetResponse<InfoOfMW>> call, Throwable t) {
                SpotsDialog dialog = new SpotsDialog(getActivity(), "网络错误");
                dialog.show();
                logd("暂时不能修改 网络错误");
            }

        });
    }

    /**
     * Runs on the loader thread. It reads province.json from assets, fills the list fields, then
     * posts MSG_LOAD_SUCCESS. The UI thread reads those lists only after handling that message,
     * which is what keeps the hand-off ordered.
     */
    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(getActivity(), "province.json");//获取assets目录下的json文件数据

        ArrayList<ProvinceBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        provinces = new ArrayList<>();
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            String name = jsonBean.get(i).getName();
            provinces.add(name);//添加省份名
        }
        // The same list instance that supplied the province names, so the two stay index-aligned.
        options1Items = jsonBean;
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();
            for (int c = 0; c < jsonBean.get(i).getCity().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCity().get(c).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                //无地区数据时添加空字符串
                if (jsonBean.get(i).getCity().get(c).getArea() == null
                        || jsonBean.get(i).getCity().get(c).getArea().size() == 0) {
                    // A city with a null or empty area list gets a single "" entry. Every city
                    // then has at least one third-level item at the same index as its name.
                    City_AreaList.add("");
                } else {
                        for (int d = 0; d < jsonBean.get(i).getCity().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                            String AreaName = jsonBean.get(i).getCity().get(c).getArea().get(d);
                            City_AreaList.add(AreaName);//添加该城市所有地区数据
                        }
                    }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据

            }
            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }

        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Converts each array element separately with Gson. On any exception it posts MSG_LOAD_FAILED
     * and returns what was parsed so far. For example, if element 3 throws, provinces 0 to 2 are
     * kept and the rest are dropped.
     */
    private ArrayList<ProvinceBean> parseData(String result) {//Gson 解析
        ArrayList<ProvinceBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                ProvinceBean entity = gson.fromJson(data.optJSONObject(i).toString(), ProvinceBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    /**
     * After confirmation it sets title and TYPE_SELECT_WORK and asks the handler for the picker.
     * That picker may open straight away or only after loading finishes.
     */
    private void switchWork() {
        AlertDialog dialog = new AlertDialog
                .Builder(getActivity()).setTitle("修改工作地区")
                .setMessage("三个月只能修改一次,您确定修改?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        title = "工作地区";
                        optionsType = TYPE_SELECT_WORK;
                        mHandler.sendEmptyMessage(MSG_LOAD_DATA_WORK);
                    }
                })
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#879EE3"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#879EE3"));
    }

    /**
     * On confirmation it builds its own one-column picker from getMarital and passes the chosen
     * index to changeMarital. It does not touch mapKey or mMyInfoMap.
     */
    private void switchMarital() {
        AlertDialog dialog = new AlertDialog
                .Builder(getActivity()).setTitle("修改婚姻状态")
                .setMessage("六个月只能修改一次,您确定修改?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        oneOptions = OptionsManager.getMarital();
                        title = "婚姻状态";
                        OptionsPickerView build = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                changeMarital(options1);
                            }
                        }).setCancelColor(Color.parseColor("#999999")).setSubmitColor(Color.parseColor("#F80BFB")).setTitleText(title)
                                .setDividerColor(Color.BLACK)
                                .setTextColorCenter(Color.BLACK)
                                .setContentTextSize(20)
                                .build();
                        build.setPicker(oneOptions);
                        build.show();
                    }
                })
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#879EE3"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#879EE3"));
    }

    /**
     * Sends type 1 with the chosen index. On a result of true, the label is redrawn from the same
     * getMarital list and index, and the cached user's marital status is set. On false, the
     * waiting dialog shows getDay() days. Any failed or network-failed call shows "修改失败".
     */
    private void changeMarital(int i) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 1);
        map.put("parameter", i);
        NetManager.service().changeWandM(map).enqueue(new Callback<NetResponse<InfoOfMW>>() {
            @Override
            public void onResponse(Call<NetResponse<InfoOfMW>> call, Response<NetResponse<InfoOfMW>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0 && response.body().getData() != null) {
                    InfoOfMW data = response.body().getData();
                    if (data.isResult()) {
                        mMarital.setText(OptionsManager.getMarital().get(i));
                        AppUserUtil.getUser().setMaritalStatus(i);
                    } else {
                        int day = data.getDay();
                        AlertDialog dialog = new AlertDialog
                                .Builder(getActivity())
                                .setTitle("修改婚姻状态")
                                .setMessage("您已经修改过了,下次修改时间为" + day + "天后")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", null)
                                .create();
                        dialog.show();
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#879EE3"));
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#879EE3"));
                    }
                } else {
                    logd("暂时不能修改");
                    SpotsDialog dialog = new SpotsDialog(getActivity(), "修改失败");
                    dialog.show();
                }
            }


            @Override
            public void onFailure(Call<NetResponse<InfoOfMW>> call, Throwable t) {
                SpotsDialog dialog = new SpotsDialog(getActivity(), "修改失败");
                dialog.show();
                logd("暂时不能修改 网络错误");
            }
        });
    }

    /**
     * Offers only a route to AttestActivity through goTo. No picker is opened from here.
     */
    private void switchDegree() {
        AlertDialog dialog = new AlertDialog
                .Builder(getActivity())
                .setTitle("修改此项需要学历认证")
                .setNegativeButton("取消", null)
                .setPositiveButton("马上认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), AttestActivity.class);
                        goTo(intent);
                    }
                }).create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#879EE3"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#879EE3"));
    }

    /**
     * A height above 0 counts as already set, so only the notice is shown and nothing can change.
     * Otherwise, after confirmation, the picker opens on mHeight with the getReHeight values.
     * mapKey "height" was set by onClick beforehand.
     */
    private void switchHeight() {
        User user = AppUserUtil.getUser();
        int height = user.getHeight();
        if (height > 0) {
            AlertDialog dialog = new AlertDialog
                    .Builder(getActivity())
                    .setTitle("身高")
                    .setMessage("身高只能修改一次,不能再次修改")
                    .setPositiveButton("确定", null)
                    .create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#879EE3"));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#879EE3"));
        } else {
            AlertDialog dialog = new AlertDialog
                    .Builder(getActivity())
                    .setTitle("修改身高")
                    .setMessage("身高只能修改一次, 确认修改吗?")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            oneOptions = OptionsManager.getReHeight();
                            title = "身高";
                            openOneOptions(mHeight);
                        }
                    })
                    .create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#879EE3"));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#879EE3"));
        }
    }

    /**
     * Builds a one-column picker from oneOptions and title as they stand now. The listener
     * branches on the view id, updates the label, puts the value under mapKey and sends the whole
     * map. Height and weight store ints parsed from the option text, nation and job store the
     * text, and the other rows store the chosen index.
     */
    private void openOneOptions(TextView textView) {

        openOneOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (textView.getId() == R.id.height) {
                    // Integer.parseInt needs every getReHeight entry to be plain digits; any other
                    // text throws inside the listener.
                    String s = oneOptions.get(options1);
                    int height = Integer.parseInt(s);
                    mMyInfoMap.put(mapKey, height);
                    textView.setText(height + "cm");
                    mPresenter.changeMyInfo(mMyInfoMap);
                } else if (textView.getId() == R.id.nation) {
                    String nation = oneOptions.get(options1);
                    textView.setText(nation);
                    mMyInfoMap.put(mapKey, nation);
                    mPresenter.changeMyInfo(mMyInfoMap);
                } else if (textView.getId() == R.id.job) {
                    String job = oneOptions.get(options1);
                    textView.setText(oneOptions.get(options1));
                    mMyInfoMap.put(mapKey, job);
                    mPresenter.changeMyInfo(mMyInfoMap);
                } else if (textView.getId() == R.id.weight) {
                    String s = oneOptions.get(options1);
                    // The text before "kg" is kept. For example, "55kg" splits to "55", 55 is
                    // stored, and the label shows "55kg".
                    s = s.split("kg")[0];
                    int weight = Integer.parseInt(s);
                    mMyInfoMap.put(mapKey, weight);
                    textView.setText(weight + "kg");
                    mPresenter.changeMyInfo(mMyInfoMap);
                } else {
                    textView.setText(oneOptions.get(options1));
                    // The stored value is the index, not the text. For example, picking the third
                    // income option stores 2 under "monthlyIncome", which initMyInfo later turns
                    // back into getincomes().get(2).
                    mMyInfoMap.put(mapKey, options1);
                    mPresenter.changeMyInfo(mMyInfoMap);
                    openOneOptions = null;
                }
            }
        }).setCancelColor(Color.parseColor("#999999")).setSubmitColor(Color.parseColor("#F80BFB")).setTitleText(title)
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        openOneOptions.setPicker(oneOptions);
        openOneOptions.show();
    }

    /**
     * Sex, birthday, age and constellation cannot be edited here. Confirming only opens
     * AttestActivity through goTo.
     */
    private void switchChangeSexBirAge() {
        AlertDialog dialog = new AlertDialog
                .Builder(getActivity()).setTitle("修改此项需要身份认证")
                .setMessage("性别和生日将根据身份信息匹配")
                .setNegativeButton("取消", null)
                .setPositiveButton("马上认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), AttestActivity.class);
                        goTo(intent);
                    }
                })
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#879EE3"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#879EE3"));
    }

    /**
     * The dialog is pre-filled from the "userName" preference, defaulting to "". An empty entry is
     * ignored. Text longer than 10 chars (String.length, in UTF-16 units) gets a toast. Otherwise
     * the NetManager.getUnicode form is sent, and the raw text is kept in changeName for local
     * updates.
     */
    private void switchChangeName() {
        String name = getSP("userName", "");
        CenterEdittextDialog dialog = new CenterEdittextDialog(getActivity(), name);
        dialog.setOnCenterItemClickListener(new CenterEdittextDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterEdittextDialog dialog, String message) {
                if (!TextUtils.isEmpty(message)) {
                    changeName = message;

                    // The encoded form is computed before the length check, but the limit is
                    // checked on the raw message. For example, a 10-character name passes even if
                    // its encoded form is longer.
                    String unicode = NetManager.getUnicode(message);

                    if (changeName.length() > 10) {
                        toast("昵称过长");
                    } else {
                        changeName(unicode);
                    }

                }
            }
        });
        dialog.show();
    }

    /**
     * On success the new name is written to shared preferences, the in-memory user, the field map
     * that later edits resend, and the view, so all agree; a refusal or a failure is only logged.
     */
    private void changeName(String message) {
        NetManager.service().changeName(message).enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    if (response.body().getData()) {
                        // Uses the changeName field, not the parameter, because the parameter
                        // holds the encoded form sent to the server.
                        setSP("userName", changeName);
                        AppUserUtil.getUser().setUserName(changeName);
                        mMyInfoMap.put("userName", changeName);
                        mName.setText(changeName);
                    } else {
                        logd("修改昵称失败");
                    }
                } else {
                    logd("修改昵称失败 -1");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                logd("修改昵称失败-2");
            }
        });
    }

}
