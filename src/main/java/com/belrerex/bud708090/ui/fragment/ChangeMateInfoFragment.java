/*
 * Lets the user view and edit their partner preferences. initView asks the presenter for the saved
 * preferences of the stored user id, and onMateInfoSuccess fills the labels and builds mReMap with
 * the values to send. Tapping a row opens one of three pickers: a single list, a two-wheel range
 * dialog for age or height, or a province/city picker for location. Confirming writes one key into
 * mReMap and sends the whole map through changeMateInfo. Before a list picker opens, onClick sets
 * the shared title, mapKey and oneOptions fields. Province data is parsed once on a worker thread,
 * which then signals mHandler to open the picker.
 */
package com.belrerex.bud708090.ui.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.ArrayWheelAdapter;
import com.belrerex.bud708090.base.BaseFragment;
import com.belrerex.bud708090.bean.MateSelection;
import com.belrerex.bud708090.bean.ProvinceBean;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.business.OptionsManager;
import com.belrerex.bud708090.presenter.impl.InfoEditerPresenterImpl;
import com.belrerex.bud708090.presenter.interf.InfoEditerPresenter;
import com.belrerex.bud708090.utils.GetJsonDataUtil;
import com.belrerex.bud708090.view.InfoEditerView;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.shaohui.bottomdialog.BottomDialog;

import org.json.JSONArray;

/**
 * Implements InfoEditerView so the presenter can report loaded preferences and failures back to
 * this fragment.
 */
public class ChangeMateInfoFragment extends BaseFragment implements InfoEditerView {
    @BindView(R.id.re_age)
    TextView mReAge;
    @BindView(R.id.re_height)
    TextView mReHeight;
    @BindView(R.id.re_income)
    TextView mReIncome;

    @BindView(R.id.re_degree)
    TextView mReDegree;
    @BindView(R.id.re_marital)
    TextView mReMarital;
    @BindView(R.id.re_body_type)
    TextView mReBodyType;
    @BindView(R.id.re_work)
    TextView mReWork;

    @BindView(R.id.re_has_child)
    TextView mReHasChild;
    @BindView(R.id.wont_child)
    TextView mWontChild;
    @BindView(R.id.re_smoke)
    TextView mReSmoke;
    @BindView(R.id.re_drink)
    TextView mReDrink;
    private InfoEditerPresenter mPresenter;

    @Override
    protected int getLayout() {
        return R.layout.fragment_change_mateinfo;
    }

    @Override
    protected void initView() {
        super.initView();

        // The presenter must exist before the request below, because its reply arrives through
        // this view's callbacks.
        mPresenter = new InfoEditerPresenterImpl(this);
        // getSP falls back to -1 when no user id has been saved, so the request is still made with
        // that value.
        mPresenter.getMateInfo(getSP(getActivity(), "userId", -1));
    }

    /**
     * Holds the full preference set that is sent on every change. It is null until
     * onMateInfoSuccess runs; a picker confirmed before that saves nothing.
     */
    private Map<String, Object> mReMap;

