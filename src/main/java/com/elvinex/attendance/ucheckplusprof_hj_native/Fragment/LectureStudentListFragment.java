/*
 * Shows one lecture's students and their attendance results for a chosen week, and lets the
 * professor start an attendance check or change recorded results. On each resume the lecture's
 * week list is fetched, sorted and matched against mLectureItem, and selecting that week in the
 * week spinner copies the week into mLectureItem and fetches its students. The fetched rows fill
 * mLectureTotalStudentListArr, and the view-method spinner copies a filtered subset into
 * mLectureStudentListArr, which is the exact list object the RecyclerView adapter draws. Result
 * changes go through a choice dialog to a POST whose success updates the shared StudentItem
 * objects in place. The attendance buttons first test the current time against the selected week,
 * then ask for a time limit and either open VirtualBeaconActivity or request an auth code.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.ikovac.timepickerwithseconds.TimePicker;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.LectureListForWeekActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.StudentDetailAttendListActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.VirtualBeaconActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Adapter.LectureMethodSpinnerAdapter;
import com.elvinex.attendance.ucheckplusprof_hj_native.Adapter.LectureStudentListAdapter;
import com.elvinex.attendance.ucheckplusprof_hj_native.Adapter.LectureWeekSpinnerAdapter;
import com.elvinex.attendance.ucheckplusprof_hj_native.Custom.CustomConst;
import com.elvinex.attendance.ucheckplusprof_hj_native.Etc.SimpleDividerItemDecoration;
import com.elvinex.attendance.ucheckplusprof_hj_native.Etc.UrlDefine;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.TextMapper;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.LectureItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.RootItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.StudentItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.View.CustomDialog.AuthCodeViewDialog;
import com.elvinex.attendance.ucheckplusprof_hj_native.View.CustomDialog.SecTimePickerDialog;
import com.elvinex.attendance.ucheckplusprof_hj_native.View.CustomDialog.UserDetailDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Progress dialogs, alerts, invalidate(), mPolicy and mRequestQueue are used here but declared in
 * BaseFragment or above it, so every request below shares that queue and retry policy. Volley
 * delivers responses and errors on the main thread, which is why the handlers can touch views and
 * adapters directly.
 */
public class LectureStudentListFragment extends BaseFragment {

    /**
     * Attendance method codes. openTimerDialog uses them to pick its branch. For 1 to 3 the same
     * value is forwarded unchanged as the ATTEND_METHOD extra of VirtualBeaconActivity. Value 4
     * leads to the auth code request instead, whose own type parameter again uses 1 to 3 for
     * attend, middle and leave.
     */
    public final static int ATTEND_METHOD_ATTEND_TYPE = 1;
    public final static int ATTEND_METHOD_MIDDLE_TYPE = 2;
    public final static int ATTEND_METHOD_LEAVE_TYPE = 3;
    public final static int ATTEND_METHOD_AUTH_CODE_TYPE = 4;

    /**
     * Shown in place of the RecyclerView when the displayed list is empty. The filter handler and
     * the student-fetch success path flip both visibilities together, so exactly one of the two is
     * visible after either runs.
     */
    private RelativeLayout mEmptyResultRL;
    private RecyclerView mLectureStudentListRv;
    /**
     * The back strip and its button and label are shown only when a lecture was supplied;
     * otherwise bindEvent hides the whole strip.
     */
    private LinearLayout mLectureStudentBackLL;
    private Button mLectureStudentBackBtn;
    private TextView mLectureStudentBackTv;
    /**
     * Each attendance button runs checkIsAttendableTimeRange before opening the timer. The
     * select-all and batch buttons work only on the rows currently displayed.
     */
    private Button mAttendBtn, mMiddleBtn, mLeaveBtn, mAuthBtn,mSelectAllBtn,mBatchBtn;

    private Spinner mLectureWeekSpinner;
    /**
     * Wraps mLectureSpinnerItemArr directly, so the fetch code fills that list and calls
     * notifyDataSetChanged rather than building a new adapter; setLastPosition records the chosen
     * index.
     */
    private LectureWeekSpinnerAdapter mLectureWeekSpinnerAdapter;

    private Spinner mLectureMethodSpinner;
    private LectureMethodSpinnerAdapter mLectureMethodSpinnerAdapter;

    /**
     * Built over mLectureStudentListArr itself, so the screen updates only by mutating that list
     * and calling notifyDataSetChanged. Assigning a new list to the field would leave the adapter
     * drawing the old one.
     */
    private LectureStudentListAdapter mLectureStudentListAdapter;

    /**
     * Holds the lecture_no, lecture_week and class_no keys that every request and lookup here
     * reads. Week selection overwrites its fields in place, and the same object is passed as the
     * LECTURE_DATA extra to every activity started from here. It must be non-null before onResume
     * runs, because the week request reads it.
     */
    private LectureItem mLectureItem;

    /**
     * 선택된 주차의 전체 학생 리스트. 출석 결과 변경에 따라 동기화 필요
     */
    private ArrayList<RootItem> mLectureTotalStudentListArr = new ArrayList<>();

    /**
     * 보기 방법에 따라 걸러진, 화면에 표시되는 학생 리스트
     */
    private ArrayList<RootItem> mLectureStudentListArr = new ArrayList<>();

    /**
     * 해당 과목의 주 리스트
     */
    private ArrayList<RootItem> mLectureSpinnerItemArr = new ArrayList<>();

    /**
     * 출석 정보 보기 방법 리스트
     */
    private ArrayList<Pair<String, String>> mLectureSubItemArr = new ArrayList<>();

