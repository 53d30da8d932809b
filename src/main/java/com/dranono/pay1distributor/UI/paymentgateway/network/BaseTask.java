/*
 * AsyncTask lifecycle drives each request. onPreExecute shows a progress dialog unless background
 * is set. doInBackground builds the request, sends it synchronously, and turns every HTTP error or
 * exception into a JSON object with status "failure", so onPostExecute always has a result.
 * onPostExecute runs on the UI thread: it dismisses the dialog and dispatches to successResult, a
 * 403 logout, or failureResult. The setters are read in the lifecycle methods, so they must be
 * called before execute.
 */
package com.dranono.pay1distributor.UI.paymentgateway.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Utils.AESCrypt;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.LogoutClass;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.util.Map;

import retrofit2.Response;

/**
 * One "method" request to the platform API: the given parameters, plus app_name, token and user_id
 * when the caller leaves them out, go encrypted in the "req" field. A reply whose status is
 * "failure" (or an HTTP error) goes to failureResult, any other reply to successResult.
 */
public abstract class BaseTask extends AsyncTask<Map<String, String>, Void, JSONObject> {

    private static final String AES_KEY = "AES_KEY_PLACEHOLDER";

    private final Context context;
    private boolean background;
    private boolean sessionCheck;
    /**
     * Stays null unless set, and api_version is added to the request only when it is not null.
     */
    private String apiVersion;
    private ProgressDialog dialog;

    public BaseTask(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** true: run without the progress dialog */
    public void setBackground(boolean background) {
        this.background = background;
    }

    /** true: a 403 reply (session ended) logs the user out instead of reaching failureResult */
    public void setSessionCheck(boolean sessionCheck) {
        this.sessionCheck = sessionCheck;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public abstract void successResult(JSONObject response);

    /**
     * Default failure handling, which subclasses may override. It toasts the reply's description
     * unless background is set, and shows nothing for an empty description or a non-JSON response.
     */
    public void failureResult(Object response) {
        if (!background && response instanceof JSONObject) {
            String description = ((JSONObject) response).optString("description");
            if (!description.isEmpty())
                Toast.makeText(context, description, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPreExecute() {
        if (!background) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @SafeVarargs
    @Override
    protected final JSONObject doInBackground(Map<String, String>... params) {
        try {
            // Only the first map is used. Values the caller set for app_name, token or user_id
            // take priority over the defaults.
            JSONObject request = new JSONObject(params[0]);
            if (!request.has("app_name"))
                request.put("app_name", "distributor_v2");
            if (!request.has("token"))
                request.put("token", Constant.token);
            if (!request.has("user_id"))
                request.put("user_id", Constant.UserId);
            if (apiVersion != null)
                request.put("api_version", apiVersion);
            String req = new AESCrypt(AES_KEY).encrypt(request.toString());
            Response<JsonObject> response = ApiClient.getPlatformClient(context).create(PostInterface.class)
                    .loginRequest(req).execute();
            // A successful reply with a body is returned as it came, and its status decides
            // success or failure later.
            if (response.isSuccessful() && response.body() != null)
                return new JSONObject(response.body().toString());
            String error = response.errorBody() == null ? "" : response.errorBody().string();
            // A JSON error body is kept but marked as a failure, and it gets the HTTP code unless
            // it has its own. For example, a 403 whose body is {"description":"x"} becomes a
            // failure with code 403 and description x.
            try {
                JSONObject body = new JSONObject(error);
                body.put("status", "failure");
                if (!body.has("code"))
                    body.put("code", response.code());
                return body;
            } catch (Exception notJson) {
                // For error text that is not JSON, the description is the code alone, for example
                // "HTTP 500".
                return failure(response.code(), "HTTP " + response.code());
            }
        } catch (Exception e) {
            // Any exception, whether network, encryption or parsing, gives code 0, and a null
            // message becomes the text "null".
            return failure(0, String.valueOf(e.getMessage()));
        }
    }

    private static JSONObject failure(int code, String description) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", "failure");
            result.put("code", code);
            result.put("description", description);
        } catch (Exception ignored) {
        }
        return result;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        // Any status other than "failure", in any case, counts as success, including a reply with
        // no status at all.
        if (!"failure".equalsIgnoreCase(result.optString("status"))) {
            successResult(result);
        } else if (sessionCheck && result.optInt("code") == 403 && context instanceof AppCompatActivity) {
            if (!Constant.logoutCalled)
                LogoutClass.getLogoutResponse((AppCompatActivity) context);
        } else {
            failureResult(result);
        }
    }
}