    /**
     * Builds the request map from the loaded preferences, filling each missing field with the
     * default that initMateInfo shows for it. For example, if getReDrink has three entries and
     * drink is null, "drink" is stored as 2, the index of the last entry.
     */
    private void initMateMap(MateSelection mMate_info) {

        mReMap = new HashMap<>();

        // An empty age becomes "0,0", the same both-ends-zero form that initMateInfo shows as no
        // limit and the age dialog sends for the full range.
        if (TextUtils.isEmpty(mMate_info.getAge())) {
            mReMap.put("age", "0,0");
        } else {
            mReMap.put("age", mMate_info.getAge());
        }

        if (TextUtils.isEmpty(mMate_info.getHeight())) {
            mReMap.put("height", "0,0");
        } else {
            mReMap.put("height", mMate_info.getHeight());
        }


        // Option fields are stored as list indices, not text, which is the same form
        // openOneOptions writes back on confirm.
        if (mMate_info.getMoney() == null) {
            mReMap.put("money", OptionsManager.getReIncomes().size() - 1);
        } else {
            mReMap.put("money", mMate_info.getMoney());
        }

        if (mMate_info.getEducation() == null) {
            mReMap.put("education", OptionsManager.getReDegree().size() - 1);
        } else {
            mReMap.put("education", mMate_info.getEducation());
        }

        if (mMate_info.getMaritalStatus() == null) {
            mReMap.put("maritalStatus", OptionsManager.getReMarital().size() - 1);
        } else {
            mReMap.put("maritalStatus", mMate_info.getMaritalStatus());
        }

        if (mMate_info.getBodyType() == null) {
            mReMap.put("bodyType", OptionsManager.getReBodyType().size() - 1);
        } else {
            mReMap.put("bodyType", mMate_info.getBodyType());
        }


        if (mMate_info.getIsChild() == null) {
            mReMap.put("isChild", OptionsManager.getReHasChild().size() - 1);
        } else {
            mReMap.put("isChild", mMate_info.getIsChild());
        }

        if (mMate_info.getWantChild() == null) {
            mReMap.put("wantChild", OptionsManager.getWontChild().size() - 1);
        } else {
            mReMap.put("wantChild", mMate_info.getWantChild());
        }

        if (mMate_info.getSmoking() == null) {
            mReMap.put("smoking", OptionsManager.getReSmoke().size() - 1);
        } else {
            mReMap.put("smoking", mMate_info.getSmoking());
        }

        if (mMate_info.getDrink() == null) {
            mReMap.put("drink", OptionsManager.getReDrink().size() - 1);
        } else {
            mReMap.put("drink", mMate_info.getDrink());
        }


        // The location is stored as text (a province or city name), unlike the index-valued option
        // keys.
        if (TextUtils.isEmpty(mMate_info.getLocation())) {
            mReMap.put("location", "");
        } else {
            mReMap.put("location", mMate_info.getLocation());
        }


    }

    /**
     * Held only while its picker is in use; each confirm listener sets its own field back to null.
     */
    private OptionsPickerView openOneOptions;
    private OptionsPickerView twoOptions;

    /**
     * For each single-list row, oneOptions, title and mapKey are set before openOneOptions. The
     * builder reads title when it builds, and the confirm listener reads oneOptions and mapKey
     * later. Because these are shared fields, they hold whatever the most recent click set.
     */
    @OnClick({R.id.re_age, R.id.re_height, R.id.re_income, R.id.re_degree, R.id.re_marital, R.id.re_body_type,
            R.id.re_work, R.id.re_has_child, R.id.wont_child, R.id.re_smoke, R.id.re_drink})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.re_age:
                switchReAge();
                break;

            case R.id.re_height:
                switchReHeight();

                break;


            case R.id.re_income:
                // For example, tapping the income row makes a later confirm store the picked index
                // under "money" and show that entry's text.
                oneOptions = OptionsManager.getReIncomes();
                title = "月收入";
                mapKey = "money";
                openOneOptions((TextView) view);

                break;

            case R.id.re_degree:
                oneOptions = OptionsManager.getReDegree();
                title = "学历";
                mapKey = "education";
                openOneOptions((TextView) view);

                break;

            case R.id.re_marital:
                oneOptions = OptionsManager.getReMarital();
                title = "婚姻状况";
                mapKey = "maritalStatus";
                openOneOptions((TextView) view);

                break;

            case R.id.re_body_type:
                oneOptions = OptionsManager.getReBodyType();
                title = "体型";
                mapKey = "bodyType";
                openOneOptions((TextView) view);

                break;

            case R.id.re_work:
                // The location row sets no oneOptions. It posts a message so the handler can
                // decide whether to open the picker now or parse the province data first.
                title = "工作地区";
                mapKey = "location";
                mHandler.sendEmptyMessage(MSG_LOAD_DATA_WORK);

                break;

            case R.id.re_has_child:
                oneOptions = OptionsManager.getReHasChild();
                title = "选项";
                mapKey = "isChild";
                openOneOptions((TextView) view);

                break;

            case R.id.wont_child:
                oneOptions = OptionsManager.getWontChild();
                title = "选项";
                mapKey = "wantChild";
                openOneOptions((TextView) view);

                break;

            case R.id.re_smoke:
                oneOptions = OptionsManager.getReSmoke();
                title = "是否吸烟";
                mapKey = "smoking";
                openOneOptions((TextView) view);

