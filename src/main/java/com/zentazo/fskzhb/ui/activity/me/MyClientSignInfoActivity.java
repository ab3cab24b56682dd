/*
 * A form for entering a client's vital signs, with the client's name and gender passed in through
 * the intent and shown as labels. On each submit click, canNext rebuilds params from whichever
 * boxes are filled, parsing each of them as a number except sleep. If at least one box is filled,
 * reqClientSignInput adds the client and staff ids to that same params object and posts it. The
 * two must run in that order within one click, because canNext replaces params. A status of "200"
 * shows a toast and closes the screen; any other reply shows the server's message.
 */
package com.zentazo.fskzhb.ui.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.http.ApiSubscriber;
import com.zentazo.fskzhb.http.DefaultTransformer;
import com.zentazo.fskzhb.http.HttpMethods;
import com.zentazo.fskzhb.http.api.me.MeApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.params.me.UserParams;
import com.zentazo.fskzhb.utils.SPUtils;
import com.zentazo.fskzhb.utils.ToastUtils;

public class MyClientSignInfoActivity extends FSKBaseActivity {

    private TextView mTvSubmit;
    private EditText mEtHeartBeat;
    private EditText mEtTemperature;
    private EditText mEtWeight;
    /**
     * Id, name and gender all come from the intent and are null if it lacks them.
     */
    private String clientId;
    private String clientName;
    private String clientGender;
    private TextView mTvName;
    private TextView mTvGender;
    private EditText mEtHighPressure;
    private EditText mEtLowPressure;
    private EditText mEtSleep;
    private EditText mEtWaterNum;
    /**
     * Built afresh by each submit from the boxes as they are then, so a box cleared after an
     * earlier attempt sends nothing.
     */
    private UserParams params;

    /**
     * 判断是否满足条件下一步
     */
    private boolean canNext() {
        // Starts false, and any single filled box turns it true. For example, entering only a
        // weight of "60" sends just the weight.
        boolean isCanNext = false;
        params = new UserParams();
        String heartBeat = mEtHeartBeat.getText().toString().trim();
        if (!TextUtils.isEmpty(heartBeat)) {
            // Double.parseDouble throws NumberFormatException on text that is not a number, such
            // as "." or "-" alone; the submit click catches it.
            params.setClientHeartBeat(Double.parseDouble(heartBeat));
            isCanNext = true;
        }
        String temperature = mEtTemperature.getText().toString().trim();
        if (!TextUtils.isEmpty(temperature)) {
            params.setClientTemperature(Double.parseDouble(temperature));
            isCanNext = true;
        }
        String weight = mEtWeight.getText().toString().trim();
        if (!TextUtils.isEmpty(weight)) {
            params.setClientWeight(Double.parseDouble(weight));
            isCanNext = true;
        }
        String highPressure = mEtHighPressure.getText().toString().trim();
        if (!TextUtils.isEmpty(highPressure)) {
            params.setHighPressure(Double.parseDouble(highPressure));
            isCanNext = true;
        }
        String lowPressure = mEtLowPressure.getText().toString().trim();
        if (!TextUtils.isEmpty(lowPressure)) {
            params.setLowPressure(Double.parseDouble(lowPressure));
            isCanNext = true;
        }
        String sleep = mEtSleep.getText().toString().trim();
        if (!TextUtils.isEmpty(sleep)) {
            // Sleep is sent as trimmed text without parsing, so any non-empty input passes here.
            params.setClientSleeppingScore(sleep);
            isCanNext = true;
        }
        String waterNum = mEtWaterNum.getText().toString().trim();
        if (!TextUtils.isEmpty(waterNum)) {
            // Water is parsed like the other numeric boxes, so text such as "abc" throws here.
            params.setClientWaterNum(Double.parseDouble(waterNum));
            isCanNext = true;
        }
        return isCanNext;
    }


    /**
     * Relies on params having just been rebuilt by canNext in the same click; it only adds the two
     * ids before sending.
     */
    private void reqClientSignInput() {
        params.setClientId(clientId);
        // The staff id comes from SPUtils, not from the intent.
        params.setStaffId(SPUtils.getUserId(this));
        addSubscription(HttpMethods.getInstance().createService(MeApiService.class)
                .signInput(params)
                .compose(DefaultTransformer.<BaseEntity<String>>create())
                .subscribe(new ApiSubscriber<BaseEntity<String>>(this) {
                    @Override
                    public void onNext(BaseEntity<String> entity) {
                        // Only a "200" status counts as success and closes the form; otherwise the
                        // server's message is shown and the form stays open.
                        if ("200".equals(entity.getStatusCode())) {
                            ToastUtils.showShort("提交成功");
                            finish();
                        } else {
                            ToastUtils.showShort(entity.getStatusMsg());
                        }
                    }
                }));
    }

    @Override
    public void addWidgetListener() {
        super.addWidgetListener();
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits only when at least one vital sign was entered and each is a number;
                // otherwise it asks for data and stays open.
                try {
                    // If a later box fails to parse, params is left partly filled, but the
                    // exception skips reqClientSignInput, so nothing is sent.
                    if (canNext()) {
                        reqClientSignInput();
                    } else {
                        ToastUtils.showShort("请填写老人体征数据");
                    }
                } catch (NumberFormatException e) {
                    ToastUtils.showShort("请填写正确的老人体征数据");
                }
            }
        });
    }

    @Override
    public void initParameter() {
        super.initParameter();
        Intent intent = getIntent();
        if (null != intent) {
            clientId = intent.getStringExtra("KEY_CLIENT_ID");
            clientName = intent.getStringExtra("KEY_CLIENT_NAME");
            clientGender = intent.getStringExtra("KEY_CLIENT_GENDER");
        }
        // This initial object is never sent as it is, because every submit replaces it in canNext.
        params = new UserParams();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mTvName = (TextView) findViewById(R.id.name_tv);
        mTvGender = (TextView) findViewById(R.id.gender_tv);
        mTvSubmit = (TextView) findViewById(R.id.submit_tv);
        mEtHeartBeat = (EditText) findViewById(R.id.heart_beat_et);
        mEtTemperature = (EditText) findViewById(R.id.temperature_et);
        mEtWeight = (EditText) findViewById(R.id.weight_et);
        mEtHighPressure = (EditText) findViewById(R.id.hign_presssure_et);
        mEtLowPressure = (EditText) findViewById(R.id.low_presssure_et);
        mEtSleep = (EditText) findViewById(R.id.sleep_et);
        mEtWaterNum = (EditText) findViewById(R.id.water_num_et);
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
        // Name and gender are shown exactly as passed in; this screen does not load them from the
        // server.
        mTvName.setText(clientName);
        mTvGender.setText(clientGender);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_sign);
        init();
        setTitleText("体征输入");
    }
}
