/*
 * Shows the signed-in user's lectures for one chosen year and term, and checks on each resume
 * whether the installed app version is still accepted. bindEvent wires the views: picking a term
 * in the spinner stores it in YearTermInfo and calls requestSelectLecture. That method posts the
 * year and term, rebuilds mLectureItemArr from the JSON reply, orders it by weekday then name, and
 * refreshes the adapter built on that list. requestAppInfo compares the server's required and
 * latest version codes with the installed one and may block the screen with a dialog. Tapping a
 * lecture or the floating button opens another activity and finishes the host.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.FindActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.LectureListForWeekActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Adapter.MyLectureListAdapter;
import com.elvinex.attendance.ucheckplusprof_hj_native.Adapter.YearTermSpinnerAdapter;
import com.elvinex.attendance.ucheckplusprof_hj_native.Custom.CustomConst;
import com.elvinex.attendance.ucheckplusprof_hj_native.Etc.SimpleDividerItemDecoration;
import com.elvinex.attendance.ucheckplusprof_hj_native.Etc.UrlDefine;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.YearTermInfo;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.TextMapper;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.LectureItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.RootItem;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Network calls use mRequestQueue and mPolicy, and the progress dialog helpers, all of which are
 * inherited from BaseFragment rather than declared here.
 */
public class MyLectureListFragment extends BaseFragment {

    private RelativeLayout mEmptyResultRL;
    private RecyclerView mMyLectureListRv;

    private Spinner mYearTermSpinner;

    private YearTermSpinnerAdapter mYearTermSpinnerAdapter;
    private MyLectureListAdapter mMyLectureListAdapter;

    private FloatingActionButton mQuickMoveBtn;

    /**
     * Lecture rows shown by the list; the same instance is handed to MyLectureListAdapter and is
     * only cleared and refilled, never reassigned, with each change followed by
     * notifyDataSetChanged.
     */
    private ArrayList<RootItem> mLectureItemArr = new ArrayList<RootItem>();