                break;

            case R.id.re_drink:
                oneOptions = OptionsManager.getReDrink();
                title = "是否喝酒";
                mapKey = "drink";
                openOneOptions((TextView) view);

                break;
            default:
                break;
        }
    }

    /**
     * Builds the two-level province/city picker from provinces and options2Items. It assumes both
     * lists are filled, which the handler ensures by calling this only after MSG_LOAD_SUCCESS has
     * set isLoaded.
     */
    private void openTwoOptions() {
        //条件选择器
        twoOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Without loaded preferences there is no full map to send, so the selection is
                // dropped.
                if (mReMap == null) {
                    return;
                }
                //返回的分别是三个级别的选中位置
                ProvinceBean provinceBean = options1Items.get(options1);
                // The two indices map back to names through options1Items, whose order matches the
                // provinces list given to setPicker.
                String province = provinceBean.getName();
                String city = provinceBean
                        .getCity()
                        .get(options2)
                        .getName();

                String s;
                // When the chosen city's name equals the literal compared here, the province name
                // is used in place of the city name.
                if (city.equals("其他")) {
                    s = province;
                } else {
                    s = city;
                }

                // mapKey is "location" here, set by onClick just before the load message was
                // posted.
                mReMap.put(mapKey, s);
                mPresenter.changeMateInfo(mReMap);

                // The label is updated only if the bound view is still set. The map and the
                // request above do not depend on it.
                if (mReWork != null) {
                    if (city.equals("其他")) {
                        mReWork.setText(province);
                    } else {
                        mReWork.setText(city);
                    }
                }


                // Clearing the reference lets the next location tap build a fresh picker with the
                // current title.
                twoOptions = null;
            }
        })
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#F80BFB"))
                .setTitleText(title)
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        //二级联动效果
        twoOptions.setPicker(provinces, options2Items);
        // Position i of options2Items holds the city names of provinces[i]; initJsonData appends
        // both lists in the same loop, which keeps them aligned.
        twoOptions.show();
    }


    /**
     * Read when a picker is built, so it must be set before openOneOptions or openTwoOptions runs.
     */
    private String title;
    /**
     * The mReMap key that the next confirmed picker overwrites.
     */
    private String mapKey;
    /**
     * The list shown by the single-list picker; its confirm stores an index into this list.
     */
    private List<String> oneOptions;
    /**
     * Province names in file order, built by initJsonData on the worker thread.
     */
    private ArrayList<String> provinces;

    /**
     * Set only when MSG_LOAD_SUCCESS is handled; after that, location taps open the picker
     * directly.
     */
    private boolean isLoaded = false;

    /**
     * Never cleared, so at most one parse thread is started for each fragment instance, even if
     * the location row is tapped several times during loading.
     */
    private Thread thread;
    private static final int MSG_LOAD_DATA_WORK = 0;
    private static final int MSG_LOAD_SUCCESS = 1;
    private static final int MSG_LOAD_FAILED = 2;

    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment. The worker
     * thread posts here so that the pickers and toasts are handled on that thread, not the worker.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA_WORK:

                    // Data already parsed, so no thread is needed.
                    if (isLoaded) {
                        openTwoOptions();
                    } else {
                        if (thread == null) {//如果已创建就不再重新创建子线程了
                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // 子线程中解析省市区数据
                                    initJsonData();
                                }
                            });
                            thread.start();
                        }
                    }


                    break;

                case MSG_LOAD_SUCCESS:

                    // The flag is set before opening so that later taps take the direct path.
                    isLoaded = true;
                    openTwoOptions();
                    break;

                case MSG_LOAD_FAILED:
                    // Only a toast is shown here; the flag is not changed.
                    toast("城市数据获取失败");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Replaced by the parsed list in initJsonData; the picker listener reads province and city
     * names from it by index.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    /**
     * One list of city names per province, appended in province order.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * One list per province, holding one list of area names per city, all in the same order as
     * options2Items.
     */
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Runs on the worker thread. It reads province.json from assets, parses it, and builds the
     * province, city and area lists that the picker needs. The lists are appended to, not reset,
     * which relies on the single-thread guard so that this runs once.
     */
    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(getActivity(), "province.json");//获取assets目录下的json文件数据

        ArrayList<ProvinceBean> jsonBean = parseData(JsonData);//用Gson 转成实体

                /*添加省份数据*/

        provinces = new ArrayList<>();
        // Builds the first-level names in the same order as jsonBean, so picker index i refers to
        // jsonBean[i].
        for (int i = 0; i < jsonBean.size(); i++) {
            String name = jsonBean.get(i).getName();
            provinces.add(name);
        }


         /*添加城市数据*/
        options1Items = jsonBean;

        // Each province adds exactly one entry to options2Items and one to options3Items, keeping
        // all three levels index-aligned.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCity().size(); c++) {//遍历该省份的所有城市

                String CityName = jsonBean.get(i).getCity().get(c).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                // A null or empty area list becomes a single empty-string entry, so every city
                // still has one list.
                if (jsonBean.get(i).getCity().get(c).getArea() == null
                        || jsonBean.get(i).getCity().get(c).getArea().size() == 0) {
                    //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                    City_AreaList.add("");
                } else {
                    for (int d = 0; d < jsonBean.get(i).getCity().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCity().get(c).getArea().get(d);

                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

			/*
			 * 添加城市数据
			 */
            options2Items.add(CityList);

			/*
			 * 添加地区数据
			 */
            options3Items.add(Province_AreaList);
        }

        // Only this message moves control back to the handler, which opens the picker.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Parses the JSON array one element at a time, converting each element to a ProvinceBean with
     * Gson. On any exception it prints the stack trace, posts MSG_LOAD_FAILED, and returns the
     * entries parsed so far. For example, if the fourth element is not an object, optJSONObject
     * gives null, toString throws, and the first three beans are returned.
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
     * The clicked row is passed as final so the confirm listener can write the chosen text into
     * that same row. The list, title and key come from the shared fields set in onClick.
     */
    private void openOneOptions(final TextView view) {
        openOneOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                // Nothing is saved without loaded preferences, but the reference is still cleared.
                if (mReMap == null) {
                    openOneOptions = null;
                    return;
                }
                // Shows the text at the picked index, while the map below receives the index
                // itself.
                view.setText(oneOptions.get(options1));

                // Stored as an Integer index. For example, confirming the third degree entry sets
                // "education" to 2, which initMateInfo later turns back into text with get(2).
                mReMap.put(mapKey, options1);
                mPresenter.changeMateInfo(mReMap);


                openOneOptions = null;
            }
        })
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#F80BFB"))
                .setTitleText(title)
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();
        openOneOptions.setPicker(oneOptions);
        openOneOptions.show();
    }

    /**
     * Only mate preferences are used by this screen, so this callback does nothing here.
     */
    @Override
    public void onMyinfoSuccess(User user) {

    }

    @Override
    public void onMateInfoSuccess(MateSelection info) {

        // mReDrink is used as a check that the views are still bound; if it is null, the data is
        // ignored and mReMap stays null.
        if (mReDrink != null) {
            initMateInfo(info);
        }


    }

    /**
     * Turns the server values into label text and then builds mReMap. A null argument leaves the
     * labels as they are and mReMap null, so every picker confirm is ignored.
     */
    private void initMateInfo(MateSelection mMate_info) {

        if (mMate_info != null) {


            if (TextUtils.isEmpty(mMate_info.getAge())) {
                mReAge.setText("不限");
            } else {
                // Expects exactly two comma-separated integers, with 0 meaning an open end. For
                // example, "20,0" shows 20 followed by the open-upper suffix, and "0,60" shows 60
                // followed by the open-lower suffix.
                String[] age = mMate_info.getAge().split(",");

                int[] ages = {Integer.parseInt(age[0]), Integer.parseInt(age[1])};

                if (ages[0] == 0 && ages[1] == 0) {//不限
                    mReAge.setText("不限");
                } else if (ages[0] == 0) {//60以下
                    mReAge.setText(ages[1] + "以下");
                } else if (ages[1] == 0) {//20以上
                    mReAge.setText(ages[0] + "以上");
                } else {//20-60
                    mReAge.setText(ages[0] + "-" + ages[1]);

                }

            }

            if (TextUtils.isEmpty(mMate_info.getHeight())) {
                mReHeight.setText("不限");
            } else {
                // Height uses the same "a,b" form but has no open-end labels. For example,
                // "150,180" shows "150-180", and "0,0" shows the no-limit text.
                String[] height = mMate_info.getHeight().split(",");

                int[] heights = {Integer.parseInt(height[0]), Integer.parseInt(height[1])};

                if (heights[0] == 0 && heights[1] == 0) {
                    mReHeight.setText("不限");
                } else {
                    mReHeight.setText(heights[0] + "-" + heights[1]);
                }

            }

            //如果为空，显示默认
            if (mMate_info.getMoney() == null) {
                // A missing value shows the last entry of the list. A stored value is used
                // directly as the list index, so it must be within the range of that list.
                mReIncome.setText(OptionsManager.getReIncomes().get(OptionsManager.getReIncomes().size() - 1));
            } else {
                mReIncome.setText(OptionsManager.getReIncomes().get(mMate_info.getMoney()));
            }

            if (mMate_info.getEducation() == null) {
                mReDegree.setText(OptionsManager.getReDegree().get(OptionsManager.getReDegree().size() - 1));
            } else {
                mReDegree.setText(OptionsManager.getReDegree().get(mMate_info.getEducation()));
            }

            if (mMate_info.getMaritalStatus() == null) {
                mReMarital.setText(OptionsManager.getReMarital().get(OptionsManager.getReMarital().size() - 1));
            } else {
                mReMarital.setText(OptionsManager.getReMarital().get(mMate_info.getMaritalStatus()));
            }

            if (mMate_info.getBodyType() == null) {
                mReBodyType.setText(OptionsManager.getReBodyType().get(OptionsManager.getReBodyType().size() - 1));
            } else {
                mReBodyType.setText(OptionsManager.getReBodyType().get(mMate_info.getBodyType()));
            }


            // An empty location shows the no-limit text, matching the empty string that
            // initMateMap stores for it.
            if (TextUtils.isEmpty(mMate_info.getLocation())) {
                mReWork.setText("不限");
            } else {
                mReWork.setText(mMate_info.getLocation());
            }


            if (mMate_info.getIsChild() == null) {
                mReHasChild.setText(OptionsManager.getReHasChild().get(OptionsManager.getReHasChild().size() - 1));
            } else {
                mReHasChild.setText(OptionsManager.getReHasChild().get(mMate_info.getIsChild()));
            }


            if (mMate_info.getWantChild() == null) {
                mWontChild.setText(OptionsManager.getWontChild().get(OptionsManager.getWontChild().size() - 1));
            } else {
                mWontChild.setText(OptionsManager.getWontChild().get(mMate_info.getWantChild()));
            }


            if (mMate_info.getSmoking() == null) {
                mReSmoke.setText(OptionsManager.getReSmoke().get(OptionsManager.getReSmoke().size() - 1));
            } else {
                mReSmoke.setText(OptionsManager.getReSmoke().get(mMate_info.getSmoking()));
            }


            if (mMate_info.getDrink() == null) {
                mReDrink.setText(OptionsManager.getReDrink().get(OptionsManager.getReDrink().size() - 1));
            } else {
                mReDrink.setText(OptionsManager.getReDrink().get(mMate_info.getDrink()));
            }

            // The map is built only after every label has been set, so an exception thrown while
            // parsing the labels leaves mReMap null.
            initMateMap(mMate_info);
        }

    }


    /**
     * Created anew by switchReHeight on every height tap; the confirm and cancel listeners dismiss
     * whichever instance is current.
     */
    private BottomDialog reHeightDialog;
    /**
     * bindView runs each time a height dialog builds its view. It fills both wheels with the same
     * height list and resets the selection to the full range.
     */
    private BottomDialog.ViewListener reHeightListener = new BottomDialog.ViewListener() {

        @Override
        public void bindView(View v) {
            final WheelView wheelView = (WheelView) v.findViewById(R.id.left_view);
            wheelView.setWheelAdapter(new ArrayWheelAdapter(getActivity()));
            wheelView.setSkin(WheelView.Skin.Holo);
            wheelView.setWheelData(OptionsManager.getReHeight());
            wheelView.setWheelSize(5);

            final WheelView wheelView2 = (WheelView) v.findViewById(R.id.right_view);
            wheelView2.setWheelAdapter(new ArrayWheelAdapter(getActivity()));
            wheelView2.setSkin(WheelView.Skin.Holo);
            wheelView2.setWheelData(OptionsManager.getReHeight());
            wheelView2.setWheelSize(5);

            // The right wheel starts at the last entry and the left at the first. Confirming
            // without moving either wheel therefore sends "0,0".
            wheelView2.setSelection(OptionsManager.getReHeight().size() - 1);
            leftHeightPostion = 0;
            rightHeightPostion = OptionsManager.getReHeight().size() - 1;

            v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reHeightDialog.dismiss();
                }
            });

            // The full range is sent as "0,0"; any other range sends the two entries' text. For
            // example, with the left wheel at position 2 and the right at position 5, the map gets
            // list[2] + "," + list[5] and the label shows list[2] + "-" + list[5].
            v.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mReMap == null) {
                        reHeightDialog.dismiss();
                        return;
                    }
                    List<String> list = OptionsManager.getReHeight();
                    if (leftHeightPostion == 0 && rightHeightPostion == list.size() - 1) {
                        mReHeight.setText("不限");
                        requestHeight = "0,0";
                    } else {
                        mReHeight.setText(list.get(leftHeightPostion) + "-" + list.get(rightHeightPostion));
                        requestHeight = list.get(leftHeightPostion) + "," + list.get(rightHeightPostion);
                    }

                    mReMap.put("height", requestHeight);
                    mPresenter.changeMateInfo(mReMap);


                    reHeightDialog.dismiss();
                }
            });

            ((TextView) v.findViewById(R.id.title)).setText("身高");

            wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object o) {

                    // Moving the left wheel past the right one pushes the right wheel up to match,
                    // so left never exceeds right. For example, left moved to 7 while right is at
                    // 4 sets right to 7.
                    leftHeightPostion = position;

                    if (position > wheelView2.getCurrentPosition()) {
                        wheelView2.setSelection(position);
                        rightHeightPostion = position;

                    }

                }
            });

            wheelView2.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object o) {

                    // The mirror rule: moving the right wheel below the left one pulls the left
                    // wheel down to match.
                    rightHeightPostion = position;

                    if (position < wheelView.getCurrentPosition()) {
                        wheelView.setSelection(position);

                        leftHeightPostion = position;
                    }


                }
            });

        }
    };

    /**
     * Uses the child fragment manager and the same layout as the age dialog. Only the listener
     * decides which list and which title are shown.
     */
    private void switchReHeight() {
        reHeightDialog = BottomDialog.create(getChildFragmentManager())
                .setViewListener(reHeightListener)
                .setLayoutRes(R.layout.dialog_re_age_layout);

        reHeightDialog.show();
    }

    /**
     * These positions are written by the wheel listeners and read on confirm. They are reset to
     * the default wheel positions each time the wheels are rebuilt.
     */
    int leftHeightPostion = 0;
    int rightHeightPostion = 0;
    /**
     * The last height string built on confirm, in the "a,b" form that initMateInfo parses.
     */
    private String requestHeight;


    private BottomDialog reAgeDialog;
    /**
     * Works like the height dialog, but its confirm step maps wheel positions to open-ended ranges
     * as well as plain ones.
     */
    private BottomDialog.ViewListener reAgeListener = new BottomDialog.ViewListener() {

        @Override
        public void bindView(View v) {


            final WheelView wheelView = (WheelView) v.findViewById(R.id.left_view);
            wheelView.setWheelAdapter(new ArrayWheelAdapter(getActivity()));
            wheelView.setSkin(WheelView.Skin.Holo);
            wheelView.setWheelData(OptionsManager.getReAge());
            wheelView.setWheelSize(5);

            final WheelView wheelView2 = (WheelView) v.findViewById(R.id.right_view);
            wheelView2.setWheelAdapter(new ArrayWheelAdapter(getActivity()));
            wheelView2.setSkin(WheelView.Skin.Holo);
            wheelView2.setWheelData(OptionsManager.getReAge());
            wheelView2.setWheelSize(5);

            // Starting at the first and last entries makes an untouched confirm send "0,0".
            wheelView2.setSelection(OptionsManager.getReAge().size() - 1);
            leftAgePostion = 0;
            rightAgePostion = OptionsManager.getReAge().size() - 1;


            v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reAgeDialog.dismiss();
                }
            });

            // The checks run in order. Left at the last entry sends the fixed string written
            // below. Right at the first entry sends its own fixed string. The full range sends
            // "0,0". Right at the last entry sends the left value followed by ",0". Left at the
            // first entry sends "0," plus the right value. Anything else sends both values.
            v.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mReMap == null) {
                        reAgeDialog.dismiss();
                        return;
                    }
                    List<String> reAge = OptionsManager.getReAge();


                    // Checked first, so when both wheels are at the last entry, this branch
                    // applies and not the open-upper branch below.
                    if (leftAgePostion == reAge.size() - 1) {

                        mReAge.setText(reAge.get(leftAgePostion));
                        requestAge = "60,0";

                    } else {

                        // Because the wheel listeners keep left no greater than right, right at
                        // position 0 means both wheels are on the first entry.
                        if (rightAgePostion == 0) {

                            mReAge.setText(reAge.get(rightAgePostion));
                            requestAge = "0,21";

                        } else if (leftAgePostion == 0 && rightAgePostion == reAge.size() - 1) {

                            mReAge.setText("不限");
                            requestAge = "0,0";

                        } else {

                            // Right at the last entry with left in between gives an open upper
                            // end. For example, left at position 3 sends reAge[3] + ",0".
                            if (rightAgePostion == reAge.size() - 1) {
                                //60以上
                                mReAge.setText(reAge.get(leftAgePostion) + "以上");
                                requestAge = reAge.get(leftAgePostion) + ",0";

                            } else {
                                //普通

                                if (leftAgePostion == 0) {
                                    //0-40
                                    mReAge.setText(reAge.get(rightAgePostion) + "以下");
                                    requestAge = "0," + reAge.get(rightAgePostion);
                                } else {
                                    //19-40
                                    mReAge.setText(reAge.get(leftAgePostion) + "-" + reAge.get(rightAgePostion));
                                    requestAge = reAge.get(leftAgePostion) + "," + reAge.get(rightAgePostion);
                                }
                            }

                        }
                    }


                    // Only "age" changes, but the whole map is sent, so every other preference is
                    // resent with its current value.
                    mReMap.put("age", requestAge);
                    mPresenter.changeMateInfo(mReMap);


                    reAgeDialog.dismiss();
                }
            });

            ((TextView) v.findViewById(R.id.title)).setText("年龄");

            wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object o) {

                    // Same left-not-above-right rule as the height wheels.
                    leftAgePostion = position;

                    if (position > wheelView2.getCurrentPosition()) {
                        wheelView2.setSelection(position);

                        rightAgePostion = position;

                    }

                }
            });

            wheelView2.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object o) {

                    // The right wheel pulls the left one down when it is moved below it.
                    rightAgePostion = position;

                    if (position < wheelView.getCurrentPosition()) {
                        wheelView.setSelection(position);

                        leftAgePostion = position;
                    }


                }
            });

        }
    };
    /**
     * Written by the age wheel listeners and read on confirm; bindView resets them to the first
     * and last positions.
     */
    int leftAgePostion = 0;
    int rightAgePostion = 0;
    /**
     * The last age string built on confirm, in the "a,b" form with 0 marking an open end.
     */
    private String requestAge;

    /**
     * Each tap creates a new dialog, whose bindView resets both wheels to the full range.
     */
    private void switchReAge() {
        reAgeDialog = BottomDialog.create(getChildFragmentManager())
                .setViewListener(reAgeListener)
                .setLayoutRes(R.layout.dialog_re_age_layout);

        reAgeDialog.show();
    }

    /**
     * Failures reported by the presenter are not shown. Labels changed by a confirm keep their new
     * text whatever the request result.
     */
    @Override
    public void onFailed(String e) {

    }

    /**
     * Network errors are also ignored here, so the screen gives no sign that a change was not
     * saved.
     */
    @Override
    public void onNetError(String e) {

    }
}
