/*
 * Shows the objections for the current year and term as a list, filtered by two spinners: one by
 * lecture and one by objection state. On every resume, requestSelectObjection posts a request and
 * fills mLectureObjectionTotalItemArr from the reply. It sorts that list by date, groups it by
 * state, builds the lecture filter entries from the lectures found, and copies the result into
 * mLectureObjectionItemArr, the list the recycler view adapter was built with. Both spinner
 * listeners rebuild the shown list from the full list and only read it. Tapping a row opens the
 * objection detail screen and finishes this one. Tapping a photo opens a student detail dialog,
 * and the back controls return to the lecture list.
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
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.BaseFragmentActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.MyLectureListActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.ObjectionViewActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Adapter.LectureObjectionListAdapter;
import com.elvinex.attendance.ucheckplusprof_hj_native.Adapter.LectureObjectionSpinnerAdapter;
import com.elvinex.attendance.ucheckplusprof_hj_native.Adapter.ObjectionCriteriaSpinnerAdapter;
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
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.ObjectionItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.RootItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.View.CustomDialog.UserDetailDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 교수의 이의제기 목록을 조회하는 이의제기 리스트 모듈
 */
public class LectureObjectionListFragment extends BaseFragment {

    /**
     * Back navigation row; the row and its button both call moveToBack, so a tap on either goes
     * back.
     */
    private LinearLayout mLectureObjectionBackLL;  //이의제기 뒤로가기 레이아웃
    private Button mLectureObjectionBackBtn;
    private TextView mLectureObjectionBackTv;

    private RelativeLayout mEmptyResultRL;  //결과 없을 시 보여지는 레이아웃
    private RecyclerView mLectureObjectionListRv; //이의제기 목록을 보여줄 리사이클러뷰
    private LectureObjectionListAdapter mLectureObjectionListAdapter;   //이의제기 목록 어댑터
    private LectureObjectionSpinnerAdapter mLectureObjectionSpinnerAdapter;
    /**
     * Full result of the last request, already sorted and grouped by state. The spinner listeners
     * only read it, so any filter can be undone without a new request; only requestSelectObjection
     * clears and refills it.
     */
    private ArrayList<RootItem> mLectureObjectionTotalItemArr = new ArrayList<>();  //이의제기 아이템들을 담는 공간
    /**
     * Rows currently shown. This is the list object handed to the list adapter, so every update
     * clears and refills it in place instead of assigning a new list, then calls
     * notifyDataSetChanged.
     */
    private ArrayList<RootItem> mLectureObjectionItemArr = new ArrayList<>();   //이의제기 아이템들을 담는 공간
    /**
     * Lecture filter entries as (lecture_no, lecture name). Index 0 is the (-1, total) entry, and
     * the rest hold each distinct lecture_no in order of first appearance in the grouped list. A
     * lecture spinner position is used directly as an index into this list.
     */
    private ArrayList<Pair<Integer, String>> mObjectionLectureFilterArr = new ArrayList<>();

    /**
     * State filter entries as (label, key). The key string, not the label or position, picks the
     * branch in the state spinner's listener.
     */
    private ArrayList<Pair<String, String>> mObjectionStateFilterArr = new ArrayList<>();

