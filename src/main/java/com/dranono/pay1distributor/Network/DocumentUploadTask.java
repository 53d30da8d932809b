/*
 * Shows a non-cancelable progress dialog, then, on the background thread, sorts the loose execute
 * arguments by type and order. It adds one part per usable DocFile, collecting each label in step,
 * and encrypts the request JSON into a last req part. The body is posted straight through the
 * platform client's HTTP stack, so the reply comes back as raw text. Subclasses extend the task
 * through addRequestFields and onPostExecute.
 */
package com.dranono.pay1distributor.Network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dranono.pay1distributor.Utils.AESCrypt;
import com.dranono.pay1distributor.Utils.Constant;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;

/**
 * Uploads documents to the platform API in one multipart request: each file as a "document[]" part
 * and an encrypted "req" part ({method:"uploadDocs", service_id, label_id: the files' labels in
 * part order, comma-joined, ...}). execute(serviceId, List&lt;DocFile&gt;[, textualKey, textualValue]);
 * files with an empty path (already on the server) are left out. onPostExecute gets the reply's
 * JSON text, or a {"status":"failure","description":...} text when the request could not be made.
 */
public class DocumentUploadTask extends AsyncTask<Object, Void, String> {

    private static final String AES_KEY = "AES_KEY_PLACEHOLDER";

    public static class DocFile {
        public String file;
        public String label;
    }

    private final Context context;
    private final String userId;
    private ProgressDialog dialog;

    public DocumentUploadTask(Context context, String userId) {
        this.context = context;
        this.userId = userId;
    }

    /** Lets a subclass add its own fields to the encrypted request. */
    protected void addRequestFields(JSONObject request) throws JSONException {
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Uploading...");
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected String doInBackground(Object... params) {
        String serviceId = null;
        List<?> files = null;
        List<String> textual = new ArrayList<>();
        // Order decides meaning: a String before the first List is the service id, and later
        // Strings are collected as textual. For execute("25", docs, "lang_pref", "hi"), serviceId
        // is "25" and textual is [lang_pref, hi]. A second List would replace the first.
        for (Object param : params) {
            if (param instanceof List)
                files = (List<?>) param;
            else if (param instanceof String && files == null)
                serviceId = (String) param;
            else if (param instanceof String)
                textual.add((String) param);
        }
        try {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            List<String> labels = new ArrayList<>();
            if (files != null) {
                for (Object item : files) {
                    if (!(item instanceof DocFile))
                        continue;
                    DocFile doc = (DocFile) item;
                    // Skipping here, before labels.add, keeps the labels in the same order and
                    // count as the document parts.
                    if (doc.file == null || doc.file.isEmpty())
                        continue;
                    File file = new File(doc.file);
                    body.addFormDataPart("document[]", file.getName(),
                            RequestBody.create(MediaType.parse("multipart/form-data"), file));
                    // A null label becomes an empty entry, so two files labelled null and "7" give
                    // label_id ",7".
                    labels.add(doc.label == null ? "" : doc.label);
                }
            }
            JSONObject request = new JSONObject();
            request.put("method", "uploadDocs");
            request.put("app_name", "distributor_v2");
            request.put("token", Constant.token);
            request.put("user_id", Constant.UserId);
            // The field is absent when userId is null, empty or the session user's own id.
            if (userId != null && !userId.isEmpty() && !userId.equals(Constant.UserId))
                request.put("ret_user_id", userId);
            if (serviceId != null)
                request.put("service_id", serviceId);
            request.put("label_id", TextUtils.join(",", labels));
            // Only the first two extra strings count, as one key and its value; "lang_pref","hi"
            // gives textual_info {"lang_pref":"hi"} as text. A lone string, or any third one, is
            // dropped.
            if (textual.size() >= 2)
                request.put("textual_info", new JSONObject().put(textual.get(0), textual.get(1)).toString());
            // Runs after the base fields and before encryption, so a subclass can add fields or
            // overwrite any of them with put.
            addRequestFields(request);
            // The req part is always added, so the multipart body has at least one part even when
            // every file was skipped.
            body.addFormDataPart("req", new AESCrypt(AES_KEY).encrypt(request.toString()));

            Retrofit retrofit = ApiClient.getPlatformClient(context);
            // The Retrofit instance's base URL and call factory send with the same HTTP client it
            // was built with, while skipping its converters.
            Request httpRequest = new Request.Builder().url(retrofit.baseUrl()).post(body.build()).build();
            try (Response response = retrofit.callFactory().newCall(httpRequest).execute()) {
                // Any non-blank body is returned whatever the HTTP code; only a blank one becomes
                // a failure such as "HTTP 502".
                String text = response.body() == null ? "" : response.body().string();
                if (!text.trim().isEmpty())
                    return text;
                return failure("HTTP " + response.code());
            }
        } catch (Exception e) {
            // JSON, encryption and network errors all land here; a null message becomes the text
            // "null".
            return failure(String.valueOf(e.getMessage()));
        }
    }

    private static String failure(String description) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", "failure");
            result.put("description", description);
        } catch (JSONException ignored) {
        }
        return result.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        // The dialog is dismissed only here, so an override that does not call super leaves it on
        // screen.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
