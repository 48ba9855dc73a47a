/*
 * Shows the detail of one notice. When the view is created it posts the notice number to the
 * detail endpoint and fills the number, date, author, title, body and attachment rows from the
 * returned JSON "value". Tapping an attachment row asks for confirmation, then downloads the bytes
 * with a GET, writes them into the Downloads directory and opens the file. The remove button is
 * acted on only for a professor whose user number matches the author's; it posts a JSON array of
 * notice numbers and, on success, returns to the notice list. All three requests go through the
 * same request queue and retry policy, and each one shows a progress dialog that its callbacks
 * dismiss.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.NoticeListActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Custom.CustomConst;
import com.elvinex.attendance.ucheckplusprof_hj_native.Etc.UrlDefine;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.InputStreamVolleyRequest;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.TextMapper;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.AttachFileItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.NoticeItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeViewFragment extends BaseFragment {

    /**
     * Set only by the one-argument constructor. When it is null, bindEvent hides the back bar but
     * still passes it to requestDetailNotice.
     */
    private NoticeItem mNoticeItem;
    private LinearLayout mNoticeDetailViewBackLL;
    private Button mNoticeDetailViewBackBtn;
    private TextView mNoticeDetailViewBackTv;
    private TextView mNoticeDetailNoticeNo;
    private TextView mNoticeDetailDateTv;
    private TextView mNoticeDetailAuthorTv;
    private TextView mNoticeDetailTitleTv;
    private TextView mNoticeDetailContentsTv;
    private LinearLayout mNoticeDetailAttachContainerLL;
    private LinearLayout mNoticeDetailAttachAppendLL;
    private Button mNoticeDetailReturnBtn;
    private Button mNoticeDetailRemoveBtn;

    /**
     * Leaves mNoticeItem null, so the back navigator bar is hidden for a fragment built this way.
     */
    public NoticeViewFragment() {
    }

    public NoticeViewFragment(NoticeItem noticeItem) {
        mNoticeItem = noticeItem;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes are not resolved against the
        // container here.
        View view = inflater.inflate(R.layout.noticeview_fragment, null);

        // bindEvent both binds views and starts the detail request, so a request is sent every
        // time the view is created.
        bindEvent(view);

        return view;
    }

    private void bindEvent(View view) {
        mNoticeDetailViewBackLL = view.findViewById(R.id.notice_view_back_navigator_back_ll);
        mNoticeDetailViewBackBtn = view.findViewById(R.id.notice_view_back_navigator_back_btn);
        mNoticeDetailViewBackTv = view.findViewById(R.id.notice_view_back_navigator_back_tv);
        mNoticeDetailNoticeNo = view.findViewById(R.id.notice_detail_notice_no_tv);
        mNoticeDetailDateTv = view.findViewById(R.id.notice_detail_notice_date_tv);
        mNoticeDetailAuthorTv = view.findViewById(R.id.notice_detail_author_tv);
        mNoticeDetailTitleTv = view.findViewById(R.id.notice_detail_title_tv);
        mNoticeDetailContentsTv = view.findViewById(R.id.notice_detail_contents_tv);
        mNoticeDetailAttachContainerLL = view.findViewById(R.id.notice_detail_file_attachment_container_ll);
        mNoticeDetailAttachAppendLL = view.findViewById(R.id.notice_detail_file_attachment_append_ll);
        mNoticeDetailReturnBtn = view.findViewById(R.id.notice_detail_return_btn);
        mNoticeDetailRemoveBtn = view.findViewById(R.id.notice_detail_remove_btn);

        // The back bar and its two click targets, the button and the whole row, are shown only
        // when a notice item was supplied.
        if(mNoticeItem != null) {
            mNoticeDetailViewBackLL.setVisibility(View.VISIBLE);
            mNoticeDetailViewBackTv.setText(getString(R.string.title_notice_list));
            mNoticeDetailViewBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveToBack();
                }
            });
            mNoticeDetailViewBackLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveToBack();
                }
            });
        } else {
            mNoticeDetailViewBackLL.setVisibility(View.GONE);
        }

        requestDetailNotice(mNoticeItem);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing NoticeListActivity in the task and removes the
     * activities above it, instead of stacking a new list screen. The host activity is then
     * finished. The back bar, the return button and a successful delete all use this.
     */
    public void moveToBack() {
        Intent intent = new Intent(getContext(), NoticeListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * 상세 공지사항 조회
     */
    public void requestDetailNotice(final NoticeItem noticeItem) {
        // The progress text reuses the msg_update_attend_result resource.
        showProgressDialog( getString(R.string.msg_update_attend_result) );
        String url = CustomConst.HOME_URL + UrlDefine.REQ_DETAIL_NOTICE;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject resultObj = new JSONObject(response);
                    // A result of 0 means failure with an optional message code, and 1 means
                    // success with the notice under "value". Any other value does nothing visible,
                    // although the finally block still dismisses the progress dialog.
                    switch (resultObj.optInt("result")) {
                        case 0 :
                            String resultCode = resultObj.optString("result_msg_cd");
                            // A non-empty code is mapped to a localized message. With an empty
                            // code, the user gets only a "no data" toast.
                            if(!TextUtils.isEmpty(resultCode)) {
                                // 에러 메시지 noti
                                String ret_msg = TextMapper.getResultMsgResFromResultString(resultCode, getContext());
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setTitle( getString(R.string.dialog_tag) );
                                builder.setMessage(ret_msg);
                                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // An invalid token triggers invalidate() only once the
                                        // user confirms the dialog.
                                        if(resultCode.equalsIgnoreCase("error.api.tokeninvalid")) {
                                            invalidate();
                                        }
                                    }
                                });

                                // Showing a dialog over an activity that is already finishing can
                                // throw, so the dialog is skipped in that case.
                                if(!getActivity().isFinishing()) {
                                    builder.show();
                                }
                            } else {
                                Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                // This return is inside the try block, so the finally block still
                                // dismisses the progress dialog.
                                return;
                            }
                            break;
                        case 1 :
                            if(!TextUtils.isEmpty(response)) {
                                // getJSONObject throws when "value" is missing rather than
                                // returning null. The getInt and getString calls below throw the
                                // same way on a missing key, and every such failure lands in the
                                // outer catch as a network error dialog. Views already set before
                                // the failing key keep their new text.
                                JSONObject object = resultObj.getJSONObject("value");
                                if(object != null) {
                                    // These are final so that the remove listener and the delete
                                    // dialog created below can capture them.
                                    final int NOTICE_NO = object.getInt("notice_no");
                                    String title = object.getString("notice_title");
                                    String author = object.getString("notice_author");
                                    String content = object.getString("notice_contents");
                                    String date = object.getString("notice_date");
                                    final String NOTICE_AUTHOR_ROLE = object.getString("notice_author_role");
                                    final String NOTICE_AUTHOR_NO = object.getString("notice_author_no");
                                    JSONArray array = object.optJSONArray("notice_attachment");
                                    mNoticeDetailNoticeNo.setText(String.valueOf(NOTICE_NO));

                                    // The server date is 14 digits in yyyyMMddHHmmss form. The
                                    // same formatter is switched to a display pattern with the
                                    // weekday name (E) in the default locale. If parsing fails,
                                    // the error is logged and the date view keeps its previous
                                    // text.
                                    SimpleDateFormat transFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                                    try {
                                        Date d = transFormat.parse(date);
                                        transFormat.applyPattern("yyyy-MM-dd(E) HH:mm:ss");
                                        mNoticeDetailDateTv.setText(transFormat.format(d));
                                    } catch (Exception e) {
                                        ULog.e("날짜 파싱 실패 : " + e.getMessage());
                                    }

                                    // The author is shown as the name followed by the author
                                    // number in parentheses.
                                    mNoticeDetailAuthorTv.setText( CommonUtil.getConcatString(author, " (", NOTICE_AUTHOR_NO, ")" ) );
                                    mNoticeDetailTitleTv.setText(title);
                                    mNoticeDetailContentsTv.setText(content);

                                    final ArrayList<AttachFileItem> attachFileList;
                                    // A missing or empty notice_attachment array hides the whole
                                    // attachment container.
                                    if(array != null && array.length() > 0) {
                                        attachFileList = new ArrayList<AttachFileItem>();
                                        AttachFileItem item = null;
                                        for(int i=0; i<array.length(); i++) {
                                            item = new AttachFileItem();
                                            // Each attachment object must contain file_no, file_id
                                            // and file_name. If any is missing, the loop throws
                                            // and the response ends in the network error dialog.
                                            item.file_no = array.getJSONObject(i).getString("file_no");
                                            item.file_id = array.getJSONObject(i).getString("file_id");
                                            item.file_name = array.getJSONObject(i).getString("file_name");
                                            attachFileList.add(item);
                                        }

                                        // The old rows are cleared first, so rebuilding the list
                                        // never duplicates attachment rows.
                                        mNoticeDetailAttachAppendLL.removeAllViews();
                                        for(int i=0; i<attachFileList.size(); i++) {
                                            LinearLayout cellLayout = (LinearLayout) LayoutInflater.from(getContext())
                                                    .inflate(R.layout.attach_file_list_row_cell, null);
                                            // MATCH_PARENT in both directions with weight 0, set
                                            // on each inflated row before it is appended.
                                            cellLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0));
                                            LinearLayout attachFileListRowLl = cellLayout.findViewById(R.id.attachment_list_row_ll);
                                            TextView attachFileListFileNameTv = cellLayout.findViewById(R.id.attachment_list_file_name_tv);

                                            // A final local per iteration, so each row's listener
                                            // downloads its own attachment and not the last one in
                                            // the list.
                                            final AttachFileItem attachFileItem = attachFileList.get(i);
                                            attachFileListRowLl.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                                    builder.setTitle( getString(R.string.dialog_tag) );
                                                    // The file name is substituted into the
                                                    // attached_file_confirm_msg format string.
                                                    builder.setMessage( String.format( getString(R.string.attached_file_confirm_msg), attachFileItem.file_name ) );
                                                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // The download starts only after the user confirms.
                                                            // Cancel just closes the dialog.
                                                            requestFileDownload(attachFileItem);
                                                        }
                                                    });
                                                    builder.setNegativeButton(getString(R.string.cancel_btn), null);
                                                    builder.show();
                                                }
                                            });
                                            attachFileListFileNameTv.setText(attachFileItem.file_name);

                                            mNoticeDetailAttachAppendLL.addView(cellLayout);
                                        }
                                        mNoticeDetailAttachContainerLL.setVisibility(View.VISIBLE);
                                    } else {
                                        mNoticeDetailAttachContainerLL.setVisibility(View.GONE);
                                    }

                                    // The return and remove listeners are attached only after a
                                    // successful detail response, so before that the buttons have
                                    // no handler from this code.
                                    mNoticeDetailReturnBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            moveToBack();
                                        }
                                    });

                                    mNoticeDetailRemoveBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Both checks ignore case. The author's role must be
                                            // ROLE_PROFESSOR, and the signed-in user's number must
                                            // equal notice_author_no. Every other case gets the
                                            // "only own article" alert instead.
                                            if("ROLE_PROFESSOR".equalsIgnoreCase(NOTICE_AUTHOR_ROLE) && UserInformation.getInstance(getContext()).getUserNo().equalsIgnoreCase(NOTICE_AUTHOR_NO)) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder( getContext() );
                                                builder.setTitle( getContext().getString(R.string.dialog_tag) );
                                                builder.setMessage( getContext().getString(R.string.notice_delete_confirm_msg) );
                                                builder.setPositiveButton( getContext().getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // 공지사항 번호를 JSON 배열에 담아서 삭제 요청
                                                        try {
                                                            // The delete endpoint takes an array of objects. For
                                                            // notice 12 the payload is [{"notice_no":12}].
                                                            JSONArray noticeArray = new JSONArray();
                                                            JSONObject noticeObj = new JSONObject();
                                                            noticeObj.put("notice_no", NOTICE_NO);
                                                            noticeArray.put(noticeObj);
                                                            requestDeleteNotice(noticeArray);
                                                        } catch (Exception e) {
                                                            ULog.e("json 파라메터 생성 실패 : " + e.getMessage());
                                                        }
                                                    }
                                                } );
                                                builder.setNegativeButton( getContext().getString(R.string.cancel_btn), null);
                                                builder.show();
                                            } else {
                                                showAlertDialogFromFragment(getActivity(), getString(R.string.dialog_tag), getString(R.string.notice_delete_only_own_article), true, false);
                                            }
                                        }
                                    });
                                }
                            }
                            break;
                        default :
                            break;
                    }
                } catch (Exception e) {
                    // Reached on malformed JSON, on a missing required key, or on any other
                    // exception while the UI is being filled. Its OK button only closes the
                    // dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle( getString(R.string.dialog_tag) )
                            .setMessage( getString(R.string.network_error) )
                            .setPositiveButton( getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            } );

                    if(!getActivity().isFinishing()) {
                        builder.show();
                    }
                } finally {
                    // Runs on every path through onResponse, including the early return, so the
                    // progress dialog never stays open after a reply.
                    dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Called by Volley on transport failures, timeouts and error HTTP statuses. The
                // progress dialog is dismissed before the alert is shown.
                ULog.e("error : " + error.getMessage());
                dismissProgressDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder( getContext() );
                builder.setTitle( getString(R.string.dialog_tag) )
                        .setMessage( getString(R.string.network_error) )
                        .setPositiveButton( getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        } );

                if(!getActivity().isFinishing()) {
                    builder.show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form fields for the POST body. The token and locale are read when Volley builds
                // the body, not when the request is created.
                Map<String, String> params = new HashMap<String, String>();
                params.put( "token", UserInformation.getInstance(getContext()).getToken() );
                params.put( "hmac", CommonUtil.getHmac() );
                params.put( "notice_no", String.valueOf(noticeItem.notice_no) );
                params.put( "locale", CommonUtil.getDeviceLanguage(getContext()) );
                return params;
            }

            // Adds no headers of its own. It returns the superclass's headers.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };

        // mPolicy and mRequestQueue are not declared in this class. They come from BaseFragment
        // and are shared by every request here.
        request.setRetryPolicy(mPolicy);
        mRequestQueue.add(request);
    }

    /**
     * 첨부파일 다운로드 요청
     */
    private void requestFileDownload(final AttachFileItem fileItem) {
        showProgressDialog(getString(R.string.msg_download_file));

        // The query is built by plain concatenation. For file_id "A" and file_no "3" it ends with
        // "?file_id=A&file_no=3".
        StringBuilder sb = new StringBuilder(CustomConst.HOME_URL + UrlDefine.REQ_GET_FILE_DOWNLOAD );
        sb.append( "?file_id=" + fileItem.file_id)
                .append( "&file_no=" + fileItem.file_no);

        // This request delivers the raw response body as a byte array to the listener below.
        InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, sb.toString(), new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                FileOutputStream outputStream = null;
                try {
                    // A null body writes nothing and shows no message. The progress dialog is
                    // still dismissed in the finally block.
                    if(response != null) {
                        // The target directory is the public Downloads folder under the external
                        // storage root.
                        String destDirStr = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DOWNLOADS;
                        // If the file name would place the file outside the directory, an
                        // IOException is thrown here. It is logged by the outer catch, and no file
                        // is written.
                        File destFile = resolveInDirectory(new File(destDirStr), fileItem.file_name);
                        try {
                            // If the stream cannot be opened at the primary path, a second attempt
                            // is made under a fixed /mnt/sdcard path. A failure there also falls
                            // through to the outer catch.
                            outputStream = new FileOutputStream(destFile);
                        } catch (Exception e) {
                            ULog.e("file download stream error : " + e.getMessage());
                            // mnt/sdcard로 바꿔서 강제로 stream 생성
                            String fallbackDirStr = "/mnt/sdcard/" + Environment.DIRECTORY_DOWNLOADS;
                            File fallbackFile = resolveInDirectory(new File(fallbackDirStr), fileItem.file_name);
                            outputStream = new FileOutputStream(fallbackFile);
                            // destFile is redirected so that the file opened afterwards is the one
                            // actually written.
                            destFile = fallbackFile;
                        }
                        // The whole payload is held in memory and written in a single call.
                        outputStream.write(response);
                        // Closing again in the finally block has no effect on an already closed
                        // FileOutputStream. That later close exists for the case where write
                        // throws first.
                        outputStream.close();
                        Toast.makeText(getContext(), getString(R.string.attached_file_download_finished), Toast.LENGTH_LONG).show();
                        // Hands the saved file to CommonUtil.openFile after the completion toast.
                        CommonUtil.openFile(destFile, getContext());
                    }
                } catch (Exception e) {
                    ULog.e("file download error : " + e.getMessage());
                } finally {
                    // Errors from closing are ignored, so the progress dialog is always dismissed
                    // afterwards.
                    if(outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (Exception e) {
                        }
                    }
                    dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed download, the error is only logged and its stack trace printed. No
                // dialog or toast tells the user.
                dismissProgressDialog();
                ULog.e("file download error onErrorResponse : " + error.getMessage());
                error.printStackTrace();
            }
        }, null);

        request.setRetryPolicy(mPolicy);
        mRequestQueue.add(request);
    }

    /**
     * Joins name onto dir and compares canonical paths, so ".." segments and symbolic links are
     * resolved before the check. The base path gets a trailing separator so that a sibling such as
     * "Download2" does not pass the prefix test. For dir /x/Download, "a.txt" becomes
     * /x/Download/a.txt and is returned, while "../a.txt" resolves to /x/a.txt and throws.
     * getCanonicalPath can throw IOException on its own as well.
     */
    private static File resolveInDirectory(File dir, String name) throws IOException {
        File file = new File(dir, name);
        String basePath = dir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name : " + name);
        }
        return file;
    }

    /**
     * The array is built by the remove button's confirm handler and sent as a single form field.
     */
    private void requestDeleteNotice(final JSONArray noticeNoArray) {
        showProgressDialog( getString(R.string.msg_delete_notice) );
        String url = CustomConst.HOME_URL + UrlDefine.REQ_DELETE_NOTICE;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject resultObj = new JSONObject(response);
                    // Failure handling matches the detail request: a mapped message dialog for a
                    // non-empty code, invalidate() on an invalid token, and otherwise a "no data"
                    // toast.
                    switch (resultObj.optInt("result")) {
                        case 0 :
                            String resultCode = resultObj.optString("result_msg_cd");
                            if(!TextUtils.isEmpty(resultCode)) {
                                // 에러 메시지 noti
                                String ret_msg = TextMapper.getResultMsgResFromResultString(resultCode, getContext());
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setTitle( getString(R.string.dialog_tag) );
                                builder.setMessage(ret_msg);
                                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if(resultCode.equalsIgnoreCase("error.api.tokeninvalid")) {
                                            invalidate();
                                        }
                                    }
                                });

                                if(!getActivity().isFinishing()) {
                                    builder.show();
                                }
                            } else {
                                Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            break;
                        case 1 :
                            // 성공
                            Toast.makeText(getContext(), getString(R.string.msg_deleted_notice), Toast.LENGTH_SHORT).show();
                            // Returns to the notice list, where the deleted notice will be absent
                            // on the next load.
                            moveToBack();
                            break;
                        default :
                            break;
                    }
                } catch (Exception e) {
                    // Malformed or unexpected JSON in the delete reply shows the generic network
                    // error, and the notice stays on screen.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle( getString(R.string.dialog_tag) )
                            .setMessage( getString(R.string.network_error) )
                            .setPositiveButton( getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            } );

                    if(!getActivity().isFinishing()) {
                        builder.show();
                    }
                } finally {
                    dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ULog.e("error : " + error.getMessage());
                // The progress dialog is dismissed before the alert. The notice is left as it was,
                // and the user may try again.
                dismissProgressDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder( getContext() );
                builder.setTitle( getString(R.string.dialog_tag) )
                        .setMessage( getString(R.string.network_error) )
                        .setPositiveButton( getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        } );

                if(!getActivity().isFinishing()) {
                    builder.show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put( "token", UserInformation.getInstance(getContext()).getToken() );
                params.put( "hmac", CommonUtil.getHmac() );
                // The array is serialized to JSON text, for example [{"notice_no":12}], instead of
                // a plain number as in the detail request.
                params.put( "notice_no", noticeNoArray.toString() );
                params.put( "locale", CommonUtil.getDeviceLanguage(getContext()) );
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };

        // Shares the retry policy and queue used by the other two requests.
        request.setRetryPolicy(mPolicy);
        mRequestQueue.add(request);
    }
}
