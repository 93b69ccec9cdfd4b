/*
 * Shows the stored user's profile as a list of rows and lets each row be edited. Sex, occupation,
 * education and marriage use option pickers, birth date uses a date picker, and address uses a
 * linked province/city/district picker; avatar and nickname open other activities for a result.
 * setContentView reads the single stored user record from the local database and fills the rows,
 * turning stored numeric codes into entries of string arrays. A picker choice updates its row at
 * once and sends the change through the presenter. The setBirth and setAddress callbacks, and
 * results returned with RESULT_OK, then call setLogin to reload the profile from the server and
 * replace the stored record.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.view.AddressInfo;
import com.google.gson.Gson;
import com.zenbetec.base.Common.ConstantUtils;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.view.SPUtil;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.contract.UserInfoContract;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.ReponseInfo;
import edu.fenmerel.cn.presenter.UserInfoPresenter;
import edu.fenmerel.cn.utils.GetJsibDataUtil;
import edu.fenmerel.cn.utils.TimeUtils;
import edu.fenmerel.cn.view.MineItemLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * userInfo详情
 */

public class UserInfoActivity extends BaseMVPActivity<UserInfoContract.UserInfoView, UserInfoContract.UserInfoIPresenter> implements UserInfoContract.UserInfoView, View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to decide
     * which row to update.
     */
    private static final int IS_HEAD_IMAGE = 1001;
    private static final int IS_CHANGE_NAME = 1002;
    private MineItemLayout mSexLayout;
    private MineItemLayout mMarriageLayout;
    private MineItemLayout mEducationLayout;
    private MineItemLayout mWorkLayout;
    private MineItemLayout mBirthLayout;
    private MineItemLayout mHeadLayout;
    private MineItemLayout mNameLayout;
    /**
     * Loaded from string arrays in setContentView. Stored occupation and education codes are
     * 1-based positions in workData and educationData, while picker indexes are 0-based.
     */
    private List<String> workData, educationData, marriageData;
    /**
     * Each option picker is built on its first click and then reused, so its data and listener are
     * set only once.
     */
    private OptionsPickerView mOpvSex, mOpvWork, mOpvEducation, mOpvMarriage, mOpvAddress;
    private TimePickerView mTpvBirth;
    /**
     * The one user record read from the local database and swapped for the server copy by setLogin
     * after each successful edit; when it is null the rows are left unfilled.
     */
    private LoginInfo userInfo;
    private MineItemLayout mAddressLayout;
    /**
     * Set by the picker listeners to the key and value of the latest edit.
     */
    private String action, actionValue;//俩个参数

    @Override
    protected void setContentView() {
        mSexLayout = findViewById(R.id.mil_sex);
        mMarriageLayout = findViewById(R.id.mil_marriage);
        mEducationLayout = findViewById(R.id.mil_education);
        mWorkLayout = findViewById(R.id.mil_work);
        mBirthLayout = findViewById(R.id.mil_birth);
        mNameLayout = findViewById(R.id.mil_name);
        mHeadLayout = findViewById(R.id.mil_head);
        mAddressLayout = findViewById(R.id.mil_address);
        mSexLayout.setOnClickListener(this);
        mMarriageLayout.setOnClickListener(this);
        mEducationLayout.setOnClickListener(this);
        mWorkLayout.setOnClickListener(this);
        mBirthLayout.setOnClickListener(this);
        mNameLayout.setOnClickListener(this);
        mHeadLayout.setOnClickListener(this);
        mAddressLayout.setOnClickListener(this);
        // Expects at most one stored row; setLogin keeps it that way by deleting all rows before
        // inserting the fresh record.
        userInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        workData = Arrays.asList(getResources().getStringArray(R.array.workData));
        educationData = Arrays.asList(getResources().getStringArray(R.array.educationData));
        marriageData = Arrays.asList(getResources().getStringArray(R.array.marriageData));
        if (userInfo != null) {
            // Gender is stored as the literal strings female, male or unknown; any other value
            // leaves the row blank.
            if ("female".equals(userInfo.getGender())) {
                mSexLayout.setRightContent(getString(R.string.female));
            } else if ("male".equals(userInfo.getGender())) {
                mSexLayout.setRightContent(getString(R.string.male));
            } else if ("unknown".equals(userInfo.getGender())) {
                mSexLayout.setRightContent(getString(R.string.unknown));
            }
            // The code is 1-based, so code 3 shows workData.get(2); 0 or a code past the array end
            // leaves the row blank instead of throwing.
            if (userInfo.getOccupation() > 0 && userInfo.getOccupation() <= workData.size()) {
                mWorkLayout.setRightContent(workData.get(userInfo.getOccupation() - 1));
            }
            if (userInfo.getEducation() > 0 && userInfo.getEducation() <= educationData.size()) {
                mEducationLayout.setRightContent(educationData.get(userInfo.getEducation() - 1));
            }
            // Marriage codes 1, 2 and 3 map to fixed strings and do not follow marriageData order;
            // any other code shows nothing. The marriage picker listener converts an index back to
            // these codes.
            switch (userInfo.getMarriage()) {
                case 1:
                    mMarriageLayout.setRightContent(getString(R.string.marriage_no_baby));
                    break;
                case 2:
                    mMarriageLayout.setRightContent(getString(R.string.no_marriage));
                    break;
                case 3:
                    mMarriageLayout.setRightContent(getString(R.string.marriage_baby));
                    break;

            }
            mHeadLayout.setRightImage(userInfo.getAvatar());
            mNameLayout.setRightContent(userInfo.getNick_name());
            mBirthLayout.setRightContent(userInfo.getBirthday());
            // Joins province, city and district names with no separator, treating null or empty
            // parts as empty so the text "null" never shows.
            mAddressLayout.setRightContent((TextUtils.isEmpty(userInfo.getProvincename()) ? "" : userInfo.getProvincename()) + (TextUtils.isEmpty(userInfo.getCityname()) ? "" : userInfo.getCityname()) + (TextUtils.isEmpty(userInfo.getDistrictname()) ? "" : userInfo.getDistrictname()));
        }
    }

    @Override
    protected UserInfoContract.UserInfoIPresenter createPresenter() {
        return new UserInfoPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void showToast(String s) {

    }

    @Override
    protected UserInfoContract.UserInfoView createView() {
        return this;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setHeader() {

    }

    /**
     * Option pickers are created once and cached in their fields, but the birth date picker is
     * rebuilt on every click.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.mil_sex://设置性别
                if (mOpvSex == null) {
                    final List<String> sexData = Arrays.asList(getResources().getStringArray(R.array.sexData));
                    mOpvSex = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            mSexLayout.setRightContent(sexData.get(options1));
                            // Compares the chosen text against the first three array entries:
                            // entry 0 sends unknown, entry 1 male, entry 2 female. Because it
                            // compares strings, duplicate entries resolve to the first match.
                            if (sexData.get(0).equals(sexData.get(options1))) {
                                iPresenter.setBirth(UserInfoActivity.this, "setgender", "unknown", "0");
                                actionValue = "unknown";
                            } else if (sexData.get(1).equals(sexData.get(options1))) {
                                iPresenter.setBirth(UserInfoActivity.this, "setgender", "male", "0");
                                actionValue = "male";
                            } else if (sexData.get(2).equals(sexData.get(options1))) {
                                iPresenter.setBirth(UserInfoActivity.this, "setgender", "female", "0");
                                actionValue = "female";
                            }
                            action = "setgender";
                        }
                    }).setTitleText(getString(R.string.user_sex))
                            .setSubmitText(getString(R.string.confirm)).build();
                    mOpvSex.setPicker(sexData);
                }
                mOpvSex.show();
                break;
            case R.id.mil_work://设置工作
                if (mOpvWork == null) {
                    mOpvWork = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            mWorkLayout.setRightContent(workData.get(options1));
                            // Sends the 1-based code, so picking index 2 sends "3", which
                            // setContentView decodes back to workData.get(2).
                            iPresenter.setBirth(UserInfoActivity.this, "modify", "career", options1 + 1 + "");
                            action = "career";
                            actionValue = (options1 + 1) + "";
                        }
                    }).setTitleText(getString(R.string.user_work))
                            .setSubmitText(getString(R.string.confirm)).build();
                    mOpvWork.setPicker(workData);
                }
                mOpvWork.show();
                break;
            case R.id.mil_education://设置学历
                if (mOpvEducation == null) {
                    mOpvEducation = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            mEducationLayout.setRightContent(educationData.get(options1));
                            // Same 1-based encoding as occupation: index 0 is sent as "1" and
                            // decoded by setContentView as educationData.get(0).
                            iPresenter.setBirth(UserInfoActivity.this, "modify", "edu", options1 + 1 + "");
                            action = "edu";
                            actionValue = (options1 + 1) + "";
                        }
                    }).setTitleText(getString(R.string.user_education))
                            .setSubmitText(getString(R.string.confirm)).build();
                    mOpvEducation.setPicker(educationData);
                }
                mOpvEducation.show();
                break;
            case R.id.mil_marriage://设置婚姻
                if (mOpvMarriage == null) {
                    mOpvMarriage = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            mMarriageLayout.setRightContent(marriageData.get(options1));
                            // Array order is not code order: index 0 sends code 2, index 1 sends
                            // 1, and index 2 sends 3, which matches the switch in setContentView.
                            if (marriageData.get(0).equals(marriageData.get(options1))) {
                                iPresenter.setBirth(UserInfoActivity.this, "modify", "marriage", "2");
                                actionValue = "2";
                            } else if (marriageData.get(1).equals(marriageData.get(options1))) {
                                iPresenter.setBirth(UserInfoActivity.this, "modify", "marriage", "1");
                                actionValue = "1";
                            } else if (marriageData.get(2).equals(marriageData.get(options1))) {
                                iPresenter.setBirth(UserInfoActivity.this, "modify", "marriage", "3");
                                actionValue = "3";
                            }
                            action = "marriage";

                        }
                    }).setTitleText(getString(R.string.user_marriage))
                            .setSubmitText(getString(R.string.confirm)).build();

                    mOpvMarriage.setPicker(marriageData);
                }
                mOpvMarriage.show();
                break;
            case R.id.mil_birth://设置出生年月
                // A new time picker is built on each click rather than cached like the option
                // pickers.
                mTpvBirth = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Object date, View v) {
                        // Keeps the part of the selected date's string before the first space and
                        // lets TimeUtils.dateBirthChange produce the value that is both shown and
                        // sent.
                        String birth = TimeUtils.dateBirthChange(date.toString().split(" ")[0], UserInfoActivity.this);
                        mBirthLayout.setRightContent(birth);
                        iPresenter.setBirth(UserInfoActivity.this, "setbirth", birth, "0");
                        action = "setbirth";
                        action = birth;
                    }
                }).setTitleText(getString(R.string.user_birth))
                        .setSubmitText(getString(R.string.confirm))
                        .setCancelText(getString(R.string.cancel)).build();
                mTpvBirth.show();
                break;
            case R.id.mil_head:
                // Hands the current avatar url and type 1 to the crop screen; its result comes
                // back under IS_HEAD_IMAGE.
                Intent intent = new Intent(this, HeadCropActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("url", userInfo.getAvatar());
                startActivityForResult(intent, IS_HEAD_IMAGE);
                break;
            case R.id.mil_name:
                // Type 1 is passed to the name screen; the new name returns in the "name" extra
                // under IS_CHANGE_NAME.
                Intent intent2 = new Intent(this, SetAppNameActivity.class);
                intent2.putExtra("type", 1);
                startActivityForResult(intent2, IS_CHANGE_NAME);
                break;
            case R.id.mil_address:
                if (mOpvAddress == null) {
                    // Parses address.json once into three parallel nested lists for the linked
                    // picker: cities.get(i) holds province i's cities, and districts.get(i).get(j)
                    // holds the districts of city j in province i.
                    String json = new GetJsibDataUtil().getJson(this, "address.json");
                    AddressInfo addressInfo = new Gson().fromJson(json, AddressInfo.class);
                    final List<AddressInfo.AddressItem> provinces = new ArrayList<>();
                    final List<List<AddressInfo.AddressItem>> cities = new ArrayList<>();
                    final List<List<List<AddressInfo.AddressItem>>> districts = new ArrayList<>();
                    for (int i = 0; i < addressInfo.getData().size(); i++) {
                        provinces.add(addressInfo.getData().get(i));
                        List<AddressInfo.AddressItem> addressItems_cities = new ArrayList<>();
                        List<List<AddressInfo.AddressItem>> addressItems_districts_lists = new ArrayList<>();
                        for (int j = 0; j < addressInfo.getData().get(i).getChildren().size(); j++) {
                            addressItems_cities.add(addressInfo.getData().get(i).getChildren().get(j));
                            List<AddressInfo.AddressItem> addressItems_districts = new ArrayList<>();
                            for (int k = 0; k < addressInfo.getData().get(i).getChildren().get(j).getChildren().size(); k++) {
                                addressItems_districts.add(addressInfo.getData().get(i).getChildren().get(j).getChildren().get(k));
                            }
                            addressItems_districts_lists.add(addressItems_districts);
                        }
                        cities.add(addressItems_cities);
                        districts.add(addressItems_districts_lists);
                    }
                    mOpvAddress = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            StringBuilder stringBuilder = new StringBuilder();
                            // The three indexes are positions in those nested lists; for example,
                            // (1, 0, 2) takes province 1, its first city and that city's third
                            // district, and their names are joined with no separator.
                            stringBuilder.append(provinces.get(options1).getName());
                            stringBuilder.append(cities.get(options1).get(options2).getName());
                            stringBuilder.append(districts.get(options1).get(options2).get(options3).getName());
                            mAddressLayout.setRightContent(stringBuilder.toString());
                            // Passes the three selected items, not just their names, so the
                            // presenter can send whatever fields the request needs.
                            iPresenter.setAddress(UserInfoActivity.this, provinces.get(options1), cities.get(options1).get(options2), districts.get(options1).get(options2).get(options3));
                        }
                    }).setTitleText(getString(R.string.user_address))
                            .setSubmitText(getString(R.string.confirm)).build();
                    mOpvAddress.setPicker(provinces, cities, districts);
                }
                mOpvAddress.show();
                break;

        }
    }

    /**
     * Shared result handler for single-field edits: a nonzero retcode shows the server message,
     * and zero shows success and then refreshes the profile through setLogin.
     */
    @Override
    public void setBirth(ReponseInfo responseInfo) {
        if (responseInfo.getRetcode() != 0) {
            ToastUtils.showShort(this, responseInfo.getMsg());
        } else {
            ToastUtils.showShort(this, R.string.set_success);
            setLogin();
        }
    }

    /**
     * Handles the address edit the same way as setBirth: a server message on a nonzero retcode, or
     * success followed by setLogin.
     */
    @Override
    public void setAddress(ReponseInfo reponseInfo) {
        if (reponseInfo.getRetcode() != 0) {
            ToastUtils.showShort(this, reponseInfo.getMsg());
        } else {
            ToastUtils.showShort(this, R.string.set_success);
            setLogin();
        }
    }

    /**
     * Logs in again with the stored mobile number to get the updated profile. On retcode 0 it
     * replaces the stored record, the global session id and the saved session preference, and
     * redraws the avatar. A nonzero retcode shows a toast, and network failures are ignored.
     */
    private void setLogin() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().login(userInfo.getMobile(), "123456", 0), new BaseObserver<LoginInfo>(this, false, false, false) {
            @Override
            public void onDispose(Disposable d) {
            }

            @Override
            protected void onSuccees(LoginInfo info) throws Exception {
                if (info.getRetcode() != 0) {
                    ToastUtils.showShort(UserInfoActivity.this, info.getMsg());
                } else {
                    // deleteAll before insert leaves exactly one row, which the unique() query in
                    // setContentView relies on.
                    DBHelper.getInstance().getUserInfoDao().deleteAll();
                    DBHelper.getInstance().getUserInfoDao().insert(info);
                    ConstantUtils.SESSIONID = info.getSessionid();
                    SPUtil.put(UserInfoActivity.this, "hasSessionID", info.getSessionid());
                    mHeadLayout.setRightImage(info.getAvatar());
                    // Later edits and the avatar click read from this fresh record.
                    userInfo = info;
                }
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled crop or rename leaves the rows
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IS_HEAD_IMAGE:
                    String imagePath = data.getStringExtra("path_image");
                    // First shows the local path returned by the crop screen; setLogin then
                    // redraws the avatar from the server's record.
                    mHeadLayout.setRightImage(imagePath);
                    setLogin();
                    break;
                case IS_CHANGE_NAME:
                    // Shows the returned name at once, and setLogin then reloads the stored record
                    // so the new nickname is persisted locally.
                    mNameLayout.setRightContent(data.getStringExtra("name"));
                    setLogin();
                    break;
            }
        }
    }
}
