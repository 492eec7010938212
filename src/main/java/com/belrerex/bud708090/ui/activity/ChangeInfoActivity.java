/*
 * Lets the signed-in user view and edit a profile. initInfo fills the form from values read
 * through getSP, the click handler opens pickers for blood type, ethnicity, job, birthday and
 * province/city, and the complete button validates and posts the edited fields. The province/city
 * data is parsed from the province.json asset on a worker thread, and the handler passes the
 * result back to the main thread, where isLoaded gates the picker. Choosing a photo shows it at
 * once, then uploads it and stores the returned path under userHead, while a successful profile
 * update saves the returned user and closes the screen.
 */
package com.belrerex.bud708090.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.JobBean;
import com.belrerex.bud708090.bean.NationBean;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.ProvinceBean;
import com.belrerex.bud708090.bean.UpdateUserImageBean;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.net.UploadManager;
import com.belrerex.bud708090.utils.AppUserUtil;
import com.belrerex.bud708090.utils.GetJsonDataUtil;
import com.belrerex.bud708090.widget.GlideCircleTransform;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeInfoActivity extends BaseActivity {

    @BindView(R.id.change_photo)
    TextView mChangePhoto;
    /**
     * Worker thread that parses the province data. Once created it is never replaced, so at most
     * one parse starts during the activity's life, even if the hometown or residence rows are
     * tapped again while loading.
     */
    private Thread thread;
    /**
     * Message codes handled by mHandler: a request to show the region picker, the end of a parse,
     * and a parse failure.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;
    /**
     * Set on the main thread only when MSG_LOAD_SUCCESS arrives. Until then the worker thread is
     * still filling the region lists, and the picker does not read them.
     */
    private boolean isLoaded;
    private OptionsPickerView mPvOptions;//家乡/居住地选择器
    /**
     * Region data built by initJsonData and kept index-aligned. Entry i of options1Items is
     * province i, options2Items.get(i) holds that province's city names in order, and
     * options3Items.get(i).get(c) holds the areas of city c, with a single empty string where a
     * city has none.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Province names in the same order as options1Items, used as the first column of the region
     * picker.
     */
    private ArrayList<String> provinces;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_info;
    }

    @Override
    protected void initView() {
        super.initView();
        initInfo();
    }

    private void initInfo() {
        // The stored head value is a path appended to the server base. The same image is loaded
        // twice: circle-cropped for the avatar and blurred for the header background.
        String userPhoto = "http://www.app-server.example/" + getSP("userHead","");
        Glide.with(this)
                .load(userPhoto)
                .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(this)))
                .into(mPhoto);
        Glide.with(this)
                .load(userPhoto)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation()))
                .into(mBackground);
        mName.setText(getSP("userName",""));
        // Sex is 1 for the boy button and 0 for the girl button, matching the listener in
        // initListener. With nothing stored it defaults to 1.
        sex = getSP("userSex", 1);
        mRgSex.check(sex == 1 ? R.id.rg_boy : R.id.rg_girl);
        // userBirth holds three numeric parts joined by "-", such as "1990-5-3". A value with
        // fewer parts, such as an empty one, leaves the birthday fields unset.
        String[] split = getSP("userBirth","").split("-");
        if (split.length >= 3) {
            int y = Integer.parseInt(split[0]);
            int m = Integer.parseInt(split[1]);
            int d = Integer.parseInt(split[2]);
            // Going through onDaySelected fills the age and constellation rows as well as the
            // birthday text.
            onDaySelected(y, m, d);
        }
        mHometown.setText(getSP("userHome",""));
        mSchool.setText(getSP("school",""));
        mJob.setText(getSP("job",""));
        mStay.setText(getSP("userLocation",""));
        // A stored height or weight of 0 means unset and shows an empty field, so changeInfo later
        // leaves that key out. A stored 170 shows as "170".
        int userHeight = getSP("userHeight", 0);
        if (userHeight == 0) {
            mHeight.setText("");
        } else {
            mHeight.setText("" + userHeight);
        }
        int userWeight = getSP("userWeight", 0);
        if (userWeight == 0) {
            mWeight.setText("");
        } else {
            mWeight.setText("" + userWeight);
        }
        mBlood.setText(getSP("userBlood",""));
        mNation.setText(getSP("userNation",""));
    }

    /**
     * R.id.constellation and R.id.weight are bound here but have no case, so tapping them only
     * hides the keyboard. Both photo views open the same gallery picker.
     */
    @OnClick({R.id.back, R.id.complete, R.id.photo, R.id.birthday, R.id.stay, R.id.constellation,
            R.id.hometown, R.id.change_photo, R.id.weight, R.id.blood, R.id.nation, R.id.job})
    public void onClick(View view) {
        // Hides the soft keyboard before any action, so a keyboard opened by one of the edit
        // fields does not stay up over a picker or the closing screen.
        closeKey();
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.photo:
                switchPhoto();
                break;
            case R.id.change_photo:
                switchPhoto();
                break;
            case R.id.complete:
                switchComplete();
                break;
            case R.id.birthday:
                switchBirthday();
                break;
            case R.id.hometown:
                switchHometown();
                break;
            case R.id.stay:
                switchStay();
                break;
            case R.id.job:
                switchJob();
                break;
            case R.id.blood:
                switchBlood();
                break;
            case R.id.nation:
                switchNation();
                break;
            default:
                break;
        }
    }

    private void switchStay() {
        // The hometown and residence rows share one picker flow. picViewType records which row
        // receives the selection, and it is read both when the picker is built and when an option
        // is chosen.
        picViewType = TYPE_SELECT_STAY;
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
    }

    private OptionsPickerView mBloodOption;
    /**
     * Built on first use and reused afterwards. The listener maps the selected first-column index
     * back into the same list, so index 3 sets the AB entry.
     */
    private void switchBlood() {
        if (mBloodOption == null) {
            List<String> bloods = new ArrayList<>();
            bloods.add("O型");
            bloods.add("A型");
            bloods.add("B型");
            bloods.add("AB型");
            mBloodOption = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    mBlood.setText(bloods.get(options1));
                }
            }).setCancelColor(Color.parseColor("#999999"))
                    .setSubmitColor(Color.parseColor("#F80BFB"))
                    .setTitleText("选择血型")
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .build();
            mBloodOption.setPicker(bloods);
        }
        mBloodOption.show();
    }

    private OptionsPickerView mNationOption;
    private void switchNation() {
        // Like the blood picker, built once. The listener and the picker both read
        // NationBean.getNations(), so the chosen index picks the same entry that was shown.
        if (mNationOption == null) {
            mNationOption = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    mNation.setText(NationBean.getNations().get(options1));
                }
            }).setCancelColor(Color.parseColor("#999999"))
                    .setSubmitColor(Color.parseColor("#F80BFB"))
                    .setTitleText("选择民族")
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .build();
            mNationOption.setPicker(NationBean.getNations());
        }
        mNationOption.show();
    }

    /**
     * Hides the soft keyboard for whichever view has focus. When nothing has focus or the input
     * method is inactive, it does nothing.
     */
    public void closeKey() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (imm.isActive() && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private OptionsPickerView mJobOption;
    private void switchJob() {
        // Same build-once pattern as the ethnicity picker, backed by JobBean.getJobs().
        if (mJobOption == null) {
            mJobOption = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    mJob.setText(JobBean.getJobs().get(options1));
                }
            }).setCancelColor(Color.parseColor("#999999"))
                    .setSubmitColor(Color.parseColor("#F80BFB"))
                    .setTitleText("选择职业")
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .build();
            mJobOption.setPicker(JobBean.getJobs());
        }
        mJobOption.show();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Keeps the sex field in step with the radio group, so changeInfo sends the last checked
        // button rather than only the value initInfo read.
        mRgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rg_boy:
                        sex = 1;
                        break;
                    case R.id.rg_girl:
                        sex = 0;
                        break;
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // If the data is already parsed, the picker shows at once. Otherwise the first
                    // request starts the worker and later requests during the parse do nothing,
                    // though the picViewType they set is the one the picker uses when loading
                    // finishes.
                    if (isLoaded) {
                        ShowPickerView();
                    } else if (thread == null) {
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;
                case MSG_LOAD_SUCCESS:
                    // Setting isLoaded first lets every later request skip the worker and show the
                    // picker directly.
                    isLoaded = true;
                    ShowPickerView();
                    break;
                case MSG_LOAD_FAILED:
                    toast("城市数据获取失败");
                    break;
            }
        }
    };
    private static final int TYPE_SELECT_STAY = 0;
    private static final int TYPE_SELECT_HOMETOWN = 1;
    /**
     * Holds TYPE_SELECT_STAY (0) by default, so the residence row is the target until the hometown
     * row is tapped.
     */
    private int picViewType;
    private void switchHometown() {
        picViewType = TYPE_SELECT_HOMETOWN;

        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
    }

    /**
     * Runs on the worker thread. It reads province.json from assets, parses it into ProvinceBean
     * entries, fills the name list and the city and area lists in province order, then signals
     * success to the handler.
     */
    private void initJsonData() {//解析数据
        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据
        ArrayList<ProvinceBean> jsonBean = parseData(JsonData);
        provinces = new ArrayList<>();
        for (int i = 0; i < jsonBean.size(); i++) {
            String name = jsonBean.get(i).getName();
            provinces.add(name);
        }
        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二极）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCity().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCity().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCity().get(c).getArea() == null
                        || jsonBean.get(i).getCity().get(c).getArea().size() == 0) {
                    City_AreaList.add("");
                } else {

                    for (int d = 0; d < jsonBean.get(i).getCity().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCity().get(c).getArea().get(d);

                        City_AreaList.add(AreaName);//添加该城市的地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
            options2Items.add(CityList);
            options3Items.add(Province_AreaList);
        }
        // Posting a message instead of touching views keeps picker creation on the main thread.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Each array element is turned back into a JSON string and mapped to a ProvinceBean with Gson.
     * If the text is not a JSON array or an element fails, the failure message is posted and the
     * entries read so far are returned.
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
     * Built anew on every call, unlike the other pickers, because its title and the row it writes
     * to depend on picViewType. Only two columns are supplied, so options3 is never used.
     */
    private void ShowPickerView() {// 弹出选择器
        mPvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The selected indices map back through options1Items because provinces and
                // options2Items share its order. For example, options1 = 2 and options2 = 5 read
                // the sixth city of the third province.
                ProvinceBean provinceBean = options1Items.get(options1);
                String province = provinceBean.getName();
                String city = provinceBean.getCity().get(options2).getName();
                TextView textView;
                if (picViewType == TYPE_SELECT_HOMETOWN) {
                    textView = mHometown;
                } else {
                    textView = mStay;
                }
                // When the chosen city entry is 其他, the province name is shown instead of the city
                // name.
                if(city.equals("其他")){
                    textView.setText(province);
                }else {
                    textView.setText(city);
                }
            }
        })
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#F80BFB"))
                .setTitleText(picViewType == TYPE_SELECT_HOMETOWN ? "选择家乡" : "先择居住地")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        mPvOptions.setPicker(provinces, options2Items);//二级选择器
        mPvOptions.show();
    }

    private DatePickerPopWin mDatePickerPopWin;
    private void switchBirthday() {
        // Created once, so the latest year allowed is the year when the picker first opened. The
        // chosen date goes through onDaySelected, just like a stored birthday.
        if (mDatePickerPopWin == null) {
            mDatePickerPopWin = new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
                @Override
                public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                    onDaySelected(year, month, day);
                }
            }).textConfirm("确认")
                    .textCancel("取消")
                    .btnTextSize(16)
                    .viewTextSize(22)
                    .colorCancel(Color.parseColor("#999999"))
                    .colorConfirm(Color.parseColor("#F80BFB"))
                    .minYear(1960)
                    .maxYear(getSystemYear())
                    .showDayMonthYear(false)
                    .dateChose("2012-1-1")
                    .build();
        }
        mDatePickerPopWin.showPopWin(this);
    }

    /**
     * 获取系统年份的方法：
     * @return 系统当前年份
     */
    private int getSystemYear(){
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR); //获取当前年份
        return year;
    }

    /**
     * Formats without zero padding, so 1990, 5, 3 gives "1990-5-3", the same shape initInfo
     * splits. AppUserUtil derives the age and constellation from that string.
     */
    private void onDaySelected(int year, int month, int day) {
        String birthday = year + "-" + month + "-" + day;
        mBirthday.setText(birthday);
        mAge.setText("" + AppUserUtil.getAge(birthday));
        mConstellation.setText(AppUserUtil.getAstro(birthday));
    }

    /**
     * Compressed image picked in the gallery. It is set in onActivityResult just before
     * changePhotoRequest reads it.
     */
    private File photo_image;

    private void switchPhoto() {
        // Opens the gallery for one image, cropped to a square and compressed into app storage.
        // The result comes back to onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .imageSpanCount(3)
                .enableCrop(true)
                .compress(true)
                .withAspectRatio(1,1)
                .isGif(true)
                .compressSavePath(getFilesDir().getPath())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored. Only one image is allowed, so the
        // first entry is the pick, and its compressed path is used because compression was
        // requested.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                    LocalMedia media = medias.get(0);
                    String compressPath = media.getCompressPath();
                    photo_image = new File(compressPath);
                    // The new image is shown locally before the upload, so the avatar changes even
                    // if the upload later fails.
                    Glide.with(this)
                            .load(compressPath)
                            .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(this)))
                            .into(mPhoto);
                    Glide.with(this)
                            .load(compressPath)
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation()))
                            .into(mBackground);
                    changePhotoRequest();
                    break;
            }
        }
    }

    /**
     * Sends photo_image as a multipart part named file under its own file name. On code 0 the
     * returned path replaces userHead, which initInfo prepends to the server base next time. Other
     * codes show the server message, and HTTP or transport failures are only logged.
     */
    private void changePhotoRequest() {
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        photo_image
                );
        MultipartBody.Part body =
                MultipartBody.Part.createFormData ("file", photo_image.getName(), requestFile);
        UploadManager.service(this).changePhoto(body).enqueue(new Callback<UpdateUserImageBean>() {
            @Override
            public void onResponse(Call<UpdateUserImageBean> call, Response<UpdateUserImageBean> response) {
                if (response.isSuccessful() && response.body() != null) {
                    UpdateUserImageBean result = response.body();
                    if (result.getCode() == 0) {
                        String photo = result.getData();
                        setSP("userHead", photo);
                    } else {
                        toast(result.getMsg());
                    }
                } else {
                    logd1();
                }
            }

            @Override
            public void onFailure(Call<UpdateUserImageBean> call, Throwable t) {
                logd(t.toString());
                logd2();
            }
        });
    }

    /**
     * Snapshot of form values taken by switchComplete and read by changeInfo. The sex field is the
     * exception: the radio listener keeps it current.
     */
    private String name;
    private int sex;
    private String birthday;
    private String age;
    private String constellation;
    private String hometown;
    private String height;
    private String password;
    private String phone;
    private int event;
    /**
     * Name and birthday are the two required fields. With both present, the name must also pass
     * NetManager.regexJudgmentName before anything is sent; otherwise a toast reports what is
     * missing or wrong.
     */
    private void switchComplete() {
        name = mName.getText().toString();
        birthday = mBirthday.getText().toString();
        age = mAge.getText().toString();
        constellation = mConstellation.getText().toString();
        hometown = mHometown.getText().toString();
        height = mHeight.getText().toString();

        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(birthday)) {
            if (!NetManager.regexJudgmentName(name)) {
                toast("昵称包含特殊字符");
            } else {
                changeInfo();
            }
        } else {
            toast("还有选项未完善");
        }
    }

    /**
     * userName, sex, dateBrith and home are always sent, and home may be an empty string. Every
     * other field is added only when its text is non-empty, so blank optional fields are left out
     * of the update.
     */
    private void changeInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("userName", name);
        map.put("sex", sex);
        map.put("dateBrith", birthday);
        map.put("home", hometown);

        String school = mSchool.getText().toString().trim();
        if (!TextUtils.isEmpty(school)) {
            map.put("school", school);
        }

        String job = mJob.getText().toString();
        if (!TextUtils.isEmpty(job)) {
            map.put("job", job);
        }

        String stay = mStay.getText().toString().trim();
        if (!TextUtils.isEmpty(stay)) {
            map.put("location", stay);
        }

        String height = mHeight.getText().toString().trim();
        if (!TextUtils.isEmpty(height)) {
            // Height is sent as an integer parsed from the field, while weight is sent as its
            // text, for example 170 and "60".
            map.put("height", Integer.parseInt(height));
        }

        String weight = mWeight.getText().toString().trim();
        if (!TextUtils.isEmpty(weight)) {
            logd("体重 = " + weight);
            map.put("weight", weight);
        }

        String blood = mBlood.getText().toString();
        if (!TextUtils.isEmpty(blood)) {
            map.put("bloodType", blood);
        }

        String nation = mNation.getText().toString();
        if (!TextUtils.isEmpty(nation)) {
            map.put("ethnic", nation);
        }

        // On code 0 the returned user is saved together with the stored password and the screen
        // closes. Any other outcome shows a failure toast and keeps the form open for another try.
        NetManager.service().updateUser(map).enqueue(new Callback<NetResponse<User>>() {
            @Override
            public void onResponse(Call<NetResponse<User>> call, Response<NetResponse<User>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    NetResponse<User> result = response.body();
                    if (result.getCode() == 0) {
                        User data = result.getData();
                        logd(data.toString());
                        AppUserUtil.saveUserInfo(ChangeInfoActivity.this, data, getSP("userPassword", ""));
                        toast("编辑成功");
                        onBackPressed();
                    } else {
                        toast("编辑失败");
                        logd("编辑失败 : " + result.getCode() + ", " + result.getMsg());
                    }
                } else {
                    toast("编辑失败");
                    logd1();
                }
            }

            @Override
            public void onFailure(Call<NetResponse<User>> call, Throwable t) {
                toast("编辑失败");
                logd2();
            }
        });
    }

    /**
     * Views bound by Butter Knife to the ids in the activity_change_info layout.
     */
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.photo)
    ImageView mPhoto;
    @BindView(R.id.complete)
    ImageView mComplete;
    @BindView(R.id.name)
    EditText mName;
    @BindView(R.id.rg_boy)
    RadioButton mRgNan;
    @BindView(R.id.rg_girl)
    RadioButton mRgNv;
    @BindView(R.id.rg_sex)
    RadioGroup mRgSex;
    @BindView(R.id.birthday)
    TextView mBirthday;
    @BindView(R.id.age)
    TextView mAge;
    @BindView(R.id.constellation)
    TextView mConstellation;
    @BindView(R.id.hometown)
    TextView mHometown;
    @BindView(R.id.stay)
    TextView mStay;
    @BindView(R.id.school)
    EditText mSchool;
    @BindView(R.id.job)
    TextView mJob;
    @BindView(R.id.height)
    EditText mHeight;
    @BindView(R.id.weight)
    EditText mWeight;
    @BindView(R.id.blood)
    TextView mBlood;
    @BindView(R.id.nation)
    TextView mNation;
    @BindView(R.id.background)
    ImageView mBackground;
}