    private Spinner mObjectionLectureSpinner;
    private Spinner mObjectionCriteriaSpinner;
    private ObjectionCriteriaSpinnerAdapter mObjectionCriteriaSpinnerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindEvent must run here, before onResume starts the first request, because
        // requestSelectObjection notifies the lecture spinner adapter and fills views that
        // bindEvent creates and wires.
        View view = inflater.inflate(R.layout.lectureobjectionlist_fragment, null);
        bindEvent(view);
        return view;
    }

    /**
     * 이의제기 리스트 화면 기능 연결
     *
     * @param view
     */
    private void bindEvent(View view) {
        mEmptyResultRL = (RelativeLayout) view.findViewById(R.id.lecture_objection_list_no_article_rl);
        mLectureObjectionListRv = (RecyclerView) view.findViewById(R.id.lecture_objection_list_rv);
        mLectureObjectionBackLL = (LinearLayout) view.findViewById(R.id.lecture_objection_back_navigator_back_ll);
        mLectureObjectionBackBtn = (Button) view.findViewById(R.id.lecture_objection_back_navigator_back_btn);
        mLectureObjectionBackTv = (TextView) view.findViewById(R.id.lecture_objection_back_navigator_back_tv);

        // Labels come from string resources. The second values are fixed keys compared ignoring
        // case in the state listener: all_objections applies no state check, and the other three
        // keys keep objection_cd 2, 3 and 4 in turn.
        Pair<String, String> pair1 = new Pair<>(getString(R.string.search_obj_method_1), "all_objections");
        Pair<String, String> pair2 = new Pair<>(getString(R.string.search_obj_method_2), "unresolved_only");
        Pair<String, String> pair3 = new Pair<>(getString(R.string.search_obj_method_3), "resolved_only");
        Pair<String, String> pair4 = new Pair<>(getString(R.string.search_obj_method_4), "rejected_only");

        mObjectionStateFilterArr.add(pair1);
        mObjectionStateFilterArr.add(pair2);
        mObjectionStateFilterArr.add(pair3);
        mObjectionStateFilterArr.add(pair4);

        mObjectionCriteriaSpinner = view.findViewById(R.id.objection_select_criteria_spinner);
        mObjectionCriteriaSpinnerAdapter = new ObjectionCriteriaSpinnerAdapter(getContext(), android.R.layout.simple_spinner_item, mObjectionStateFilterArr);
        mObjectionCriteriaSpinner.setAdapter(mObjectionCriteriaSpinnerAdapter);
        // Rebuilds the shown list from the full list, using the chosen state and the lecture
        // spinner's current position. It reads mObjectionLectureSpinner and
        // mLectureObjectionListAdapter, which are assigned further down in bindEvent; the
        // selection callback is delivered after bindEvent has finished.
        mObjectionCriteriaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Cleared first, so a key that matches none of the branches leaves nothing shown
                // and brings up the empty layout.
                mLectureObjectionItemArr.clear();

                int selectedLecture = 0;
                ArrayList<RootItem> tempList = new ArrayList<>();
                Pair<String, String> pair = mObjectionStateFilterArr.get(position);

                if (pair.second.equalsIgnoreCase("all_objections")) {
                    selectedLecture = mObjectionLectureSpinner.getSelectedItemPosition();
                    for (int i = 0; i < mLectureObjectionTotalItemArr.size(); i++) {
                        if (mLectureObjectionTotalItemArr.get(i) instanceof ObjectionItem) {
                            ObjectionItem objItem = (ObjectionItem) mLectureObjectionTotalItemArr.get(i);

                            // A negative lecture number, which only the total entry at index 0
                            // has, means no lecture restriction. Example: with
                            // [(-1,total),(7,A),(5,B)] and the lecture spinner at position 1, only
                            // items with lecture_no 7 are kept.
                            if (mObjectionLectureFilterArr.get(selectedLecture).first >= 0) {
                                //'전체 이의제기' 조회 선택 and 선택된 강의가 있다면 해당 강의 이의제기만 추출
                                if (objItem.lecture_no == mObjectionLectureFilterArr.get(selectedLecture).first) {
                                    tempList.add(objItem);
                                }
                            }
                            //전체 이의제기 조회 선택 and 전체 강의 조회 선택
                            else {
                                tempList.add(objItem);
                            }
                        }
                    }
                    mLectureObjectionItemArr.addAll(tempList);
                } else if (pair.second.equalsIgnoreCase("unresolved_only")) {
                    selectedLecture = mObjectionLectureSpinner.getSelectedItemPosition();
                    for (int i = 0; i < mLectureObjectionTotalItemArr.size(); i++) {
                        if (mLectureObjectionTotalItemArr.get(i) instanceof ObjectionItem) {
                            ObjectionItem objItem = (ObjectionItem) mLectureObjectionTotalItemArr.get(i);

                            if (mObjectionLectureFilterArr.get(selectedLecture).first >= 0) {
                                // Unresolved is objection_cd 2, the same code the grouping and the
                                // title count in requestSelectObjection treat as unresolved.
                                if (objItem.objection_cd == 2
                                        && objItem.lecture_no == mObjectionLectureFilterArr.get(selectedLecture).first) {
                                    tempList.add(objItem);
                                }
                            } else {
                                if (objItem.objection_cd == 2) {
                                    tempList.add(objItem);
                                }
                            }
                        }
                    }
                    mLectureObjectionItemArr.addAll(tempList);
                } else if (pair.second.equalsIgnoreCase("resolved_only")) {
                    selectedLecture = mObjectionLectureSpinner.getSelectedItemPosition();
                    for (int i = 0; i < mLectureObjectionTotalItemArr.size(); i++) {
                        if (mLectureObjectionTotalItemArr.get(i) instanceof ObjectionItem) {
                            ObjectionItem objItem = (ObjectionItem) mLectureObjectionTotalItemArr.get(i);

                            if (mObjectionLectureFilterArr.get(selectedLecture).first >= 0) {
                                // Resolved is objection_cd 3, the second group in the grouped full
                                // list.
                                if (objItem.objection_cd == 3
                                        && objItem.lecture_no == mObjectionLectureFilterArr.get(selectedLecture).first) {
                                    tempList.add(objItem);
                                }
                            } else {
                                if (objItem.objection_cd == 3) {
                                    tempList.add(objItem);
                                }
                            }
                        }
                    }
                    mLectureObjectionItemArr.addAll(tempList);
                } else if (pair.second.equalsIgnoreCase("rejected_only")) {
                    selectedLecture = mObjectionLectureSpinner.getSelectedItemPosition();
                    for (int i = 0; i < mLectureObjectionTotalItemArr.size(); i++) {
                        if (mLectureObjectionTotalItemArr.get(i) instanceof ObjectionItem) {
                            ObjectionItem objItem = (ObjectionItem) mLectureObjectionTotalItemArr.get(i);

                            if (mObjectionLectureFilterArr.get(selectedLecture).first >= 0) {
                                // Rejected is objection_cd 4 only. An item with any code other
                                // than 2, 3 or 4 shows up under all objections but under none of
                                // the three state choices.
                                if (objItem.objection_cd == 4
                                        && objItem.lecture_no == mObjectionLectureFilterArr.get(selectedLecture).first) {
                                    tempList.add(objItem);
                                }
                            } else {
                                if (objItem.objection_cd == 4) {
                                    tempList.add(objItem);
                                }
                            }
                        }
                    }
                    mLectureObjectionItemArr.addAll(tempList);
                }

                //이의제기 목록 널 체크
                if (mLectureObjectionItemArr == null || mLectureObjectionItemArr.size() == 0) {
                    mEmptyResultRL.setVisibility(View.VISIBLE);
                    mLectureObjectionListRv.setVisibility(View.GONE);
                } else {
                    mEmptyResultRL.setVisibility(View.GONE);
                    mLectureObjectionListRv.setVisibility(View.VISIBLE);
                    mLectureObjectionListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mObjectionLectureSpinner = view.findViewById(R.id.objection_lecture_select_spinner);
        mLectureObjectionSpinnerAdapter = new LectureObjectionSpinnerAdapter(getContext(), android.R.layout.simple_spinner_item, mObjectionLectureFilterArr);
        mObjectionLectureSpinner.setAdapter(mLectureObjectionSpinnerAdapter);

        // Filters by lecture alone and shows every state of the chosen lecture, keeping the
        // grouped order of the full list.
        mObjectionLectureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {

                // Puts the state spinner back on all objections, so both spinners agree with what
                // this listener shows. If another state was selected, the change also fires the
                // state listener, which rebuilds the same all-states list for the selected
                // lecture.
                mObjectionCriteriaSpinner.setSelection(0);

                //첫 번째 항목 '전체' 선택 시
                if (position == 0) {
                    // Position 0 is the total entry, so the whole full list is copied in its
                    // grouped order.
                    mLectureObjectionItemArr.clear();
                    mLectureObjectionItemArr.addAll(mLectureObjectionTotalItemArr);
                    mLectureObjectionListAdapter.notifyDataSetChanged();
                }
                //특정 항목 '개별' 선택 시
                else {
                    mLectureObjectionItemArr.clear();
                    // Reads the lecture_no of the chosen entry. Example: position 2 in
                    // [(-1,total),(7,A),(5,B)] gives 5, so only items of lecture 5 are kept.
                    int lectureIdx = mObjectionLectureFilterArr.get(position).first;
                    ULog.e("강의 필터 지정, lecture_no = " + lectureIdx);

                    ArrayList<RootItem> tempArr = new ArrayList<>();
                    for (int i = 0; i < mLectureObjectionTotalItemArr.size(); i++) {
                        if (mLectureObjectionTotalItemArr.get(i) instanceof ObjectionItem) {
                            ObjectionItem objItem = (ObjectionItem) mLectureObjectionTotalItemArr.get(i);
                            if (objItem.lecture_no == lectureIdx) {
                                tempArr.add(objItem);
                            }
                        }
                    }

                    ULog.e("현재 필터 걸려나온 수 = " + tempArr.size());

                    mLectureObjectionItemArr.addAll(tempArr);
                    mLectureObjectionListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        mLectureObjectionBackTv.setText(getString(R.string.title_my_lecture_list));
        // The button and the row around it both go back, so a tap anywhere on the row works.
        mLectureObjectionBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToBack();
            }
        });

        mLectureObjectionBackLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToBack();
            }
        });

        // The adapter gets mLectureObjectionItemArr; every later change mutates this same list
        // object and then notifies the adapter.
        mLectureObjectionListAdapter = new LectureObjectionListAdapter(mLectureObjectionItemArr, getContext());
        mLectureObjectionListAdapter.setOnLectureObjectionListEventListener(new LectureObjectionListAdapter.OnLectureObjectionListEventListener() {
            @Override
            public void onListItemSelected(int type, int pos, RootItem item) {
                // Rows that are not ObjectionItem are ignored; an objection row opens its detail
                // screen.
                if (item instanceof ObjectionItem) {
                    final ObjectionItem objItem = (ObjectionItem) item;

                    Intent intent = new Intent(getContext(), ObjectionViewActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an ObjectionViewActivity already in the
                    // task and closes the activities above it, instead of stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // 사진은 전달하지 않음
                    objItem.student_photo = "";
                    // The photo is blanked on the passed item object itself, so that object keeps
                    // an empty student_photo after the tap. The item is then put into the Intent
                    // under OBJECTION_DATA.
                    intent.putExtra("OBJECTION_DATA", objItem);
                    startActivity(intent);

                    // The host activity is finished after the detail screen starts, so it is
                    // removed from the back stack.
                    getActivity().finish();
                }
            }

            @Override
            public void onPhotoClicked(int pos, RootItem item) {
                ULog.e("사진 클릭됨");
                // A photo tap opens the student detail dialog for that objection's student.
                if (item instanceof ObjectionItem) {
                    ObjectionItem objItem = (ObjectionItem) item;
                    openUserDetailDialog(objItem);
                }
            }
        });

        // The recycler view shows a vertical list with dividers and default item animations,
        // backed by the adapter built above.
        mLectureObjectionListRv.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        mLectureObjectionListRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mLectureObjectionListRv.setItemAnimator(new DefaultItemAnimator());
        mLectureObjectionListRv.setAdapter(mLectureObjectionListAdapter);
    }

    /**
     * Returns to the lecture list: CLEAR_TOP with SINGLE_TOP reuses an existing
     * MyLectureListActivity in the task and closes what lies above it, and the host activity is
     * finished so it does not stay behind.
     */
    public void moveToBack() {
        Intent intent = new Intent(getContext(), MyLectureListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getActivity().startActivity(intent);

        getActivity().finish();
    }

    /**
     * Builds a LectureItem that holds only the objection's lecture number, week and class number.
     * The dialog gets it together with the student number; other LectureItem fields keep their
     * defaults.
     */
    private void openUserDetailDialog(ObjectionItem objectionItem) {
        LectureItem lectureItem = new LectureItem();
        lectureItem.lecture_no = objectionItem.lecture_no;
        lectureItem.lecture_week = objectionItem.lecture_week;
        lectureItem.class_no = objectionItem.class_no;

        UserDetailDialog dialog = new UserDetailDialog(getContext(), objectionItem.student_no, lectureItem);
        dialog.show();
    }

    /**
     * 서버에 이의제기 목록 조회 요청
     */
    public void requestSelectObjection() {
        ULog.e("request - requestSelectObjection");
        showProgressDialog(getString(R.string.msg_select_objection_list));
        // All three lists are cleared before sending. While the request runs, and after a failure,
        // there are no objections and the lecture filter holds only the total entry.
        mLectureObjectionTotalItemArr.clear();
        mLectureObjectionItemArr.clear();
        mObjectionLectureFilterArr.clear();
        // Index 0 of the lecture filter is always this (-1, total) pair. Both spinner listeners
        // treat a negative lecture number as "all lectures", and the dedup loop below needs at
        // least one entry to run. The lecture spinner is told of it, so that it has the total
        // entry selected when the state spinner's first selection reads its position.
        mObjectionLectureFilterArr.add(new Pair<>(-1, getString(R.string.tag_total)));
        mLectureObjectionSpinnerAdapter.notifyDataSetChanged();
        // Volley POST to HOME_URL plus the objection endpoint, with form fields from getParams
        // below. Volley delivers both listeners on the main thread, so they touch views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CustomConst.HOME_URL + UrlDefine.REQ_SELECT_OBJECTION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // Result 0 means a failure or no data, and 1 means a list under value. Any
                    // other result changes nothing and only closes the progress dialog in finally.
                    switch (jsonObj.optInt("result")) {
                        //조회 실패 또는 이의제기 목록 없을 시
                        case 0:
                            String resultMsgCd = jsonObj.optString("result_msg_cd");
                            // When a message code is present, its mapped text is shown in a
                            // dialog; an empty code only shows the no-data toast.
                            if (!TextUtils.isEmpty(resultMsgCd)) {
                                String dialogMsg = TextMapper.getResultMsgResFromResultString(resultMsgCd, getContext());
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setTitle(getString(R.string.dialog_tag));
                                builder.setMessage(dialogMsg).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the invalid-token code calls invalidate() once the
                                        // user confirms; for other codes the OK button just closes
                                        // the dialog.
                                        if (resultMsgCd.equalsIgnoreCase("error.api.tokeninvalid")) {
                                            invalidate();
                                        }
                                    }
                                });

                                // The dialog is skipped when the host activity is already
                                // finishing, since it would have no live window to show over.
                                if (!(getActivity().isFinishing()))
                                    builder.show();
                            } else {
                                Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                            }

                            break;
                        //이의제기 목록 있을 시
                        case 1:
                            // getJSONArray throws if value is missing or is not an array, and each
                            // getInt or getString throws if its field is missing. A bad entry
                            // therefore jumps to the catch below, and the items parsed before it
                            // stay in the full list. Only student_photo uses optString, so a
                            // missing photo becomes an empty string.
                            JSONArray jsonArr = jsonObj.getJSONArray("value");
                            if (jsonArr != null) {
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    ObjectionItem item = new ObjectionItem();
                                    item.type = 0;
                                    item.lecture_no = jsonArr.getJSONObject(i).getInt("lecture_no");
                                    item.lecture_week = jsonArr.getJSONObject(i).getInt("lecture_week");
                                    item.class_no = jsonArr.getJSONObject(i).getInt("class_no");
                                    item.lecture_nm = jsonArr.getJSONObject(i).getString("lecture_nm");
                                    item.lecture_date = jsonArr.getJSONObject(i).getString("lecture_date");
                                    item.lecture_start_time = jsonArr.getJSONObject(i).getString("lecture_start_time");
                                    item.lecture_end_time = jsonArr.getJSONObject(i).getString("lecture_end_time");
                                    item.objection_cd = jsonArr.getJSONObject(i).getInt("objection_cd");
                                    item.objection_type = jsonArr.getJSONObject(i).getString("objection_type");
                                    item.objection_date = jsonArr.getJSONObject(i).getString("objection_date");
                                    item.objection_reason = jsonArr.getJSONObject(i).getString("objection_reason");
                                    item.objection_attachment_yn = jsonArr.getJSONObject(i).getString("objection_attachment_yn");
                                    item.student_no = jsonArr.getJSONObject(i).getString("student_no");
                                    item.student_nm = jsonArr.getJSONObject(i).getString("student_nm");
                                    item.student_photo = jsonArr.getJSONObject(i).optString("student_photo");
                                    item.is_foreigner_yn = jsonArr.getJSONObject(i).getString("is_foreigner_yn");
                                    item.is_specialist_yn = jsonArr.getJSONObject(i).getString("is_specialist_yn");
                                    item.specialist_type = jsonArr.getJSONObject(i).getString("specialist_type");

                                    mLectureObjectionTotalItemArr.add(item);
                                }

                                // Sorts by objection_date, larger values first, before grouping.
                                // The grouping below keeps this order inside each state group.
                                sortObjectionList(mLectureObjectionTotalItemArr);

                                // Splits the sorted list into three state groups so unresolved
                                // objections come first.
                                ArrayList<RootItem> unResolvedList = new ArrayList<>();
                                ArrayList<RootItem> resolvedList = new ArrayList<>();
                                ArrayList<RootItem> rejectedList = new ArrayList<>();

                                for (int i = 0; i < mLectureObjectionTotalItemArr.size(); i++) {
                                    if (mLectureObjectionTotalItemArr.get(i) instanceof ObjectionItem) {
                                        ObjectionItem objItem = (ObjectionItem) mLectureObjectionTotalItemArr.get(i);
                                        if (objItem.objection_cd == 2) {
                                            unResolvedList.add(objItem);
                                        } else if (objItem.objection_cd == 3) {
                                            resolvedList.add(objItem);
                                        } else {
                                            // This else takes every code other than 2 and 3, so
                                            // the last group holds 4 and any other code.
                                            rejectedList.add(objItem);
                                        }
                                    }
                                }
                                // Rebuilds the full list in place as unresolved, then resolved,
                                // then the rest. Example: after sorting, (cd 3, date 300), (2,
                                // 250), (4, 200), (2, 100) becomes 250, 100, 300, 200.
                                mLectureObjectionTotalItemArr.clear();
                                mLectureObjectionTotalItemArr.addAll(unResolvedList);
                                mLectureObjectionTotalItemArr.addAll(resolvedList);
                                mLectureObjectionTotalItemArr.addAll(rejectedList);
                                // The shown list starts as the whole grouped list, matching the
                                // total lecture entry and the all-objections state.
                                mLectureObjectionItemArr.addAll(mLectureObjectionTotalItemArr);

                                ULog.e("그룹핑 시작 원시 길이 : " + mLectureObjectionTotalItemArr.size());

                                // 강의 필터 목록에 아직 없는 강의만 추가
                                for (int i = 0; i < mLectureObjectionTotalItemArr.size(); i++) {
                                    if (mLectureObjectionTotalItemArr.get(i) instanceof ObjectionItem) {
                                        ObjectionItem objItem = (ObjectionItem) mLectureObjectionTotalItemArr.get(i);

                                        // An entry is appended only when j reaches the last index
                                        // with no match; the loop then reaches that new entry,
                                        // matches it and breaks. Example: lecture_no 7, 7, 5 turns
                                        // [(-1,total)] into [(-1,total),(7,..),(5,..)], and the
                                        // second 7 breaks at j=1.
                                        for (int j = 0; j < mObjectionLectureFilterArr.size(); j++) {
                                            if (mObjectionLectureFilterArr.get(j).first == objItem.lecture_no) {
                                                break;
                                            }
                                            if (j >= mObjectionLectureFilterArr.size() - 1) {
                                                mObjectionLectureFilterArr.add(new Pair<>(objItem.lecture_no, objItem.lecture_nm));
                                            }
                                        }
                                    }
                                }

                                // Counts objection_cd 2 rows in the shown list, which at this
                                // point equals the full list, for the action bar title.
                                int unresolvedCount = 0;
                                for (int i = 0; i < mLectureObjectionItemArr.size(); i++) {
                                    if (mLectureObjectionItemArr.get(i) instanceof ObjectionItem) {
                                        if (((ObjectionItem) mLectureObjectionItemArr.get(i)).objection_cd == 2) {
                                            unresolvedCount++;
                                        }
                                    }
                                }

                                // The title is set only when the host is a BaseFragmentActivity.
                                // It joins the list title, then in parentheses the unresolved tag,
                                // a space, the count and the count unit, all from string resources
                                // except the count.
                                if (getActivity() instanceof BaseFragmentActivity) {
                                    ((BaseFragmentActivity) getActivity()).getSupportActionBar().setTitle(CommonUtil.getConcatString(
                                            getString(R.string.title_lecture_objection_list),
                                            " (",
                                            getString(R.string.tag_unresolved),
                                            " ",
                                            String.valueOf(unresolvedCount),
                                            getString(R.string.tag_event_count),
                                            ")"));

                                }
                            } else {
                                Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                            }

                            // Puts the state spinner back on all objections. If another entry was
                            // selected, its listener then refilters using the lecture spinner's
                            // position.
                            mObjectionCriteriaSpinner.setSelection(0);

                            //이의제기 목록 널 체크
                            if (mLectureObjectionItemArr == null || mLectureObjectionItemArr.size() == 0) {
                                mEmptyResultRL.setVisibility(View.VISIBLE);
                                mLectureObjectionListRv.setVisibility(View.GONE);
                            } else {
                                mEmptyResultRL.setVisibility(View.GONE);
                                mLectureObjectionListRv.setVisibility(View.VISIBLE);
                                mLectureObjectionListAdapter.notifyDataSetChanged();

                                // The lecture spinner adapter is told about the new entries only
                                // when rows exist. With no rows, the dedup loop added nothing, and
                                // the lone total entry was already notified before the request.
                                mLectureObjectionSpinnerAdapter.notifyDataSetChanged();
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Any exception in the response handling ends up here and is reported as a
                    // network error; this includes a missing JSON field and a non-numeric
                    // objection_date in the sort.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(getString(R.string.dialog_tag))
                            .setMessage(getString(R.string.network_error))
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                    if (!(getActivity().isFinishing()))
                        builder.show();
                } finally {
                    // finally closes the progress dialog on every path of the success listener,
                    // including result 0 and unknown results.
                    dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs when Volley reports a failed request. The progress dialog is closed first,
                // then a network error dialog is shown unless the host activity is finishing.
                ULog.e("error : " + error.getMessage());
                dismissProgressDialog();

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.dialog_tag))
                        .setMessage(getString(R.string.network_error))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                if (!(getActivity().isFinishing()))
                    builder.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form fields of the POST: the session token, an hmac from CommonUtil, the current
                // lecture year and term from YearTermInfo, and the device language as locale.
                Map<String, String> parameters = new HashMap<>();
                parameters.put("token", UserInformation.getInstance(getContext()).getToken());
                parameters.put("hmac", CommonUtil.getHmac());
                parameters.put("lecture_year", String.valueOf(YearTermInfo.getCurrentYearTermItem().lectureYear));
                parameters.put("lecture_term", String.valueOf(YearTermInfo.getCurrentYearTermItem().lectureTerm));
                parameters.put("locale", CommonUtil.getDeviceLanguage(getContext()));
                return parameters;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };

        // mPolicy and mRequestQueue are inherited fields; the request is only sent once it is
        // added to the queue.
        stringRequest.setRetryPolicy(mPolicy);
        mRequestQueue.add(stringRequest);
    }

    /**
     * Sorts the list in place by objection_date parsed as a long, larger values first.
     * Long.parseLong throws NumberFormatException on a non-numeric date, which the caller's catch
     * handles. Example: dates 100, 300, 200 become 300, 200, 100.
     */
    private void sortObjectionList(ArrayList<RootItem> objectionItemArr) {

        // A null or empty list is left as it is.
        if (objectionItemArr == null || objectionItemArr.size() == 0) {
            return;
        }

        Collections.sort(objectionItemArr, new Comparator<RootItem>() {
            @Override
            public int compare(RootItem o1, RootItem o2) {
                if (o1 instanceof ObjectionItem && o2 instanceof ObjectionItem) {
                    long objectionDate1 = Long.parseLong(((ObjectionItem) o1).objection_date);
                    long objectionDate2 = Long.parseLong(((ObjectionItem) o2).objection_date);

                    // Returning 1 when the first date is smaller puts larger dates first.
                    // Comparing the values instead of subtracting them avoids overflow when
                    // narrowing the long difference to an int.
                    if (objectionDate1 < objectionDate2) {
                        return 1;
                    } else if (objectionDate2 < objectionDate1) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
                // A pair where either item is not an ObjectionItem counts as equal; since
                // Collections.sort is stable, such items keep their relative order.
                return 0;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so coming back to this screen reloads the list and rebuilds
        // both the shown rows and the lecture filter entries.
        requestSelectObjection();
    }
}
