/*
 * Shows one student's week-by-week attendance for a lecture, lets the user filter it by attendance
 * state, and sends state changes for one row or many selected rows to the server. onCreateView
 * calls bindEvent, which wires the views and listeners and then calls requestSelectStudentAttend.
 * That request's response fills mTotalStudentListArr, the master list. The master list is sorted
 * and copied into mStudentListArr, the list the RecyclerView adapter reads. The spinner rebuilds
 * mStudentListArr from the master list. Selection flags live on the AttendResultItem objects the
 * two lists share. Every successful change request reloads everything, which builds new items and
 * drops all selections.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.elvinex.attendance.ucheckplusprof_hj_native.Etc.UrlDefine;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.LectureStudentListActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Adapter.StudentDetailAttendListAdapter;
import com.elvinex.attendance.ucheckplusprof_hj_native.Adapter.StudentDetailAttendMethodSpinnerAdapter;
import com.elvinex.attendance.ucheckplusprof_hj_native.Custom.CustomConst;
import com.elvinex.attendance.ucheckplusprof_hj_native.Etc.SimpleDividerItemDecoration;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.TextMapper;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.AttendResultItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.LectureItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.RootItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.StudentItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.View.CustomDialog.UserDetailDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentDetailAttendListFragment extends BaseFragment {
    private TextView mLectureStudentBackTv;
    /**
     * Master list of every week row from the last successful load. It is rebuilt only by
     * requestSelectStudentAttend and is never filtered, so each spinner choice can start again
     * from the full set.
     */
    private ArrayList<RootItem> mTotalStudentListArr = new ArrayList<>();
    /**
     * Backing list handed to the adapter at construction. It is only ever cleared and refilled,
     * never reassigned, because the adapter keeps this exact instance. Its items are the same
     * objects as in the master list, so is_selected flags set here show up in both lists.
     */
    private ArrayList<RootItem> mStudentListArr = new ArrayList<>();
    /**
     * Stays null until a load succeeds. Both the header views and the photo-click dialog depend on
     * it.
     */
    private StudentItem mStudentItem;
    private RecyclerView mStudentDetailListRv;
    private StudentDetailAttendListAdapter mStudentDetailAttendListAdapter;
    /**
     * Supplied only through the two-argument constructor. It is read at send time for lecture_no
     * in every request, and is passed back to the student list screen by moveToBack.
     */
    private LectureItem mLectureItem;
    /**
     * Student key sent with both the select and the update requests, and written into each
     * lecture_data entry.
     */
    private String mStudentNo;
    private LinearLayout mStudentDetailBackLL;
    private Button mStudentDetailBackBtn;
    /**
     * Spinner entries as pairs of a display label and a filter key. onItemSelected matches on the
     * key, so the labels can be localized without changing the filtering.
     */
    private ArrayList<Pair<String, String>> mStudentSubItemArr = new ArrayList<>();
    private Spinner mStudentDetailAttendMethodSpinner;
    private StudentDetailAttendMethodSpinnerAdapter mStudentDetailAttendMethodSpinnerAdapter;
    private ImageView mStudentPhotoIv;
    private RelativeLayout mStudentForeignerTagRL;
    private TextView mStudentNameTv;
    private TextView mStudentSnoTv;
    private TextView mStudentSpecialTv;
    private RelativeLayout mLowAttendContainerRL;
    private LinearLayout mAbsentPercentContainerLL;
    private TextView mAbsentPercentTv;
    private Button mSelectAllBtn;
    private Button mBatchBtn;
    private RelativeLayout mEmptyResultRL;


    /**
     * No-argument constructor. It leaves mLectureItem and mStudentNo null.
     */
    public StudentDetailAttendListFragment(){

    }

    /**
     * The lecture and student are kept only in fields, not in an arguments Bundle, so they are set
     * only when the fragment is built through this constructor.
     */
    @SuppressLint("ValidFragment")
    public StudentDetailAttendListFragment(LectureItem lecture_item, String student_no){
        mLectureItem = lecture_item;
        mStudentNo = student_no;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All view lookup and wiring happen in bindEvent, which also starts the first load. The
        // view is ready only after that call returns.
        View view = inflater.inflate(R.layout.studentdetailattendlist_fragment, null);

        bindEvent(view);

        return view;
    }

    private void bindEvent(View view) {

        mEmptyResultRL = (RelativeLayout) view.findViewById(R.id.student_attend_detail_article_rl);
        mStudentDetailListRv = (RecyclerView) view.findViewById(R.id.student_attend_detail_list_rv);
        mStudentDetailBackLL = (LinearLayout) view.findViewById(R.id.student_attend_detail_back_navigator_back_ll);
        mStudentDetailBackBtn = (Button) view.findViewById(R.id.student_attend_detail_back_navigator_back_btn);
        mLectureStudentBackTv = (TextView) view.findViewById(R.id.student_attend_detail_back_navigator_back_tv);
        mStudentDetailAttendMethodSpinner = (Spinner) view.findViewById(R.id.student_attend_detail_method_spinner);
        mStudentPhotoIv = (ImageView) view.findViewById(R.id.student_attend_detail_photo_iv);
        mStudentForeignerTagRL = (RelativeLayout) view.findViewById(R.id.student_attend_detail_foreigner_tag_ll);
        mStudentNameTv = (TextView) view.findViewById(R.id.student_attend_detail_name_tv);
        mStudentSnoTv = (TextView) view.findViewById(R.id.student_attend_detail_sno_tv);
        mStudentSpecialTv = (TextView) view.findViewById(R.id.student_attend_detail_special_tv);
        mLowAttendContainerRL = (RelativeLayout) view.findViewById(R.id.student_attend_detail_low_attend_ll);
        mAbsentPercentContainerLL = (LinearLayout) view.findViewById(R.id.student_attend_detail_absent_percent_ll);
        mAbsentPercentTv = (TextView) view.findViewById(R.id.student_attend_detail_absent_percent_tv);
        mSelectAllBtn = (Button) view.findViewById(R.id.student_attend_detail_select_all_btn);
        mBatchBtn = (Button) view.findViewById(R.id.student_attend_detail_batch_btn);

        // The back navigator appears only when a lecture was supplied. Both the button and the
        // whole row lead to moveToBack.
        if(mLectureItem != null) {
            mStudentDetailBackLL.setVisibility(View.VISIBLE);
            // The label is built from the lecture name, the week in parentheses followed by the
            // week tag, a line break, and the student list title. For example, lecture_nm
            // "Physics" with week 3 gives "Physics (3" + week tag + ")", then the title on the
            // next line.
            mLectureStudentBackTv.setText(CommonUtil.getConcatString(mLectureItem.lecture_nm, " (", String.valueOf(mLectureItem.lecture_week), getString(R.string.tag_week), ")", "\n", getString(R.string.title_lecture_student_list)));
            mStudentDetailBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moveToBack();
                }
            });
            mStudentDetailBackLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moveToBack();
                }
            });
        } else {
            mStudentDetailBackLL.setVisibility(View.GONE);
        }

        // The click is ignored until a load has set mStudentItem.
        mStudentPhotoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStudentItem != null) {
                    openUserDetailDialog(mStudentItem);
                }
            }
        });

        // Marks every eligible row as selected and clears the flag on ineligible ones. Only rows
        // currently in the filtered view list are touched. Rows with an empty, "null" or
        // non-numeric state are excluded, as are states 2, 3 and 8, matching the states that
        // onAttendStateBtnClicked refuses to change. For example, states 1, 6, 2 and "null" become
        // selected, selected, not selected, not selected.
        mSelectAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(int i = 0; i < mStudentListArr.size(); i++) {
                    if (mStudentListArr.get(i) instanceof AttendResultItem) {
                        AttendResultItem tmpAttendResultItem = (AttendResultItem) mStudentListArr.get(i);


                        // The "null" check is needed because org.json's optString returns the text
                        // null for a JSON null value, and requestSelectStudentAttend fills
                        // attend_state_cd with optString.
                        if(TextUtils.isEmpty(tmpAttendResultItem.attend_state_cd) || tmpAttendResultItem.attend_state_cd.equalsIgnoreCase("null") || !TextUtils.isDigitsOnly(tmpAttendResultItem.attend_state_cd)) {
                            tmpAttendResultItem.is_selected = 0;
                        } else {
                            if(tmpAttendResultItem.attend_state_cd.equalsIgnoreCase("2")) {
                                //공결
                                tmpAttendResultItem.is_selected = 0;
                            } else if(tmpAttendResultItem.attend_state_cd.equalsIgnoreCase("3")) {
                                //공결거부
                                tmpAttendResultItem.is_selected = 0;
                            } else if(tmpAttendResultItem.attend_state_cd.equalsIgnoreCase("8")) {
                                //수업 없는 날
                                tmpAttendResultItem.is_selected = 0;
                            } else {
                                tmpAttendResultItem.is_selected = 1;
                            }
                        }
                    }
                }

                // The flags are changed on the item objects in place, so a full data-set refresh
                // is enough to redraw the checkmarks.
                mStudentDetailAttendListAdapter.notifyDataSetChanged();
            }
        });

        // Collects the selected rows from the visible list only. A row hidden by the current
        // filter is not sent, even if its flag is still set from an earlier view.
        mBatchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is final so the confirm button's listener can capture it and pass the
                // same rows to openAttendChangeDialog.
                final ArrayList<RootItem> attendResultItemArr = new ArrayList<>();
                for(int i = 0; i < mStudentListArr.size(); i++) {
                    if(mStudentListArr.get(i) instanceof AttendResultItem) {
                        AttendResultItem tmpAttendResultItem = (AttendResultItem) mStudentListArr.get(i);
                        if(tmpAttendResultItem.is_selected != 0) {
                            attendResultItemArr.add(tmpAttendResultItem);
                        }
                    }
                }
                // With nothing selected an informational alert is shown and no request is made.
                if(attendResultItemArr.size() <= 0) {
                    showAlertDialogFromFragment(getActivity(), getString(R.string.dialog_tag), getString(R.string.no_target_attend_result), true, false);
                } else {
                    AlertDialog.Builder chooseBuilder = new AlertDialog.Builder(getContext());
                    chooseBuilder.setTitle(getString(R.string.dialog_tag));
                    // The confirmation message inserts the number of selected rows, as a string,
                    // into the change_attend_batch_confirm format string.
                    chooseBuilder.setMessage(String.format(getString(R.string.change_attend_batch_confirm), String.valueOf(attendResultItemArr.size())));
                    chooseBuilder.setPositiveButton(getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openAttendChangeDialog(attendResultItemArr);
                        }
                    });
                    // Cancel has no listener. It only closes the dialog and leaves the selections
                    // as they are.
                    chooseBuilder.setNegativeButton(getString(R.string.cancel_btn), null);
                    chooseBuilder.show();
                }
            }
        });

        // Display order here defines the spinner positions. Position 0, all_results, is the choice
        // that requestSelectStudentAttend resets to after each load.
        Pair tmpStudentSubItem1 = new Pair(getString(R.string.search_att_method_1), "all_results");
        Pair tmpStudentSubItem2 = new Pair(getString(R.string.search_att_method_2), "attend_results");
        Pair tmpStudentSubItem3 = new Pair(getString(R.string.search_att_method_3), "late_results");
        Pair tmpStudentSubItem4 = new Pair(getString(R.string.search_att_method_4), "early_results");
        Pair tmpStudentSubItem5 = new Pair(getString(R.string.search_att_method_5), "absent_results");

        mStudentSubItemArr.add(tmpStudentSubItem1);
        mStudentSubItemArr.add(tmpStudentSubItem2);
        mStudentSubItemArr.add(tmpStudentSubItem3);
        mStudentSubItemArr.add(tmpStudentSubItem4);
        mStudentSubItemArr.add(tmpStudentSubItem5);

        mStudentDetailAttendMethodSpinnerAdapter = new StudentDetailAttendMethodSpinnerAdapter(getContext(), android.R.layout.simple_spinner_item, mStudentSubItemArr);
        mStudentDetailAttendMethodSpinner.setAdapter(mStudentDetailAttendMethodSpinnerAdapter);
        mStudentDetailAttendMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection rebuilds the view list from scratch out of the master list, so
                // switching filters never stacks one filter on top of another.
                mStudentListArr.clear();
                Pair tmpSelectedItem = mStudentSubItemArr.get(position);
                // all_results copies every row. The other keys copy only rows whose
                // attend_state_cd matches that filter's codes.
                if(((String)tmpSelectedItem.second).equalsIgnoreCase("all_results")){
                    mStudentListArr.addAll(mTotalStudentListArr);
                } else if(((String)tmpSelectedItem.second).equalsIgnoreCase("attend_results")){
                    //현재 리스트에 있는 위크 별 출결결과가 출석인 결과만 추출
                    for(int i=0; i<mTotalStudentListArr.size(); i++) {
                        if(mTotalStudentListArr.get(i) instanceof AttendResultItem) {
                            AttendResultItem tmpAttendResultItem = (AttendResultItem) mTotalStudentListArr.get(i);
                            if(!TextUtils.isEmpty(tmpAttendResultItem.attend_state_cd)) {
                                if(tmpAttendResultItem.attend_state_cd.equalsIgnoreCase("1")) {//출석
                                    mStudentListArr.add(tmpAttendResultItem);
                                } else if(tmpAttendResultItem.attend_state_cd.equalsIgnoreCase("2")) {//공결
                                    mStudentListArr.add(tmpAttendResultItem);
                                } else if(tmpAttendResultItem.attend_state_cd.equalsIgnoreCase("3")) {//공결거부
                                    mStudentListArr.add(tmpAttendResultItem);
                                }
                            }
                        }
                    }
                } else if(((String)tmpSelectedItem.second).equalsIgnoreCase("late_results")){
                    //현재 리스트에 있는 위크 별 출결결과가 지각인 결과만 추출
                    for(int i=0; i<mTotalStudentListArr.size(); i++) {
                        if(mTotalStudentListArr.get(i) instanceof AttendResultItem) {
                            AttendResultItem tmpAttendResultItem = (AttendResultItem) mTotalStudentListArr.get(i);
                            if(!TextUtils.isEmpty(tmpAttendResultItem.attend_state_cd) && tmpAttendResultItem.attend_state_cd.equalsIgnoreCase("4")) {
                                mStudentListArr.add(tmpAttendResultItem);
                            }
                        }
                    }
                } else if(((String)tmpSelectedItem.second).equalsIgnoreCase("early_results")){
                    //현재 리스트에 있는 위크 별 출결결과가 조퇴인 결과만 추출
                    for(int i=0; i<mTotalStudentListArr.size(); i++) {
                        if(mTotalStudentListArr.get(i) instanceof AttendResultItem) {
                            AttendResultItem tmpAttendResultItem = (AttendResultItem) mTotalStudentListArr.get(i);
                            if(!TextUtils.isEmpty(tmpAttendResultItem.attend_state_cd) && tmpAttendResultItem.attend_state_cd.equalsIgnoreCase("5")) {
                                mStudentListArr.add(tmpAttendResultItem);
                            }
                        }
                    }
                } else if(((String)tmpSelectedItem.second).equalsIgnoreCase("absent_results")){
                    //현재 리스트에 있는 위크 별 출결결과가 결석인 결과만 추출
                    for(int i=0; i<mTotalStudentListArr.size(); i++) {
                        if(mTotalStudentListArr.get(i) instanceof AttendResultItem) {
                            AttendResultItem tmpAttendResultItem = (AttendResultItem) mTotalStudentListArr.get(i);
                            if(!TextUtils.isEmpty(tmpAttendResultItem.attend_state_cd) && tmpAttendResultItem.attend_state_cd.equalsIgnoreCase("6")) {
                                mStudentListArr.add(tmpAttendResultItem);
                            }
                        }
                    }
                } else if(((String)tmpSelectedItem.second).equalsIgnoreCase("unable_results")){
                    //현재 리스트에 있는 위크 별 출결결과가 불가인 결과만 추출
                    for(int i=0; i<mTotalStudentListArr.size(); i++) {
                        if(mTotalStudentListArr.get(i) instanceof AttendResultItem) {
                            AttendResultItem tmpAttendResultItem = (AttendResultItem) mTotalStudentListArr.get(i);
                            if(!TextUtils.isEmpty(tmpAttendResultItem.attend_state_cd) && tmpAttendResultItem.attend_state_cd.equalsIgnoreCase("7")) {
                                mStudentListArr.add(tmpAttendResultItem);
                            }
                        }
                    }
                }
                // When the filtered list is empty, the empty-result view replaces the
                // RecyclerView. The adapter is refreshed only in the non-empty branch, while the
                // list is visible.
                if(mStudentListArr == null || mStudentListArr.size() == 0) {
                    mEmptyResultRL.setVisibility(View.VISIBLE);
                    mStudentDetailListRv.setVisibility(View.GONE);
                } else {
                    mEmptyResultRL.setVisibility(View.GONE);
                    mStudentDetailListRv.setVisibility(View.VISIBLE);
                    mStudentDetailAttendListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The adapter must exist before requestSelectStudentAttend runs at the end of bindEvent,
        // because that method refreshes the adapter right away. It is also in place before the
        // spinner's first selection callback can reach it.
        mStudentDetailAttendListAdapter = new StudentDetailAttendListAdapter(mStudentListArr, getContext());
        mStudentDetailListRv.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        mStudentDetailListRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mStudentDetailListRv.setItemAnimator(new DefaultItemAnimator());
        mStudentDetailListRv.setAdapter(mStudentDetailAttendListAdapter);
        // The adapter reports row taps and state-button taps through this listener. The position
        // and item refer to mStudentListArr, the filtered list.
        mStudentDetailAttendListAdapter.setOnStudentDetailAttendListEventListener(new StudentDetailAttendListAdapter.OnStudentDetailAttendListEventListener() {
            @Override
            public void onListItemSelected(int position, int type, RootItem rootItem) {
                // A row tap flips is_selected between 0 and 1 without checking attend_state_cd.
                // The eligibility rule is applied only by Select all and by the single-row state
                // button.
                if (mStudentListArr.get(position) instanceof AttendResultItem) {
                    final AttendResultItem tempAttendResultItem = (AttendResultItem) mStudentListArr.get(position);
                    if(tempAttendResultItem.is_selected == 0) {
                        tempAttendResultItem.is_selected = 1;
                    } else {
                        tempAttendResultItem.is_selected = 0;
                    }
                    mStudentDetailAttendListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAttendStateBtnClicked(int position, RootItem rootItem) {
                // The single-row path refuses the same states that Select all leaves out. An empty
                // or "null" state gets the cant_future_attend_change message, and states 2, 3 and
                // 8 each get their own message.
                if (rootItem instanceof AttendResultItem) {
                    final AttendResultItem targetAttendResultItem = (AttendResultItem) rootItem;
                    if(TextUtils.isEmpty(targetAttendResultItem.attend_state_cd) || targetAttendResultItem.attend_state_cd.equalsIgnoreCase("null")) {
                        showAlertDialogFromFragment(getActivity(), getString(R.string.dialog_tag), getString(R.string.cant_future_attend_change), true, false);
                    } else {
                        if (targetAttendResultItem.attend_state_cd.equalsIgnoreCase("2")) {
                            //공결
                            showAlertDialogFromFragment(getActivity(), getString(R.string.dialog_tag), getString(R.string.cant_pub_attend_attend_change), true, false);
                        } else if(targetAttendResultItem.attend_state_cd.equalsIgnoreCase("3")) {
                            //공결거부
                            showAlertDialogFromFragment(getActivity(), getString(R.string.dialog_tag), getString(R.string.cant_acp_attend_attend_change), true, false);
                        } else if(targetAttendResultItem.attend_state_cd.equalsIgnoreCase("8")) {
                            //수업 없는 날
                            showAlertDialogFromFragment(getActivity(), getString(R.string.dialog_tag), getString(R.string.cant_rest_attend_change), true, false);
                        } else {
                            // An allowed row is wrapped in a one-item list so that single and
                            // batch changes share openAttendChangeDialog and the same request
                            // format.
                            final ArrayList<RootItem> attendResultItemArr = new ArrayList<>();
                            attendResultItemArr.add(targetAttendResultItem);
                            openAttendChangeDialog(attendResultItemArr);
                        }
                    }
                }
            }
        });

        requestSelectStudentAttend();
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings back an existing LectureStudentListActivity on the back
     * stack, removing the activities above it, rather than stacking a new one. The current lecture
     * is passed back under LECTURE_DATA, and then the host activity finishes.
     */
    public void moveToBack() {
        Intent intent = new Intent(getContext(), LectureStudentListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("LECTURE_DATA", mLectureItem);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * mStudentItem is set only once a load succeeds, so the photo opens nothing before that; the
     * dialog looks the student up by student_no together with the current lecture.
     */
    private void openUserDetailDialog(StudentItem studentItem) {
        UserDetailDialog dialog = new UserDetailDialog(getContext(), studentItem.student_no, mLectureItem);
        dialog.show();
    }

    /**
     * Offers four target states plus a no-change entry. The tapped index is mapped to a server
     * state code, and the given rows are sent in one update request.
     */
    private void openAttendChangeDialog(final ArrayList<RootItem> attendResultItemArr) {
        // The order of these labels must match the switch below: 0 attend sends "1", 1 late sends
        // "4", 2 early sends "5", 3 absent sends "6". Index 4, no change, has no case, so only the
        // dialog closes.
        final CharSequence[] arr = {getString(R.string.attend_state_cd_common_attend),
                getString(R.string.attend_state_cd_late),
                getString(R.string.attend_state_cd_early),
                getString(R.string.attend_state_cd_absent),
                getString(R.string.attend_state_cd_no_change)};

        AlertDialog.Builder alt_bld = new AlertDialog.Builder(getContext());
        alt_bld.setTitle(getContext().getString(R.string.tag_change_attend_result));
        alt_bld.setIcon(R.drawable.ucheckplus_prof_icon);
        alt_bld.setItems(arr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int item) {
                // The payload is built before the choice is checked, so it is built even when no
                // change is picked. Each entry carries lecture_no, student_no, lecture_week and
                // class_no. For weeks 3 and 5 with classes 1 and 2, it holds two objects that
                // share lecture_no and student_no and differ in week and class.
                final JSONArray lectureArr = new JSONArray();
                try {
                    for(int i = 0; i < attendResultItemArr.size(); i++) {
                        if (attendResultItemArr.get(i) instanceof AttendResultItem) {
                            JSONObject jsonObject = new JSONObject();
                            AttendResultItem tmpAttendResultItem = (AttendResultItem) attendResultItemArr.get(i);
                            jsonObject.put("lecture_no", String.valueOf(mLectureItem.lecture_no));
                            jsonObject.put("student_no", mStudentNo);
                            jsonObject.put("lecture_week", tmpAttendResultItem.lecture_week);
                            jsonObject.put("class_no", tmpAttendResultItem.class_no);
                            lectureArr.put(jsonObject);
                        }
                    }
                } catch (Exception e) {
                    ULog.e("파라메터 파싱 실패 : " + e.getMessage());
                }

                switch (item) {
                    case 0:
                        requestUpdateAttend(mStudentNo, "1", lectureArr);
                        break;
                    case 1:
                        requestUpdateAttend(mStudentNo, "4", lectureArr);
                        break;
                    case 2:
                        requestUpdateAttend(mStudentNo, "5", lectureArr);
                        break;
                    case 3:
                        requestUpdateAttend(mStudentNo, "6", lectureArr);
                        break;
                }
                dialog.dismiss();
            }
        });
        alt_bld.show();
    }

    /**
     * Sends a state change for the rows in lecture_data. On success it reloads the whole screen.
     * On a server-reported failure it shows a localized message. The progress dialog shown at the
     * start is dismissed in every response path and in the error path.
     */
    private void requestUpdateAttend(final String student_no, final String attend_state_cd, final JSONArray lecture_data) {
        showProgressDialog(getString(R.string.msg_update_attend_result));
        StringRequest request = new StringRequest(
                Request.Method.POST,
                CustomConst.HOME_URL + UrlDefine.REQ_UPDATE_ATTEND,
                new Response.Listener <String>() {
                    @Override
                    public void onResponse(String response) {
                        ULog.e("onResponse!");
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A missing result field reads as 0 through optInt, so it takes the
                            // failure branch. Any other value matches neither case, and the only
                            // thing that happens is the progress dialog closing in finally.
                            switch (obj.optInt("result")) {
                                case 1:
                                    // No local rows are patched. The reload rebuilds both lists
                                    // from the server, which also clears all selections.
                                    requestSelectStudentAttend();
                                    break;
                                case 0:
                                    final String resultMsgCd = obj.optString("result_msg_cd");
                                    if (!TextUtils.isEmpty(resultMsgCd)) {
                                        // The server's result_msg_cd is turned into display text
                                        // by TextMapper. Only the code error.api.tokeninvalid
                                        // makes the OK button call invalidate().
                                        String msg = TextMapper.getResultMsgResFromResultString(resultMsgCd, getContext());
                                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
                                        alertBuilder.setTitle(getString(R.string.dialog_tag));
                                        alertBuilder.setMessage(msg);
                                        alertBuilder.setPositiveButton(getString(R.string.ok),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if(resultMsgCd.equalsIgnoreCase("error.api.tokeninvalid")) {
                                                            invalidate();
                                                        }
                                                    }
                                                });
                                        // The alert is skipped when the host activity is
                                        // finishing, so no dialog is shown for a window that is
                                        // going away.
                                        if (!getActivity().isFinishing()) {
                                            alertBuilder.show();
                                        }
                                    } else {
                                        Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
                            alertBuilder.setTitle(getString(R.string.dialog_tag))
                                    .setMessage(getString(R.string.network_error))
                                    .setPositiveButton(getString(R.string.ok),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                            if(!getActivity().isFinishing()) {
                                alertBuilder.show();
                            }
                        } finally {
                            dismissProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ULog.e("error : " + error.getMessage());
                // Volley calls this for transport failures and for error HTTP statuses. The
                // progress dialog is closed before the alert appears.
                dismissProgressDialog();

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
                alertBuilder.setTitle(getString(R.string.dialog_tag))
                        .setMessage(getString(R.string.network_error))
                        .setPositiveButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                if(!getActivity().isFinishing()) {
                    alertBuilder.show();
                }
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("token", UserInformation.getInstance(getContext()).getToken());
                param.put("hmac", CommonUtil.getHmac());
                param.put("student_no", student_no);
                param.put("attend_state_cd", attend_state_cd);
                param.put("lecture_no", String.valueOf(mLectureItem.lecture_no));
                // The row list travels as a single JSON-array string in one form field.
                param.put("lecture_data", lecture_data.toString());
                param.put("locale", CommonUtil.getDeviceLanguage(getContext()));
                return param;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };

        // The retry policy and queue are fields inherited from the base class, shared with every
        // other request this fragment makes.
        request.setRetryPolicy(mPolicy);
        mRequestQueue.add(request);
    }

    /**
     * Reloads the student header and every week row for the current lecture and student. It is
     * called once from bindEvent and again after each successful update.
     */
    public void requestSelectStudentAttend() {
        showProgressDialog(getString(R.string.msg_select_student_attend_list));
        // Both lists are emptied and the adapter is notified before the request is sent, so old
        // rows disappear while the load is in flight. If the load fails, the lists stay empty.
        mTotalStudentListArr.clear();
        mStudentListArr.clear();
        mStudentDetailAttendListAdapter.notifyDataSetChanged();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                CustomConst.HOME_URL + UrlDefine.REQ_SELECT_STUDENT_ATTEND,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            switch (obj.optInt("result")) {
                                case 1:
                                    // getJSONObject throws when value is missing, and that lands
                                    // in the catch below with the network_error dialog.
                                    JSONObject jsonObject = obj.getJSONObject("value");
                                    if(jsonObject != null) {
                                        mStudentItem = new StudentItem();
                                        // getString and getDouble are required fields and throw
                                        // when absent. The optString fields fall back to an empty
                                        // string instead.
                                        mStudentItem.student_no = jsonObject.getString("student_no");
                                        mStudentItem.student_nm = jsonObject.getString("student_nm");
                                        mStudentItem.student_photo = jsonObject.optString("student_photo");
                                        mStudentItem.student_device = jsonObject.optString("student_device");
                                        mStudentItem.student_fcm_id = jsonObject.optString("student_fcm_id");
                                        mStudentItem.status_type = jsonObject.optString("status_type");
                                        // A missing absent_percent throws here, before any week
                                        // rows are parsed, so the list stays empty.
                                        double absent_percent = jsonObject.getDouble("absent_percent");

                                        // The photo URL is built from HOME_URL and the student
                                        // number, and the bitmap is center-cropped. The
                                        // placeholder shows until the image arrives.
                                        Glide.with(getContext()).load(CustomConst.HOME_URL + "/api/pro/image/" + mStudentItem.student_no).asBitmap().centerCrop().placeholder(R.drawable.emptyuser).into(new BitmapImageViewTarget(mStudentPhotoIv) {
                                            @Override
                                            protected void setResource(Bitmap resource) {
                                                RoundedBitmapDrawable circularBitmapDrawable =
                                                        RoundedBitmapDrawableFactory.create(getContext().getResources(), resource);
                                                circularBitmapDrawable.setCircular(true);
                                                mStudentPhotoIv.setImageDrawable(circularBitmapDrawable);
                                            }
                                        });

                                        // The foreigner tag and the low-attendance box are hidden
                                        // on every load. Nothing in this fragment makes them
                                        // visible.
                                        mStudentForeignerTagRL.setVisibility(View.GONE);
                                        mLowAttendContainerRL.setVisibility(View.GONE);

                                        // status_type is cleared rather than shown when it is
                                        // empty or the literal text null.
                                        if(TextUtils.isEmpty(mStudentItem.status_type) || mStudentItem.status_type.equalsIgnoreCase("null")) {
                                            mStudentSpecialTv.setText("");
                                        } else {
                                            mStudentSpecialTv.setText(mStudentItem.status_type);
                                        }

                                        mStudentNameTv.setText(mStudentItem.student_nm);
                                        mStudentSnoTv.setText(CommonUtil.getConcatString("(", mStudentItem.student_no, ")"));

                                        // The pattern keeps at most one decimal place and drops a
                                        // trailing zero. For example, 12.34 shows as "12.3%" and
                                        // 25.0 shows as "25%".
                                        DecimalFormat df = new DecimalFormat("#.#");
                                        mAbsentPercentTv.setText(CommonUtil.getConcatString(df.format(absent_percent), "%"));

                                        JSONArray weekAttendListArr = jsonObject.getJSONArray("week_attend_data");
                                        // Each week entry becomes one AttendResultItem with type
                                        // 0. The integer and time fields use getters that throw
                                        // when a field is absent, while attend_state_cd and the
                                        // three date fields use optString.
                                        for (int i = 0; i < weekAttendListArr.length(); i++) {
                                            AttendResultItem tmpAttendResultItem = new AttendResultItem();
                                            tmpAttendResultItem.type = 0;
                                            tmpAttendResultItem.attend_state_cd = weekAttendListArr.getJSONObject(i).optString("attend_state_cd");
                                            tmpAttendResultItem.lecture_week = weekAttendListArr.getJSONObject(i).getInt("lecture_week");
                                            tmpAttendResultItem.class_no = weekAttendListArr.getJSONObject(i).getInt("class_no");
                                            tmpAttendResultItem.date_attend = weekAttendListArr.getJSONObject(i).optString("date_attend");
                                            tmpAttendResultItem.date_middle = weekAttendListArr.getJSONObject(i).optString("date_middle");
                                            tmpAttendResultItem.date_leave = weekAttendListArr.getJSONObject(i).optString("date_leave");
                                            tmpAttendResultItem.lecture_type = weekAttendListArr.getJSONObject(i).getString("lecture_type");
                                            tmpAttendResultItem.lecture_date = weekAttendListArr.getJSONObject(i).getString("lecture_date");
                                            tmpAttendResultItem.start_time = weekAttendListArr.getJSONObject(i).getString("start_time");
                                            tmpAttendResultItem.end_time = weekAttendListArr.getJSONObject(i).getString("end_time");
                                            mTotalStudentListArr.add(tmpAttendResultItem);
                                        }

                                        // stud_cnt_all counts every row. stud_cnt_attend counts
                                        // only rows whose numeric state is 1. For example, states
                                        // 1, 1, 4 and "null" give 4 and 2.
                                        mStudentItem.stud_cnt_all = mTotalStudentListArr.size();
                                        for(int i = 0; i < mTotalStudentListArr.size(); i++) {
                                            if (mTotalStudentListArr.get(i) instanceof AttendResultItem) {
                                                AttendResultItem tmpAttendResultItem = (AttendResultItem) mTotalStudentListArr.get(i);
                                                // The empty, "null" and digits-only checks run
                                                // before parseInt, so a non-numeric state is skipped
                                                // instead of throwing NumberFormatException.
                                                if(!TextUtils.isEmpty(tmpAttendResultItem.attend_state_cd) && !tmpAttendResultItem.attend_state_cd.equalsIgnoreCase("null") && TextUtils.isDigitsOnly(tmpAttendResultItem.attend_state_cd)) {
                                                    if(Integer.parseInt(tmpAttendResultItem.attend_state_cd) == 1) {
                                                        mStudentItem.stud_cnt_attend++;
                                                    }
                                                }
                                            }
                                        }
                                        // Sorting the master list before copying it gives the view
                                        // list, and every later filter, the same week-then-class
                                        // order.
                                        sortStudentAttendResultList(mTotalStudentListArr);
                                        mStudentListArr.addAll(mTotalStudentListArr);
                                    } else {
                                        Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                    }
                                    // Resets the filter to "all" so the spinner matches the full
                                    // list that was just copied into the view list.
                                    mStudentDetailAttendMethodSpinner.setSelection(0);

                                    if(mStudentListArr == null || mStudentListArr.size() == 0) {
                                        mEmptyResultRL.setVisibility(View.VISIBLE);
                                        mStudentDetailListRv.setVisibility(View.GONE);
                                    } else {
                                        mEmptyResultRL.setVisibility(View.GONE);
                                        mStudentDetailListRv.setVisibility(View.VISIBLE);
                                        mStudentDetailAttendListAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                case 0:
                                    // Same failure handling as in requestUpdateAttend. The server
                                    // code is mapped to a message, and error.api.tokeninvalid
                                    // makes the OK button call invalidate().
                                    final String resultMsgCd = obj.optString("result_msg_cd");
                                    if (!TextUtils.isEmpty(resultMsgCd)) {
                                        String msg = TextMapper.getResultMsgResFromResultString(resultMsgCd, getContext());
                                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
                                        alertBuilder.setTitle(getString(R.string.dialog_tag));
                                        alertBuilder.setMessage(msg);
                                        alertBuilder.setPositiveButton(getString(R.string.ok),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if(resultMsgCd.equalsIgnoreCase("error.api.tokeninvalid")) {
                                                            invalidate();
                                                        }
                                                    }
                                                });
                                        if (!getActivity().isFinishing()) {
                                            alertBuilder.show();
                                        }
                                    } else {
                                        Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
                            alertBuilder.setTitle(getString(R.string.dialog_tag))
                                    .setMessage(getString(R.string.network_error))
                                    .setPositiveButton(getString(R.string.ok),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                            if(!getActivity().isFinishing()) {
                                alertBuilder.show();
                            }
                        } finally {
                            dismissProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ULog.e("error : " + error.getMessage());
                // The progress dialog is closed before the network error alert is shown.
                dismissProgressDialog();

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
                alertBuilder.setTitle(getString(R.string.dialog_tag))
                        .setMessage(getString(R.string.network_error))
                        .setPositiveButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                if(!getActivity().isFinishing()) {
                    alertBuilder.show();
                }
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("token", UserInformation.getInstance(getContext()).getToken());
                param.put("hmac", CommonUtil.getHmac());
                param.put("lecture_no", String.valueOf(mLectureItem.lecture_no));
                param.put("student_no", mStudentNo);
                param.put("locale", CommonUtil.getDeviceLanguage(getContext()));

                return param;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };

        strReq.setRetryPolicy(mPolicy);
        mRequestQueue.add(strReq);
    }

    /**
     * Sorts the list in place by lecture_week ascending, then class_no ascending. For example,
     * (2,1), (1,3), (1,2) become (1,2), (1,3), (2,1). A null or empty list returns without
     * sorting.
     */
    private void sortStudentAttendResultList(final ArrayList<RootItem> equalListArr) {
        if(equalListArr == null || equalListArr.size() == 0){
            return;
        }

        Collections.sort(equalListArr, new Comparator<RootItem>() {
            @Override
            public int compare(RootItem object1, RootItem object2) {
                int functionReturnValue = 0;

                // A pair where either item is not an AttendResultItem compares as equal.
                // Collections.sort is stable, so such items keep their relative order.
                if(object1 instanceof AttendResultItem && object2 instanceof AttendResultItem) {
                    int lecture_week1 = ((AttendResultItem)object1).lecture_week;
                    int lecture_week2 = ((AttendResultItem)object2).lecture_week;
                    int class_no1 = ((AttendResultItem)object1).class_no;
                    int class_no2 = ((AttendResultItem)object2).class_no;

                    if (lecture_week1 < lecture_week2) {
                        functionReturnValue = -1;
                    } else if (lecture_week2 < lecture_week1) {
                        functionReturnValue = 1;
                    } else if (class_no1 < class_no2) {
                        functionReturnValue = -1;
                    } else if (class_no2 < class_no1) {
                        functionReturnValue = 1;
                    } else {
                        functionReturnValue = 0;
                    }
                }
                return functionReturnValue;
            }
        });
    }
}
