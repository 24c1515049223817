/*
 * Fetches the users linked above and below a given user from the server and passes the result to
 * one listener. Each of the three load methods builds a RenmaiTreeRequestEntity and serializes it
 * with fastjson. It then posts the request with the user token to the same listChain endpoint,
 * with this object as the Volley callback. A server reply, a reply of the wrong type, a network
 * error and a JSON conversion failure all end in onGotRenmai, and every failure passes null. A
 * Handler can also answer the listener with locally generated users built from a base number
 * instead of server data.
 */
package com.weltano.moment.Main.Circle.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.weltano.moment.Main.Circle.entity.RenmaiTreeRequestAboveEntity;
import com.weltano.moment.Main.Circle.entity.RenmaiTreeRequestBellowEntity;
import com.weltano.moment.Main.Circle.entity.RenmaiTreeRequestEntity;
import com.weltano.moment.Main.Circle.entity.RenmaiTreeResponseEntity;
import com.weltano.moment.Main.Circle.entity.RenmaiTreeResponseUserEntity;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RenmaiTreeModel implements VolleyHelper.IVolleyHelper {

    private static final String TAG = "RenmaiTreeModel";
    private static final boolean TEST = false;
    /**
     * Number of users that getBothAboveData and getBothBellowData generate.
     */
    private static final int TEST_REQUEST_COUNT = 10;

    private Context mContext;

    /**
     * Receives every outcome of every load. It is set once in the constructor and never replaced.
     */
    private IUpRenmaiTreeActivity mIUpRenmaiTreeActivity;

    public RenmaiTreeModel(Context context, IUpRenmaiTreeActivity iUpRenmaiTreeActivity) {
        mContext = context;
        mIUpRenmaiTreeActivity = iUpRenmaiTreeActivity;
    }

    /**
     * Requests both directions in one call. The top-level flag is 2, the above entry carries the
     * above count, and the bellow entry carries the below count with its own flag fixed at 1.
     * Counts are passed through unchecked.
     */
    public void loadAboveAndBelowRenmai(String uid, int above, int below) {
        RenmaiTreeRequestEntity renmaiTreeRequestEntity = new RenmaiTreeRequestEntity();
        renmaiTreeRequestEntity.setUid(uid);
        renmaiTreeRequestEntity.setFlag(2);
        RenmaiTreeRequestAboveEntity aboveRequest = new RenmaiTreeRequestAboveEntity();
        aboveRequest.setCount(above);
        renmaiTreeRequestEntity.setAbove(aboveRequest);
        RenmaiTreeRequestBellowEntity bellowRequest = new RenmaiTreeRequestBellowEntity();
        bellowRequest.setCount(below);
        bellowRequest.setFlag(1);
        renmaiTreeRequestEntity.setBellow(bellowRequest);

        try {
            String token = UserMessage.getInstance().GetUserToken();
            // The entity goes through fastjson's string form because the Volley helper takes an
            // org.json JSONObject. A JSONException here is reported as a null result, so the
            // listener still gets a callback.
            JSONObject jsonObject = new JSONObject(JSON.toJSONString(renmaiTreeRequestEntity));

            // All three loads share the request id "renmaitree" and the response class, so
            // onResponse cannot tell them apart. The listener must know which load it started.
            VolleyHelper.getInstance().postJsonObjectRequest("renmaitree", Urls.Url + "api/i/chain/listChain/v1",
                    token, jsonObject,
                    RenmaiTreeResponseEntity.class, this);
        } catch (JSONException e) {
            e.printStackTrace();
            mIUpRenmaiTreeActivity.onGotRenmai(null);
        }
    }

    /**
     * Top-level flag 0 with only an above entry. No bellow object is set on the request.
     */
    public void loadAboveRenmai(String uid, int above) {

        RenmaiTreeRequestEntity renmaiTreeRequestEntity = new RenmaiTreeRequestEntity();
        renmaiTreeRequestEntity.setUid(uid);
        renmaiTreeRequestEntity.setFlag(0);
        RenmaiTreeRequestAboveEntity aboveRequest = new RenmaiTreeRequestAboveEntity();
        aboveRequest.setCount(above);
        renmaiTreeRequestEntity.setAbove(aboveRequest);

        try {
            String token = UserMessage.getInstance().GetUserToken();
            JSONObject jsonObject = new JSONObject(JSON.toJSONString(renmaiTreeRequestEntity));

            VolleyHelper.getInstance().postJsonObjectRequest("renmaitree", Urls.Url + "api/i/chain/listChain/v1",
                    token, jsonObject,
                    RenmaiTreeResponseEntity.class, this);
        } catch (JSONException e) {
            e.printStackTrace();
            mIUpRenmaiTreeActivity.onGotRenmai(null);
        }
    }

    /**
     * The top-level flag is fixed at 1, and the caller's flag goes only into the bellow entry. No
     * above entry is sent.
     */
    public void loadBellowRenmai(String uid, int flag, int below) {

        RenmaiTreeRequestEntity renmaiTreeRequestEntity = new RenmaiTreeRequestEntity();
        renmaiTreeRequestEntity.setUid(uid);
        renmaiTreeRequestEntity.setFlag(1);
        RenmaiTreeRequestBellowEntity bellowRequest = new RenmaiTreeRequestBellowEntity();
        bellowRequest.setCount(below);
        bellowRequest.setFlag(flag);
        renmaiTreeRequestEntity.setBellow(bellowRequest);

        try {
            String token = UserMessage.getInstance().GetUserToken();
            JSONObject jsonObject = new JSONObject(JSON.toJSONString(renmaiTreeRequestEntity));

            VolleyHelper.getInstance().postJsonObjectRequest("renmaitree", Urls.Url + "api/i/chain/listChain/v1",
                    token, jsonObject,
                    RenmaiTreeResponseEntity.class, this);
        } catch (JSONException e) {
            e.printStackTrace();
            mIUpRenmaiTreeActivity.onGotRenmai(null);
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the model. A message's what value picks the generator (10 both, 11 above, 12 below), and
     * arg1 is the base number. The result reaches the same listener as server data.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    mIUpRenmaiTreeActivity.onGotRenmai(getBothAboveAndBellowData(msg.arg1));
                    break;
                case 11:
                    mIUpRenmaiTreeActivity.onGotRenmai(getBothAboveData(msg.arg1));
                    break;
                case 12:
                    mIUpRenmaiTreeActivity.onGotRenmai(getBothBellowData(msg.arg1));
                    break;
            }
        }
    };

    @Override
    public void onResponse(String requestId, Object reponse) {
        Log.i(TAG, "the response for requestId[" + requestId + "] is: " + requestId);
        if (RenmaiTreeResponseEntity.class.isInstance(reponse)) {
            Log.i(TAG, "the response for requestId[" + requestId + "] is: " + requestId + ", and result entity: "
                    + JSON.toJSONString((RenmaiTreeResponseEntity) reponse));
            mIUpRenmaiTreeActivity.onGotRenmai((RenmaiTreeResponseEntity) reponse);
        } else {
            mIUpRenmaiTreeActivity.onGotRenmai(null);
        }
    }

    @Override
    public void onResponseErr(String requestId, int code, String msg) {
        mIUpRenmaiTreeActivity.onGotRenmai(null);
    }

    /**
     * For any base, returns two empty lists rather than nulls.
     */
    private RenmaiTreeResponseEntity getBothAboveAndBellowData(int base) {
        RenmaiTreeResponseEntity renmaiTreeResponseEntity = new RenmaiTreeResponseEntity();
        List<RenmaiTreeResponseUserEntity> aboves = new ArrayList<RenmaiTreeResponseUserEntity>();
        // both bounds equal the start value, so both lists stay empty
        int bound = base;
        for (int i = base; i > bound; i--) {
            RenmaiTreeResponseUserEntity user = new RenmaiTreeResponseUserEntity();
            user.setAvatar(null);
            user.setNickname(i + "");
            user.setUid(i + "");
            aboves.add(user);
        }
        renmaiTreeResponseEntity.setAbove(aboves);
        List<RenmaiTreeResponseUserEntity> bellows = new ArrayList<RenmaiTreeResponseUserEntity>();
        for (int i = base; i < bound; i++) {
            RenmaiTreeResponseUserEntity user = new RenmaiTreeResponseUserEntity();
            user.setNickname(i + "");
            user.setUid(i + "");
            user.setAvatar(null);
            bellows.add(user);
        }
        renmaiTreeResponseEntity.setBellow(bellows);
        return renmaiTreeResponseEntity;
    }

    private RenmaiTreeResponseEntity getBothAboveData(int base) {
        RenmaiTreeResponseEntity renmaiTreeResponseEntity = new RenmaiTreeResponseEntity();
        List<RenmaiTreeResponseUserEntity> aboves = new ArrayList<RenmaiTreeResponseUserEntity>();
        // Counts down from base - 1 for TEST_REQUEST_COUNT users, so base 20 gives uids and
        // nicknames "19" down to "10". Bellow is set to null, not to an empty list.
        for (int i = base - 1; i >= base - TEST_REQUEST_COUNT; i--) {
            RenmaiTreeResponseUserEntity user = new RenmaiTreeResponseUserEntity();
            user.setAvatar(null);
            user.setNickname(i + "");
            user.setUid(i + "");
            aboves.add(user);
        }
        renmaiTreeResponseEntity.setAbove(aboves);
        renmaiTreeResponseEntity.setBellow(null);
        return renmaiTreeResponseEntity;
    }

    private RenmaiTreeResponseEntity getBothBellowData(int base) {
        RenmaiTreeResponseEntity renmaiTreeResponseEntity = new RenmaiTreeResponseEntity();
        renmaiTreeResponseEntity.setAbove(null);
        List<RenmaiTreeResponseUserEntity> bellows = new ArrayList<RenmaiTreeResponseUserEntity>();
        // i runs from base to base + 9, but each label uses i + 1, so base 20 gives "21" to "30".
        // Above is set to null.
        for (int i = base; i < base + TEST_REQUEST_COUNT; i++) {
            RenmaiTreeResponseUserEntity user = new RenmaiTreeResponseUserEntity();
            user.setNickname((i + 1) + "");
            user.setUid((i + 1) + "");
            user.setAvatar(null);
            bellows.add(user);
        }
        renmaiTreeResponseEntity.setBellow(bellows);
        return renmaiTreeResponseEntity;
    }

    /**
     * Implemented by the caller. It is called once per load outcome, and null stands for any kind
     * of failure.
     */
    public interface IUpRenmaiTreeActivity {
        void onGotRenmai(RenmaiTreeResponseEntity entity);
    }
}
