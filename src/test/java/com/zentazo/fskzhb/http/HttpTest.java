/*
 * Robolectric tests of the HTTP layer, run against the shared StubServer. Each call goes through
 * createService, then DefaultTransformer, then an ApiSubscriber. The tests check that answers are
 * delivered on the main looper, that the token header is sent, and that a non-200 answer still
 * reaches onNext. They also check that an HTTP failure shows a toast and skips onNext.
 */
package com.zentazo.fskzhb.http;

import android.app.Activity;
import android.os.Looper;

import com.zentazo.fskzhb.TestEnv;
import com.zentazo.fskzhb.app.BaseApp;
import com.zentazo.fskzhb.http.api.ApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.User;
import com.zentazo.fskzhb.model.base.Dictionary;
import com.zentazo.fskzhb.model.params.login.LoginParams;
import com.zentazo.fskzhb.model.params.nurse.NurseParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    /**
     * Declares a path that the StubServer answers with 404, so the HTTP failure branch of
     * ApiSubscriber can be exercised.
     */
    interface MissingApi {
        @POST("nothing/here")
        Observable<BaseEntity<String>> missing(@Body NurseParams params);
    }

    /**
     * Slots written by the anonymous subscribers, since a lambda or inner class cannot assign a
     * local variable. Slot 0 holds the first answer and slot 1 the thread check or the second
     * answer.
     */
    private final Object[] answer = new Object[2];
    private Activity activity;

    @Before
    public void setUp() {
        // Starts the StubServer and points the app's URLs at it before HttpMethods is first used.
        TestEnv.server();
        // A real Activity is needed as the ApiSubscriber context, for its loading dialog and
        // toasts.
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void answerArrivesOnMainThreadWithTokenSent() {
        // Set right before the call so that the header the StubServer records can be compared with
        // it.
        BaseApp.token = "tok-1";
        NurseParams params = new NurseParams();
        params.setType("196");
        HttpMethods.getInstance().createService(ApiService.class).findDictionaryByType(params)
                .compose(DefaultTransformer.<BaseEntity<List<Dictionary>>>create())
                .subscribe(new ApiSubscriber<BaseEntity<List<Dictionary>>>(activity) {
                    @Override
                    public void onNext(BaseEntity<List<Dictionary>> value) {
                        answer[0] = value;
                        // Records whether DefaultTransformer delivered onNext on the main looper.
                        answer[1] = Looper.myLooper() == Looper.getMainLooper();
                    }
                });
        // waitFor keeps idling the main looper until the answer posted from the network thread has
        // run.
        TestEnv.waitFor(() -> answer[0] != null);
        BaseEntity<List<Dictionary>> value = (BaseEntity<List<Dictionary>>) answer[0];
        assertEquals("200", value.getStatusCode());
        assertTrue(value.getResponseData().get(0).getName().length() > 0);
        assertEquals(true, answer[1]);
        // lastHeader gives the token header of the most recent request the StubServer received.
        assertEquals("tok-1", TestEnv.server().lastHeader("token"));
    }

    @Test
    public void refusedAnswerReachesOnNextAndHttpFailureToasts() {
        LoginParams params = new LoginParams();
        // A phone number for which the StubServer answers with a non-200 status code.
        params.setUserTel("13700000000");
        HttpMethods.getInstance().createService(ApiService.class).loginBackDoor(params)
                .compose(DefaultTransformer.<BaseEntity<User>>create())
                .subscribe(new ApiSubscriber<BaseEntity<User>>(activity) {
                    @Override
                    public void onNext(BaseEntity<User> value) {
                        answer[0] = value;
                    }
                });
        TestEnv.waitFor(() -> answer[0] != null);
        // The refusal is an ordinary body, so it reaches onNext and the subscriber is left to
        // check the status code.
        assertNotEquals("200", ((BaseEntity<User>) answer[0]).getStatusCode());

        HttpMethods.getInstance().createService(MissingApi.class).missing(new NurseParams())
                .compose(DefaultTransformer.<BaseEntity<String>>create())
                .subscribe(new ApiSubscriber<BaseEntity<String>>(activity) {
                    @Override
                    public void onNext(BaseEntity<String> value) {
                        answer[1] = value;
                    }
                });
        // A 404 is an HTTP failure and not a body, so ApiSubscriber shows a toast with the status
        // code.
        TestEnv.waitFor(() -> "服务器异常(404)".equals(ShadowToast.getTextOfLatestToast()));
        // onNext must never run for an HTTP failure.
        assertEquals(null, answer[1]);
    }
}
