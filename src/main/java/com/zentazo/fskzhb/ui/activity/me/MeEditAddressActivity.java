/*
 * Creates a consignee address, or edits one passed in the intent. In edit mode the form is
 * prefilled and a delete action appears in the title bar. Province, city and district are picked
 * one level at a time from the local area table. Each level is filtered by the parent id chosen
 * above it, and changing a level clears the levels below it. Submit validates the form and sends
 * add or update. Delete sends only the user and address ids. On a "200" status either request
 * posts AddressMsg and closes the page.
 */
package com.zentazo.fskzhb.ui.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zentazo.fsk.zhb.database.fsk.db.CityAreaDao;
import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.app.BaseApp;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.http.ApiSubscriber;
import com.zentazo.fskzhb.http.DefaultTransformer;
import com.zentazo.fskzhb.http.HttpMethods;
import com.zentazo.fskzhb.http.api.me.MeApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.base.SingleSelect;
import com.zentazo.fskzhb.model.db.CityArea;
import com.zentazo.fskzhb.model.me.Address;
import com.zentazo.fskzhb.model.me.AddressMsg;
import com.zentazo.fskzhb.model.params.me.AddressParams;
import com.zentazo.fskzhb.ui.adapter.FSKBaseSelectListAdapter;
import com.zentazo.fskzhb.utils.DialogUtil;
import com.zentazo.fskzhb.utils.PreferenceHelper;
import com.zentazo.fskzhb.view.customView.popupWindow.CommonPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

/**
 * 新增或编辑收货地址（KEY_IS_EDIT、KEY_ADDRESS）。省市区从本地缓存的地区表中选择，
 * 保存或删除后通知地址列表刷新。
 */
public class MeEditAddressActivity extends FSKBaseActivity implements View.OnClickListener {
    private View mRootView;
    private EditText mEtConsignee, mEtPhone, mEtDetail;
    private TextView mTvProvince, mTvCity, mTvArea, mTvSubmit;
    private CheckBox mCbDefault;

