/*
 * Shows the signed-in professor's notice list, reloads it from the server each time the fragment
 * resumes, sorts it newest first, and lets the user select and batch-delete their own notices.
 * bindEvent wires the views, buttons and adapter callbacks once per view creation; onResume then
 * calls requestSelectNotice, which empties the shared list, posts a request and refills it.
 * Selection lives in each NoticeItem's is_selected flag inside mNoticeListArr, which the
 * select-all, checkbox and delete handlers read or write. A confirmed delete goes through
 * requestDeleteNotice, which reloads the list through requestSelectNotice when the server answers
 * with result 1.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.MyLectureListActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.NoticeViewActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.NoticeWriteActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Adapter.NoticeListAdapter;
import com.elvinex.attendance.ucheckplusprof_hj_native.Custom.CustomConst;
import com.elvinex.attendance.ucheckplusprof_hj_native.Etc.SimpleDividerItemDecoration;
import com.elvinex.attendance.ucheckplusprof_hj_native.Etc.UrlDefine;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.TextMapper;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.NoticeItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.RootItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The request queue, retry policy, progress and alert helpers and invalidate() used below are not
 * declared here and come from BaseFragment.
 */
public class NoticeListFragment extends BaseFragment {

    private LinearLayout mNoticeListBackLL;
    private Button mNoticeListBackBtn;
    private TextView mNoticeListBackTv;

    private RecyclerView mNoticeListRv;
    /**
     * Shown in place of the RecyclerView when a successful load leaves no rows.
     */
    private RelativeLayout mEmptyResultRL;
    /**
     * Rows handed to the adapter at construction; the field is never reassigned, and every change
     * is made in place (clear, add, sort, flag edits) and followed by notifyDataSetChanged.
     */
    private ArrayList<RootItem> mNoticeListArr = new ArrayList<>();
    private NoticeListAdapter mNoticeListAdapter;