    /**
     * Leaves mLectureItem null. bindEvent then hides the back strip, but the onResume request and
     * the week listener still dereference mLectureItem.
     */
    public LectureStudentListFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the caller's object rather than a copy, so the week spinner's field updates are
     * visible to whoever passed it in.
     */
    public LectureStudentListFragment(LectureItem lectureItem) {
        this.mLectureItem = lectureItem;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Inflates without a parent, so the layout root's own layout params are not applied. bindEvent
     * must finish before the view is returned because the response handlers started from onResume
     * use the adapters it creates.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.lecturestudentlist_fragment, null);
        bindEvent(view);
        return view;
    }

    /**
     * Looks up every view first, then wires the buttons, the week spinner, the five view methods
     * and the list adapter. The list adapter is created after the spinner listeners are attached,
     * but the listeners only run once data arrives, by which time it exists.
     */
    private void bindEvent(View view) {
        mEmptyResultRL = (RelativeLayout) view.findViewById(R.id.lecture_student_article_rl);
        mLectureStudentListRv = (RecyclerView) view.findViewById(R.id.lecture_student_list_rv);
        mLectureStudentBackLL = (LinearLayout) view.findViewById(R.id.lecture_student_back_navigator_back_ll);
        mLectureStudentBackBtn = (Button)  view.findViewById(R.id.lecture_student_back_navigator_back_btn);
        mLectureStudentBackTv = (TextView)  view.findViewById(R.id.lecture_student_back_navigator_back_tv);
        mAttendBtn = (Button) view.findViewById(R.id.lecture_student_att_btn);
        mMiddleBtn = (Button) view.findViewById(R.id.lecture_student_mid_btn);
        mLeaveBtn = (Button) view.findViewById(R.id.lecture_student_lve_btn);
        mAuthBtn = (Button) view.findViewById(R.id.lecture_student_auth_btn);
        mSelectAllBtn = (Button) view.findViewById(R.id.lecture_student_select_all_btn);
        mBatchBtn = (Button) view.findViewById(R.id.lecture_student_batch_btn);
        mLectureWeekSpinner = (Spinner) view.findViewById(R.id.lecture_student_week_spinner);
        mLectureMethodSpinner = (Spinner) view.findViewById(R.id.lecture_student_method_spinner);

        // The label is built by concatenation: a lecture named X gives "X (" + tag_per_week + ")".
        if(mLectureItem!= null){
            mLectureStudentBackLL.setVisibility(View.VISIBLE);
            mLectureStudentBackTv.setText(CommonUtil.getConcatString(mLectureItem.lecture_nm," (",getString(R.string.tag_per_week),")"));

            // The button and the surrounding strip both route to moveToBack, so a tap anywhere on
            // the strip leaves the screen.
            mLectureStudentBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moveToBack();
                }
            });

            mLectureStudentBackLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moveToBack();
                }
            });
        }else{
            mLectureStudentBackLL.setVisibility(View.GONE);
        }

        // Attend uses the whole-day window of the selected week's date, from 00:00:00 to 23:59:59.
        // On false, the ptp_not_in_time alert is shown and no timer opens.
        mAttendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 현재 시간이 출석 가능 시간대인지 확인. F이면 해당 날짜 전체를 허용한다.
                if(checkIsAttendableTimeRange(false)){
                    openTimerDialog(ATTEND_METHOD_ATTEND_TYPE);
                }else{
                    showAlertDialogFromFragment(getActivity(),getString(R.string.dialog_tag),getString(R.string.ptp_not_in_time),true,false);
                }
            }
        });

        // Middle uses the lecture's own window. For example, start_time "0930" and end_time "1045"
        // allow 09:30:00 through 10:45:00 on lecture_date, with both ends included.
        mMiddleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 현재 시간이 출석 가능 시간대인지 확인. T이면 강의 시작~종료 시간만 허용한다.
                if(checkIsAttendableTimeRange(true)){
                    openTimerDialog(ATTEND_METHOD_MIDDLE_TYPE);
                }else{
                    showAlertDialogFromFragment(getActivity(),getString(R.string.dialog_tag),getString(R.string.ptp_not_in_time),true,false);
                }
            }
        });

        // Leave checks the same start-to-end window as middle, so outside the lecture hours
        // neither can start.
        mLeaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 현재 시간이 출석 가능 시간대인지 확인. T이면 강의 시작~종료 시간만 허용한다.
                if(checkIsAttendableTimeRange(true)){
                    openTimerDialog(ATTEND_METHOD_LEAVE_TYPE);
                }else{
                    showAlertDialogFromFragment(getActivity(),getString(R.string.dialog_tag),getString(R.string.ptp_not_in_time),true,false);
                }
            }
        });

        // Auth code uses the same whole-day window as attend. The attend, middle or leave choice
        // for the code is made later, inside openTimerDialog.
        mAuthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 현재 시간이 출석 가능 시간대인지 확인. F이면 해당 날짜 전체를 허용한다.
                if(checkIsAttendableTimeRange(false)){
                    openTimerDialog(ATTEND_METHOD_AUTH_CODE_TYPE);
                }else{
                    showAlertDialogFromFragment(getActivity(),getString(R.string.dialog_tag),getString(R.string.ptp_not_in_time),true,false);
                }
            }
        });

        /**
         * 선택 가능한 모든 학생 선택
         */
        mSelectAllBtn.setOnClickListener(new View.OnClickListener() {
            // Touches only the displayed rows, so under a filter the hidden rows keep their
            // earlier selection. A row is selected only if its code is non-empty, not the text
            // "null" and all digits, and is not 2, 3 or 8. For example, codes "1", "4", "8" and ""
            // give 1, 1, 0 and 0.
            @Override
            public void onClick(View view) {
                for(int i=0;i<mLectureStudentListArr.size();i++){
                    if(mLectureStudentListArr.get(i) instanceof StudentItem){
                        StudentItem studentItem = (StudentItem) mLectureStudentListArr.get(i);
                        // 출결 결과가 있는 경우만 선택 가능하게 한다.
                        if(!TextUtils.isEmpty(studentItem.attend_state_cd) && !studentItem.attend_state_cd.equalsIgnoreCase("null") && TextUtils.isDigitsOnly(studentItem.attend_state_cd)){
                            // 미래주차가 아니고 출석 결과가 공결 처리된 경우 변경 불가능.
                            if(studentItem.attend_state_cd.equalsIgnoreCase("2"))
                            {
                                studentItem.is_selected = 0;
                            // 미래주차가 아니고 출석 결과가 수락 처리된 경우 변경 불가능.
                            }else if(studentItem.attend_state_cd.equalsIgnoreCase("3"))
                            {
                                studentItem.is_selected = 0;
                            }
                            // 미래주차가 아니고 출석 결과가 휴강 처리된 경우 변경 불가능.
                            else if(studentItem.attend_state_cd.equalsIgnoreCase("8"))
                            {
                                studentItem.is_selected = 0;
                            }
                            else
                            {
                                studentItem.is_selected = 1;
                            }
                        }else{
                            studentItem.is_selected = 0;
                        }
                    }
                }

                // One notify after the loop redraws every checkbox, including rows forced back to
                // 0.
                mLectureStudentListAdapter.notifyDataSetChanged();
            }
        });

        /**
         * 일괄 출결 결과 변경 처리
         */
        mBatchBtn.setOnClickListener(new View.OnClickListener() {
            // Collects rows with a nonzero is_selected from the displayed list, so a row selected
            // under another filter and now hidden is not included. The list is final because the
            // confirm button's callback captures it.
            @Override
            public void onClick(View view) {
                // 선택된 학생 추출
                final ArrayList<RootItem> studentArr = new ArrayList<>();

                for(int i=0;i<mLectureStudentListArr.size();i++){
                    if(mLectureStudentListArr.get(i) instanceof StudentItem){
                        StudentItem studentItem = (StudentItem) mLectureStudentListArr.get(i);
                        if(studentItem.is_selected != 0){
                            studentArr.add(studentItem);
                        }
                    }
                }

                // With nothing selected, an alert explains there is no target and no change dialog
                // opens.
                if(studentArr.size() <= 0){
                    // 일괄 변경할 대상이 선택되지 않음
                    showAlertDialogFromFragment(getActivity(),getString(R.string.dialog_tag),getString(R.string.no_target_attend_result),true,false);
                }else{
                    AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
                    dlg.setTitle(getString(R.string.dialog_tag));
                    // The count fills the message's format argument; three selected rows give "3".
                    dlg.setMessage(String.format(getString(R.string.change_attend_batch_confirm),String.valueOf(studentArr.size())));
                    dlg.setPositiveButton(getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming opens the result choice for all selected rows at once.
                            // Cancelling leaves the selections as they were.
                            openAttendChangeDialog(studentArr);
                        }
                    });
                    dlg.setNegativeButton(getString(R.string.cancel_btn),null).show();
                }
            }
        });

        // 주 spinner 설정
        mLectureWeekSpinnerAdapter = new LectureWeekSpinnerAdapter(getContext(),android.R.layout.simple_spinner_item,mLectureSpinnerItemArr);
        // The adapter shares mLectureSpinnerItemArr with requestSelectSimpleLectureDetail, which
        // clears and refills it.
        mLectureWeekSpinner.setAdapter(mLectureWeekSpinnerAdapter);
        mLectureWeekSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Entries that are not LectureItem are ignored, so selecting one fetches nothing.
                if(mLectureSpinnerItemArr.get(i) instanceof LectureItem){
                    LectureItem lectureItem = (LectureItem) mLectureSpinnerItemArr.get(i);
                    // Copies seven fields into mLectureItem instead of replacing it, so fields it
                    // alone carries, such as lecture_nm used in the back label, survive. The
                    // object passed in, and later sent as LECTURE_DATA, then describes the chosen
                    // week.
                    mLectureItem.lecture_no = lectureItem.lecture_no;
                    mLectureItem.lecture_week = lectureItem.lecture_week;
                    mLectureItem.class_no = lectureItem.class_no;
                    mLectureItem.lecture_date = lectureItem.lecture_date;
                    mLectureItem.start_time = lectureItem.start_time;
                    mLectureItem.end_time = lectureItem.end_time;
                    mLectureItem.lecture_type = lectureItem.lecture_type;

                    // The copy must come first because requestSelectStudent's parameters read
                    // lecture_no, lecture_week and class_no from mLectureItem.
                    mLectureWeekSpinnerAdapter.setLastPosition(i);
                    requestSelectStudent();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // 출석 정보 보기 방법 설정
        Pair<String,String> pair_method_1 = new Pair<>(getString(R.string.search_stud_method_1),"select_all");
        Pair<String,String> pair_method_2 = new Pair<>(getString(R.string.search_stud_method_2),"select_attend");
        Pair<String,String> pair_method_3 = new Pair<>(getString(R.string.search_stud_method_3),"select_late");
        Pair<String,String> pair_method_4 = new Pair<>(getString(R.string.search_stud_method_4),"select_early");
        Pair<String,String> pair_method_5 = new Pair<>(getString(R.string.search_stud_method_5),"select_absent");

        mLectureSubItemArr.add(pair_method_1);
        mLectureSubItemArr.add(pair_method_2);
        mLectureSubItemArr.add(pair_method_3);
        mLectureSubItemArr.add(pair_method_4);
        mLectureSubItemArr.add(pair_method_5);

        // The adapter holds mLectureSubItemArr, which is filled once here and never changed
        // afterwards.
        mLectureMethodSpinnerAdapter = new LectureMethodSpinnerAdapter(getContext(),android.R.layout.simple_spinner_item,mLectureSubItemArr);
        mLectureMethodSpinner.setAdapter(mLectureMethodSpinnerAdapter);

        // Rebuilds the displayed list from the total list on every selection. Filtered views add
        // the same StudentItem objects, not copies, so a field change on a row shows in both
        // lists. Rows with an empty code appear only under select_all.
        mLectureMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mLectureStudentListArr.clear();

                Pair<String, String> pair = mLectureSubItemArr.get(i);

                // Only select_all keeps rows with an empty or "null" code.
                if(pair.second.equalsIgnoreCase("select_all")){
                    // 전체
                    mLectureStudentListArr.addAll(mLectureTotalStudentListArr);
                }else if(pair.second.equalsIgnoreCase("select_attend")){
                    // 출석
                    for(int j=0;j<mLectureTotalStudentListArr.size();j++){
                        // The attend view gathers codes 1, 2 and 3. For example, rows with codes
                        // "1", "3" and "4" show only the first two.
                        if(mLectureTotalStudentListArr.get(j) instanceof StudentItem){
                            StudentItem studentItem = (StudentItem) mLectureTotalStudentListArr.get(j);
                            if(!TextUtils.isEmpty(studentItem.attend_state_cd)){
                                if(studentItem.attend_state_cd.equalsIgnoreCase("1")){
                                    //출석
                                    mLectureStudentListArr.add(studentItem);
                                }else if(studentItem.attend_state_cd.equalsIgnoreCase("2")){
                                    //공결
                                    mLectureStudentListArr.add(studentItem);
                                }else if(studentItem.attend_state_cd.equalsIgnoreCase("3")){
                                    // 수락
                                    mLectureStudentListArr.add(studentItem);
                                }
                            }
                        }
                    }
                }else if(pair.second.equalsIgnoreCase("select_late")){
                    // 지각
                    for(int j=0;j<mLectureTotalStudentListArr.size();j++){
                        // The late, early and absent views each match a single code: 4, 5 and 6
                        // respectively.
                        if(mLectureTotalStudentListArr.get(j) instanceof StudentItem){
                            StudentItem studentItem = (StudentItem) mLectureTotalStudentListArr.get(j);
                            if(!TextUtils.isEmpty(studentItem.attend_state_cd)){
                                if(studentItem.attend_state_cd.equalsIgnoreCase("4")){
                                    // 지각
                                    mLectureStudentListArr.add(studentItem);
                                }
                            }
                        }
                    }
                }else if(pair.second.equalsIgnoreCase("select_early")){
                    // 조퇴
                    for(int j=0;j<mLectureTotalStudentListArr.size();j++){
                        if(mLectureTotalStudentListArr.get(j) instanceof StudentItem){
                            StudentItem studentItem = (StudentItem) mLectureTotalStudentListArr.get(j);
                            if(!TextUtils.isEmpty(studentItem.attend_state_cd)){
                                if(studentItem.attend_state_cd.equalsIgnoreCase("5")){
                                    // 조퇴
                                    mLectureStudentListArr.add(studentItem);
                                }
                            }
                        }
                    }
                }else if(pair.second.equalsIgnoreCase("select_absent")){
                    // 결석
                    for(int j=0;j<mLectureTotalStudentListArr.size();j++){
                        if(mLectureTotalStudentListArr.get(j) instanceof StudentItem){
                            StudentItem studentItem = (StudentItem) mLectureTotalStudentListArr.get(j);
                            if(!TextUtils.isEmpty(studentItem.attend_state_cd)){
                                if(studentItem.attend_state_cd.equalsIgnoreCase("6")){
                                    // 결석
                                    mLectureStudentListArr.add(studentItem);
                                }
                            }
                        }
                    }
                }else if(pair.second.equalsIgnoreCase("select_not_attend")) {
                    // 미출석
                    for (int j = 0; j < mLectureTotalStudentListArr.size(); j++) {
                        if (mLectureTotalStudentListArr.get(j) instanceof StudentItem) {
                            StudentItem studentItem = (StudentItem) mLectureTotalStudentListArr.get(j);
                            if (!TextUtils.isEmpty(studentItem.attend_state_cd)) {
                                if (studentItem.attend_state_cd.equalsIgnoreCase("7")) {
                                    // 미출석
                                    mLectureStudentListArr.add(studentItem);
                                }
                            }
                        }
                    }
                }

                // When the list is non-empty the adapter is notified while visible. When it is
                // empty the RecyclerView is simply hidden and the empty panel shown.
                if(mLectureStudentListArr == null || mLectureStudentListArr.size() == 0){
                    mEmptyResultRL.setVisibility(View.VISIBLE);
                    mLectureStudentListRv.setVisibility(View.GONE);
                }else{
                    mEmptyResultRL.setVisibility(View.GONE);
                    mLectureStudentListRv.setVisibility(View.VISIBLE);
                    mLectureStudentListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // 셀 클릭 시 과목 별 해당 학생 출결 결과 화면으로 이동한다.
        mLectureStudentListAdapter = new LectureStudentListAdapter(mLectureStudentListArr, getContext());
        // A divider, a vertical linear layout and the default item animator give a plain
        // one-column list.
        mLectureStudentListRv.addItemDecoration(new SimpleDividerItemDecoration(
                getContext()
        ));
        mLectureStudentListRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mLectureStudentListRv.setItemAnimator(new DefaultItemAnimator());
        mLectureStudentListRv.setAdapter(mLectureStudentListAdapter);
        // Four row events arrive here: row tap, state button, photo and checkbox. Each one casts
        // the row to StudentItem and ignores other RootItem kinds.
        mLectureStudentListAdapter.setOnLectureStudentListEventListener(new LectureStudentListAdapter.OnLectureStudentListEventListener() {
            @Override
            public void onListItemSelected(int position, int count, RootItem rootItem) {
                ULog.e("학생 셀 클릭됨");

                if(rootItem instanceof StudentItem){
                    StudentItem studentItem = (StudentItem) rootItem;

                    // CLEAR_TOP with SINGLE_TOP reuses an existing detail activity in the task
                    // instead of stacking a new one. The host activity is finished, so Back from
                    // the detail screen does not return here.
                    Intent intent = new Intent(getContext(), StudentDetailAttendListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("STUDENT_NO",studentItem.student_no);
                    intent.putExtra("LECTURE_DATA",mLectureItem);
                    startActivity(intent);
                    getActivity().finish();
                }
            }

            // Single-row change follows the same blocking rules as the checkbox. Unlike the
            // select-all pass, the code here only has to be non-empty and not "null"; it does not
            // have to be all digits.
            @Override
            public void onAttendStateBtnClicked(int position, RootItem rootItem) {
                // 출석 상태 버튼 클릭시
                if(rootItem instanceof StudentItem){
                    StudentItem studentItem = (StudentItem) rootItem;

                    // 출결 결과가 있는 경우만 변경 가능하게 한다.
                    if(!TextUtils.isEmpty(studentItem.attend_state_cd) && !studentItem.attend_state_cd.equalsIgnoreCase("null")){
                       // 미래주차가 아니고 출석 결과가 공결 처리된 경우 변경 불가능.
                        if(studentItem.attend_state_cd.equalsIgnoreCase("2"))
                        {
                            // 공결 처리된 학생은 출결의 변경이 불가능합니다. 출결 결과를 재등록 해주세요.
                            showAlertDialogFromFragment(getActivity(),getString(R.string.dialog_tag),getString(R.string.cant_pub_attend_attend_change),true,false);
                        }
                        // 미래주차가 아니고 출석 결과가 수락 처리된 경우 변경 불가능.
                        else if(studentItem.attend_state_cd.equalsIgnoreCase("3"))
                        {
                            // 승인 처리된 학생의 출결은 변경이 불가능합니다.
                            showAlertDialogFromFragment(getActivity(),getString(R.string.dialog_tag),getString(R.string.cant_acp_attend_attend_change),true,false);
                        }
                        // 미래주차가 아니고 출석 결과가 휴강 처리된 경우 변경 불가능.
                        else if(studentItem.attend_state_cd.equalsIgnoreCase("8"))
                        {
                            // 휴강 처리된 경우에는 출결 변경이 불가능합니다. 출결 결과를 재등록 해주세요.
                            showAlertDialogFromFragment(getActivity(),getString(R.string.dialog_tag),getString(R.string.cant_rest_attend_change),true,false);
                        }
                        else
                        {
                            // 학생 개인 출결 변경 가능. 팝업띄울 것
                            ArrayList<RootItem> studentArr = new ArrayList<>();
                            // Wrapping the single row in a list lets openAttendChangeDialog treat
                            // individual and batch changes the same way.
                            studentArr.add(studentItem);
                            openAttendChangeDialog(studentArr);
                        }
                    }else{
                        // 아직 강의 전입니다. 출결 결과를 변경할 수 없습니다. 확인해주세요.
                        showAlertDialogFromFragment(getActivity(),getString(R.string.dialog_tag),getString(R.string.cant_future_attend_change),true,false);
                    }
                }
            }

            @Override
            public void onPhotoClicked(int position, RootItem rootItem) {
                // Opens UserDetailDialog with the row's student_no and the current mLectureItem.
                ULog.e("사진 클릭됨");
                // 팝업 띄우기
                if(rootItem instanceof StudentItem){
                    openUserDetailDialog((StudentItem) rootItem);
                }
            }

            @Override
            public void onCheckBoxClicked(int position, RootItem rootItem) {
                // The row is read from mLectureStudentListArr by position, not from the rootItem
                // argument, so position must index the displayed list. Blocked codes force
                // is_selected to 0 and show the matching alert.
                ULog.e("체크박스 클릭됨");

                if(mLectureStudentListArr.get(position) instanceof StudentItem){
                    StudentItem studentItem = (StudentItem) mLectureStudentListArr.get(position);

                    // 출결 결과가 있는 경우만 선택 가능하게 한다.
                    if(!TextUtils.isEmpty(studentItem.attend_state_cd) && !studentItem.attend_state_cd.equalsIgnoreCase("null")){
                        // 미래주차가 아니고 출석 결과가 공결 처리된 경우 변경 불가능.
                        if(studentItem.attend_state_cd.equalsIgnoreCase("2"))
                        {
                            studentItem.is_selected = 0;
                            // 공결 처리된 학생은 출결의 변경이 불가능합니다. 출결 결과를 재등록 해주세요.
                            showAlertDialogFromFragment(getActivity(),getString(R.string.dialog_tag),getString(R.string.cant_pub_attend_attend_change),true,false);
                        }
                        // 미래주차가 아니고 출석 결과가 수락 처리된 경우 변경 불가능.
                        else if(studentItem.attend_state_cd.equalsIgnoreCase("3"))
                        {
                            studentItem.is_selected = 0;
                            // 승인 처리된 학생의 출결은 변경이 불가능합니다.
                            showAlertDialogFromFragment(getActivity(),getString(R.string.dialog_tag),getString(R.string.cant_acp_attend_attend_change),true,false);
                        }
                        // 미래주차가 아니고 출석 결과가 휴강 처리된 경우 변경 불가능.
                        else if(studentItem.attend_state_cd.equalsIgnoreCase("8"))
                        {
                            studentItem.is_selected = 0;
                            // 휴강 처리된 경우에는 출결 변경이 불가능합니다. 출결 결과를 재등록 해주세요.
                            showAlertDialogFromFragment(getActivity(),getString(R.string.dialog_tag),getString(R.string.cant_rest_attend_change),true,false);
                        }
                        else
                        {
                            // Any nonzero value becomes 0 and 0 becomes 1, so two taps restore the
                            // original state.
                            studentItem.is_selected = studentItem.is_selected == 0 ? 1 : 0;
                        }
                    }else{
                        studentItem.is_selected = 0;
                        // 아직 강의 전입니다. 출결 결과를 변경할 수 없습니다. 확인해주세요.
                        showAlertDialogFromFragment(getActivity(),getString(R.string.dialog_tag),getString(R.string.cant_future_attend_change),true,false);
                    }

                    // Redraws so a checkbox the user just ticked on a blocked row visibly returns
                    // to unchecked.
                    mLectureStudentListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 현재 시간이 해당 과목의 출석 가능 시간대인지 여부를 판단하는 함수
     *
     * @param isForMiddleAndLeaveCheck 중간, 조퇴 출석 처리 여부, T인경우 강의 시작시간~끝 시간 사이에만 처리 가능, F인 경우, 해당 날짜~해당일 23:59:59
     * @return 출석 처리 가능 시간대이면 true, 불가능 하면 false 반환
     */
    private boolean checkIsAttendableTimeRange(boolean isForMiddleAndLeaveCheck){
        // Finds the week in mLectureSpinnerItemArr whose three keys match mLectureItem, builds the
        // start and end bounds from it, and tests the current time. If no week matches, the fresh
        // placeholder LectureItem supplies the strings. Any parse failure returns false.
        boolean isAttendableTimeRange = false;

        // 현재 선택된 강의 정보
        LectureItem lectureItem = new LectureItem();
        // Matches on lecture_no, lecture_week and class_no together, since the sorted list can
        // hold one week more than once under different class numbers.
        for(int i=0;i<mLectureSpinnerItemArr.size();i++){
            if(mLectureSpinnerItemArr.get(i) instanceof LectureItem){
                LectureItem currentLectureItem = (LectureItem) mLectureSpinnerItemArr.get(i);
                if(currentLectureItem.lecture_no == mLectureItem.lecture_no && currentLectureItem.lecture_week == mLectureItem.lecture_week && currentLectureItem.class_no == mLectureItem.class_no){
                    lectureItem = currentLectureItem;
                    break;
                }
            }
        }

        // lecture_date is expected as yyyyMMdd and the times as HHmm, so the sum fits
        // yyyyMMddHHmmss. For example, with start_time "0930" the start becomes
        // lecture_date+"093000", and without the flag the bounds are lecture_date+"000000" to
        // lecture_date+"235959".
        String startTime = lectureItem.lecture_date + (isForMiddleAndLeaveCheck ? lectureItem.start_time + "00" : "000000");
        String endTime = lectureItem.lecture_date + (isForMiddleAndLeaveCheck ? lectureItem.end_time + "00" : "235959");

        // Parsing uses the device's default time zone, as does the current Calendar, so both
        // bounds and now are compared as epoch milliseconds from the same local reading.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        try
        {
            Date startTimeDate = sdf.parse(startTime);
            Date endTimeDate = sdf.parse(endTime);

            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(startTimeDate);

            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(endTimeDate);

            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTime(new Date());

            // Zero tolerance makes both ends exact and inclusive. Because the bound has no
            // milliseconds, a current time of 23:59:59.500 is past the parsed 23:59:59.000 and
            // gives false.
            final long deviationTimeSec = 0;

            if(currentCalendar.getTimeInMillis() >= ( startCalendar.getTimeInMillis() - deviationTimeSec ) && currentCalendar.getTimeInMillis() <= ( endCalendar.getTimeInMillis() + deviationTimeSec )){
                isAttendableTimeRange = true;
                ULog.e("현재 시간은 시작시간 이후이고 종료시간 이전이다. 출석체크 가능 시간대임.");
            }else{
                ULog.e("현재 시간은 시작시간 이후이고 종료시간 이전이 아니다. 출석체크 불가능 시간대임.");
                // The button handlers in bindEvent show the out-of-time alert when they get false.
            }
        }
        catch(Exception pe)
        {
            // A lecture_date or time that does not fit yyyyMMddHHmmss ends up here, leaving the
            // result false, so the caller shows the out-of-time alert.
            ULog.e("failed to parse date string : " + pe.getMessage());
        }

        return isAttendableTimeRange;
    }

    /**
     * 출석 가능 제한 시간 입력받는 타이머 다이얼로그를 오픈하는 함수
     *
     * @param attendMethodType 출석 방법 결정, 1:출석, 2:중간, 3:조퇴, 4:인증번호
     */
    private void openTimerDialog(final int attendMethodType){
        // Shows a time picker with seconds. Nothing else happens until the user sets a time;
        // cancelling starts no attendance.
        SecTimePickerDialog secTimePickerDialog = new SecTimePickerDialog(getContext(), new SecTimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker secTimePicker, int hourOfDay, int minOfHour, int secOfMin) {
                ULog.e("hour : " + hourOfDay + " min : " + minOfHour + " sec : " + secOfMin);
                // The picked duration is turned into seconds. For example, 1 h 2 min 3 s gives
                // 3600 + 120 + 3 = 3723, and 0 h 10 min 0 s gives 600.
                final long limitTimeSec = hourOfDay * 60 * 60 + minOfHour * 60 + secOfMin;

                // Cases 1 to 3 build the same intent and differ only in the ATTEND_METHOD value.
                // Each finishes the host activity after starting VirtualBeaconActivity, which
                // reads the shared mLectureItem and the seconds limit. Other values match no case
                // and do nothing.
                switch (attendMethodType){
                    case ATTEND_METHOD_ATTEND_TYPE:{
                        // 출석
                        Intent intent = new Intent(getContext(), VirtualBeaconActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("LECTURE_DATA",mLectureItem);
                        intent.putExtra("ATTEND_METHOD",attendMethodType);
                        intent.putExtra("LIMIT_TIME_SEC",limitTimeSec);
                        startActivity(intent);
                        getActivity().finish();
                    }
                        break;
                    case ATTEND_METHOD_MIDDLE_TYPE:{
                        // 중간 출석
                        Intent intent = new Intent(getContext(), VirtualBeaconActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("LECTURE_DATA",mLectureItem);
                        intent.putExtra("ATTEND_METHOD",attendMethodType);
                        intent.putExtra("LIMIT_TIME_SEC",limitTimeSec);
                        startActivity(intent);
                        getActivity().finish();
                    }
                        break;
                    case ATTEND_METHOD_LEAVE_TYPE:{
                        // 조퇴
                        Intent intent = new Intent(getContext(), VirtualBeaconActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("LECTURE_DATA",mLectureItem);
                        intent.putExtra("ATTEND_METHOD",attendMethodType);
                        intent.putExtra("LIMIT_TIME_SEC",limitTimeSec);
                        startActivity(intent);
                        getActivity().finish();
                    }
                        break;
                    // Asks which kind of auth code to issue. Positive maps to type 1 (attend),
                    // negative to 2 (middle) and neutral to 3 (leave). Each passes the same
                    // limitTimeSec, which the callbacks capture as a final value.
                    case ATTEND_METHOD_AUTH_CODE_TYPE:{
                        // 인증번호(인가코드) 방식
                        AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
                        dlg.setTitle(getString(R.string.dialog_tag));
                        dlg.setMessage(getString(R.string.msg_select_try_attend_code_type));
                        dlg.setPositiveButton(getString(R.string.tag_att_check_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestSetAuthAttend(limitTimeSec,1);
                            }
                        });
                        dlg.setNegativeButton(getString(R.string.tag_mid_check_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestSetAuthAttend(limitTimeSec,2);
                            }
                        });
                        dlg.setNeutralButton(getString(R.string.tag_lve_check_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestSetAuthAttend(limitTimeSec,3);
                            }
                        });

                        dlg.show();
                    }
                        break;
                }
            }
        }, 0, 10, 0, true);
        // The timer dialog is shown after its listener is attached, so the first set time is
        // always delivered to the switch above.
        secTimePickerDialog.show();
    }

    /**
     * 과목 목록화면으로 되돌아가는 함수
     */
    public void moveToBack(){
        // Returns to the weekly lecture list with mLectureItem, whose week fields may have been
        // changed by the week spinner. The host activity is finished so this screen is not left
        // behind it.
        Intent intent = new Intent(getContext(), LectureListForWeekActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("LECTURE_DATA",mLectureItem);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    private void openUserDetailDialog(StudentItem studentItem){
        // The dialog gets the student's number and the current lecture, so its contents follow the
        // week selected here.
        UserDetailDialog dialog = new UserDetailDialog(getContext(),studentItem.student_no,mLectureItem);
        dialog.show();
    }

    /**
     * 출석 결과 변경을 위한 팝업
     */
    private void openAttendChangeDialog(final ArrayList<RootItem> studentArr){
        // A null list returns without a dialog. Both callers pass at least one row: the batch path
        // checks size first, and the single path adds exactly one.
        if(studentArr == null){
            return;
        }

        // Five labels. Indices 0 to 3 map in the switch below to codes 1, 4, 5 and 6. Index 4, the
        // no-change label, has no case, so choosing it only dismisses the dialog.
        final CharSequence[] items = { getString(R.string.attend_state_cd_common_attend), getString(R.string.attend_state_cd_late), getString(R.string.attend_state_cd_early), getString(R.string.attend_state_cd_absent), getString(R.string.attend_state_cd_no_change) };

        // 알림창 객체 생성
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getContext().getString(R.string.tag_change_attend_result));
        builder.setIcon(R.drawable.ucheckplus_prof_icon);

        // Builds one JSON object per StudentItem, taking the lecture keys from mLectureItem at the
        // moment of the tap. Two selected students A and B give [{lecture_no, student_no: A,
        // lecture_week, class_no}, {… B …}].
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // 배열로 변경
                JSONArray dataArray = new JSONArray();
                try{
                    for(int i=0;i<studentArr.size();i++){
                        if(studentArr.get(i) instanceof StudentItem){
                            StudentItem studentItem = (StudentItem) studentArr.get(i);
                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("lecture_no",mLectureItem.lecture_no);
                            jsonObj.put("student_no",studentItem.student_no);
                            jsonObj.put("lecture_week",mLectureItem.lecture_week);
                            jsonObj.put("class_no",mLectureItem.class_no);

                            dataArray.put(jsonObj);
                        }
                    }
                }catch (Exception e){
                    // After a put failure, the switch still runs with whatever entries were added
                    // before it.
                    ULog.e("파라메터 파싱 실패 : " + e.getMessage());
                }

                // These are the same codes the filter views match: 1 attend, 4 late, 5 early and 6
                // absent.
                switch (id) {
                    case 0:
                        // 출석 결과 출석
                        requestUpdateAttend("1",dataArray);
                        break;
                    case 1:
                        // 출석 결과 지각
                        requestUpdateAttend("4",dataArray);
                        break;
                    case 2:
                        // 출석 결과 조퇴
                        requestUpdateAttend("5",dataArray);
                        break;
                    case 3:
                        // 출석 결과 결석
                        requestUpdateAttend("6",dataArray);
                        break;
                }
                // The request is already queued when the dialog closes, and its callbacks do not
                // depend on the dialog.
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * 인증코드 팝업 오픈
     */
    private void openAuthCodeDialog(String authCode, String validDate){
        // Shows the issued code and its validity text exactly as the server returned them.
        AuthCodeViewDialog dialog = new AuthCodeViewDialog(getContext(),authCode,validDate);
        dialog.show();
    }

    /**
     * 인가코드 생성 요청 및 출석처리
     * @param limitTime 인증번호 입력을 기다릴 제한 시간 sec 단위
     * @param type 1:출석, 2:중간, 3:조퇴
     */
    private void requestSetAuthAttend(final long limitTime,final int type) {
        // Shows a progress dialog, then posts the lecture keys, the seconds limit and the type.
        // The progress dialog is closed in the response's finally block or in the error listener,
        // so it closes on every path where Volley calls back.
        showProgressDialog(getString(R.string.msg_generate_auth_code));

        StringRequest request = new StringRequest(Request.Method.POST, CustomConst.HOME_URL + UrlDefine.REQ_SET_AUTH_ATTEND,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONObject jsonResult = new JSONObject(response);
                            // optInt gives 0 for a missing or non-numeric result, which routes to
                            // the failure branch. A result other than 0 or 1 matches no case and
                            // shows nothing beyond closing the progress dialog.
                            int result = jsonResult.optInt("result");

                            switch (result){
                                case 0:
                                    // 실패
                                    String msg = jsonResult.optString("result_msg_cd");
                                    // With no message code, only the no_data toast appears.
                                    if(!TextUtils.isEmpty(msg)){
                                        final String msgCode = msg;
                                        // TextMapper turns the server's message code into display
                                        // text; the raw code is kept in msgCode for the button
                                        // check.
                                        String resultMsg = TextMapper.getResultMsgResFromResultString(msg, getContext());

                                        AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
                                        dlg.setTitle(getString(R.string.dialog_tag));
                                        dlg.setMessage(resultMsg);
                                        dlg.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Only the invalid-token code calls invalidate(),
                                                // and only when OK is tapped; other codes simply
                                                // close the alert.
                                                if(msgCode.equalsIgnoreCase("error.api.tokeninvalid")){
                                                    invalidate();
                                                }
                                            }
                                        });
                                        // Skips the alert while the activity is finishing, since
                                        // showing a dialog on a closing window fails.
                                        if(!getActivity().isFinishing()){
                                            dlg.show();
                                        }
                                    }else{
                                        Toast.makeText(getContext(),getString(R.string.no_data),Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case 1:
                                    //성공
                                    JSONObject jsonObject = jsonResult.getJSONObject("value");
                                    String authCode = jsonObject.getString("auth_code");
                                    String validDate = jsonObject.getString("valid_date");

                                    ULog.e("발급된 코드 : " + authCode);
                                    ULog.e("유효 시간 : " + validDate);

                                    openAuthCodeDialog(authCode,validDate);
                                    break;
                            }
                        }
                        catch (Exception e)
                        {
                            // Any exception while reading the body, whether a non-JSON response or
                            // a missing success field, lands here and shows the generic network
                            // error alert, whose OK button only closes it.
                            AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
                            dlg.setTitle(getString(R.string.dialog_tag)).setMessage(getString(R.string.network_error))
                                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            if ( !getActivity().isFinishing() ) {
                                dlg.show();
                            }
                        }
                        finally
                        {
                            // Runs after both the success and failure branches, and after the
                            // catch, so the progress dialog never outlives a delivered response.
                            dismissProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures, such as timeouts or HTTP errors, arrive here instead of
                // onResponse. The progress dialog is closed before the alert is shown.
                ULog.e("error : " + error.getMessage());
                dismissProgressDialog();

                AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
                dlg.setTitle(getString(R.string.dialog_tag)).setMessage(getString(R.string.network_error))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                if ( !getActivity().isFinishing() ) {
                    dlg.show();
                }
            }
        }) {
            //Override getParams() to send user-type parameters
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so mLectureItem's keys are
                // read at send time, not when the request object is created.
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", UserInformation.getInstance(getContext()).getToken());
                params.put("hmac",CommonUtil.getHmac());
                params.put("lecture_no", String.valueOf(mLectureItem.lecture_no));
                params.put("lecture_week", String.valueOf(mLectureItem.lecture_week));
                params.put("class_no", String.valueOf(mLectureItem.class_no));
                // The limit is sent as whole seconds, for example "600" for a ten-minute pick.
                params.put("limit_time", String.valueOf(limitTime));
                params.put("locale",CommonUtil.getDeviceLanguage(getContext()));
                params.put("type",String.valueOf(type)); // 1:출석, 2:중간, 3:조퇴
                // 토큰과 hmac은 로그에 남기지 않는다.
                Map<String, String> logParams = new HashMap<String, String>(params);
                logParams.remove("token");
                logParams.remove("hmac");
                ULog.e("params : " + logParams.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No headers beyond StringRequest's own defaults are added.
                return super.getHeaders();
            }
        };


        // The request retries according to mPolicy and is run by the shared queue.
        request.setRetryPolicy(mPolicy);
        mRequestQueue.add(request);
    }

    /**
     * 강의의 출석결과를 변경하는 함수
     *
     * @param attend_state_cd 변경할 출결 결과값
     * @param lecture_data 학번, 과목번호, 주차, class_no로 구성된 배열
     */
    private void requestUpdateAttend(final String attend_state_cd,final JSONArray lecture_data) {
        // Sends the new code together with the JSON array built in openAttendChangeDialog. On
        // success it writes the code into the matching rows locally instead of refetching the
        // list.
        showProgressDialog(getString(R.string.msg_update_attend_result));

        StringRequest request = new StringRequest(Request.Method.POST, CustomConst.HOME_URL + UrlDefine.REQ_UPDATE_ATTEND,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONObject jsonResult = new JSONObject(response);
                            // Result handling mirrors requestSetAuthAttend: 0 shows the mapped
                            // message, 1 applies the change and any other value does nothing.
                            int result = jsonResult.optInt("result");

                            switch (result){
                                case 0:
                                    // 실패
                                    String msg = jsonResult.optString("result_msg_cd");
                                    if(!TextUtils.isEmpty(msg)){
                                        final String msgCode = msg;
                                        String resultMsg = TextMapper.getResultMsgResFromResultString(msg, getContext());

                                        AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
                                        dlg.setTitle(getString(R.string.dialog_tag));
                                        dlg.setMessage(resultMsg);
                                        dlg.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if(msgCode.equalsIgnoreCase("error.api.tokeninvalid")){
                                                    invalidate();
                                                }
                                            }
                                        });
                                        if(!getActivity().isFinishing()){
                                            dlg.show();
                                        }
                                    }else{
                                        Toast.makeText(getContext(),getString(R.string.no_data),Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case 1:
                                    //성공
                                    // 동일한 대상 결과 변경
                                    for(int i=0;i<lecture_data.length();i++){
                                        try{
                                            String student_no = lecture_data.getJSONObject(i).getString("student_no");

                                            // Only the first row with that student_no and a
                                            // non-empty code is updated. A row with an empty code
                                            // keeps it, because the check skips it.
                                            for(int j=0;j<mLectureTotalStudentListArr.size();j++){
                                                if(mLectureTotalStudentListArr.get(j) instanceof StudentItem){
                                                    StudentItem studentItem = (StudentItem) mLectureTotalStudentListArr.get(j);

                                                    if(studentItem.student_no.equalsIgnoreCase(student_no) && !TextUtils.isEmpty(studentItem.attend_state_cd)){
                                                        studentItem.attend_state_cd = attend_state_cd;
                                                        studentItem.is_selected = 0;// 선택 여부를 0으로
                                                        break;
                                                    }
                                                }
                                            }

                                            // The displayed list holds the same objects as the
                                            // total list, so this usually rewrites an object
                                            // already updated above. The filter is not reapplied
                                            // here, so under the late view a row just changed to
                                            // absent stays visible with its new code until the
                                            // view method is chosen again.
                                            for(int j=0;j<mLectureStudentListArr.size();j++){
                                                if(mLectureStudentListArr.get(j) instanceof StudentItem){
                                                    StudentItem studentItem = (StudentItem) mLectureStudentListArr.get(j);

                                                    if(studentItem.student_no.equalsIgnoreCase(student_no) && !TextUtils.isEmpty(studentItem.attend_state_cd)){
                                                        studentItem.attend_state_cd = attend_state_cd;
                                                        studentItem.is_selected = 0;// 선택 여부를 0으로
                                                        break;
                                                    }
                                                }
                                            }

                                        }catch (Exception e){
                                            ULog.e("출결 통신 후처리 실패 : " + e.getMessage());
                                        }
                                    }

                                    // UI 갱신
                                    mLectureStudentListAdapter.notifyDataSetChanged();
                                    break;
                            }
                        }
                        catch (Exception e)
                        {
                            AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
                            dlg.setTitle(getString(R.string.dialog_tag)).setMessage(getString(R.string.network_error))
                                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            if ( !getActivity().isFinishing() ) {
                                dlg.show();
                            }
                        }
                        finally
                        {
                            dismissProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ULog.e("error : " + error.getMessage());
                dismissProgressDialog();

                AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
                dlg.setTitle(getString(R.string.dialog_tag)).setMessage(getString(R.string.network_error))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                if ( !getActivity().isFinishing() ) {
                    dlg.show();
                }
            }
        }) {
            //Override getParams() to send user-type parameters
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", UserInformation.getInstance(getContext()).getToken());
                params.put("hmac",CommonUtil.getHmac());

                params.put("attend_state_cd", attend_state_cd);// 변경할 출결 코드
                // The array is sent as compact JSON text in a single form field.
                params.put("lecture_data", lecture_data.toString()); // 학번, 과목번호, 주차, class_no

                params.put("locale",CommonUtil.getDeviceLanguage(getContext()));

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
     * 강의의 리스트를 주 정보까지 포함해서 선택된 과목의 정보를 요청하는 함수
     */
    private void requestSelectSimpleLectureDetail() {
        // Fetches every week of the lecture, sending only lecture_no, and selects the one matching
        // mLectureItem, which leads the week listener to fetch students.
        showProgressDialog(getString(R.string.msg_select_simple_week_list));

        // The list is emptied before the request, but the adapter is notified only on success, so
        // after a failure the spinner is left over an empty list.
        mLectureSpinnerItemArr.clear();

        StringRequest request = new StringRequest(Request.Method.POST, CustomConst.HOME_URL + UrlDefine.REQ_SELECT_SIMPLE_LECTURE_DETAIL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONObject jsonResult = new JSONObject(response);
                            int result = jsonResult.optInt("result");

                            switch (result){
                                case 0:
                                    // 실패
                                    String msg = jsonResult.optString("result_msg_cd");
                                    if(!TextUtils.isEmpty(msg)){
                                        final String msgCode = msg;
                                        String resultMsg = TextMapper.getResultMsgResFromResultString(msg, getContext());

                                        AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
                                        dlg.setTitle(getString(R.string.dialog_tag));
                                        dlg.setMessage(resultMsg);
                                        dlg.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if(msgCode.equalsIgnoreCase("error.api.tokeninvalid")){
                                                    invalidate();
                                                }
                                            }
                                        });
                                        if(!getActivity().isFinishing()){
                                            dlg.show();
                                        }
                                    }else{
                                        Toast.makeText(getContext(),getString(R.string.no_data),Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case 1:
                                    //성공
                                    JSONArray jsonArray = jsonResult.getJSONArray("value");

                                    if(jsonArray != null){
                                        for(int i=0;i<jsonArray.length();i++){
                                            // Each entry needs all seven fields read with getInt
                                            // or getString; a missing one throws and aborts the
                                            // loop into the network error alert.
                                            LectureItem lectureItem = new LectureItem();
                                            lectureItem.type = 0;

                                            lectureItem.lecture_no = jsonArray.getJSONObject(i).getInt("lecture_no");
                                            lectureItem.lecture_week = jsonArray.getJSONObject(i).getInt("lecture_week");
                                            lectureItem.class_no = jsonArray.getJSONObject(i).getInt("class_no");
                                            lectureItem.lecture_date = jsonArray.getJSONObject(i).getString("lecture_date");
                                            lectureItem.start_time = jsonArray.getJSONObject(i).getString("start_time");
                                            lectureItem.end_time = jsonArray.getJSONObject(i).getString("end_time");
                                            lectureItem.lecture_type = jsonArray.getJSONObject(i).getString("lecture_type");

                                            mLectureSpinnerItemArr.add(lectureItem);
                                        }

                                        // Sorting happens before the match search, so the index
                                        // passed to setSelection refers to the sorted order.
                                        sortWeekList(mLectureSpinnerItemArr);

                                        // Selects the entry whose three keys equal mLectureItem's.
                                        // If none matches, no selection is set here and
                                        // mLectureItem keeps its old keys.
                                        for(int i=0;i<mLectureSpinnerItemArr.size();i++){
                                            if(mLectureSpinnerItemArr.get(i) instanceof LectureItem){
                                                LectureItem currentLectureItem = (LectureItem) mLectureSpinnerItemArr.get(i);

                                                if(currentLectureItem.lecture_no == mLectureItem.lecture_no && currentLectureItem.lecture_week == mLectureItem.lecture_week && currentLectureItem.class_no == mLectureItem.class_no){
                                                    mLectureWeekSpinner.setSelection(i);
                                                    break;
                                                }
                                            }
                                        }

                                        // The spinner's adapter is told about the refilled list
                                        // only after the selection index has been set.
                                        mLectureWeekSpinnerAdapter.notifyDataSetChanged();
                                    }else{
                                        Toast.makeText(getContext(),getString(R.string.no_data),Toast.LENGTH_SHORT).show();
                                    }

                                    break;
                            }
                        }
                        catch (Exception e)
                        {
                            AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
                            dlg.setTitle(getString(R.string.dialog_tag)).setMessage(getString(R.string.network_error))
                                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            if ( !getActivity().isFinishing() ) {
                                dlg.show();
                            }
                        }
                        finally
                        {
                            dismissProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ULog.e("error : " + error.getMessage());
                dismissProgressDialog();

                AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
                dlg.setTitle(getString(R.string.dialog_tag)).setMessage(getString(R.string.network_error))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                if ( !getActivity().isFinishing() ) {
                    dlg.show();
                }
            }
        }) {
            //Override getParams() to send user-type parameters
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", UserInformation.getInstance(getContext()).getToken());
                params.put("hmac",CommonUtil.getHmac());

                // Only lecture_no is sent, so the response covers every week and class number of
                // the lecture.
                params.put("lecture_no", String.valueOf(mLectureItem.lecture_no));
                params.put("locale",CommonUtil.getDeviceLanguage(getContext()));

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
     * 강의의 출석 결과를 요청하는 함수
     */
    public void requestSelectStudent() {
        // Public entry point, also called by the week listener. It shows progress, blanks the
        // list, then posts the selected week's keys.
        showProgressDialog(getString(R.string.msg_select_student_list));

        // Both lists are emptied before the request is sent, and the RecyclerView with them.
        mLectureTotalStudentListArr.clear();
        mLectureStudentListArr.clear();
        mLectureStudentListAdapter.notifyDataSetChanged();

        StringRequest request = new StringRequest(Request.Method.POST, CustomConst.HOME_URL + UrlDefine.REQ_SELECT_STUDENT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONObject jsonResult = new JSONObject(response);
                            // Result handling mirrors the other requests: 0 shows the mapped
                            // message, 1 loads the rows and any other value leaves the list blank.
                            int result = jsonResult.optInt("result");

                            switch (result){
                                case 0:
                                    // 실패
                                    String msg = jsonResult.optString("result_msg_cd");
                                    if(!TextUtils.isEmpty(msg)){
                                        final String msgCode = msg;
                                        String resultMsg = TextMapper.getResultMsgResFromResultString(msg, getContext());

                                        AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
                                        dlg.setTitle(getString(R.string.dialog_tag));
                                        dlg.setMessage(resultMsg);
                                        dlg.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if(msgCode.equalsIgnoreCase("error.api.tokeninvalid")){
                                                    invalidate();
                                                }
                                            }
                                        });
                                        if(!getActivity().isFinishing()){
                                            dlg.show();
                                        }
                                    }else{
                                        Toast.makeText(getContext(),getString(R.string.no_data),Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case 1:
                                    //성공
                                    JSONArray jsonArray = jsonResult.getJSONArray("value");

                                    if(jsonArray != null){
                                        // Emptied again here, so that an answer to an earlier
                                        // request for the week does not add its rows twice.
                                        mLectureTotalStudentListArr.clear();
                                        mLectureStudentListArr.clear();
                                        for(int i=0;i<jsonArray.length();i++){
                                            // student_no, student_nm and the eight count fields
                                            // are read with getString or getInt, so they must be
                                            // present on every entry. The other fields use
                                            // optString and become empty text when missing.
                                            StudentItem studentItem = new StudentItem();
                                            studentItem.type = 0;
                                            studentItem.student_no = jsonArray.getJSONObject(i).getString("student_no");
                                            studentItem.student_nm = jsonArray.getJSONObject(i).getString("student_nm");
                                            studentItem.student_photo = jsonArray.getJSONObject(i).optString("student_photo");
                                            studentItem.student_device = jsonArray.getJSONObject(i).optString("student_device");
                                            studentItem.student_fcm_id = jsonArray.getJSONObject(i).optString("student_fcm_id");
                                            studentItem.dept_nm =jsonArray.getJSONObject(i).optString("dept_nm");
                                            studentItem.status_type = jsonArray.getJSONObject(i).optString("status_type");

                                            // A missing code becomes empty text, and a JSON null
                                            // becomes the text "null" through optString. Both mark
                                            // a row with no result: it cannot be selected or
                                            // changed and appears only under select_all.
                                            studentItem.attend_state_cd = jsonArray.getJSONObject(i).optString("attend_state_cd");
                                            studentItem.time_attend = jsonArray.getJSONObject(i).optString("time_attend");
                                            studentItem.time_middle = jsonArray.getJSONObject(i).optString("time_middle");
                                            studentItem.time_leave = jsonArray.getJSONObject(i).optString("time_leave");

                                            studentItem.stud_cnt_all = jsonArray.getJSONObject(i).getInt("stud_cnt_all");
                                            studentItem.stud_cnt_attend = jsonArray.getJSONObject(i).getInt("stud_cnt_attend");
                                            studentItem.stud_cnt_pub_attend = jsonArray.getJSONObject(i).getInt("stud_cnt_pub_attend");
                                            studentItem.stud_cnt_acp_attend = jsonArray.getJSONObject(i).getInt("stud_cnt_acp_attend");
                                            studentItem.stud_cnt_late = jsonArray.getJSONObject(i).getInt("stud_cnt_late");
                                            studentItem.stud_cnt_early = jsonArray.getJSONObject(i).getInt("stud_cnt_early");
                                            studentItem.stud_cnt_absent = jsonArray.getJSONObject(i).getInt("stud_cnt_absent");
                                            studentItem.stud_cnt_no = jsonArray.getJSONObject(i).getInt("stud_cnt_no");

                                            mLectureTotalStudentListArr.add(studentItem);
                                        }

                                        // The rows are sorted by name before being copied, so both
                                        // lists share one order.
                                        sortStudentList(mLectureTotalStudentListArr);
                                        mLectureStudentListArr.addAll(mLectureTotalStudentListArr);
                                    }else{
                                        Toast.makeText(getContext(),getString(R.string.no_data),Toast.LENGTH_SHORT).show();
                                    }

                                    // 데이터 요청이 완료되면 첫 셀렉션을 다시 강제로 호출한다.
                                    mLectureMethodSpinner.setSelection(0);

                                    // setSelection(0) does not fire the filter handler when
                                    // position 0 is already selected. This block therefore sets
                                    // the visibility and notifies the adapter itself, giving the
                                    // same result the handler would give for select_all.
                                    if(mLectureStudentListArr == null || mLectureStudentListArr.size() == 0){
                                        mEmptyResultRL.setVisibility(View.VISIBLE);
                                        mLectureStudentListRv.setVisibility(View.GONE);
                                    }else{
                                        mEmptyResultRL.setVisibility(View.GONE);
                                        mLectureStudentListRv.setVisibility(View.VISIBLE);
                                        mLectureStudentListAdapter.notifyDataSetChanged();
                                    }

                                    break;
                            }
                        }
                        catch (Exception e)
                        {
                            AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
                            dlg.setTitle(getString(R.string.dialog_tag)).setMessage(getString(R.string.network_error))
                                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            if ( !getActivity().isFinishing() ) {
                                dlg.show();
                            }
                        }
                        finally
                        {
                            dismissProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ULog.e("error : " + error.getMessage());
                dismissProgressDialog();

                AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
                dlg.setTitle(getString(R.string.dialog_tag)).setMessage(getString(R.string.network_error))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                if ( !getActivity().isFinishing() ) {
                    dlg.show();
                }
            }
        }) {
            //Override getParams() to send user-type parameters
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", UserInformation.getInstance(getContext()).getToken());
                params.put("hmac",CommonUtil.getHmac());

                params.put("lecture_no", String.valueOf(mLectureItem.lecture_no));
                params.put("lecture_week", String.valueOf(mLectureItem.lecture_week));
                params.put("class_no", String.valueOf(mLectureItem.class_no));
                params.put("student_no", "");
                params.put("locale",CommonUtil.getDeviceLanguage(getContext()));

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
     * 학생 목록을 이름순으로 정렬
     */
    private void sortStudentList(ArrayList<RootItem> studentList){
        // Empty or null lists return at once. Names are compared with String.compareTo, which
        // orders by character code rather than locale rules; for example "Kim" sorts before "Lee",
        // and "Z" before "a". Collections.sort is stable, so equal names keep the server's order,
        // and pairs that are not both StudentItem compare as equal.
        if(studentList == null || studentList.size() == 0){
            return;
        }

        Collections.sort(studentList, new Comparator<RootItem>() {
            @Override
            public int compare(RootItem lhs, RootItem rhs) {
                if(lhs instanceof StudentItem && rhs instanceof StudentItem)
                {
                    StudentItem l = (StudentItem)lhs;
                    StudentItem r = (StudentItem)rhs;
                    return l.student_nm.compareTo(r.student_nm);
                }else{
                    return 0;
                }
            }
        });
    }

    /**
     * 주차 목록을 주차, 분반 순서대로 정렬
     */
    private void sortWeekList(ArrayList<RootItem> weekList){
        // Sorts by lecture_week ascending, then by class_no. For example, (2,3), (1,5), (2,1)
        // become (1,5), (2,1), (2,3). Explicit comparisons avoid the overflow a subtraction could
        // cause, and equal pairs keep their response order because the sort is stable.
        if(weekList == null || weekList.size() == 0){
            return;
        }

        // 주차, 분반 정렬
        Collections.sort(weekList, new Comparator<RootItem>(){
            @Override
            public int compare(RootItem lhs, RootItem rhs)
            {
                // Entries that are not both LectureItem compare as equal and stay in place
                // relative to each other.
                if(lhs instanceof LectureItem && rhs instanceof LectureItem) {
                    LectureItem l = (LectureItem) lhs;
                    int l_week = l.lecture_week;
                    int l_class_no = l.class_no;
                    int t_week = ((LectureItem) rhs).lecture_week;
                    int t_class_no = ((LectureItem) rhs).class_no;
                    if(l_week<t_week){
                        return -1;
                    } else if(t_week<l_week){
                        return 1;
                    }else{
                        if (l_class_no<t_class_no)
                            return -1;
                        else if(t_class_no<l_class_no){
                            return 1;
                        }else{
                            return 0;
                        }
                    }
                }else{
                    return 0;
                }
            }
        });
    }

    /**
     * Runs on first display and on every later resume. The week list is reloaded, and its response
     * selects the current week, which can in turn trigger the student fetch.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        requestSelectSimpleLectureDetail();
    }
}
