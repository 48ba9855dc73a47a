/*
 * Lets a user write a notice for one lecture, attach up to five files and post it to the server.
 * When the view is created, bindEvent wires the widgets and requestSelectLecture fills the
 * target-lecture spinner from the server. The file picker's result is delivered to the host
 * activity, and setAttachFileUri takes the returned Intent, checks the file and adds a row tagged
 * with its path to mNoticeFileAttachmentLL. Submitting checks the lecture, title and contents,
 * asks for confirmation and hands the tagged paths to MakeParamsAsyncTask, which reads and
 * Base64-encodes each file off the main thread. Its result passes through mNoticeHandler to
 * requestInsertNotice, which posts the notice and on success returns to NoticeListActivity. The
 * row tags and mCurrentTargetLectureNo are the state these steps share.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.BaseFragmentActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.NoticeListActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Adapter.NoticeWriteTargetLectureSpinnerAdapter;
import com.elvinex.attendance.ucheckplusprof_hj_native.Custom.CustomConst;
import com.elvinex.attendance.ucheckplusprof_hj_native.Etc.UrlDefine;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.YearTermInfo;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.RealPathUtil;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.TextMapper;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BaseFragment and uses showProgressDialog, dismissProgressDialog,
 * showAlertDialogFromFragment, invalidate, mRequestQueue and mPolicy, none of which this class
 * declares.
 */
public class NoticeWriteFragment extends BaseFragment {
    /**
     * Message codes for mNoticeHandler. MAKE_PARAMS_SUCCESS carries the finished attachment
     * JSONArray in msg.obj, and BACK_TO_THE_PARENT finishes the host activity.
     */
    private final int MAKE_PARAMS_SUCCESS = 18;
    private final int BACK_TO_THE_PARENT = 19;

    /**
     * Request code for the file picker. The picker is started on the activity, so its result
     * reaches the activity's onActivityResult rather than the fragment's, and this public constant
     * lets code outside the class recognise that result.
     */
    public static final int FILE_ATTACHMENT_REQ_CODE = 1818;

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes. setAttachFileUri refuses only a file strictly larger, so
     * a file of exactly 5,242,880 bytes is accepted and one of 5,242,881 is not. The count limit
     * is checked against the rows already shown, so the sixth pick is refused.
     */
    private final int RESTRICT_FILE_SIZE_IN_BYTES = 5 * 1024 * 1024;
    private final int RESTRICT_FILE_COUNT = 5;

    /**
     * Matched against the lower-cased file name as a "." plus extension suffix, so "Scan.JPG"
     * passes and "data.tar.gz" does not. IMAGE_FILE_EXTENSION selects the entries that
     * MakeParamsAsyncTask decodes and shrinks instead of sending byte for byte.
     */
    private final String[] ALLOW_FILE_EXTENSION = {"png", "jpg", "jpeg", "gif", "zip", "rar", "bmp", "wav", "mp3", "mp4", "pdf", "xlsx", "pptx", "docx", "xls", "ppt", "doc", "txt"};
    private final String[] IMAGE_FILE_EXTENSION = {"png", "jpg", "jpeg", "gif", "bmp"};


    private LinearLayout mNoticeWriteBackLL;
    private Button mNoticeWriteBackBtn;
    private TextView mNoticeWriteBackTv;
    private Button mNoticeWriteCancelBtn, mNoticeWriteSubmitBtn;
    private Spinner mNoticeWriteTargetLectureSpinner;
    private NoticeWriteTargetLectureSpinnerAdapter mNoticeWriteTargetLectureSpinnerAdapter;
    private EditText mNoticeWriteTitleEt, mNoticeWriteContentsEt;
    private Button mNoticeAttachBtn;
    private LinearLayout mNoticeFileAttachmentLL;
    private TextView mNoticeFileEmptyTv;

    /**
     * Lecture number of the spinner's current choice. -1 means no real lecture is chosen, and
     * submit rejects it. The same value is sent as lecture_no by requestInsertNotice.
     */
    private int mCurrentTargetLectureNo = -1;