    /**
     * Holds the most recent version dialog built by requestAppInfo; each check that needs a dialog
     * overwrites it.
     */
    private AlertDialog mAlertDialog;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mylecturelist_fragment, null);
        bindEvent(rootView);
        return rootView;
    }


    /**
     * Runs from onCreateView, so every recreation of the view looks the views up again and builds
     * fresh adapters and listeners.
     */
    private void bindEvent(View root) {

        mEmptyResultRL = (RelativeLayout) root.findViewById(R.id.my_lecture_no_article_rl);

        mMyLectureListRv = (RecyclerView) root.findViewById(R.id.my_lecture_list_rv);

        mYearTermSpinner = (Spinner) root.findViewById(R.id.my_lecture_year_term_spinner);

        mQuickMoveBtn = (FloatingActionButton) root.findViewById(R.id.quick_find_floating_btn);

        // Leaves this screen for FindActivity; because the host activity is finished, going back
        // does not return here.
        mQuickMoveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), FindActivity.class);
                MyLectureListFragment.this.startActivity(intent);
                MyLectureListFragment.this.getActivity().finish();
            }
        });
        // Spinner rows come from the static YearTermInfo.YEAR_TERM list, so a spinner position
        // indexes that same list in onItemSelected.
        mYearTermSpinnerAdapter = new
                YearTermSpinnerAdapter(getContext(),
                                       android.R.layout.simple_spinner_item,
                                       YearTermInfo.YEAR_TERM);

        mYearTermSpinner.setAdapter(mYearTermSpinnerAdapter);

        //
        //  해당하는 년도와 학기가 있는 경우에만 데이터를 가져오고, 없는 경우에는
        //  아예 진행 자체를 막는다.
        //
        if (YearTermInfo.getCurrentYearTermPosition(YearTermInfo.getCurrentYearTermItem()) >= 0) {
            // Reached only when getCurrentYearTermPosition found the current term (position 0 or
            // above); the spinner is set to that term before the listener is attached.
            mYearTermSpinner.setSelection(
                    YearTermInfo.getCurrentYearTermPosition(YearTermInfo.getCurrentYearTermItem()));
            // Within this file, this listener is the only caller of requestSelectLecture, so
            // lectures load only when the spinner reports a selection. requestSelectLecture uses
            // mMyLectureListAdapter, which is assigned further down in bindEvent and must be set
            // before the first callback.
            mYearTermSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // The chosen term is stored first because requestSelectLecture's getParams
                    // reads lecture_year and lecture_term back from
                    // YearTermInfo.getCurrentYearTermItem().
                    YearTermInfo.setCurrentYearTermItem(YearTermInfo.YEAR_TERM.get(position));
                    requestSelectLecture();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {

            // With no current term, no listener is attached and no lecture request is ever made,
            // so the empty-result view replaces the list for the life of this view.
            ULog.e("조회 대상 학기값이 하나도 없다.");
            mEmptyResultRL.setVisibility(View.VISIBLE);
            mMyLectureListRv.setVisibility(View.GONE);
        }


        // The adapter receives mLectureItemArr, the list that requestSelectLecture clears and
        // refills before notifying it.
        mMyLectureListAdapter = new MyLectureListAdapter(mLectureItemArr, getContext());
        mMyLectureListAdapter.setOnMyLectureListEventListener(new MyLectureListAdapter.OnMyLectureListEventListener() {
            @Override
            public void onListItemSelected(int index, int pos, RootItem rootItem) {
                // Rows whose item is not a LectureItem do nothing when tapped.
                if(rootItem instanceof LectureItem) {
                    final LectureItem item = (LectureItem) rootItem;
                    Intent intent = new Intent(getContext(), LectureListForWeekActivity.class);
                    // With CLEAR_TOP plus SINGLE_TOP, an existing LectureListForWeekActivity in
                    // the task has the activities above it cleared and receives this intent
                    // instead of a new instance being stacked; the tapped item travels as the
                    // LECTURE_DATA extra.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("LECTURE_DATA", item);
                    MyLectureListFragment.this.startActivity(intent);
                    MyLectureListFragment.this.getActivity().finish();
                }
            }

        });


        mMyLectureListRv.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        mMyLectureListRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mMyLectureListRv.setItemAnimator(new DefaultItemAnimator());
        mMyLectureListRv.setAdapter(mMyLectureListAdapter);

    }


    /**
     * Posts the token, HMAC, OS tag and locale to the app-info endpoint and acts on the version
     * codes in the reply. The synchronized modifier locks the fragment only while the request is
     * built and queued; the listeners run later, outside that lock.
     */
    synchronized private void requestAppInfo(final Context context) {

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                CustomConst.HOME_URL + UrlDefine.REQ_SELECT_APP_INFO,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {

                        // Every exception thrown while handling the reply, including a missing
                        // value object, ends in the empty catch below, so such failures give the
                        // user no feedback.
                        try {

                            // An empty body is ignored with no message.
                            if (TextUtils.isEmpty(response) == false) {

                                JSONObject root = new JSONObject(response);
                                // Result 0 carries an error code in result_msg_cd, result 1
                                // carries version data under value, and any other code is only
                                // logged.
                                switch (root.optInt("result")) {
                                    // 관리자콘솔단에서 오류발생
                                    case 0: {
                                        final String result_msg_cd = root.optString("result_msg_cd");
                                        if (TextUtils.isEmpty(result_msg_cd) == false) {
                                            // TextMapper turns result_msg_cd into display text;
                                            // the token-invalid code also calls invalidate() once
                                            // the user presses OK.
                                            final String message = TextMapper.getResultMsgResFromResultString(result_msg_cd, getContext());
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                            builder.setTitle(getString(R.string.dialog_tag));
                                            builder.setMessage(message);
                                            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (result_msg_cd.equalsIgnoreCase("error.api.tokeninvalid")) {
                                                        MyLectureListFragment.this.invalidate();
                                                    }
                                                }
                                            });
                                            // The dialog is shown only while the host activity is
                                            // not finishing.
                                            if (MyLectureListFragment.this.getActivity().isFinishing() == false) {
                                                builder.show();
                                            }
                                        } else {
                                            // A result of 0 without a message code only shows the
                                            // no-data toast.
                                            Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                        }


                                        break;
                                    }

                                    case 1: {


                                        // optJSONObject returns null when value is absent, so the
                                        // getInt calls then throw into the silent catch; getInt
                                        // also throws if either version key is missing.
                                        final JSONObject valueObj = root.optJSONObject("value");
                                        final int essentialVer = valueObj.getInt("essential_app_ver");
                                        final int lastVer = valueObj.getInt("last_app_ver");
                                        // Three-way choice, for example essential 10 and latest
                                        // 12: installed 9 gets the forced dialog, 11 gets the
                                        // optional one, and 12 or higher is only logged.
                                        final int currentVer = CommonUtil.getCurrentVersionCode(getContext());
                                        // 버전 로그를 기록한다.
                                        ULog.i("버전체크결과\n" +
                                                "필수버전 : " + essentialVer + " 최신버전 : " + lastVer + " 현재버전 : " + currentVer);

                                        //
                                        // 현재 버전이 필수 버전 미만인 경우이다. 강제로 이 버전 체크를 통과하기 위해서 업데이트가 필요하다.
                                        //
                                        if (currentVer < essentialVer) {
                                            //
                                            // 이 경우는 업데이트 외에 다른 진입점이 없다.
                                            //

                                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                            // Not cancelable, and both buttons finish the host
                                            // activity, so the user can only go to the store or
                                            // leave.
                                            builder.setCancelable(false);
                                            builder.setTitle(getString(R.string.version_upgrade_dialog_essential_title));
                                            builder.setMessage(getString(R.string.version_upgrade_dialog_essential_message));
                                            builder.setPositiveButton(getString(R.string.version_upgrade_dialog_market_button_title), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    // The market scheme with this app's package name
                                                    // opens its store page, and the activity finishes
                                                    // right after starting it.
                                                    intent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(intent);
                                                    MyLectureListFragment.this.getActivity().finish();

                                                }
                                            });

                                            builder.setNegativeButton(getString(R.string.version_upgrade_dialog_exit_button_title), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    MyLectureListFragment.this.getActivity().finish();
                                                }
                                            });

                                            mAlertDialog = builder.create();

                                            if (MyLectureListFragment.this.getActivity().isFinishing() == false) {
                                                mAlertDialog.show();
                                            }
                                            //
                                            // 최신 버전이 아닌 경우에는 업데이트를 권고하는 정도이며,
                                            // 별도로 업데이트를 강제하지 않는다.
                                            //
                                        } else if (currentVer < lastVer) {

                                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                            // Also not cancelable, but neither button finishes the
                                            // activity: the store button opens the store page and
                                            // the close button only logs, so the screen stays
                                            // usable.
                                            builder.setCancelable(false);
                                            builder.setTitle(getString(R.string.version_upgrade_dialog_title));
                                            builder.setMessage(getString(R.string.version_upgrade_dialog_message));
                                            builder.setPositiveButton(getString(R.string.version_upgrade_dialog_market_button_title), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(intent);
                                                }
                                            });

                                            builder.setNegativeButton(getString(R.string.version_upgrade_dialog_close_button_title), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    ULog.i("responseGetInfo : 버전체크 통과.. 업데이트 있으나 속행");
                                                }
                                            });

                                            mAlertDialog = builder.create();

                                            mAlertDialog.show();

                                        } else if (currentVer >= lastVer) {

                                            // Any code that reaches this branch already has
                                            // currentVer at least lastVer, so the test always
                                            // holds here and nothing is shown.
                                            ULog.i("responseGetInfo : 버전체크 통과.. 최신버전");

                                        }

                                        break;

                                    }

                                    default: {
                                        // The value field is logged as text alongside the unknown
                                        // result code.
                                        ULog.e("[오류] 알수없는 결과코드 : " + root.optString("value"));
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure, such as a timeout or an error status, ends here and
                        // shows the generic network error dialog.
                        ULog.e("error : " + error.getMessage());

                        dismissProgressDialog();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder
                                .setTitle(getString(R.string.dialog_tag))
                                .setMessage(getString(R.string.network_error))
                                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        if (getActivity().isFinishing() == false) {
                            builder.show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();

                // Values are read when Volley builds the body. The token comes from the context
                // argument passed by onResume, and mobile_os is the fixed tag AP.
                parameters.put("token", UserInformation.getInstance(context).getToken());
                parameters.put("hmac", CommonUtil.getHmac());
                parameters.put("mobile_os", "AP");
                parameters.put("locale", CommonUtil.getDeviceLanguage(getContext()));


                return parameters;
            }
        };

        // The inherited retry policy and queue give this call the same timeouts and queue as the
        // lecture request.
        stringRequest.setRetryPolicy(mPolicy);
        mRequestQueue.add(stringRequest);
    }


    //=================================================
    //
    //      강좌 조회
    //
    //=================================================

    public void requestSelectLecture() {

        // The progress dialog stays up until a listener dismisses it; the finally block below
        // covers every path through onResponse.
        showProgressDialog(getString(R.string.msg_select_lecture_list));

        // Clearing and notifying before the request removes the previous term's rows at once, so a
        // failed request leaves an empty list instead of stale data.
        mLectureItemArr.clear();
        mMyLectureListAdapter.notifyDataSetChanged();

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                CustomConst.HOME_URL + UrlDefine.REQ_SELECT_LECTURE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {

                        try {

                            // Unlike requestAppInfo, an empty or non-JSON body throws here and
                            // reaches the catch, which shows the network error dialog.
                            JSONObject root = new JSONObject(response);
                            switch (root.optInt("result")) {
                                // Handled as in requestAppInfo's result 0 branch: a mapped message
                                // with the token-invalid check, or a no-data toast; the list stays
                                // empty.
                                case 0: {
                                    final String result_msg_cd = root.optString("result_msg_cd");
                                    if (TextUtils.isEmpty(result_msg_cd) == false) {
                                        final String message = TextMapper.getResultMsgResFromResultString(result_msg_cd, getContext());
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                        builder.setTitle(getString(R.string.dialog_tag));
                                        builder.setMessage(message);
                                        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (result_msg_cd.equalsIgnoreCase("error.api.tokeninvalid")) {
                                                    MyLectureListFragment.this.invalidate();
                                                }
                                            }
                                        });
                                        if (MyLectureListFragment.this.getActivity().isFinishing() == false) {
                                            builder.show();
                                        }
                                    } else {
                                        Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                    }


                                    break;
                                }

                                case 1: {

                                    // getJSONArray throws instead of returning null when value is
                                    // missing or not an array, so that case reaches the catch
                                    // block rather than the no-data toast.
                                    final JSONArray arr = root.getJSONArray("value");
                                    if (arr != null) {
                                        for (int i = 0; i < arr.length(); i++) {

                                            // Each entry must contain every key read below.
                                            // getInt, getString and getDouble throw on a missing
                                            // or unconvertible value, which stops the loop and
                                            // jumps to the catch, with earlier items already added
                                            // to mLectureItemArr.
                                            final LectureItem item = new LectureItem();

                                            item.type = 0;
                                            item.lecture_no = arr.getJSONObject(i).getInt("lecture_no");
                                            item.lecture_nm = arr.getJSONObject(i).getString("lecture_nm");
                                            item.curriculum_cd = arr.getJSONObject(i).getString("curriculum_cd");
                                            item.curdetail_cd = arr.getJSONObject(i).getString("curdetail_cd");
                                            item.unit_no = arr.getJSONObject(i).getDouble("unit_no");
                                            item.unit_time = arr.getJSONObject(i).getDouble("unit_time");
                                            item.dept_nm = arr.getJSONObject(i).getString("dept_nm");
                                            item.grade = arr.getJSONObject(i).getInt("grade");
                                            item.attend_use_yn = arr.getJSONObject(i).getString("attend_use_yn");
                                            item.auto_attend_yn = arr.getJSONObject(i).getString("auto_attend_yn");
                                            item.student_cnt = arr.getJSONObject(i).getInt("student_cnt");
                                            item.cnt_all = arr.getJSONObject(i).getInt("cnt_all");
                                            item.cnt_attend = arr.getJSONObject(i).getInt("cnt_attend");
                                            item.cnt_pub_attend = arr.getJSONObject(i).getInt("cnt_pub_attend");
                                            item.cnt_acp_attend = arr.getJSONObject(i).getInt("cnt_acp_attend");
                                            item.cnt_late = arr.getJSONObject(i).getInt("cnt_late");
                                            item.cnt_early = arr.getJSONObject(i).getInt("cnt_early");
                                            item.cnt_absent = arr.getJSONObject(i).getInt("cnt_absent");
                                            item.cnt_no = arr.getJSONObject(i).getInt("cnt_no");
                                            // 9 is larger than any single digit, so lectures
                                            // without a usable day_week sort after all the others.
                                            item.day_week = 9; // 요일 디폴트

                                            // The isNull test matters because optString turns a
                                            // JSON null into the text "null", which the digit
                                            // parsing below would reject.
                                            if (arr.getJSONObject(i).isNull("day_week") == false) {
                                                String str_day_week = "";
                                                int[] arr_int_day_week;

                                                if (TextUtils.isEmpty(arr.getJSONObject(i).optString("day_week")) == false) {

                                                    str_day_week = arr.getJSONObject(i).optString("day_week");

                                                    // day_week is read as a string of single digits. For
                                                    // example, "31" becomes [3, 1], sorts to [1, 3], and
                                                    // day_week becomes 1, the smallest digit. A
                                                    // non-digit character throws NumberFormatException
                                                    // and sends the whole reply to the catch.
                                                    arr_int_day_week = new int[str_day_week.length()];

                                                    if (arr_int_day_week.length > 0) {

                                                        for (int j = 0; j < arr_int_day_week.length; j++) {

                                                            arr_int_day_week[j] = Integer.parseInt(Character.toString(str_day_week.charAt(j)));

                                                        }
                                                        Arrays.sort(arr_int_day_week);

                                                        item.day_week = arr_int_day_week[0];
                                                    }
                                                }
                                            }
                                            mLectureItemArr.add(item);
                                        }
                                        // Collections.sort is stable, so sorting by name first and
                                        // then by day_week orders lectures by day, with names
                                        // ascending within a day. For example, A(3), B(1), C(1)
                                        // become A, B, C and then B, C, A.
                                        sortMyLectureTerm(mLectureItemArr);
                                        sortMyLectureTermInWeek(mLectureItemArr);
                                    } else {
                                        Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                    }

                                    // The list is shown only when at least one lecture was parsed;
                                    // an empty value array shows the empty view.
                                    if (mLectureItemArr == null || mLectureItemArr.size() == 0) {
                                        mEmptyResultRL.setVisibility(View.VISIBLE);
                                        mMyLectureListRv.setVisibility(View.GONE);
                                    } else {
                                        mEmptyResultRL.setVisibility(View.GONE);
                                        mMyLectureListRv.setVisibility(View.VISIBLE);

                                        // The empty branch needs no notify because the list was
                                        // already cleared and notified before the request was
                                        // sent.
                                        mMyLectureListAdapter.notifyDataSetChanged();

                                    }

                                    break;
                                }
                            }

                        } catch (Exception e) {
                            //
                            // 응답 파싱이나 정렬 중 오류가 발생하면 네트워크 오류로 안내한다.
                            //
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder
                                    .setTitle(getString(R.string.dialog_tag))
                                    .setMessage(getString(R.string.network_error))
                                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            if (MyLectureListFragment.this.getActivity().isFinishing() == false) {
                                builder.show();
                            }
                        } finally {
                            // Runs after the success path, after the catch, and for result codes
                            // other than 0 and 1, which otherwise do nothing.
                            dismissProgressDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // This path dismisses the progress dialog itself, since the finally block
                        // in onResponse does not run on a network error.
                        ULog.e("error : " + error.getMessage());

                        dismissProgressDialog();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder
                                .setTitle(getString(R.string.dialog_tag))
                                .setMessage(getString(R.string.network_error))
                                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        if (MyLectureListFragment.this.getActivity().isFinishing() == false) {
                            builder.show();
                        }
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();


                // Read when Volley builds the request body, so lecture_year and lecture_term
                // reflect whichever term YearTermInfo holds at that moment; getCurrentYearTermItem
                // must not be null by then.
                parameters.put("token", UserInformation.getInstance(getContext()).getToken());

                parameters.put("hmac", CommonUtil.getHmac());
                parameters.put("lecture_year", String.valueOf(YearTermInfo.getCurrentYearTermItem().lectureYear));
                parameters.put("lecture_term", String.valueOf(YearTermInfo.getCurrentYearTermItem().lectureTerm));
                parameters.put("locale", CommonUtil.getDeviceLanguage(getContext()));

                return parameters;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Delegates unchanged, so this request adds no headers of its own.
                return super.getHeaders();
            }
        };

        stringRequest.setRetryPolicy(mPolicy);
        mRequestQueue.add(stringRequest);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after creation, so the version check
        // repeats whenever the user returns to this screen.
        requestAppInfo(getContext());
    }

    /**
     * Orders by lecture_nm with String.compareTo, which compares characters by code value, so the
     * order does not follow locale rules. Any pair that is not two LectureItems counts as equal,
     * and a null or empty list returns at once.
     */
    private void sortMyLectureTerm(ArrayList<RootItem> viCondi) {
        if (viCondi == null || viCondi.size() == 0) return;

        Collections.sort(viCondi, new Comparator<RootItem>() {
            @Override
            public int compare(RootItem rootItem, RootItem t1) {
                if (rootItem instanceof LectureItem && t1 instanceof LectureItem) {
                    return ((LectureItem)rootItem).lecture_nm.compareTo(((LectureItem)t1).lecture_nm);
                }
                return 0;
            }
        });
    }


    /**
     * Orders by day_week ascending and keeps ties in their current order, so calling it after
     * sortMyLectureTerm makes the name the tie-break. Explicit comparisons return -1, 0 or 1
     * without subtracting the two values.
     */
    private void sortMyLectureTermInWeek(ArrayList<RootItem> viCondi) {
        if (viCondi == null || viCondi.size() == 0) return;

        // 요일 오름차순 정렬
        Collections.sort(viCondi, new Comparator<RootItem>() {
            @Override
            public int compare(RootItem o1, RootItem o2) {
                if (o1 instanceof LectureItem && o2 instanceof LectureItem) {
                    int pre_day_week1 = ((LectureItem)o1).day_week;
                    int pre_day_week2 = ((LectureItem)o2).day_week;

                    int result = 0;
                    if (pre_day_week1 < pre_day_week2) result = -1;
                    if (pre_day_week1 > pre_day_week2) result = 1;
                    return result;
                }
                return 0;
            }
        });
    }

}
