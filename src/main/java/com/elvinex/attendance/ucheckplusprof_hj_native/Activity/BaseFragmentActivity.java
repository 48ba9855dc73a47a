package com.elvinex.attendance.ucheckplusprof_hj_native.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;
import com.elvinex.attendance.ucheckplusprof_hj_native.Adapter.DrawerListAdapter;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;
import com.elvinex.attendance.ucheckplusprof_hj_native.View.CustomDialog.AccessQRDialog;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.AccessUserInfoItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.ItemDrawerMenuItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.RootItem;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;

/**
 * Base of the app's screens: a toolbar as the action bar, a container that setContentFragment
 * fills, and a drawer that opens the lecture list, the notices, the objections, the smart ID and
 * the QR check-in.
 * A subclass that sets its own layout replaces all three.
 */
public class BaseFragmentActivity extends AppCompatActivity {

    protected RequestQueue mRequestQueue;
    protected RetryPolicy mPolicy;
    protected final int SOCKET_TIMEOUT = 10000;

    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;

    /**
     * Drawer rows in order, each with the screen it opens; the last row opens the QR check-in.
     */
    private static final int[] MENU_TITLES = {R.string.title_my_lecture_list, R.string.title_notice_list,
            R.string.title_lecture_objection_list, R.string.title_smart_id, R.string.title_access_qr};
    private static final Class<?>[] MENU_TARGETS = {MyLectureListActivity.class, NoticeListActivity.class,
            LectureObjectionListActivity.class, SmartIDActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_fragment_activity);

        mRequestQueue = Volley.newRequestQueue(this);
        mPolicy = new DefaultRetryPolicy(SOCKET_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        ArrayList<RootItem> items = new ArrayList<>();
        for (int title : MENU_TITLES) {
            ItemDrawerMenuItem item = new ItemDrawerMenuItem();
            item.type = DrawerListAdapter.ITEM_ROW_TYPE;
            item.itemName = getString(title);
            items.add(item);
        }
        DrawerListAdapter adapter = new DrawerListAdapter(items, this);
        adapter.setOnDrawerListEventListener(new DrawerListAdapter.OnDrawerListEventListener() {
            @Override
            public void onListItemSelected(int position, int viewType, RootItem item) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                if (position == MENU_TARGETS.length) {
                    showAccessQRDialog(null);
                } else if (MENU_TARGETS[position] != getClass()) {
                    Intent intent = new Intent(getContext(), MENU_TARGETS[position]);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
        RecyclerView drawerList = findViewById(R.id.drawer_list_rv);
        drawerList.setLayoutManager(new LinearLayoutManager(this));
        drawerList.setAdapter(adapter);
    }

    /**
     * Without a code, the dialog's confirm starts the scan; the scanned code opens it again with
     * that code, and it posts the check-in as the stored user.
     */
    private void showAccessQRDialog(String qr) {
        UserInformation user = UserInformation.getInstance(this);
        AccessUserInfoItem item = new AccessUserInfoItem();
        item.user_nm = user.getUserName();
        item.user_cd = user.getUserNo();
        item.dept_nm = user.getUserDeptName();
        item.user_phone_number = user.getUserPhoneNumber();
        item.temperature_yn = item.chulguk_yn = item.corona_symptoms_yn = item.visit_purpose = item.visit_place = "";
        AccessQRDialog dialog = new AccessQRDialog(this, qr, item);
        dialog.setOnQREventLister(() -> new IntentIntegrator(this).initiateScan());
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult scan = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scan != null && scan.getContents() != null) {
            showAccessQRDialog(scan.getContents());
        }
    }

    public Context getContext() {
        return this;
    }

    /**
     * Shows the fragment in the container, in place of the one there.
     */
    public void setContentFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitNow();
    }

    public void setToolBarVisibility(int visibility) {
        if (mToolbar != null) {
            mToolbar.setVisibility(visibility);
        }
    }

    public void setDisableDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows an alert on the UI thread, from whichever thread calls it. When finishOnOk is set, OK
     * closes the activity. Nothing is shown while the activity is finishing.
     */
    public void showAlertDialog(final String title, final String message, final boolean cancelable, final boolean finishOnOk) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setCancelable(cancelable);
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (finishOnOk && !isFinishing()) {
                            finish();
                        }
                    }
                });
                try {
                    builder.show();
                } catch (Exception e) {
                    ULog.e("[오류] 다이얼로그를 표시할 수 없습니다 : " + e.getMessage());
                }
            }
        });
    }

    /**
     * Sends the message to its own target after the delay.
     */
    public void sendMessageDelayed(Message msg, long delayMillis) {
        msg.getTarget().sendMessageDelayed(msg, delayMillis);
    }
}