    /**
     * Backing list for the spinner, made of (lecture_no, label) pairs. requestSelectLecture clears
     * and refills it, with a placeholder keyed -1 at index 0.
     */
    private ArrayList<Pair<Integer, String>> mTargetLectureSubItemArr = new ArrayList<>();

    public NoticeWriteFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout_ attributes on the root in the XML are not
        // applied as layout params.
        View view = inflater.inflate(R.layout.noticewrite_fragment, null);

        // bindEvent ends by starting the lecture list request, so each newly created view fetches
        // the list again.
        bindEvent(view);

        return view;
    }

    private void bindEvent(View view) {
        mNoticeWriteBackLL          = view.findViewById(R.id.notice_write_back_navigator_back_ll);
        mNoticeWriteBackBtn         = view.findViewById(R.id.notice_write_back_navigator_back_btn);
        mNoticeWriteBackTv          = view.findViewById(R.id.notice_write_back_navigator_back_tv);
        mNoticeWriteCancelBtn       = view.findViewById(R.id.notice_write_cancel_btn);
        mNoticeWriteSubmitBtn       = view.findViewById(R.id.notice_write_submit_btn);
        mNoticeWriteTitleEt         = view.findViewById(R.id.notice_write_title_et);
        mNoticeWriteContentsEt      = view.findViewById(R.id.notice_write_contents_et);
        mNoticeAttachBtn            = view.findViewById(R.id.notice_file_browse_btn);
        mNoticeFileAttachmentLL     = view.findViewById(R.id.notice_attach_file_ll);
        mNoticeFileEmptyTv          = view.findViewById(R.id.notice_file_field_empty_tv);
        mNoticeWriteTargetLectureSpinner = view.findViewById(R.id.notice_write_target_lecture_spinner);

        // Shows the back navigator. The back button, its label and the cancel button all call
        // moveToBack, so leaving this screen always asks for confirmation first.
        mNoticeWriteBackLL.setVisibility(View.VISIBLE);
        mNoticeWriteBackTv.setText(getString(R.string.title_notice_list));
        mNoticeWriteBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToBack();
            }
        });

        mNoticeWriteBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToBack();
            }
        });

        // The adapter is given mTargetLectureSubItemArr itself. requestSelectLecture changes that
        // list in place and then calls notifyDataSetChanged so the spinner shows the new entries.
        mNoticeWriteTargetLectureSpinnerAdapter = new NoticeWriteTargetLectureSpinnerAdapter(
                getContext(),
                android.R.layout.simple_spinner_item,
                mTargetLectureSubItemArr
        );
        mNoticeWriteTargetLectureSpinner.setAdapter(mNoticeWriteTargetLectureSpinnerAdapter);

        mNoticeWriteTargetLectureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the same list the adapter shows. Selecting the placeholder at 0
                // sets -1, and selecting a lecture sets its lecture_no.
                mCurrentTargetLectureNo = mTargetLectureSubItemArr.get(position).first;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 첨부 파일 버튼, 파일 브라우저 인텐트 처리
        mNoticeAttachBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_GET_CONTENT with any MIME type and CATEGORY_OPENABLE lets the user pick
                // any openable document. Filtering by type happens afterwards in setAttachFileUri,
                // by extension.
                Intent fileExplorerIntent = new Intent(Intent.ACTION_GET_CONTENT)
                        .setType("*/*")
                        .addCategory(Intent.CATEGORY_OPENABLE);
                getActivity().startActivityForResult(fileExplorerIntent, FILE_ATTACHMENT_REQ_CODE);
            }
        });

        mNoticeWriteSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in the order lecture, title, contents, and the first failure
                // shows its warning and stops. A title made only of spaces is not empty to
                // TextUtils.isEmpty, so it passes.
                if (mCurrentTargetLectureNo < 0) {
                    showAlertDialogFromFragment(getActivity(), getString(R.string.dialog_tag), getString(R.string.notice_write_target_lecture_is_empty_warning), true, false);
                    return;
                }
                if (TextUtils.isEmpty(mNoticeWriteTitleEt.getText().toString())) {
                    showAlertDialogFromFragment(getActivity(), getString(R.string.dialog_tag), getString(R.string.notice_write_title_is_empty_warning), true, false);
                    return;
                }
                if (TextUtils.isEmpty(mNoticeWriteContentsEt.getText().toString())) {
                    showAlertDialogFromFragment(getActivity(), getString(R.string.dialog_tag), getString(R.string.notice_write_contents_is_empty_warning), true, false);
                    return;
                }

                // Each attachment row's tag is the file path set in setAttachFileUri. The paths
                // are copied here, before the confirm dialog, and this copy is what the task
                // encodes. Every child of the row container is expected to carry a tag, because
                // toString is called on it directly.
                final ArrayList<String> fileUriArr = new ArrayList<>();
                for (int i=0;i<mNoticeFileAttachmentLL.getChildCount();i++) {
                    if (!TextUtils.isEmpty(mNoticeFileAttachmentLL.getChildAt(i).getTag().toString())) {
                        fileUriArr.add(mNoticeFileAttachmentLL.getChildAt(i).getTag().toString());
                    }
                }

                // hideKeyboard is reached only when the host is a BaseFragmentActivity. Other
                // hosts leave the keyboard as it is.
                if (getActivity() instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) getActivity()).hideKeyboard();
                }

                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setTitle(getString(R.string.dialog_tag));
                dialog.setMessage(getString(R.string.notice_write_confirm_msg));
                dialog.setPositiveButton(getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Encoding starts only after the user confirms. The task's result reaches
                        // requestInsertNotice through mNoticeHandler.
                        new MakeParamsAsyncTask().execute(fileUriArr);
                    }
                });
                dialog.setNegativeButton(getString(R.string.cancel_btn), null);
                // Skipping show on a finishing activity keeps a dialog window from being attached
                // to an activity that is going away. The same guard comes before every dialog in
                // this class.
                if (!getActivity().isFinishing()) {
                    dialog.show();
                }
            }
        });

        mNoticeWriteCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToBack();
            }
        });

        requestSelectLecture();
    }

    /**
     * Asks before leaving, because the typed notice and its attachments are dropped. On confirm it
     * opens NoticeListActivity with CLEAR_TOP and SINGLE_TOP. If a list instance is already in the
     * task, the activities above it are removed and that instance receives the intent instead of a
     * new one being created. The host activity is then finished.
     */
    public void moveToBack() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(getString(R.string.dialog_tag));
        dialog.setMessage(getString(R.string.notice_cancel_confirm_msg));
        dialog.setPositiveButton(getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getContext(), NoticeListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        });
        dialog.setNegativeButton(getString(R.string.cancel_btn), null);
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Checks one picked file and, if it passes, adds a row for it. The checks run in order, and
     * the first failure shows a toast and returns. The path must resolve, must not be attached
     * already (paths are compared ignoring case), there must be fewer than RESTRICT_FILE_COUNT
     * rows, the size must be within RESTRICT_FILE_SIZE_IN_BYTES, and the extension must be in
     * ALLOW_FILE_EXTENSION.
     */
    public void setAttachFileUri(Intent intent) {
        Uri file_uri = intent.getData();
        // The content Uri is turned into a file-system path because every later step, from the
        // size check to reading in MakeParamsAsyncTask, works on File objects. The path also
        // serves as the row's identity.
        final String REAL_PATH = RealPathUtil.getRealPath(getActivity(), file_uri);

        if (TextUtils.isEmpty(REAL_PATH)) {
            ULog.e("REAL_PATH : " + REAL_PATH + " / 경로를 얻을 수 없었습니다.");
            Toast.makeText(getActivity(), getString(R.string.file_not_exist_error), Toast.LENGTH_SHORT).show();
            return;
        }

        ULog.e("얻은 파일 경로 : " + REAL_PATH);

        // 이미 등록된 파일이 있는지 확인한다.
        for(int i=0;i<mNoticeFileAttachmentLL.getChildCount();i++) {
            if (mNoticeFileAttachmentLL.getChildAt(i).getTag() != null && mNoticeFileAttachmentLL.getChildAt(i).getTag().toString().equalsIgnoreCase(REAL_PATH)) {
                Toast.makeText(getActivity(), getString(R.string.file_is_already_entry), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // 파일 개수 제한
        if (mNoticeFileAttachmentLL.getChildCount() >= RESTRICT_FILE_COUNT) {
            Toast.makeText(getActivity(), String.format(getString(R.string.file_is_too_many), String.valueOf(RESTRICT_FILE_COUNT)), Toast.LENGTH_SHORT).show();
            return;
        }

        // 용량 제한
        File file = new File(REAL_PATH);
        // File.length returns 0 for a path that does not exist, so such a path passes the size
        // check. MakeParamsAsyncTask later skips it when f.exists() is false.
        long file_size = file.length();
        if (file_size > RESTRICT_FILE_SIZE_IN_BYTES) {
            DecimalFormat decimalFormat = new DecimalFormat("###.###");
            // The limit shown to the user is the literal 5 formatted with "###.###", which prints
            // "5". It is not derived from RESTRICT_FILE_SIZE_IN_BYTES, so the two must be kept in
            // step by hand.
            Toast.makeText(getActivity(), String.format(getString(R.string.file_is_too_huge), decimalFormat.format(5D)), Toast.LENGTH_SHORT).show();
            return;
        }

        boolean extensionFlag = false;
        for(int i=0;i<ALLOW_FILE_EXTENSION.length;i++) {
            if (file.getName().toLowerCase().endsWith("." + ALLOW_FILE_EXTENSION[i])) {
                extensionFlag = true;
                break;
            }
        }

        if(!extensionFlag) {
            Toast.makeText(getContext(), getString(R.string.file_is_not_allowed_extension), Toast.LENGTH_SHORT).show();
            return;
        }

        // 유효한 파일 확장자 -> 파일 첨부를 추가한다.
        View file_attach_row = LayoutInflater.from(getActivity()).inflate(R.layout.file_attach_row, null);
        // The tag holds the full path. The duplicate check, the delete handler and submit all find
        // rows by this tag, so it must stay the exact path string.
        file_attach_row.setTag(REAL_PATH);
        TextView file_name_tv = file_attach_row.findViewById(R.id.file_attach_row_file_name_tv);
        ImageView file_del_iv = file_attach_row.findViewById(R.id.file_attach_row_del_iv);
        final String finalREAL_PATH = REAL_PATH;
        // The row displays the whole path, not just the file name.
        file_name_tv.setText(finalREAL_PATH);
        file_del_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the dialog text uses the last "/" segment; for example,
                // "/sdcard/docs/a.pdf" gives "a.pdf". The row itself is still found by its full
                // path.
                final String[] path_splitter_arr = finalREAL_PATH.split("/");
                final String file_name = path_splitter_arr[path_splitter_arr.length - 1];
                AlertDialog.Builder delete_file_dialog_builder = new AlertDialog.Builder(getActivity());
                delete_file_dialog_builder.setTitle(getString(R.string.dialog_tag));
                delete_file_dialog_builder.setMessage(String.format(getString(R.string.file_delete_confirm_message), file_name));
                delete_file_dialog_builder.setPositiveButton(getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Duplicates are refused on entry using the same case-insensitive
                        // comparison, so at most one row matches here.
                        for(int k=0;k<mNoticeFileAttachmentLL.getChildCount();k++) {
                            if (mNoticeFileAttachmentLL.getChildAt(k).getTag() != null && mNoticeFileAttachmentLL.getChildAt(k).getTag().toString().equalsIgnoreCase(finalREAL_PATH)) {
                                mNoticeFileAttachmentLL.removeView(mNoticeFileAttachmentLL.getChildAt(k));
                            }
                        }

                        // Once the last row is removed, the empty-state text is shown again.
                        // Adding a row hides it again at the end of this method.
                        if (mNoticeFileAttachmentLL.getChildCount() < 1) {
                            mNoticeFileEmptyTv.setVisibility(View.VISIBLE);
                        }
                    }
                });
                delete_file_dialog_builder.setNegativeButton(getString(R.string.cancel_btn), null);
                if (!getActivity().isFinishing()) {
                    delete_file_dialog_builder.show();
                }
            }
        });

        mNoticeFileAttachmentLL.addView(file_attach_row);

        if (mNoticeFileAttachmentLL.getChildCount() > 0) {
            mNoticeFileEmptyTv.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the lectures for the current term that the user can target, and rebuilds the spinner
     * list. The list is cleared before the request is sent, but the spinner is told of the change
     * only in the success branch.
     */
    public void requestSelectLecture() {
        showProgressDialog(getString(R.string.msg_select_lecture_list));

        mTargetLectureSubItemArr.clear();

        // Volley sends the map from getParams as a form-encoded POST body. The year and term come
        // from YearTermInfo's current item, so the list follows whatever term that item holds.
        final String url = CustomConst.HOME_URL + UrlDefine.REQ_SELECT_LECTURE;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray value_arr;
                    // optInt returns 0 when "result" is missing or not numeric, so such a response
                    // takes the failure branch. Codes other than 1 and 0 do nothing except dismiss
                    // the progress dialog in finally.
                    final int RESULT_CODE = jsonObject.optInt("result");

                    switch (RESULT_CODE) {
                        case 1:
                            // getJSONArray throws if "value" is missing or is not an array, and
                            // that lands in the catch, which shows the network error dialog.
                            value_arr = jsonObject.getJSONArray("value");
                            if (value_arr != null) {
                                // The placeholder keyed -1 goes in first so that position 0 means
                                // no lecture, which submit can detect.
                                Pair<Integer, String> t = new Pair<>(-1, getString(R.string.tag_notice_target));
                                mTargetLectureSubItemArr.add(t);
                                for(int i = 0; i < value_arr.length(); i++){
                                    // Each label joins lecture_nm, then curdetail_cd in
                                    // parentheses. A missing field throws, and the response falls
                                    // into the catch, leaving whatever entries were already added
                                    // before it.
                                    Pair<Integer, String> lecture_item_pair = new Pair<>(
                                            value_arr.getJSONObject(i).getInt("lecture_no"),
                                            CommonUtil.getConcatString(
                                                value_arr.getJSONObject(i).getString("lecture_nm"),
                                                " (",
                                                value_arr.getJSONObject(i).getString("curdetail_cd"),
                                                ")")
                                    );
                                    mTargetLectureSubItemArr.add(lecture_item_pair);
                                }

                                // Sorts ascending by lecture_no. -1 sorts before any non-negative
                                // number, so the placeholder stays at index 0 as long as the
                                // server's numbers are non-negative. For example, keys -1, 30, 12
                                // become -1, 12, 30.
                                sortMyLectureTerm(mTargetLectureSubItemArr);
                            } else {
                                Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                            }
                            // Resets the spinner to the placeholder at position 0 before the
                            // adapter is told that the list changed.
                            mNoticeWriteTargetLectureSpinner.setSelection(0);
                            mNoticeWriteTargetLectureSpinnerAdapter.notifyDataSetChanged();
                            break;
                        case 0:
                            // On failure, the server's code is mapped to a local message. Only the
                            // code "error.api.tokeninvalid", compared ignoring case, calls
                            // invalidate when the user taps OK.
                            final String RESULT_MSG_CD = jsonObject.optString("result_msg_cd");
                            if (!TextUtils.isEmpty(RESULT_MSG_CD)) {
                                final String RESULT_MSG = TextMapper.getResultMsgResFromResultString(RESULT_MSG_CD, getContext());

                                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                                dialog.setTitle(getString(R.string.dialog_tag));
                                dialog.setMessage(RESULT_MSG);
                                dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (RESULT_MSG_CD.equalsIgnoreCase("error.api.tokeninvalid")) {
                                            invalidate();
                                        }
                                    }
                                });
                                if (!getActivity().isFinishing()) {
                                    dialog.show();
                                }
                            } else {
                                Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                            }
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Any parse error or exception thrown in the branches above ends here with the
                    // generic network error dialog. The finally block still dismisses the progress
                    // dialog on every path through onResponse.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                    dialog.setTitle(getString(R.string.dialog_tag)).setMessage(getString(R.string.network_error)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    if (!getActivity().isFinishing()) {
                        dialog.show();
                    }
                } finally {
                    dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures such as timeouts or HTTP error statuses arrive here instead
                // of in onResponse, so the progress dialog is dismissed here as well.
                ULog.e("error : " + error.getMessage());
                dismissProgressDialog();
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setTitle(getString(R.string.dialog_tag)).setMessage(getString(R.string.network_error)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                if (!getActivity().isFinishing()) {
                    dialog.show();
                }
            }
        }) {
            // Volley calls this when it builds the request body, so the token, HMAC and locale are
            // read at send time.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", UserInformation.getInstance(getContext()).getToken());
                params.put("hmac", CommonUtil.getHmac());
                params.put("lecture_year", String.valueOf(YearTermInfo.getCurrentYearTermItem().lectureYear));
                params.put("lecture_term", String.valueOf(YearTermInfo.getCurrentYearTermItem().lectureTerm));
                params.put("locale", CommonUtil.getDeviceLanguage(getContext()));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };
        // Every request in this class uses the same retry policy and the same queue.
        request.setRetryPolicy(mPolicy);
        mRequestQueue.add(request);
    }


    // 첨부 파일을 Base64로 인코딩해 전송 파라미터(JSONArray)를 만든다.
    class MakeParamsAsyncTask extends AsyncTask<ArrayList<String>, String, JSONArray> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground, so the progress dialog
            // is showing while the files are read.
            showProgressDialog(getString(R.string.msg_file_attach_progress));
        }

        @Override
        protected JSONArray doInBackground(ArrayList<String>... arrayLists) {
            // Only the first list passed to execute is used. It is the path list built at submit
            // time.
            ArrayList<String> fileUriArr = arrayLists[0];
            JSONArray fileParamArr = new JSONArray();

            for (int k=0;k<fileUriArr.size();k++) {
                // A path that no longer exists is logged and skipped, so the array can hold fewer
                // entries than there were rows.
                final File f = new File(fileUriArr.get(k));
                if (!f.exists()) {
                    ULog.e("file not exist!! : " + fileUriArr.get(k));
                    continue;
                }
                // Only names ending in an IMAGE_FILE_EXTENSION are decoded and shrunk. All other
                // files are sent byte for byte.
                boolean fileIsIMG = false;
                for (int j=0;j<IMAGE_FILE_EXTENSION.length;j++) {
                    if (f.getName().toLowerCase().endsWith("." + IMAGE_FILE_EXTENSION[j])) {
                        fileIsIMG = true;
                        break;
                    }
                }
                JSONObject fileObj = new JSONObject();
                final String TOTAL_NAME = f.getName();
                final String[] FILE_NAME_SPLITTER = TOTAL_NAME.split("\\.");
                // EXT_STR is the text after the last dot; for example, "report.final.pdf" splits
                // into report, final and pdf, giving "pdf". NAME_WITHOUT_EXT_STR below cuts at the
                // last dot instead, giving "report.final".
                final String EXT_STR = TOTAL_NAME.split("\\.")[FILE_NAME_SPLITTER.length - 1];
                final String TYPE_STR = CommonUtil.getMimeType(getContext(), Uri.fromFile(f));

                String NAME_WITHOUT_EXT_STR = "";
                int pos = TOTAL_NAME.lastIndexOf(".");
                // The name part stays empty when the dot is the first or last character. For
                // example, ".pdf" has pos 0, so file_name is sent as "" while file_ext is "pdf".
                if (pos > 0 && pos < TOTAL_NAME.length() - 1) {
                    NAME_WITHOUT_EXT_STR = TOTAL_NAME.substring(0, pos);
                }

                // The MIME type from CommonUtil.getMimeType is formatted into
                // UrlDefine.BASE64_PREFIX, and the resulting header is placed in front of the
                // encoded bytes in file_content.
                final String BASE64_HEADER = String.format(UrlDefine.BASE64_PREFIX, TYPE_STR);

                byte[] contents = null;
                long SIZE = 0;
                if (fileIsIMG) {
                    ULog.e("이미지 파일 발견, 필요하다면 리사이즈한다.");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 4 makes the decoder keep one pixel in four along each side, so
                    // a 4000x3000 photo decodes as 1000x750, a sixteenth of the pixels.
                    // getResizedBitmap is then called with 1024 and a flag that is true for
                    // landscape images.
                    options.inSampleSize = 4;
                    Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
                    if (bm != null) {
                        contents = CommonUtil.bitmapToByteArray(CommonUtil.getResizedBitmap(bm, 1024, bm.getWidth() > bm.getHeight()));
                        // For images, file_size is the length of the re-encoded bytes, not of the
                        // file on disk, so it can differ from the size the picker reported.
                        SIZE = contents.length;
                    } else {
                        // publishProgress passes the message to onProgressUpdate on the main
                        // thread, where it is shown as a toast. contents stays null for this file.
                        publishProgress("비트맵 리사이즈 실패, 경로 : " + f.getAbsolutePath());
                    }
                } else {
                    byte[] result = null;
                    ULog.e("이미지 파일이 아니다. 내용 그대로 보낸다.");
                    // Non-image files are sent with their size on disk. A 5,242,880-byte file is
                    // held in memory as bytes and then as a Base64 string of 6,990,508 characters
                    // plus line breaks, both at the same time.
                    SIZE = f.length();
                    InputStream is = null;
                    ByteArrayOutputStream bos = null;
                    try {
                        is = new FileInputStream(f);
                        // Reads in 8192-byte chunks until read returns -1. Only bytesRead bytes
                        // are written each time, so a short last chunk adds no leftover data from
                        // the buffer.
                        byte[] b = new byte[8192];
                        int bytesRead = 0;
                        bos = new ByteArrayOutputStream();
                        while ((bytesRead = is.read(b)) != -1) {
                            bos.write(b, 0, bytesRead);
                        }
                        bos.flush();
                        result = bos.toByteArray();
                        contents = result;
                        is.close();
                        bos.close();
                    } catch (Exception e) {
                        // After a read failure, both streams are closed here and contents stays
                        // null.
                        ULog.e("파일 리딩 실패 : " + e.getMessage());
                        try {
                            if (is != null) {
                                is.close();
                            }
                            if (bos != null) {
                                bos.close();
                            }
                        } catch (Exception e1) {
                            ULog.e("파일 리딩 메모리 반환 실패 : " + e.getMessage());
                        }
                    }
                }

                try {
                    // Base64.DEFAULT inserts line breaks into the output. If the bitmap could not
                    // be decoded or the file could not be read, contents is still null, encoding
                    // throws, and the catch below leaves this file out of the array.
                    final String CONTENTS = BASE64_HEADER + Base64.encodeToString(contents, Base64.DEFAULT);

                    // file_name carries no extension and file_ext carries no dot, so "a.pdf" is
                    // sent as "a" and "pdf".
                    fileObj.put("file_name", NAME_WITHOUT_EXT_STR);
                    fileObj.put("file_ext", EXT_STR);
                    fileObj.put("file_type", TYPE_STR);
                    fileObj.put("file_size", SIZE);
                    fileObj.put("file_content", CONTENTS);

                    // An entry is added only if encoding and every put succeeded. A failure drops
                    // just that file, and the loop goes on to the next one.
                    fileParamArr.put(fileObj);
                    ULog.d(TOTAL_NAME + " 처리 완료, 파일크기 : " + SIZE);
                } catch (Exception e) {
                    ULog.e("파일 첨부 실패 : " + e.getMessage());
                }
            }

            // With no attachments the loop does nothing and an empty array is returned, which
            // still leads to the insert request.
            return fileParamArr;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Shows only the first string published. doInBackground publishes one string per call.
            Toast.makeText(getContext(), values[0], Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPostExecute(JSONArray params) {
            super.onPostExecute(params);
            // onPostExecute runs on the main thread. It passes the array on through mNoticeHandler
            // rather than calling requestInsertNotice directly.
            dismissProgressDialog();
            mNoticeHandler.sendMessage(Message.obtain(mNoticeHandler, MAKE_PARAMS_SUCCESS, params));
        }
    }

    /**
     * Posts the notice for mCurrentTargetLectureNo with the encoded attachments. On result 1 it
     * returns to NoticeListActivity the same way moveToBack does, but without asking first.
     * Failures are reported as in requestSelectLecture and leave the form as it was typed.
     */
    private void requestInsertNotice(final JSONArray SEND_PARAMS) {
        showProgressDialog(getString(R.string.msg_insert_new_notice));

        final String url = CustomConst.HOME_URL + UrlDefine.REQ_INSERT_NOTICE;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    final int RESULT_CODE = jsonObject.optInt("result");

                    switch (RESULT_CODE) {
                        case 1:
                            // 성공 : 공지사항 목록으로 back.
                            // 이전 액티비티 클리어 후 목록 화면으로 이동
                            Intent intent = new Intent(getContext(), NoticeListActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            getActivity().startActivity(intent);
                            getActivity().finish();
                            break;
                        case 0:
                            final String RESULT_MSG_CD = jsonObject.optString("result_msg_cd");
                            if (!TextUtils.isEmpty(RESULT_MSG_CD)) {
                                final String RESULT_MSG = TextMapper.getResultMsgResFromResultString(RESULT_MSG_CD, getContext());

                                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                                dialog.setTitle(getString(R.string.dialog_tag));
                                dialog.setMessage(RESULT_MSG);
                                dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (RESULT_MSG_CD.equalsIgnoreCase("error.api.tokeninvalid")) {
                                            invalidate();
                                        }
                                    }
                                });
                                if (!getActivity().isFinishing()) {
                                    dialog.show();
                                }
                            } else {
                                Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                            }
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                    dialog.setTitle(getString(R.string.dialog_tag)).setMessage(getString(R.string.network_error)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    if (!getActivity().isFinishing()) {
                        dialog.show();
                    }
                } finally {
                    dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ULog.e("error : " + error.getMessage());
                dismissProgressDialog();
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setTitle(getString(R.string.dialog_tag)).setMessage(getString(R.string.network_error)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                if (!getActivity().isFinishing()) {
                    dialog.show();
                }
            }
        }) {
            // Title and contents are read from the fields when Volley builds the body, not when
            // submit was pressed. notice_attachment is the array serialised as JSON text.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", UserInformation.getInstance(getContext()).getToken());
                params.put("hmac", CommonUtil.getHmac());
                params.put("lecture_no", String.valueOf(mCurrentTargetLectureNo));
                params.put("notice_title", mNoticeWriteTitleEt.getText().toString());
                params.put("notice_contents", mNoticeWriteContentsEt.getText().toString());
                params.put("notice_attachment", SEND_PARAMS.toString());
                params.put("locale", CommonUtil.getDeviceLanguage(getContext()));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };
        request.setRetryPolicy(mPolicy);
        mRequestQueue.add(request);
    }
    
    /**
     * Sorts the list in place by its Integer key only, in ascending order. Labels are ignored, and
     * Collections.sort keeps entries with equal keys in their current order. A null or empty list
     * is left as it is.
     */
    private void sortMyLectureTerm(ArrayList<Pair<Integer, String>> arr) {
        if (arr == null || arr.size() == 0) {
            return;
        }

        Collections.sort(arr, new Comparator<Pair<Integer, String>>() {
            @Override
            public int compare(Pair<Integer, String> integerStringPair, Pair<Integer, String> t1) {
                int i_before = integerStringPair.first;
                int i_next = t1.first;

                // Comparing with < and == gives the right sign even for keys whose difference
                // would overflow an int, such as Integer.MIN_VALUE against 1.
                if (i_before < i_next) {
                    return -1;
                } else  if (i_before == i_next) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
    }

    /**
     * Built with the no-argument Handler constructor, so messages are handled on the looper of the
     * thread that creates the fragment. MakeParamsAsyncTask posts its finished array here.
     */
    private Handler mNoticeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MAKE_PARAMS_SUCCESS:
                    JSONArray arr = (JSONArray)msg.obj;
                    requestInsertNotice(arr);
                    break;
                // BACK_TO_THE_PARENT finishes the host activity without the confirmation that
                // moveToBack shows.
                case BACK_TO_THE_PARENT:
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        }
    };
}