    private Button mSelectAllBtn;
    private Button mBatchBtn;
    private Button mWriteNewNoticeBtn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root is not given layout parameters from
        // the container; the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.noticelist_fragment, null);
        // Must run here, before onResume, because requestSelectNotice uses mNoticeListAdapter,
        // which only bindEvent creates.
        bindEvent(v);
        return v;
    }

    private void bindEvent(View v)
    {
        mEmptyResultRL = v.findViewById(R.id.notice_detail_article_rl);
        mNoticeListRv = v.findViewById(R.id.notice_detail_list_rv);

        mNoticeListBackLL = v.findViewById(R.id.notice_back_navigator_back_ll);
        mNoticeListBackBtn = v.findViewById(R.id.notice_back_navigator_back_btn);
        mNoticeListBackTv = v.findViewById(R.id.notice_back_navigator_back_tv);

        mSelectAllBtn = v.findViewById(R.id.notice_select_all_btn);
        mBatchBtn = v.findViewById(R.id.notice_batch_btn);
        mWriteNewNoticeBtn = v.findViewById(R.id.notice_write_btn);

        // The back label names the lecture list because moveToBack always goes to
        // MyLectureListActivity.
        mNoticeListBackTv.setText(getString(R.string.title_my_lecture_list));

        mNoticeListBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToBack();
            }
        });
        // The surrounding layout gets the same handler as the button, so a tap anywhere in the
        // back area navigates.
        mNoticeListBackLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToBack();
            }
        });

        mWriteNewNoticeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), NoticeWriteActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // The host activity is finished right after starting the write screen, so this
                // list is not left underneath it on the back stack.
                getActivity().finish();
            }
        });

        //전체 선택
        mSelectAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks ignore case: with the current user number "12", a notice by author
                // "12" with role "role_professor" becomes 1, while one by "12" with any other
                // role, or one by "13", becomes 0.
                for(int i = 0 ; i < mNoticeListArr.size(); i++) {
                    if(mNoticeListArr.get(i) instanceof NoticeItem) {
                        NoticeItem noticeItem = (NoticeItem) mNoticeListArr.get(i);
                        if(UserInformation.getInstance(getContext()).getUserNo().equalsIgnoreCase(noticeItem.notice_author_no) && "ROLE_PROFESSOR".equalsIgnoreCase(noticeItem.notice_author_role)) {
                            noticeItem.is_selected = 1;
                        }
                        else {
                            //본인이 교수(ROLE_PROFESSOR) 권한으로 작성한 공지가 아니면 삭제 못하므로 선택 못하게끔 0으로 초기화
                            noticeItem.is_selected = 0;
                        }
                    }
                }
                // A single refresh after the whole pass redraws every checkbox at once.
                mNoticeListAdapter.notifyDataSetChanged();
            }
        });

        //선택한것 삭제
        mBatchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any non-zero flag counts as selected; the list is final so the confirm dialog's
                // callback can read it later.
                final ArrayList<NoticeItem> noticeItemArr = new ArrayList<>();
                for(int i = 0 ; i < mNoticeListArr.size() ; i++) {
                    if (mNoticeListArr.get(i) instanceof NoticeItem) {
                        NoticeItem item = (NoticeItem) mNoticeListArr.get(i);
                        if(item.is_selected != 0) {
                            noticeItemArr.add(item);
                        }
                    }
                }

                // With nothing selected only a message is shown, so no delete request is ever sent
                // with an empty array.
                if(noticeItemArr.size() <= 0) {
                    showAlertDialogFromFragment(getActivity(), getString(R.string.dialog_tag), getString(R.string.no_target_attend_result), true, false);
                }
                else {
                    AlertDialog.Builder d = new AlertDialog.Builder(getContext());
                    d.setTitle(getString(R.string.dialog_tag));
                    // The number of selected notices is the single format argument, e.g. three
                    // selected items pass "3".
                    d.setMessage(String.format(getString(R.string.change_attend_batch_confirm), String.valueOf(noticeItemArr.size())));
                    d.setPositiveButton(getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int button) {
                            // For selected notices 7 and 9 this builds
                            // [{"notice_no":7},{"notice_no":9}], whose string form becomes the
                            // notice_no request parameter.
                            org.json.JSONArray noticeNoArray = new org.json.JSONArray();
                            try {
                                for(int i = 0 ; i < noticeItemArr.size() ; i++) {
                                    if(noticeItemArr.get(i) instanceof NoticeItem) {
                                        NoticeItem noticeItem = noticeItemArr.get(i);
                                        JSONObject tempObj = new JSONObject();
                                        tempObj.put("notice_no", noticeItem.notice_no);

                                        noticeNoArray.put(tempObj);
                                    }
                                }
                            }
                            catch(Exception e) {
                                // A failure while building is only logged; the request below still
                                // goes out with the entries added before the failure.
                                ULog.e("json 파라메터 생성 실패 : " + e.getMessage());
                            }
                            requestDeleteNotice(noticeNoArray);
                        }
                    });
                    // A null listener means cancel only closes the dialog and nothing is sent.
                    d.setNegativeButton(getString(R.string.cancel_btn), null);
                    d.show();

                }
            }
        });

        // The listener turns a row tap into navigation to the detail screen and a checkbox tap
        // into a flag toggle.
        mNoticeListAdapter = new NoticeListAdapter(mNoticeListArr, getContext());
        mNoticeListAdapter.setOnNoticeListEventListener(new NoticeListAdapter.OnNoticeListEventListener() {
            @Override
            public void onListItemSelected(int position, int type, RootItem data) {
                ULog.e("공지 셀 클릭됨");
                if(data instanceof NoticeItem) {
                    Intent intent = new Intent(getContext(), NoticeViewActivity.class);
                    // The whole NoticeItem travels as an extra under the key "NOTICE_DATA", which
                    // the receiving activity must read by that same name.
                    intent.putExtra("NOTICE_DATA", (NoticeItem) data);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    getActivity().finish();
                }
            }

            @Override
            public void onCheckBoxClicked(int position, RootItem data) {
                // The adapter's position indexes mNoticeListArr directly, so row positions must
                // match this list's order; the flip sends 0 to 1 and every other value, such as 1
                // or 2, to 0.
                if(mNoticeListArr.get(position) instanceof NoticeItem) {
                    NoticeItem noticeItem = (NoticeItem)mNoticeListArr.get(position);
                    noticeItem.is_selected = noticeItem.is_selected == 0 ? 1 : 0;
                    mNoticeListAdapter.notifyDataSetChanged();
                }
            }
        });


        // Divider, vertical layout, default animations and the adapter are attached once per view
        // creation.
        mNoticeListRv.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        mNoticeListRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mNoticeListRv.setItemAnimator(new DefaultItemAnimator());
        mNoticeListRv.setAdapter(mNoticeListAdapter);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing MyLectureListActivity in the task, removing the
     * activities above it, and the host activity is then finished.
     */
    public void moveToBack() {
        //뒤로가기
        Intent intent = new Intent(getContext(), MyLectureListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * Shows a progress dialog, posts the selected notice numbers, and on result 1 reloads the list
     * from the server.
     */
    private void requestDeleteNotice(final org.json.JSONArray noticeNoArray) {
        showProgressDialog(getString(R.string.msg_delete_notice));
        StringRequest request = new StringRequest(Request.Method.POST, CustomConst.HOME_URL + UrlDefine.REQ_DELETE_NOTICE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt yields 0 when "result" is missing or not a number, so such a reply
                    // takes the error branch; any value other than 0 or 1 matches no case and only
                    // dismisses the progress dialog.
                    int result = jsonObject.optInt("result");

                    switch(result) {
                        case 0:
                            //request error
                            String resultMsgCd = jsonObject.optString("result_msg_cd");

                            // A non-empty code is turned into a localized message by TextMapper;
                            // an empty code falls back to the no-data toast.
                            if(!TextUtils.isEmpty(resultMsgCd)) {
                                String resultMgs = TextMapper.getResultMsgResFromResultString(resultMsgCd, getContext());
                                AlertDialog.Builder d = new AlertDialog.Builder(getContext());
                                d.setTitle(getString(R.string.dialog_tag));
                                d.setMessage(resultMgs);
                                d.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int button) {
                                        // Only the token-invalid code, compared ignoring case,
                                        // calls invalidate() when OK is pressed; any other code
                                        // just closes the dialog.
                                        if (resultMsgCd.equalsIgnoreCase("error.api.tokeninvalid")) {
                                            invalidate();
                                        }
                                    }
                                });

                                // Showing a dialog on a finishing activity can throw a bad-token
                                // window error, so it is skipped in that case.
                                if (!getActivity().isFinishing())
                                    d.show();
                            }
                            else {
                                Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 1:
                            // Success reloads the whole list, which also drops every remaining
                            // selection.
                            requestSelectNotice();
                            break;
                    }
                }
                catch(Exception e) {
                    // Reached when the reply is not valid JSON or any step above throws; the user
                    // sees the generic network error.
                    AlertDialog.Builder d = new AlertDialog.Builder(getContext());
                    d.setTitle(getString(R.string.dialog_tag))
                            .setMessage(getString(R.string.network_error))
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });

                    if(!getActivity().isFinishing())
                        d.show();
                }
                finally {
                    // Runs on every path through onResponse, so the progress dialog never outlives
                    // the reply.
                    dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this on network failure, timeout or an error status, and no JSON is
                // parsed; progress is dismissed before the alert.
                ULog.e("error : " + error.getMessage());
                dismissProgressDialog();

                AlertDialog.Builder d = new AlertDialog.Builder(getContext());
                d.setTitle(getString(R.string.dialog_tag))
                        .setMessage(getString(R.string.network_error))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });

                if(!getActivity().isFinishing())
                    d.show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", UserInformation.getInstance(getContext()).getToken());
                params.put("hmac", CommonUtil.getHmac());
                params.put("notice_no", noticeNoArray.toString());
                params.put("locale", CommonUtil.getDeviceLanguage(getContext()));

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Adds no headers beyond Volley's defaults.
                return super.getHeaders();
            }
        };
        // The retry policy has to be set before the request is queued, because the queue starts
        // sending it right away.
        request.setRetryPolicy(mPolicy);
        mRequestQueue.add(request);
    }

    /**
     * Called from onResume and after every successful delete; it posts only the token, hmac and
     * locale, and the reply holds the full list.
     */
    public void requestSelectNotice() {
        showProgressDialog(getString(R.string.msg_select_notice_list));
        // The list, with the rows shown, is emptied before each load so that repeated calls from
        // onResume and after deletes never append duplicates. Selections are lost on every reload.
        mNoticeListArr.clear();
        mNoticeListAdapter.notifyDataSetChanged();

        StringRequest request = new StringRequest(Request.Method.POST, CustomConst.HOME_URL + UrlDefine.REQ_SELECT_NOTICE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // As in the delete handler, a missing or non-numeric result is read as 0.
                    int result = jsonObject.optInt("result");

                    switch(result) {
                        case 0:
                            //request error
                            String resultMsgCd = jsonObject.optString("result_msg_cd");

                            if(!TextUtils.isEmpty(resultMsgCd)) {
                                String resultMgs = TextMapper.getResultMsgResFromResultString(resultMsgCd, getContext());
                                AlertDialog.Builder d = new AlertDialog.Builder(getContext());
                                d.setTitle(getString(R.string.dialog_tag));
                                d.setMessage(resultMgs);
                                d.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int button) {
                                        if (resultMsgCd.equalsIgnoreCase("error.api.tokeninvalid")) {
                                            invalidate();
                                        }
                                    }
                                });

                                if (!getActivity().isFinishing())
                                    d.show();
                            }
                            else {
                                Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 1:
                            //request success
                            JSONArray noticeList = jsonObject.getJSONArray("value");
                            if(noticeList != null) {
                                for(int i = 0 ; i < noticeList.length(); i++) {
                                    // Every element needs all eight keys; a missing one makes
                                    // getInt or getString throw and ends the load in the catch.
                                    NoticeItem noticeItem = new NoticeItem();
                                    noticeItem.type = 0;
                                    noticeItem.notice_no = noticeList.getJSONObject(i).getInt("notice_no");
                                    noticeItem.notice_title = noticeList.getJSONObject(i).getString("notice_title");
                                    noticeItem.notice_author = noticeList.getJSONObject(i).getString("notice_author");
                                    noticeItem.notice_contents = noticeList.getJSONObject(i).getString("notice_contents");
                                    noticeItem.notice_date = noticeList.getJSONObject(i).getString("notice_date");
                                    noticeItem.notice_author_role = noticeList.getJSONObject(i).getString("notice_author_role");
                                    noticeItem.notice_author_no = noticeList.getJSONObject(i).getString("notice_author_no");
                                    noticeItem.notice_attachment_yn = noticeList.getJSONObject(i).getString("notice_attachment_yn");

                                    mNoticeListArr.add(noticeItem);
                                }

                                // Sorting happens before the adapter is told to refresh, so rows
                                // first appear already newest first.
                                sortNoticeList(mNoticeListArr);
                            }
                            else {
                                Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                            }

                            // Zero rows after parsing, such as an empty "value" array, shows the
                            // empty layout and hides the RecyclerView; otherwise the reverse, plus
                            // a refresh.
                            if(mNoticeListArr == null || mNoticeListArr.size() == 0) {
                                mEmptyResultRL.setVisibility(View.VISIBLE);
                                mNoticeListRv.setVisibility(View.GONE);
                            }
                            else {
                                mEmptyResultRL.setVisibility(View.GONE);
                                mNoticeListRv.setVisibility(View.VISIBLE);
                                mNoticeListAdapter.notifyDataSetChanged();
                            }

                            break;
                    }
                }
                catch(Exception e) {
                    AlertDialog.Builder d = new AlertDialog.Builder(getContext());
                    d.setTitle(getString(R.string.dialog_tag))
                            .setMessage(getString(R.string.network_error))
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });

                    if(!getActivity().isFinishing())
                        d.show();
                }
                finally {
                    // The progress dialog is dismissed whether parsing succeeds or throws.
                    dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ULog.e("error : " + error.getMessage());
                // Progress is dismissed before the alert; the list stays as cleared at the start
                // of this method.
                dismissProgressDialog();

                AlertDialog.Builder d = new AlertDialog.Builder(getContext());
                d.setTitle(getString(R.string.dialog_tag))
                        .setMessage(getString(R.string.network_error))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });

                if(!getActivity().isFinishing())
                    d.show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Unlike the delete request, no notice numbers are sent.
                Map<String, String> params = new HashMap<>();
                params.put("token", UserInformation.getInstance(getContext()).getToken());
                params.put("hmac", CommonUtil.getHmac());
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
     * The parameter shadows the field; the method sorts whatever list it is given in place, and a
     * null or empty list returns at once.
     */
    private void sortNoticeList(ArrayList<RootItem> mNoticeListArr) {
        if(mNoticeListArr == null || mNoticeListArr.size() == 0) {
            return ;
        }

        //최신 공지가 먼저 오도록 날짜 내림차순, 날짜가 같으면 공지 번호 내림차순으로 정렬
        Collections.sort(mNoticeListArr, new Comparator<RootItem>() {
            @Override
            public int compare(RootItem state1, RootItem state2) {
                int compareValue = 0;

                if(state1 instanceof NoticeItem && state2 instanceof NoticeItem) {
                    NoticeItem noticeItem1 = (NoticeItem) state1;

                    // notice_date must be a plain integer string; anything else throws
                    // NumberFormatException, which reaches requestSelectNotice's catch and shows
                    // the network error.
                    long noticeItem1DateLong = Long.parseLong(noticeItem1.notice_date);

                    NoticeItem noticeItem2 = (NoticeItem) state2;

                    long noticeItem2DateLong = Long.parseLong(noticeItem2.notice_date);

                    int noticeItem1NumLong = noticeItem1.notice_no;
                    int noticeItem2NumLong = noticeItem2.notice_no;

                    // Example: dates 20 and 10 put the 20 first; equal dates 20 with numbers 3 and
                    // 5 put number 5 before 3.
                    if(noticeItem1DateLong < noticeItem2DateLong) {
                        compareValue = 1;
                    }
                    else if(noticeItem2DateLong < noticeItem1DateLong) {
                        compareValue = -1;
                    }
                    else {
                        if(noticeItem1NumLong < noticeItem2NumLong) {
                            compareValue = 1;
                        }
                        else if(noticeItem2NumLong < noticeItem1NumLong) {
                            compareValue = -1;
                        }
                        else {
                            compareValue = 0;
                        }
                    }
                }

                // A pair that is not two NoticeItems compares as 0, and since Collections.sort is
                // stable, such rows keep their relative order.
                return compareValue;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, e.g. when returning from another screen, so the list reflects
        // server state and previous selections are cleared.
        requestSelectNotice();
    }
}
