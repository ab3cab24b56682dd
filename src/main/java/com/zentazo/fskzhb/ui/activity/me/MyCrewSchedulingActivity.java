/*
 * Shows one staff member's weekly schedule. The staff id and name come from the intent; the name
 * fills the heading and the id is used to fetch the schedule. When the reply arrives, each of the
 * seven day layouts is emptied and then given one tag per client, showing the client's name and
 * duty start time. Because tags are inserted at the front of the layout, each day lists its
 * clients in the reverse of the order the server sends.
 */
package com.zentazo.fskzhb.ui.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.http.ApiSubscriber;
import com.zentazo.fskzhb.http.DefaultTransformer;
import com.zentazo.fskzhb.http.HttpMethods;
import com.zentazo.fskzhb.http.api.me.MeApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.me.Client;
import com.zentazo.fskzhb.model.me.CrewScheduling;
import com.zentazo.fskzhb.model.params.me.UserParams;
import com.zentazo.fskzhb.utils.FSKMetricsUtil;
import com.zentazo.fskzhb.view.FSKLinearLayout;

import java.util.List;

/**
 * 功能:排班表
 */

public class MyCrewSchedulingActivity extends FSKBaseActivity {


    private TextView mTvName;
    private FSKLinearLayout mMondayLay;
    private FSKLinearLayout mTuesdayLay;
    private FSKLinearLayout mWednesdayLay;
    private FSKLinearLayout mThursdayLay;
    private FSKLinearLayout mFridayLay;
    private FSKLinearLayout mSaturdayLay;
    private FSKLinearLayout mSundayLay;
    private String staffName;
    private String staffId;

    /**
     * 添加标签
     */
    private void addTag(String tag, FSKLinearLayout linearLayout) {
        // Inflated with a null parent, so the root's layout attributes from XML are not applied;
        // the params built below set its size and spacing instead.
        TextView mTagView = (TextView) LayoutInflater.from(this).inflate(R.layout.fsk_green_tag_small_item, null);
        mTagView.setText(tag);
        int space = FSKMetricsUtil.dpToPx(this, 10);
        // Tags wrap their content, and the same spacing is used horizontally and vertically
        // between them.
        FSKLinearLayout.LayoutParams params = new FSKLinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setHorizontalSpacing(space);
        params.setVerticalSpacing(space);
        // Inserting at index 0 reverses the list: clients A, B and C arrive in that order and show
        // as C, B, A.
        linearLayout.addView(mTagView, 0, params);
    }

    @Override
    public void initParameter() {
        super.initParameter();
        Intent intent = getIntent();
        if (null != intent) {
            staffId = intent.getStringExtra("KEY_STAFF_ID");
            staffName = intent.getStringExtra("KEY_STAFF_NAME");
        }
    }

    /**
     * 获取员工排班表
     */
    private void reqCrewSchedulingInfo() {
        UserParams params = new UserParams();
        params.setStaffId(staffId);
        addSubscription(HttpMethods.getInstance().createService(MeApiService.class)
                .getCrewScheduling(params)
                .compose(DefaultTransformer.<BaseEntity<CrewScheduling>>create())
                .subscribe(new ApiSubscriber<BaseEntity<CrewScheduling>>(this) {
                    @Override
                    public void onNext(BaseEntity<CrewScheduling> entity) {
                        // The status code is not checked here; whatever response data arrives is
                        // passed on, and null data is dropped in respCrewScheduling.
                        respCrewScheduling(entity.getResponseData());
                    }
                }));
    }

    private void respCrewScheduling(CrewScheduling crewScheduling) {
        // With no schedule at all, every day keeps whatever it already shows.
        if (null == crewScheduling) {
            return;
        }
        List<Client> monday = crewScheduling.getMonday();
        setData(monday, mMondayLay);
        List<Client> tuesday = crewScheduling.getTuesday();
        setData(tuesday, mTuesdayLay);
        List<Client> wednesday = crewScheduling.getWednesday();
        setData(wednesday, mWednesdayLay);
        List<Client> thursday = crewScheduling.getThursday();
        setData(thursday, mThursdayLay);
        List<Client> friday = crewScheduling.getFriday();
        setData(friday, mFridayLay);
        List<Client> saturday = crewScheduling.getSaturday();
        setData(saturday, mSaturdayLay);
        List<Client> sunday = crewScheduling.getSunday();
        setData(sunday, mSundayLay);
    }

    private void setData(List<Client> data, FSKLinearLayout linearLayout) {
        // A child count is never negative, so this check always holds and every call empties the
        // day first. A repeated response therefore replaces the tags instead of adding to them.
        if (linearLayout.getChildCount() >= 0) {
            linearLayout.removeAllViews();
        }
        // A null or empty list leaves that day blank after the clearing above.
        if (null != data && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                Client client = data.get(i);
                // Name and start time are joined by one space, so "A" and "08:00" give "A 08:00".
                // Java string concatenation turns a null part into the text "null".
                String serve = client.getClientName() + " " + client.getDutyStartTime();
                addTag(serve, linearLayout);
            }
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mTvName = (TextView) findViewById(R.id.name_tv);
        mMondayLay = (FSKLinearLayout) findViewById(R.id.monday_lay);
        mTuesdayLay = (FSKLinearLayout) findViewById(R.id.tuesday_lay);
        mWednesdayLay = (FSKLinearLayout) findViewById(R.id.wednesday_lay);
        mThursdayLay = (FSKLinearLayout) findViewById(R.id.thursday_lay);
        mFridayLay = (FSKLinearLayout) findViewById(R.id.friday_lay);
        mSaturdayLay = (FSKLinearLayout) findViewById(R.id.saturday_lay);
        mSundayLay = (FSKLinearLayout) findViewById(R.id.sunday_lay);
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
        // The staff name from the intent is placed into the string resource's format.
        mTvName.setText(String.format(getString(R.string.staff_crew_scheduling), staffName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crew_scheduling);
        init();
        setTitleText("排班表");
        // Requested after init() so the day layouts the reply fills have already been looked up.
        reqCrewSchedulingInfo();
    }
}