    private boolean isEdit = false;
    private Address mAddress;
    private long userId;
    /**
     * 选中的省、市、区 id，0 为未选
     */
    private long provinceId, cityId, areaId;
    private CityAreaDao mCityAreaDao;
    private CommonPopupWindow popupWindow;
    /**
     * One adapter instance is reused by every area popup. Each popup rebinds it to a fresh list
     * and a new select listener.
     */
    private FSKBaseSelectListAdapter adapter;
    /**
     * Rebuilt each time a popup opens. The popup callbacks read this field, not a captured copy,
     * so opening another popup replaces the list they act on.
     */
    private List<SingleSelect> mSingleSelectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_edit_address);
        init();
    }

    @Override
    public void initParameter() {
        super.initParameter();
        Intent intent = getIntent();
        isEdit = intent.getBooleanExtra("KEY_IS_EDIT", false);
        mAddress = (Address) intent.getSerializableExtra("KEY_ADDRESS");
        // Falls back to 0 when no user id is stored, and that 0 is sent as the request's user id.
        userId = PreferenceHelper.readLong(this, "preferenceHelper", "KEY_USER_ID", 0L);
        // Area data comes only from this local table. If the table has no rows for a parent id,
        // that popup shows an empty list.
        mCityAreaDao = ((BaseApp) getApplication()).getDaoSession().getCityAreaDao();
        adapter = new FSKBaseSelectListAdapter(this);
        mSingleSelectList = new ArrayList<>();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mRootView = findViewById(R.id.root_view);
        mEtConsignee = (EditText) findViewById(R.id.consignee_et);
        mEtPhone = (EditText) findViewById(R.id.phone_et);
        mTvProvince = (TextView) findViewById(R.id.province_tv);
        mTvCity = (TextView) findViewById(R.id.city_tv);
        mTvArea = (TextView) findViewById(R.id.area_tv);
        mEtDetail = (EditText) findViewById(R.id.detail_et);
        mCbDefault = (CheckBox) findViewById(R.id.default_cb);
        mTvSubmit = (TextView) findViewById(R.id.submit_tv);
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
        setTitleText(isEdit ? "编辑地址" : "新增地址");
        // The form is prefilled only when edit mode and an address are both present. Edit mode
        // without an address leaves the form empty and all ids at 0.
        if (isEdit && mAddress != null) {
            setRightText("删除");
            mEtConsignee.setText(mAddress.getConsigneeName());
            mEtPhone.setText(mAddress.getPhone());
            // The ids are copied into fields because validation and the city and district pickers
            // read these fields, not the label text.
            provinceId = mAddress.getProvinceId();
            cityId = mAddress.getCityId();
            areaId = mAddress.getAreaId();
            mTvProvince.setText(mAddress.getProvinceName());
            mTvCity.setText(mAddress.getCityName());
            mTvArea.setText(mAddress.getAreaName());
            mEtDetail.setText(mAddress.getDetailAddress());
            // Only the exact string "1" checks the box. A null or any other value leaves it
            // unchecked.
            mCbDefault.setChecked("1".equals(mAddress.getIsDefault()));
        }
    }

    @Override
    public void initWidgetListener() {
        super.initWidgetListener();
        mTvProvince.setOnClickListener(this);
        mTvCity.setOnClickListener(this);
        mTvArea.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        // The right-hand title action is wired only in edit mode, matching the delete text set in
        // initWidgetState.
        if (isEdit) {
            llBaseTitleRight.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.province_tv:
                // Provinces are the rows whose parent id is 0.
                showAreaPopup(0, 0, "选择省份");
                break;
            case R.id.city_tv:
                // Each lower picker stays blocked until its parent id is set. Otherwise it would
                // query with parent 0 and list provinces instead.
                if (provinceId == 0) {
                    showShortToast("请先选择省份");
                } else {
                    showAreaPopup(1, provinceId, "选择城市");
                }
                break;
            case R.id.area_tv:
                if (cityId == 0) {
                    showShortToast("请先选择城市");
                } else {
                    showAreaPopup(2, cityId, "选择区县");
                }
                break;
            case R.id.submit_tv:
                // A failed check shows a toast and sends nothing.
                if (canNext()) {
                    reqSave();
                }
                break;
            case R.id.ll_basetitle_right:
                // Deletion runs only after the user confirms. The request carries just the user id
                // and address id; every other AddressParams field stays at its default.
                new DialogUtil(this).showDeleteDialog("确定要删除该地址吗？", new DialogUtil.DialogInterface.PositiveListener() {
                    @Override
                    public void onPositive() {
                        AddressParams params = new AddressParams();
                        params.setUserId(userId);
                        params.setConsigneeAddressId(mAddress.getConsigneeAddressId());
                        sendAndClose(HttpMethods.getInstance().createService(MeApiService.class).deleteAddress(params));
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * level: 0 省, 1 市, 2 区县；列出地区表中上级为 pid 的地区（省的 pid 为 0）
     */
    private void showAreaPopup(final int level, long pid, final String title) {
        // Lists the children of the given parent. For example, after a province with id 11 is
        // picked, the city picker lists the rows whose pid is 11.
        final List<CityArea> areas = mCityAreaDao.queryBuilder().where(CityAreaDao.Properties.Pid.eq(pid)).list();
        // A new list each time, so selection flags from an earlier popup don't carry over.
        mSingleSelectList = new ArrayList<>();
        for (CityArea area : areas) {
            SingleSelect singleSelect = new SingleSelect();
            singleSelect.setId(String.valueOf(area.getId()));
            singleSelect.setName(area.getName());
            mSingleSelectList.add(singleSelect);
        }
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.single_select_popupwindow)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
                        TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
                        TextView submitTv = (TextView) view.findViewById(R.id.submit_tv);
                        titleTv.setText(title);
                        // The rows are built in the same order as areas, so a row index is also an
                        // index into areas.
                        adapter.setList(mSingleSelectList);
                        recyclerView.setLayoutManager(new LinearLayoutManager(MeEditAddressActivity.this));
                        recyclerView.setAdapter(adapter);
                        adapter.setListener(new FSKBaseSelectListAdapter.ISingleSelectListener() {
                            @Override
                            public void select(int position) {
                                // Single choice: the tapped row is selected and every other row is
                                // cleared, so at most one row is selected.
                                for (int i = 0; i < mSingleSelectList.size(); i++) {
                                    mSingleSelectList.get(i).setSelect(i == position);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
                        submitTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Maps the selected row back to areas by index. With nothing
                                // selected, the popup closes and the current choice stays.
                                for (int i = 0; i < mSingleSelectList.size(); i++) {
                                    if (mSingleSelectList.get(i).isSelect()) {
                                        setArea(level, areas.get(i));
                                    }
                                }
                                popupWindow.dismiss();
                            }
                        });
                    }
                })
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 选了上一级后，下一级需要重新选择
     */
    private void setArea(int level, CityArea area) {
        switch (level) {
            // A province change invalidates the old city and district, so both ids reset to 0 and
            // their labels are blanked.
            case 0:
                provinceId = area.getId();
                mTvProvince.setText(area.getName());
                cityId = 0;
                mTvCity.setText("");
                areaId = 0;
                mTvArea.setText("");
                break;
            // A city change clears only the district.
            case 1:
                cityId = area.getId();
                mTvCity.setText(area.getName());
                areaId = 0;
                mTvArea.setText("");
                break;
            // Any level other than 0 or 1 is treated as the district.
            default:
                areaId = area.getId();
                mTvArea.setText(area.getName());
                break;
        }
    }

    private boolean canNext() {
        if (TextUtils.isEmpty(mEtConsignee.getText().toString().trim())) {
            showShortToast("请输入收货人");
            return false;
        }
        if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
            showShortToast("请输入手机号");
            return false;
        }
        // Only the district id is checked. In the picker flow a nonzero district means a city and
        // a province were chosen first, because changing either one resets the district to 0.
        if (areaId == 0) {
            showShortToast("请选择所在地区");
            return false;
        }
        if (TextUtils.isEmpty(mEtDetail.getText().toString().trim())) {
            showShortToast("请输入详细地址");
            return false;
        }
        return true;
    }

    /**
     * Names are read from the label text, which setArea or the prefill set together with the
     * matching ids.
     */
    private void reqSave() {
        AddressParams params = new AddressParams();
        params.setUserId(userId);
        params.setConsigneeName(mEtConsignee.getText().toString().trim());
        params.setPhone(mEtPhone.getText().toString().trim());
        params.setProvinceId(provinceId);
        params.setProvinceName(mTvProvince.getText().toString());
        params.setCityId(cityId);
        params.setCityName(mTvCity.getText().toString());
        params.setAreaId(areaId);
        params.setAreaName(mTvArea.getText().toString());
        params.setDetailAddress(mEtDetail.getText().toString().trim());
        params.setIsDefault(mCbDefault.isChecked() ? "1" : "0");
        MeApiService service = HttpMethods.getInstance().createService(MeApiService.class);
        // An update differs from an add only in also sending the existing address id.
        if (isEdit) {
            params.setConsigneeAddressId(mAddress.getConsigneeAddressId());
            sendAndClose(service.updateAddress(params));
        } else {
            sendAndClose(service.addAddress(params));
        }
    }

    /**
     * 成功后通知地址列表刷新并关闭；失败显示服务端信息
     */
    private void sendAndClose(Observable<BaseEntity<String>> request) {
        addSubscription(request.compose(DefaultTransformer.<BaseEntity<String>>create())
                .subscribe(new ApiSubscriber<BaseEntity<String>>(this) {
                    @Override
                    public void onNext(BaseEntity<String> entity) {
                        // A null body is ignored: no toast is shown and the page stays open.
                        if (entity == null) return;
                        // Any status other than "200" keeps the page open so the user can correct
                        // the form and retry.
                        if ("200".equals(entity.getStatusCode())) {
                            // The message is posted before finish so the address list receives the
                            // refresh flag.
                            EventBus.getDefault().post(new AddressMsg(true));
                            finish();
                        } else {
                            showShortToast(entity.getStatusMsg());
                        }
                    }
                }));
    }
}
