/*
 * Turns one checkAlive request into one callback. checkAlive snapshots the serial counter, and an
 * answer is acted on only if reset has not changed the counter since. handleResult parses the
 * answer, stores the token, status and id-card status, signals onAntiLoadSuccess, then picks the
 * path by code.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.bean.ErrorBean;
import com.m3839.sdk.common.util.LogUtils;
import com.m3839.sdk.common.util.SharedDataUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends checkAlive through AntiModel and turns the answer into one of AntiCallback's paths by its
 * code: 100 play freely, 101 heartbeat, 102 heartbeat with the local countdown, 103 heartbeat with
 * the server's countdown, 104 ban. Any other code, an unreadable answer or a failed request goes
 * to showNetworkBadDialog.
 */
public final class AntiPresenterImpl implements AntiPresenter {
    private static final String TAG = "AntiPresenter";

    private final AntiCallback callback;
    private final AntiModel model = new AntiModel();
    /**
     * Incremented by reset and compared with each request's snapshot. For example, a check sent at
     * serial 3 whose answer arrives after reset made it 4 is ignored.
     */
    private int serial;

    public AntiPresenterImpl(AntiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void reset() {
        serial++;
    }

    @Override
    public void checkAlive(long token) {
        final int sent = serial;
        try {
            model.checkAlive(token, new HttpLogListener() {
                @Override
                public void onResponseError(String tag, Map params, int code, String msg) {
                    LogUtils.i(TAG, tag + " " + params + " -> " + code + ", " + msg);
                    if (sent == serial) callback.showNetworkBadDialog(ErrorBean.get(code));
                }

                @Override
                public void onResponseSuccess(String tag, Map params, String result) {
                    LogUtils.i(TAG, tag + " " + params + " -> " + result);
                    if (sent == serial) handleResult(result);
                }
            });
        } catch (Exception e) {
            // A failure while building the request goes straight to the dialog with code 1009,
            // without the serial check.
            callback.showNetworkBadDialog(ErrorBean.get());
        }
    }

    private void handleResult(String result) {
        int code;
        AntiData data = null;
        try {
            JSONObject json = new JSONObject(result);
            code = json.getInt("code");
            // Only codes 100 to 104 carry a result object; any other code leaves data null, so the
            // dialog shows that code, e.g. 500.
            if (code >= 100 && code <= 104) data = AntiData.parse(json.getJSONObject("result"));
        } catch (Exception e) {
            // Unparseable text, or a missing code or result field, maps to 1009.
            code = ErrorBean.get().getStatusCode();
        }
        if (data == null) {
            callback.showNetworkBadDialog(ErrorBean.get(code));
            return;
        }
        // Stored before the callbacks, so a heartbeat they start re-checks with this session's
        // token and sends this status.
        HeartManager.getInstance().token = data.token;
        HeartManager.getInstance().setStatus(code);
        SharedDataUtil.setUserIdcardStatus(data.idcardStatus);
        callback.onAntiLoadSuccess();
        switch (code) {
            case 100:
                callback.onAntiPlayGame();
                break;
            case 101:
                callback.onAntiPlayGameByHeart(data);
                break;
            case 102:
                callback.onAntiPlayGameByHeartAndLocalCountDown(data);
                break;
            case 103:
                callback.onAntiPlayGameByHeartAndRemoteCountDown(data);
                break;
            // Only 104 can reach here, since every other code has already returned above.
            default:
                callback.onAntiBanGame(data);
        }
    }
}
