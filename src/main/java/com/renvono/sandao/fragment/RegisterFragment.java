/*
 * Shows a teacher's class as a grid of seats and lets the teacher rearrange it, roll-call a random
 * student and open assessment pages. On start it loads the teacher's classes, then the chosen
 * class's students, then its saved seats. It merges these into one row-major list of StudentSeat
 * that the grid adapter draws, with rows listed from the highest x down. Long-press drags on the
 * grid swap two seats, two rows or two columns, according to swapTag, which the overflow menu
 * sets. Edits stay local, with a snapshot for cancel and paired undo stacks for single seat swaps,
 * until save posts the whole plan and reloads the table. The server stores x as the column and y
 * as the row, and the grid the other way round, so coordinates are swapped on load and on save.
 */
package com.renvono.sandao.fragment;

import android.app.Service;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.MainActivity;
import com.renvono.sandao.adapter.SeatChooseClassAdapter;
import com.renvono.sandao.adapter.SeatTableAdapter;
import com.renvono.sandao.adapter.SwapColumnPreviewAdapter;
import com.renvono.sandao.adapter.SwapLinePreviewAdapter;
import com.renvono.sandao.entity.ClazzStudent;
import com.renvono.sandao.entity.RelationTeacher;
import com.renvono.sandao.entity.SeatShow;
import com.renvono.sandao.entity.StudentInfo;
import com.renvono.sandao.entity.StudentSeat;
import com.renvono.sandao.entity.StudentSeatRevoke;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.ApiWeb;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.Number2Text;
import com.renvono.sandao.utils.SeatTableRollCall;
import com.renvono.sandao.utils.SharedKey;
import com.renvono.sandao.utils.SharedUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.renvono.sandao.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点名册
 */
public class RegisterFragment extends Fragment implements View.OnClickListener {
    /**
     * 承载者
     */
    private Context context;
    /**
     * fragmnet 的根布局
     */
    private View view;
    /**
     * 选择班级
     */
    private TextView tvClass;
    /**
     * 查看考核列表
     */
    private TextView tvAttendance;
    /**
     * 显示更多
     */
    private ImageView ivMore;
    /**
     * 座位表
     */
    private GridView gvSeatTable;
    /**
     * 座位表适配器
     */
    private SeatTableAdapter seatTableAdapter;
    /**
     * 班级列表
     */
    private ArrayList<RelationTeacher.DataBean> classList;
    /**
     * 班级学生
     */
    private ArrayList<ClazzStudent.DataBean> studentList;
    /**
     * 选中班级的ID
     */
    private String chooseClassId = null;
    /**
     * 班级座位 x
     */
    private int maxX = 0;
    /**
     * 班级座位 y
     */
    private int maxY = 0;
    /**
     * 设置座位，按钮
     */
    private RelativeLayout rlInitSeat;
    /**
     * 初始化座位
     */
    private Button btnInitSeat;
    /**
     * 初始化座位表数据
     */
    private ArrayList<StudentSeat> studentSeats;
    private Vibrator vibrator;
    private RelativeLayout rlRootView;
    /**
     * Height and width of rlRootView, read in a post() after the table's adapter is set so that
     * layout has run. They bound the drag previews and stay 0 until a first table loads.
     */
    private int SCREEN_HEIGHT;
    private int SCREEN_WIDTH;
    /**
     * Milliseconds counted by runnable since a press on a seat, in steps of 10. It is reset to 0
     * on every release.
     */
    private int touchTime = 0;
    /**
     * Press length in ms after which a drag starts. It is compared with touchTime by equality, so
     * it must stay a multiple of the 10 ms step.
     */
    private int longTouchTime = 200;
    /**
     * True once the press has lasted longTouchTime; only then do moves drag a preview and a
     * release change seats.
     */
    private boolean isMove = false;
    /**
     * Grid index under the press, or -1 when the press is off the items or no press is under way.
     * newPosition is the index under the release.
     */
    private int oldPosition = -1;
    private int newPosition = -1;
    /**
     * 换位时，预览的座位
     */
    private TextView tvPreview;
    /**
     * 取消
     */
    private Button btnCancelSeat;
    /**
     * 撤销
     */
    private Button btnRevokeSeat;
    /**
     * 保存修改
     */
    private Button btnSaveSeat;
    /**
     * 确认是否保存
     */
    private LinearLayout llIsSave;
    /**
     * 老数据（撤销时使用）
     */
    private ArrayList<StudentSeatRevoke> oldSeat;
    /**
     * 新数据(撤销时使用)
     */
    private ArrayList<StudentSeatRevoke> newSeat;
    /**
     * Snapshot of studentSeats taken at the first drag change, restored by cancel or a class
     * switch and dropped after a successful save. Null means there are no unsaved drag edits.
     */
    private ArrayList<StudentSeat> studentSeatsNode = null;
    // 列表更多
    private PopupWindow popupWindow;
    // 换位
    private RelativeLayout tvSwapSeat;
    // 换排
    private RelativeLayout tvSwapLine;
    // 换列
    private RelativeLayout tvSwapColumn;
    // 点名
    private RelativeLayout tvRollCall;
    // 重新排列座位
    private RelativeLayout tvResetSeat;
    // 日常考核表
    private RelativeLayout tvLook;
    // 换排时，预览的一排
    private GridView gvSwapLinePreview;
    /**
     * Length of the roll-call spin, in counted tick time.
     */
    private int rollcallTime = 2000;
    /**
     * Counted spin time, raised by 50 per tick. It goes back to 0 when a draw ends or the class
     * changes.
     */
    private int runRollcallTime = 0;
    /**
     * Index of the highlighted seat during a roll call, and -1 after a draw ends.
     */
    private int rollCallPosition = 0;
    /**
     * Grid mode: 0 is seat swap, 1 row swap, 2 column swap, 3 roll call and 4 reset. 9 means no
     * mode, so drags change nothing.
     */
    private int swapTag = 9;
    // 重置座位时选择的列数
    private int numColumns = 8;
    // 列部预览
    private ListView lvColumnPreview;
    /**
     * Gates the overflow menu. It becomes true only when a seat table has loaded for the current
     * class; otherwise the icon shows showMessageToast.
     */
    private boolean canClick;
    /**
     * False when the last press lasted over 500 ms, so the grid's item click does not open a
     * student's chart after a long press.
     */
    private boolean isOnItem = true;
    /**
     * Press start time, compared at release with touchUpTime.
     */
    private long touchDownTime = 0;
    private long touchUpTime = 1;
    /**
     * Text shown when the menu icon is tapped while canClick is false. The loaders set it to the
     * reason no table is shown.
     */
    private String showMessageToast = "未查询到任何任教班级";
    private int downX;
    private int downY;
    /**
     * The one handler behind the long-press timer and the roll-call ticks; onDestroy clears both.
     */
    private Handler handler = new Handler();
    /**
     * Long-press timer: posted on a press over a seat, it reposts itself every 10 ms until
     * touchTime reaches longTouchTime.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // touchTime grows by 10 each tick, so with 200 the drag mode opens after 20 ticks,
            // about 200 ms. A value not on the 10 step would never match.
            if (touchTime == longTouchTime) {
                /**
                 * 开启移动动画
                 */
                isMove = true;
                handler.removeCallbacks(runnable);
            } else {
                touchTime += 10;
                handler.postDelayed(runnable, 10);
            }
        }
    };
    /**
     * Roll-call driver: first posted 50 ms after the menu item is chosen, then posted again by
     * runRollCall on each tick, never by this runnable itself.
     */
    Runnable runnableRollCall = new Runnable() {
        @Override
        public void run() {
            // With 50 added per tick and a limit of 2000, the highlight moves 40 times (counts 0
            // to 1950) before a draw is taken.
            if (runRollcallTime < rollcallTime) {
                runRollCall();
                runRollcallTime = runRollcallTime + 50;
            } else {
                // After the spin, a highlight on a seat with no name spins one more tick. The draw
                // therefore stops only on a seat with a name.
                if (studentSeats.get(rollCallPosition).getName() == null) {
                    runRollCall();
                } else {
                    // The dialog gets a new StudentSeat holding the drawn seat's name, sex and
                    // stuid, not the list entry itself.
                    SeatTableRollCall seatTableRollCall = new SeatTableRollCall(getActivity());
                    StudentSeat studentSeat = new StudentSeat();
                    studentSeat.setName(studentSeats.get(rollCallPosition).getName());
                    studentSeat.setSex(studentSeats.get(rollCallPosition).getSex());
                    studentSeat.setStuid(studentSeats.get(rollCallPosition).getStuid());
                    seatTableRollCall.createDialog(studentSeat);
                    runRollcallTime = 0;
                    // Resetting the counter and index readies the next roll call, and
                    // removeCallbacks drops any tick still queued.
                    rollCallPosition = -1;
                    handler.removeCallbacks(this);
                    // Clears every border flag so no seat stays framed once the dialog is up.
                    // Remove and add at the same index keep the order.
                    for (int i = 0; i < studentSeats.size(); i++) {
                        StudentSeat seat = studentSeats.get(i);
                        seat.setBorder(false);
                        studentSeats.remove(i);
                        studentSeats.add(i, seat);
                    }
                    seatTableAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Keeps the activity as context and the inflated root. Every later view lookup goes through
     * view, so this must run first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.main_register_fragment, container, false);
        return view;
    }

    /**
     * Views are bound before the class request, since its callback writes tvClass and ivMore.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        getTeacherClass();
    }

    /**
     * A roll call or long press still posted would run on without the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Binds views, wires click listeners, sets up the grid's touch handling and creates the class,
     * student and undo lists, once per view.
     */
    private void initView() {
        tvAttendance = view.findViewById(R.id.tvAttendance);
        tvClass = view.findViewById(R.id.tvClass);
        ivMore = view.findViewById(R.id.ivMore);
        gvSeatTable = view.findViewById(R.id.gvSeatTable);
        rlInitSeat = view.findViewById(R.id.rlInitSeat);
        btnInitSeat = view.findViewById(R.id.btnInitSeat);
        btnCancelSeat = view.findViewById(R.id.btnCancelSeat);
        btnRevokeSeat = view.findViewById(R.id.btnRevokeSeat);
        btnSaveSeat = view.findViewById(R.id.btnSaveSeat);
        llIsSave = view.findViewById(R.id.llIsSave);
        lvColumnPreview = view.findViewById(R.id.lvColumnPreview);
        gvSwapLinePreview = view.findViewById(R.id.gvSwapLinePreview);
        tvAttendance.setOnClickListener(this);
        tvClass.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        btnInitSeat.setOnClickListener(this);
        btnCancelSeat.setOnClickListener(this);
        btnRevokeSeat.setOnClickListener(this);
        btnSaveSeat.setOnClickListener(this);
        classList = new ArrayList<>();
        studentList = new ArrayList<>();
        vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        rlRootView = view.findViewById(R.id.rlRootView);
        tvPreview = view.findViewById(R.id.tvPreview);
        setGridViewOnTouch();
        oldSeat = new ArrayList<>();
        newSeat = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        // Dispatches the fixed buttons and the overflow-menu items. The menu items exist only
        // after showMenu, which also sets the popupWindow these cases dismiss.
        switch (v.getId()) {
            case R.id.tvClass:
                showChoiceClass(v);
                break;
            case R.id.tvAttendance:
                ((MainActivity) context).jumpToComWeb(ApiWeb.getURL(ApiWeb.assessList), 1);
                break;
            case R.id.ivMore:
                // The menu opens only once a seat table is loaded; before that, the toast gives
                // the reason.
                if (canClick) {
                    showMenu(v);
                } else {
                    ToastUtil.show(showMessageToast);
                }
                break;
            case R.id.btnInitSeat:
                // Builds a first seating for the selected class. Its panel shows when the class
                // has students but no saved seats.
                initSetSeat(chooseClassId);
                break;
            // Cancel drops every unsaved drag: it puts the snapshot back, clears both undo stacks
            // and turns the mode off. With no snapshot, only the save bar is hidden.
            case R.id.btnCancelSeat:
                llIsSave.setVisibility(View.GONE);
                if (studentSeatsNode != null) {
                    studentSeats.clear();
                    studentSeats.addAll(studentSeatsNode);
                    seatTableAdapter.notifyDataSetChanged();
                    studentSeatsNode = null;
                    oldSeat.clear();
                    newSeat.clear();
                    shutDownChangeSieat();
                }
                break;
            case R.id.btnRevokeSeat:
                if (oldSeat.size() > 0) {
                    // Each seat swap fills the two stacks in pairs, so popping both undoes one
                    // swap, each entry writing its seat back at its stored index. Example:
                    // swapping indexes 3 and 10 pushes the old seat 3 onto oldSeat and seat 10
                    // onto newSeat; revoke puts each back.
                    revokeData(oldSeat);
                    revokeData(newSeat);
                    seatTableAdapter.notifyDataSetChanged();
                } else {
                    llIsSave.setVisibility(View.GONE);
                    ToastUtil.show("无可撤销数据!");
                }
                break;
            // Save sends the whole edited list with the grid's current column count; the table
            // reloads from the server on success.
            case R.id.btnSaveSeat:
                llIsSave.setVisibility(View.GONE);
                modifyClassSeat(gvSeatTable.getNumColumns(), chooseClassId, studentSeats);
                break;
            // Each swap item toggles. Picking the active mode turns it off through
            // shutDownChangeSieat, and picking another switches to it. Rows (1) and columns (2)
            // below work the same way.
            case R.id.tvSwapSeat:
                if (swapTag == 0) {
                    shutDownChangeSieat();
                } else {
                    swapTag = 0;
                    ToastUtil.show("换位功能开启");
                }
                popupWindow.dismiss();
                break;
            case R.id.tvSwapLine:
                if (swapTag == 1) {
                    shutDownChangeSieat();
                } else {
                    swapTag = 1;
                    ToastUtil.show("换排功能开启");
                }
                popupWindow.dismiss();
                break;
            case R.id.tvSwapColumn:
                if (swapTag == 2) {
                    shutDownChangeSieat();
                } else {
                    swapTag = 2;
                    ToastUtil.show("换列功能开启");
                }
                popupWindow.dismiss();
                break;
            case R.id.tvRollCall:
                // The first roll-call tick comes in 50 ms. The mode stays 3, which the touch
                // handler treats as no drag mode.
                swapTag = 3;
                popupWindow.dismiss();
                handler.postDelayed(runnableRollCall, 50);
                break;
            case R.id.tvResetSeat:
                // Reset opens the column picker anchored on the menu item's view.
                swapTag = 4;
                popupWindow.dismiss();
                seatResetPopupWindow(tvResetSeat);
                break;
            case R.id.tvLook:
                ((MainActivity) context).jumpToComWeb(ApiWeb.getURL(ApiWeb.assessDaily) + "&id=" + chooseClassId, 1);
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 关闭换位功能
     */
    private void shutDownChangeSieat() {
        // 9 is the idle mode, in which releases change no seats.
        swapTag = 9;
        ToastUtil.show("调位功能关闭");
    }

    /**
     * 重新设置座位，弹出框2
     *
     * @param v
     */
    private void seatResetPopupWindow(View v) {
        // Column picker for a reset: a bottom popup whose NumberPicker index maps to 4 to 9
        // columns. Sure closes it and asks for confirmation before anything changes.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_seat_reset, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.dialog_bottom);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        NumberPicker npColumn = view.findViewById(R.id.npColumn);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvSure = view.findViewById(R.id.tvSure);
        // The NumberPicker's values are the indexes 0 to 5, shown with these labels; columnDataInt
        // maps the same index to a count.
        String[] columnData = new String[]{"4列", "5列", "6列", "7列", "8列", "9列"};
        npColumn.setDisplayedValues(columnData);
        npColumn.setMinValue(0);
        npColumn.setMaxValue(columnData.length - 1);
        // Index 1 preselects 5 columns.
        npColumn.setValue(1);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        final int[] columnDataInt = new int[]{4, 5, 6, 7, 8, 9};
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Example: with the picker on index 3, the count passed on is columnDataInt[3] =
                // 7.
                sureResetSeatDialog(columnDataInt[npColumn.getValue()]);
            }
        });
    }

    /**
     * 确认重新设置弹出框3
     *
     * @param columnNumber
     */
    private void sureResetSeatDialog(final int columnNumber) {
        // Second step of a reset: a confirm dialog in which only sure calls resetSeatData with the
        // chosen count.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_sure_reset_seat);
        TextView tvCancel = window.findViewById(R.id.tvCancel);
        TextView tvSure = window.findViewById(R.id.tvSure);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                resetSeatData(columnNumber);

            }
        });
    }

    /**
     * 重置座位
     *
     * @param columnNumber 列数
     */
    private void resetSeatData(int columnNumber) {
        // Only seats with a student id are kept, so empty seats drop out and students are packed
        // from the start. They are copies, so a refused save leaves the shown seats as they are.
        ArrayList<StudentSeat> reSetSeats = new ArrayList<>();
        for (int i = 0; i < studentSeats.size(); i++) {
            if (studentSeats.get(i).getId() != null) {
                reSetSeats.add(JSON.parseObject(JSON.toJSONString(studentSeats.get(i)), StudentSeat.class));
            }
        }
        for (int i = 0; i < reSetSeats.size(); i++) {
            // Fills row by row in list order: with 5 columns, the twelfth kept student (i = 11)
            // gets x = 2, y = 1. The list runs from the top row down, so its first students get
            // row 0, which the reload lists last.
            int x = i / columnNumber;
            int y = i % columnNumber;
            StudentSeat seat = reSetSeats.get(i);
            seat.setX(x);
            seat.setY(y);
            reSetSeats.remove(i);
            reSetSeats.add(i, seat);
        }
        for (int i = 0; i < reSetSeats.size(); i++) {
            StudentSeat seat = reSetSeats.get(i);
            LogUtil.i("(" + seat.getX() + "," + seat.getY() + ") " + seat.getName() + " " + seat.getId() + " " + seat.getSex());
        }
        // numColumns records the chosen count; the grid's columns change only in the save's
        // success callback.
        numColumns = columnNumber;
        // The whole packed list is sent. studentSeats changes only when the reload after a
        // successful save rebuilds it.
        modifyClassSeat(columnNumber, chooseClassId, reSetSeats);
    }

    /**
     * 撤销数据
     *
     * @param revokes
     */
    private void revokeData(ArrayList<StudentSeatRevoke> revokes) {
        // Restores the seat at its stored index with the stored coordinates, name, sex, id and stuid. The
        // rebuilt seat carries no border flag.
        StudentSeatRevoke revoke = revokes.get(revokes.size() - 1);
        // Removing and adding at the same index keeps the list's size and order. The popped entry
        // is then dropped, so the next revoke reaches the swap before it.
        studentSeats.remove(revoke.getPosition());
        StudentSeat seat = new StudentSeat();
        seat.setX(revoke.getX());
        seat.setY(revoke.getY());
        seat.setSex(revoke.getSex());
        seat.setName(revoke.getName());
        seat.setId(revoke.getId());
        seat.setStuid(revoke.getStuid());
        studentSeats.add(revoke.getPosition(), seat);
        revokes.remove(revokes.size() - 1);
    }

    /**
     * 选择班级
     *
     * @param view
     */
    private void showChoiceClass(View view) {
        // Class picker: a drop-down of classList with the current id handed to the adapter.
        // Picking a class resets what was tied to the old one, then loads the new one.
        View popupView = LayoutInflater.from(context).inflate(R.layout.pop_register_fragment_class, null);
        popupView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.alpha));
        final PopupWindow popupWindow = new PopupWindow(popupView, Util.dpToPx(120), LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(view, Util.dpToPx(-20), Util.dpToPx(5));
        ListView lvClass = popupView.findViewById(R.id.lvClass);
        SeatChooseClassAdapter seatChooseClassAdapter = new SeatChooseClassAdapter(getActivity(), classList, chooseClassId);
        lvClass.setAdapter(seatChooseClassAdapter);
        lvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // studentList is emptied here because getClassStudent appends to it.
                popupWindow.dismiss();
                studentList.clear();
                // A roll call under way ends with the seats it draws from.
                handler.removeCallbacks(runnableRollCall);
                runRollcallTime = 0;
                // studentSeats is null until a first table has loaded, so the grid is cleared only
                // when one exists.
                if (studentSeats != null) {
                    studentSeats.clear();
                    seatTableAdapter.notifyDataSetChanged();
                }
                RelationTeacher.DataBean bean = classList.get(position);
                chooseClassId = bean.getId();
                LogUtil.e("新bugbean.getGrade()" + bean.getGrade());
                // The label shows the grade through Number2Text with the class number in brackets,
                // as at the automatic pick in getTeacherClass.
                tvClass.setText(Number2Text.getText(bean.getGrade()) + "(" + bean.getIx() + ")" + "班");
                // The menu stays locked until the new class's table arrives.
                canClick = false;
                getClassStudent(chooseClassId);
                llIsSave.setVisibility(View.GONE);
                // Unsaved drags are dropped: the snapshot is put back and cleared, and the mode is
                // set idle. The next showSeatTable replaces studentSeats with a new list and
                // empties the undo stacks.
                if (studentSeatsNode != null) {
                    studentSeats.clear();
                    studentSeats.addAll(studentSeatsNode);
                    seatTableAdapter.notifyDataSetChanged();
                    studentSeatsNode = null;
                    swapTag = 9;
                }
            }
        });
    }

    /**
     * 显示更多
     *
     * @param view
     */
    private void showMenu(View view) {
        // The menu items are looked up anew on each open. The popup goes into the popupWindow
        // field, which onClick dismisses after any item.
        View popupView = LayoutInflater.from(context).inflate(R.layout.pop_register_fragment_menu, null);
        popupView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.alpha));
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(view, Util.dpToPx(0), Util.dpToPx(0));
        tvSwapSeat = popupView.findViewById(R.id.tvSwapSeat);
        tvSwapLine = popupView.findViewById(R.id.tvSwapLine);
        tvSwapColumn = popupView.findViewById(R.id.tvSwapColumn);
        tvRollCall = popupView.findViewById(R.id.tvRollCall);
        tvResetSeat = popupView.findViewById(R.id.tvResetSeat);
        tvLook = popupView.findViewById(R.id.tvLook);
        tvSwapSeat.setOnClickListener(this);
        tvSwapLine.setOnClickListener(this);
        tvSwapColumn.setOnClickListener(this);
        tvRollCall.setOnClickListener(this);
        tvResetSeat.setOnClickListener(this);
        tvLook.setOnClickListener(this);
    }

    /*--------------------------------------接口请求START-------------------------------------------*/
    /**
     * 获取老师任教班级
     */
    private void getTeacherClass() {
        // Loads the teacher's classes using the id kept in SharedUtil. The callback fills
        // classList and may select and load a class at once.
        RequestParams params = new RequestParams();
        params.add("id", SharedUtil.getData(SharedKey.id, "").toString());
        HttpUtil httpUtil = new HttpUtil(context);
        httpUtil.get(API.getUrl(API.relationTeacher), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                RelationTeacher relationTeacher = JSON.parseObject(json, RelationTeacher.class);
                // A stat of 1 means success in every response handled here; other values show the
                // server's msg.
                if (relationTeacher.getStat() == 1) {
                    if (relationTeacher.getData().size() > 0) {
                        for (int i = 0; i < relationTeacher.getData().size(); i++) {
                            // classList is only appended to; this request runs once per view, from
                            // onActivityCreated.
                            classList.add(relationTeacher.getData().get(i));
                        }
                        tvClass.setText("选择班级");
                        for (int i = 0; i < relationTeacher.getData().size(); i++) {
                            RelationTeacher.DataBean bean = classList.get(i);
                            // The first class with leader == 1 is selected and loaded without user
                            // action; one only, since its students and seats fill the shared lists.
                            // Otherwise the label keeps its prompt until a class is picked.
                            if (bean.getLeader() == 1) {
                                chooseClassId = bean.getId();
                                tvClass.setText(Number2Text.getText(bean.getGrade()) + "(" + bean.getIx() + ")" + "班");
                                getClassStudent(bean.getId());
                                break;
                            }
                        }
                    } else {
                        /** 老师没有所教班级*/
                        ToastUtil.show("未查询到任教班级");
                        // With no classes, the picker label and menu icon are hidden, so nothing
                        // that needs a class can start.
                        tvClass.setVisibility(View.GONE);
                        ivMore.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.show(relationTeacher.getMsg());
                }
            }
        });
    }

    /**
     * 获取座位表
     */
    private void getSeatTable(String classId) {
        // Loads a class's saved seats. showSeatTable matches them against studentList, so this
        // runs only after the students have arrived.
        RequestParams params = new RequestParams();
        params.add("clazz", classId);
        HttpUtil httpUtil = new HttpUtil(context);
        httpUtil.get(API.getUrl(API.seatShow), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                SeatShow seatShow = JSON.parseObject(json, SeatShow.class);
                if (seatShow.getStat() == 1) {
                    // A non-empty plan shows the grid, builds it and unlocks the menu.
                    if (seatShow.getData().size() > 0) {
                        gvSeatTable.setVisibility(View.VISIBLE);
                        rlInitSeat.setVisibility(View.GONE);
                        showSeatTable(seatShow);
                        canClick = true;
                    } else {
                        // With no saved seats, the grid gives way to the init panel, whose button
                        // calls initSetSeat.
                        gvSeatTable.setVisibility(View.GONE);
                        rlInitSeat.setVisibility(View.VISIBLE);
                        showMessageToast = "请首先设置座位";
                    }
                } else {
                    ToastUtil.show(seatShow.getMsg());
                }
            }
        });
    }

    /**
     * 获取班级学生
     */
    private void getClassStudent(final String classId) {
        // Loads a class's students into studentList and then chains getSeatTable.
        RequestParams params = new RequestParams();
        params.add("clazz", classId);
        HttpUtil httpUtil = new HttpUtil(context);
        httpUtil.get(API.getUrl(API.clazzStudent), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                ClazzStudent clazzStudent = JSON.parseObject(json, ClazzStudent.class);
                if (clazzStudent.getStat() == 1) {
                    if (clazzStudent.getData().size() > 0) {
                        for (int i = 0; i < clazzStudent.getData().size(); i++) {
                            studentList.add(clazzStudent.getData().get(i));
                        }
                        // The seat request waits for the students, since showSeatTable and
                        // getNewStudent both read studentList.
                        getSeatTable(classId);
                    } else {
                        // With no students, neither the grid nor the init panel shows, and the
                        // menu stays locked with this message.
                        gvSeatTable.setVisibility(View.GONE);
                        rlInitSeat.setVisibility(View.GONE);
                        ToastUtil.show("此班级未查询到学生");
                        showMessageToast = "此班级未查询到学生";
                    }
                } else {
                    showMessageToast = "网络获取失败，未查询到学生";
                    ToastUtil.show(clazzStudent.getMsg());
                }
            }
        });
    }

    /**
     * 初始化座位表接口
     *
     * @param chooseClassId 选中班级的ID
     */
    private void initSetSeat(final String chooseClassId) {
        // Builds and posts a first seat plan for the selected class. Only a class with leader flag
        // 1 may do this; others get a refusal toast. Students go 8 to a row in studentList order.
        for (int i = 0; i < classList.size(); i++) {
            if (chooseClassId.equals(classList.get(i).getId())) {
                if (classList.get(i).getLeader() == 1) {
                    /**
                     *   班主任根据班级中学生人数，每排8人，计算排数
                     */
                    int lineNum;
                    // Rows are the student count divided by 8, rounded up: 17 students give 2 + 1
                    // = 3 rows, and 16 give 2.
                    if (studentList.size() % 8 > 0) {
                        lineNum = studentList.size() / 8 + 1;
                    } else {
                        lineNum = studentList.size() / 8;
                    }
                    LogUtil.i(chooseClassId + "班级人数:" + studentList.size() + " 座位排数:" + lineNum);
                    ArrayList<StudentInfo> studentSeats = new ArrayList<>();
                    for (int x = 0; x < lineNum; x++) {
                        for (int y = 0; y < 8; y++) {
                            // The last row stops once every student has a seat. With 17 students,
                            // row 2 gets one student, studentList index 2 * 8 + 0 = 16.
                            if (studentSeats.size() == studentList.size()) {
                                break;
                            }
                            StudentInfo studentSeat = new StudentInfo();
                            // Here x is the place in the row and y the row: the server's
                            // convention, which showSeatTable swaps back through swapXy.
                            studentSeat.setX(y);
                            studentSeat.setY(x);
                            studentSeat.setStudent(studentList.get(x * 8 + y).getId());
                            studentSeats.add(studentSeat);
                        }
                    }
                    for (int i1 = 0; i1 < studentSeats.size(); i1++) {
                        StudentInfo studentSeat = studentSeats.get(i1);
                        LogUtil.i(studentSeat.getX() + " " + studentSeat.getY() + " " + studentSeat.getStudent());
                    }
                    // A JSONException while building the body skips the post and is only printed.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("clazz", chooseClassId);
                        JSONArray jsonArray = new JSONArray();
                        for (int x = 0; x < studentSeats.size(); x++) {
                            JSONObject seatObject = new JSONObject();
                            seatObject.put("student", studentSeats.get(x).getStudent());
                            seatObject.put("x", studentSeats.get(x).getX());
                            seatObject.put("y", studentSeats.get(x).getY());
                            jsonArray.put(seatObject);
                        }
                        jsonObject.put("seat", jsonArray);
                        LogUtil.i(jsonObject);
                        HttpUtil httpUtil = new HttpUtil(context);
                        // Posts to the same endpoint as modifyClassSeat. On success, the reload
                        // replaces the init panel with the new grid.
                        httpUtil.post(API.getUrl(API.seatExchange), jsonObject, new AsyncHttpInterface() {
                            @Override
                            public void onSuccess(String json) {
                                try {
                                    JSONObject object = new JSONObject(json);
                                    if (object.getInt("stat") == 1) {
                                        ToastUtil.show("调整座位成功");
                                        getSeatTable(chooseClassId);
                                    } else {
                                        ToastUtil.show(object.getString("msg"));
                                        showMessageToast = object.getString("msg");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.show("非班主任 无调整座位权限");
                }
            }
        }
    }

    /**
     * 交换X，Y的值
     *
     * @param beanList
     */
    private List<SeatShow.DataBean> swapXy(List<SeatShow.DataBean> beanList) {
        // Swaps x and y on the server's beans in place and returns them in a new list, or null for
        // null or empty input. The beans inside seatShow change too, so afterwards its data holds
        // grid coordinates.
        List<SeatShow.DataBean> list = null;
        if (beanList == null || beanList.size() == 0) {
        } else {
            list = new ArrayList<>();
            for (int i = 0; i < beanList.size(); i++) {
                SeatShow.DataBean dataBean = beanList.get(i);
                int x = dataBean.getX();
                int y = dataBean.getY();
                dataBean.setX(y);
                dataBean.setY(x);
                list.add(dataBean);
            }
        }
        return list;
    }

    /**
     * 获取已有座位的学生（成功）
     *
     * @param x
     * @param y
     * @return
     */
    private StudentSeat getStudentSeat(int x, int y) {
        // Linear search for the first seat at (x, y) in studentSeats. It returns null when there
        // is none, and showSeatTable puts an empty seat there.
        StudentSeat seat;
        for (int i = 0; i < studentSeats.size(); i++) {
            seat = studentSeats.get(i);
            if (seat.getX() == x && seat.getY() == y) {
                return seat;
            }
        }
        return null;
    }

    /**
     * 实现数据展示（成功）
     */
    private void showSeatTable(SeatShow seatShow) {
        // Turns a server plan into the grid list, with x as the row and y as the column. Seats are
        // laid out from the highest row down and gaps become empty seats. Students missing from
        // the plan then get new rows at the front and are saved, and the top row is padded to full
        // width.
        List<SeatShow.DataBean> beanList = swapXy(seatShow.getData());
        maxY = 0;
        for (int i = 0; i < beanList.size(); i++) {
            int y = beanList.get(i).getY();
            y = y > maxY ? y : maxY;
            maxY = y;
        }
        // Example: y values up to 7 give maxY 7 and 8 columns.
        int columnCount = maxY + 1;
        gvSeatTable.setNumColumns(columnCount);

        maxX = 0;
        for (int i = 0; i < beanList.size(); i++) {
            int x = beanList.get(i).getX();
            x = x > maxX ? x : maxX;
            maxX = x;
        }

        // studentSeats is replaced rather than cleared; the adapter built at the end is given this
        // list.
        studentSeats = new ArrayList<>();
        // A new table: undo entries of the last one no longer fit it.
        oldSeat.clear();
        newSeat.clear();

        for (int i = beanList.size() - 1; i >= 0; i--) {
            SeatShow.DataBean bean = beanList.get(i);
            StudentSeat studentSeat = new StudentSeat();
            studentSeat.setId(bean.getStudent());
            studentSeat.setX(bean.getX());
            studentSeat.setY(bean.getY());
            // Name, sex and stuid come from studentList by matching id. A seat whose student is
            // not in studentList keeps a null name.
            for (int a = 0; a < studentList.size(); a++) {
                ClazzStudent.DataBean dataBean = studentList.get(a);
                if (bean.getStudent().equals(dataBean.getId())) {
                    studentSeat.setName(dataBean.getName());
                    studentSeat.setSex(dataBean.getGender());
                    studentSeat.setStuid(dataBean.getStuid());
                    LogUtil.i("------------------" + dataBean.getName() + dataBean.getStuid());
                }
            }
            studentSeats.add(studentSeat);
        }
        logSeat("准备数据");
        /**X颠倒输出*/
        List<StudentSeat> seats = new ArrayList<>();
        // Walks from the top row (highest x) down, column by column, giving (maxX + 1) * (maxY +
        // 1) entries. With maxX 3 and maxY 7 that is 32, index 0 being (3,0) and index 31 being
        // (0,7).
        for (int i = maxX; i >= 0; i--) {
            for (int j = 0; j <= maxY; j++) {
                StudentSeat seat = getStudentSeat(i, j);
                if (seat != null) {
                    seats.add(seat);
                } else {
                    StudentSeat emptySeat = new StudentSeat();
                    emptySeat.setX(i);
                    emptySeat.setY(j);
                    seats.add(emptySeat);
                }
            }
        }
        // The list is refilled in place, so it stays the same object for the steps below.
        studentSeats.clear();
        studentSeats.addAll(seats);
        logSeat("调整X顺序");
        /**
         * 添加班级中新学生
         */
        /**1组添加学生*/
        /**空座位数：maxY + 1 - studentSeats.size() % (maxY + 1)，等于 maxY + 1 时为 0*/
        int nullSeatNum = maxY + 1 - studentSeats.size() % (maxY + 1);
        nullSeatNum = nullSeatNum == maxY + 1 ? 0 : nullSeatNum;
        // The students of the class whose id appears in no seat of the plan.
        ArrayList<StudentSeat> noSeatStudents = getNewStudent(studentList, seatShow);
        for (int i = 0; i < noSeatStudents.size(); i++) {
            // New seats carry id, sex and name; stuid is not set here.
            StudentSeat studentSeat = new StudentSeat();
            studentSeat.setId(noSeatStudents.get(i).getId());
            studentSeat.setSex(noSeatStudents.get(i).getSex());
            studentSeat.setName(noSeatStudents.get(i).getName());
            if (i < nullSeatNum) {
                /**补齐空座位*/
                int insertPosition = studentSeats.size() % (maxY + 1);
                studentSeat.setX(maxX);
                studentSeat.setY(insertPosition++);
                studentSeats.add(studentSeat.getY(), studentSeat);
            } else {
                /**空座位全部填满 行+1*/
                studentSeat.setX(maxX + 1 + (i - nullSeatNum) / (maxY + 1));
                // New students open row maxX + 1 at y = 0, 1, 2 and so on, and a further row each
                // maxY + 1 students. Each goes in at index y, because rows are listed from the
                // highest x down, so the front is the top row on screen. For 3 new students in 8
                // columns they land at indexes 0, 1, 2; in 2 columns the third opens row maxX + 2
                // at index 0.
                studentSeat.setY((i - nullSeatNum) % (maxY + 1));
                studentSeats.add(studentSeat.getY(), studentSeat);
            }
        }
        /**2 有新的学生，保存并更新座位表*/
        if (noSeatStudents.size() > 0) {
            // This save runs before the padding below. The reload after a successful save rebuilds
            // the table from the server.
            modifyClassSeat(gvSeatTable.getNumColumns(), chooseClassId, studentSeats);
        }

        /**3 补齐最后一排的空座位*/
        int nullSeat = maxY + 1 - studentSeats.size() % (maxY + 1);
        // Pads the top row, the last one new students opened, with seats in that row. With 8
        // columns and 3 new students the list has 27 entries and 27 % 8 = 3. So 5 empty seats go
        // in at indexes 3 to 7, right after the new students, and every row again has 8 entries.
        nullSeat = nullSeat == maxY + 1 ? 0 : nullSeat;
        LogUtil.i("需补齐空座位：" + nullSeat);
        // Pads start at the top row's fill count, so they follow its students in the list.
        int insertIndex = studentSeats.size() % (maxY + 1);
        for (int i = 0; i < nullSeat; i++) {
            StudentSeat studentSeat = new StudentSeat();
            // Each pad takes the front entry's x, the row the newest students opened.
            studentSeat.setX(studentSeats.get(0).getX());
            studentSeat.setY(insertIndex++);
            studentSeats.add(insertIndex - 1, studentSeat);
        }

        LogUtil.i("--------------------");
        for (int i = 0; i < studentSeats.size(); i++) {
            StudentSeat seat = studentSeats.get(i);
            LogUtil.i(seat.getName() + " (" + seat.getX() + "," + seat.getY() + ") " + "性别:" + seat.getSex() + " ID:" + seat.getId());
        }
        // columnCount is the column count computed above.
        seatTableAdapter = new SeatTableAdapter(context, studentSeats, columnCount);
        // Each load builds a new adapter over the new list. Every notifyDataSetChanged call in
        // this class goes to the adapter made here.
        gvSeatTable.setAdapter(seatTableAdapter);
        // The root's size is read after the next layout pass, once the grid has its adapter.
        rlRootView.post(new Runnable() {
            @Override
            public void run() {
                SCREEN_HEIGHT = rlRootView.getHeight();
                SCREEN_WIDTH = rlRootView.getWidth();
            }

        });
    }

    /**
     * 本地log调整日志
     *
     * @param object
     */
    private void logSeat(Object object) {
        // Writes a label and then every seat of studentSeats to the log.
        LogUtil.i("--标签:" + object);
        for (int i = 0; i < studentSeats.size(); i++) {
            StudentSeat seat = studentSeats.get(i);
            LogUtil.i(seat.getName() + " (" + seat.getX() + "," + seat.getY() + ") " + "性别:" + seat.getSex() + " ID:" + seat.getId());
        }
    }

    /**
     * 获取班级中新加学生
     *
     * @param studentList
     * @param seatShow
     * @return
     */
    private ArrayList<StudentSeat> getNewStudent(ArrayList<ClazzStudent.DataBean> studentList, SeatShow seatShow) {
        // Returns new seats, without coordinates, for students whose id matches no seat of the
        // plan, in studentList order. Each student is compared with every seat, so 30 students
        // with 2 of them unplaced give 2 entries.
        ArrayList<StudentSeat> studentSeats = new ArrayList<>();
        for (int i = 0; i < studentList.size(); i++) {
            boolean isContains = false;
            for (int j = 0; j < seatShow.getData().size(); j++) {
                // The compare goes by student id only; name and position play no part.
                if (studentList.get(i).getId().equals(seatShow.getData().get(j).getStudent())) {
                    isContains = true;
                }
            }
            if (!isContains) {
                StudentSeat studentSeat = new StudentSeat();
                studentSeat.setName(studentList.get(i).getName());
                studentSeat.setSex(studentList.get(i).getGender());
                studentSeat.setId(studentList.get(i).getId());
                studentSeats.add(studentSeat);
            }
        }
        return studentSeats;
    }
    /*--------------------------------------接口请求END-------------------------------------------*/
    /**
     * 设置长按监听
     */
    private void setGridViewOnTouch() {
        // Grid touch handling. A press on a seat starts the long-press timer and prepares the
        // current mode's preview. Once isMove is set, moves drag that preview. The release swaps
        // the pressed and released seats, rows or columns, then resets the press state.
        gvSeatTable.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The item count is taken as the last index when a seat drag scrolls down.
                int tempSize = studentSeats.size();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isOnItem = true;
                        touchDownTime = System.currentTimeMillis();
                        // -1 when the press falls outside every item; then no timer and no preview
                        // start.
                        oldPosition = gvSeatTable.pointToPosition((int) event.getX(), (int) event.getY());
                        if (oldPosition != -1) {
                            /**启动长按计时器*/
                            handler.postDelayed(runnable, 10);
                            // The preview is filled now but kept invisible; the first move after
                            // the long press makes it visible.
                            switch (swapTag) {
                                case 0: //换位
                                    tvPreview.setVisibility(View.INVISIBLE);
                                    StudentSeat studentSeat = studentSeats.get(oldPosition);
                                    String name = studentSeat.getName();
                                    tvPreview.setText(name == null ? "" : name);
                                    // Names over 3 characters are set at size 8 and others at 12.
                                    if (name != null && name.length() > 3) {
                                        tvPreview.setTextSize(8);
                                    } else {
                                        tvPreview.setTextSize(12);
                                    }
                                    // Background by sex: 1 and 2 have their own drawables, and any
                                    // other value uses the empty-seat one.
                                    int sex = studentSeat.getSex();
                                    switch (sex) {
                                        case 1:
                                            tvPreview.setBackgroundResource(R.drawable.seat_male);
                                            break;
                                        case 2:
                                            tvPreview.setBackgroundResource(R.drawable.seat_female);
                                            break;
                                        default:
                                            tvPreview.setBackgroundResource(R.drawable.seat_empty);
                                            break;
                                    }
                                    downX = (int) event.getX();
                                    downY = (int) event.getY();
                                    // Centres the preview on the touch point by offsetting it by
                                    // half its size.
                                    int left = (int) event.getX() - tvPreview.getWidth() / 2;
                                    int top = (int) event.getY() - tvPreview.getHeight() / 2;
                                    int right = left + tvPreview.getWidth();
                                    int bottom = top + tvPreview.getHeight();
                                    tvPreview.layout(left, top, right, bottom);
                                    break;
                                // Row preview: the name and sex of every seat sharing the pressed
                                // seat's x, shown as a grid as wide as that row and centred on the
                                // touch's y.
                                case 1: //换排
                                    gvSwapLinePreview.setVisibility(View.INVISIBLE);
                                    studentSeat = studentSeats.get(oldPosition);
                                    ArrayList<StudentSeat> seatsLine = new ArrayList<>();
                                    for (int i = 0; i < studentSeats.size(); i++) {
                                        if (studentSeats.get(i).getX() == studentSeat.getX()) {
                                            LogUtil.i(studentSeat.getName());
                                            StudentSeat seat = new StudentSeat();
                                            seat.setSex(studentSeats.get(i).getSex());
                                            seat.setName(studentSeats.get(i).getName());
                                            seatsLine.add(seat);
                                        }
                                    }
                                    downY = (int) event.getY();
                                    gvSwapLinePreview.layout(gvSeatTable.getLeft(), downY - gvSwapLinePreview.getHeight() / 2, SCREEN_WIDTH, downY + gvSwapLinePreview.getHeight() / 2);
                                    gvSwapLinePreview.setNumColumns(seatsLine.size());
                                    SwapLinePreviewAdapter swapLinePreviewAdapter = new SwapLinePreviewAdapter(getActivity(), seatsLine);
                                    gvSwapLinePreview.setAdapter(swapLinePreviewAdapter);
                                    break;
                                // Column preview: the seats sharing the pressed seat's y, in list
                                // order, in a full-height list centred on the touch's x.
                                case 2: //换列
                                    lvColumnPreview.setVisibility(View.INVISIBLE);
                                    studentSeat = studentSeats.get(oldPosition);
                                    ArrayList<StudentSeat> seats = new ArrayList<>();
                                    for (int i = 0; i < studentSeats.size(); i++) {
                                        if (studentSeats.get(i).getY() == studentSeat.getY()) {
                                            LogUtil.i(studentSeat.getName());
                                            StudentSeat seat = new StudentSeat();
                                            seat.setSex(studentSeats.get(i).getSex());
                                            seat.setName(studentSeats.get(i).getName());
                                            seats.add(seat);
                                        }
                                    }
                                    downX = (int) event.getX();
                                    lvColumnPreview.layout(downX - lvColumnPreview.getWidth() / 2, 0, downX + lvColumnPreview.getWidth() / 2, SCREEN_HEIGHT);
                                    SwapColumnPreviewAdapter swapColumnPreviewAdapter = new SwapColumnPreviewAdapter(getActivity(), seats);
                                    lvColumnPreview.setAdapter(swapColumnPreviewAdapter);
                                    break;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Until the long press completes, moves change no preview.
                        if (isMove) {
                            switch (swapTag) {
                                case 0: //换位
                                    int left = (int) event.getX() - tvPreview.getWidth() / 2;
                                    int top = (int) event.getY() - tvPreview.getHeight() / 2;
                                    // Clamps the preview inside the root. Reaching the top edge
                                    // scrolls the grid up one item, and the bottom edge down one,
                                    // so a drag can reach seats out of view.
                                    if (top <= 0) {
                                        top = 0;
                                        int firsttempposition = gvSeatTable.getFirstVisiblePosition();
                                        if (firsttempposition != 0) {
                                            gvSeatTable.smoothScrollToPosition(firsttempposition - 1);
                                        } else {
                                            gvSeatTable.smoothScrollToPosition(0);
                                        }
                                    }
                                    if (left <= 0) {
                                        left = 0;
                                    }
                                    if (top >= SCREEN_HEIGHT - tvPreview.getHeight()) {
                                        top = SCREEN_HEIGHT - tvPreview.getHeight();
                                        int lasttempposition = gvSeatTable.getLastVisiblePosition();
                                        if (lasttempposition != tempSize - 1) {
                                            gvSeatTable.smoothScrollToPosition(lasttempposition + 1);
                                        } else {
                                            gvSeatTable.smoothScrollToPosition(tempSize - 1);
                                        }
                                    }
                                    if (left >= SCREEN_WIDTH - tvPreview.getWidth()) {
                                        left = SCREEN_WIDTH - tvPreview.getWidth();
                                    }
                                    int right = left + tvPreview.getWidth();
                                    int bottom = top + tvPreview.getHeight();
                                    tvPreview.layout(left, top, right, bottom);
                                    if (tvPreview.getVisibility() == View.GONE || tvPreview.getVisibility() == View.INVISIBLE) {
                                        tvPreview.setVisibility(View.VISIBLE);
                                    }
                                    downX = (int) event.getX();
                                    downY = (int) event.getY();
                                    // Consuming the move keeps the grid from acting on it while a
                                    // seat is dragged.
                                    return true;
                                case 1: //换排
                                    // Row and column previews follow only the touch's y or x, and
                                    // these moves still reach the grid.
                                    int y = (int) event.getY();
                                    gvSwapLinePreview.layout(gvSeatTable.getLeft(), y - gvSwapLinePreview.getHeight() / 2, SCREEN_WIDTH, y + gvSwapLinePreview.getHeight() / 2);
                                    if (gvSwapLinePreview.getVisibility() == View.GONE || gvSwapLinePreview.getVisibility() == View.INVISIBLE) {
                                        gvSwapLinePreview.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case 2: //换列
                                    int x = (int) event.getX();
                                    lvColumnPreview.layout(x - lvColumnPreview.getWidth() / 2, 0, lvColumnPreview.getWidth() / 2 + x, SCREEN_HEIGHT);
                                    if (lvColumnPreview.getVisibility() == View.GONE || lvColumnPreview.getVisibility() == View.INVISIBLE) {
                                        lvColumnPreview.setVisibility(View.VISIBLE);
                                    }
                                    break;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpTime = System.currentTimeMillis();
                        /**手动判断触摸事件，如果点击时间大于500毫秒，isOnItem = false，跳过判断，不执行点击事件*/
                        if (touchUpTime - touchDownTime > 500) {
                            // Example: a press released after 600 ms sets isOnItem false, so the
                            // item click that may follow does nothing.
                            isOnItem = false;
                        }
                        // All previews are hidden on every release, whatever the mode.
                        tvPreview.setVisibility(View.GONE);
                        gvSwapLinePreview.setVisibility(View.GONE);
                        lvColumnPreview.setVisibility(View.GONE);
                        if (isMove) {
                            // The drop index. A drop outside the items, or on the pressed seat,
                            // changes nothing.
                            newPosition = gvSeatTable.pointToPosition((int) event.getX(), (int) event.getY());
                            if (newPosition != -1 && oldPosition != -1) {
                                if (newPosition != oldPosition) {
                                    switch (swapTag) {
                                        case 0: //换位
                                            // The save bar shows with revoke, since this mode
                                            // records undo entries.
                                            if (llIsSave.getVisibility() == View.GONE) {
                                                llIsSave.setVisibility(View.VISIBLE);
                                                btnRevokeSeat.setVisibility(View.VISIBLE);
                                            }
                                            if (studentSeatsNode == null) {
                                                // ArrayList.clone is shallow; the swaps put new
                                                // StudentSeat objects in, so the snapshot keeps the
                                                // seats as they were. The snapshot is taken
                                                // once, at the first change after a save, cancel or
                                                // class switch.
                                                studentSeatsNode = (ArrayList<StudentSeat>) studentSeats.clone();
                                            }
                                            /**保存撤销数据*/
                                            oldSeat.add(getRevoke(oldPosition));
                                            // The undo entries hold both seats as they were before
                                            // the swap, with their indexes.
                                            newSeat.add(getRevoke(newPosition));
                                            // Works on JSON copies, so the snapshot's objects keep
                                            // their coordinates.
                                            StudentSeat oldSeat = JSON.parseObject(JSON.toJSONString(studentSeats.get(oldPosition)), StudentSeat.class);
                                            StudentSeat newSeat = JSON.parseObject(JSON.toJSONString(studentSeats.get(newPosition)), StudentSeat.class);
                                            int oldX = oldSeat.getX();
                                            int oldY = oldSeat.getY();
                                            int newX = newSeat.getX();
                                            int newY = newSeat.getY();
                                            // Each student takes the other's coordinates and
                                            // index, so a seat's index and (x, y) stay in step.
                                            oldSeat.setX(newX);
                                            oldSeat.setY(newY);
                                            newSeat.setX(oldX);
                                            newSeat.setY(oldY);
                                            studentSeats.remove(oldPosition);
                                            studentSeats.add(oldPosition, newSeat);
                                            studentSeats.remove(newPosition);
                                            studentSeats.add(newPosition, oldSeat);
                                            break;
                                        case 1: //换排
                                            if (llIsSave.getVisibility() == View.GONE) {
                                                llIsSave.setVisibility(View.VISIBLE);
                                                // Row and column moves record no undo entries and
                                                // drop the seat swaps' ones, whose seats they move, so
                                                // the revoke button is hidden; only cancel, through
                                                // the snapshot, undoes them.
                                                btnRevokeSeat.setVisibility(View.GONE);
                                            }
                                            if (studentSeatsNode == null) {
                                                studentSeatsNode = (ArrayList<StudentSeat>) studentSeats.clone();
                                            }
                                            // Clears the fields; the local oldSeat and newSeat of
                                            // the seat case do not reach here.
                                            RegisterFragment.this.oldSeat.clear();
                                            RegisterFragment.this.newSeat.clear();
                                            // Rows are swapped seat by seat: each seat of row
                                            // old_X trades places with the seat in the same column
                                            // of row new_X, a fixed distance away in the list.
                                            int old_X = studentSeats.get(oldPosition).getX();
                                            int new_X = studentSeats.get(newPosition).getX();
                                            if (old_X != new_X) {
                                                for (int i = 0; i < studentSeats.size(); i++) {
                                                    /**取出要移动的这一排一列人*/
                                                    if (studentSeats.get(i).getX() == old_X) {
                                                        LogUtil.i(studentSeats.get(i).getX() + " " + old_X);
                                                        int position;
                                                        StudentSeat oldSeatItm = studentSeats.get(i);
                                                        // Rows are listed highest x first, so a higher
                                                        // target row sits earlier. Example: 8 columns with
                                                        // rows 3 to 0 at indexes 0-7, 8-15, 16-23 and 24-31;
                                                        // moving row 0 to row 2 pairs index 24 with 24 - 2 *
                                                        // 8 = 8.
                                                        if (old_X < new_X) {
                                                            /**向下移动*/
                                                            position = i - (new_X - old_X) * (maxY + 1);
                                                        } else {
                                                            /**向上移动*/
                                                            position = i + (old_X - new_X) * (maxY + 1);
                                                        }
                                                        LogUtil.i("==== " + position);
                                                        StudentSeat newSeatItm = studentSeats.get(position);
                                                        // seatA is the moved student with the target's
                                                        // coordinates, and seatB the displaced one with the
                                                        // source's. seatA lands at position with x new_X, so
                                                        // the scan never matches it again.
                                                        StudentSeat seatA = new StudentSeat();
                                                        seatA.setId(oldSeatItm.getId());
                                                        seatA.setX(newSeatItm.getX());
                                                        seatA.setY(newSeatItm.getY());
                                                        seatA.setName(oldSeatItm.getName());
                                                        seatA.setSex(oldSeatItm.getSex());
                                                        seatA.setStuid(oldSeatItm.getStuid());

                                                        StudentSeat seatB = new StudentSeat();
                                                        seatB.setId(newSeatItm.getId());
                                                        seatB.setX(oldSeatItm.getX());
                                                        seatB.setY(oldSeatItm.getY());
                                                        seatB.setName(newSeatItm.getName());
                                                        seatB.setSex(newSeatItm.getSex());
                                                        seatB.setStuid(newSeatItm.getStuid());
                                                        studentSeats.remove(i);
                                                        studentSeats.add(i, seatB);
                                                        studentSeats.remove(position);
                                                        studentSeats.add(position, seatA);
                                                    }
                                                }
                                            }
                                            break;
                                        case 2: //换列
                                            if (llIsSave.getVisibility() == View.GONE) {
                                                llIsSave.setVisibility(View.VISIBLE);
                                                btnRevokeSeat.setVisibility(View.GONE);
                                            }
                                            if (studentSeatsNode == null) {
                                                studentSeatsNode = (ArrayList<StudentSeat>) studentSeats.clone();
                                            }
                                            RegisterFragment.this.oldSeat.clear();
                                            RegisterFragment.this.newSeat.clear();
                                            // Columns are swapped within each row: every seat in
                                            // column old_Y trades places with the seat new_Y -
                                            // old_Y places along the same row.
                                            int old_Y = studentSeats.get(oldPosition).getY();
                                            int new_Y = studentSeats.get(newPosition).getY();
                                            if (old_Y != new_Y) {
                                                for (int i = 0; i < studentSeats.size(); i++) {
                                                    /**取出要移动的这一排一列人*/
                                                    if (studentSeats.get(i).getY() == old_Y) {
                                                        int position;
                                                        StudentSeat oldSeatItm = studentSeats.get(i);
                                                        // Example: with 8 columns, old_Y 1 and new_Y 5,
                                                        // index 9 pairs with 9 + 4 = 13 and index 17 with
                                                        // 21.
                                                        if (old_Y < new_Y) {
                                                            /**向下移动*/
                                                            position = i + (new_Y - old_Y);
                                                        } else {
                                                            /**向上移动*/
                                                            position = i - (old_Y - new_Y);
                                                        }
                                                        StudentSeat newSeatItm = studentSeats.get(position);
                                                        StudentSeat seatA = new StudentSeat();
                                                        seatA.setId(oldSeatItm.getId());
                                                        seatA.setX(newSeatItm.getX());
                                                        seatA.setY(newSeatItm.getY());
                                                        seatA.setName(oldSeatItm.getName());
                                                        seatA.setSex(oldSeatItm.getSex());
                                                        seatA.setStuid(oldSeatItm.getStuid());

                                                        StudentSeat seatB = new StudentSeat();
                                                        seatB.setId(newSeatItm.getId());
                                                        seatB.setX(oldSeatItm.getX());
                                                        seatB.setY(oldSeatItm.getY());
                                                        seatB.setName(newSeatItm.getName());
                                                        seatB.setSex(newSeatItm.getSex());
                                                        seatB.setStuid(newSeatItm.getStuid());
                                                        studentSeats.remove(i);
                                                        studentSeats.add(i, seatB);
                                                        studentSeats.remove(position);
                                                        studentSeats.add(position, seatA);
                                                    }
                                                }
                                            }
                                            break;
                                    }
                                    // One refresh covers all three modes.
                                    seatTableAdapter.notifyDataSetChanged();
                                    for (int i = 0; i < studentSeats.size(); i++) {
                                        StudentSeat seat = studentSeats.get(i);
                                        LogUtil.i(seat.getName() + " (" + seat.getX() + "," + seat.getY() + ") " + "性别:" + seat.getSex() + " ID:" + seat.getId());
                                    }
                                }
                            }
                        }
                        // Every release ends the press, a tap or a drop on the same seat too: reset
                        // for the next long press, since runnable compares touchTime against
                        // longTouchTime.
                        handler.removeCallbacks(runnable);
                        isMove = false;
                        touchTime = 0;
                        oldPosition = -1;
                        newPosition = -1;
                        break;
                    default:
                        break;
                }
                // Returning false passes the event on to the GridView, whose own handling raises
                // item clicks; only the seat-drag move returns true.
                return false;
            }
        });
        // A tap on a seat that has a student opens that student's assessment chart; empty seats do
        // nothing.
        gvSeatTable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isOnItem) {
                    String studnetId = studentSeats.get(position).getId();
                    if (studnetId != null) {
                        ((MainActivity) context).jumpToComWeb(ApiWeb.getpureURL(ApiWeb.assessChart) + studnetId + ApiWeb.getTimeTag() + "#&app=android", 1);
                    }
                }
            }
        });
    }

    /**
     * 获取撤销内容
     *
     * @param position
     * @return
     */
    private StudentSeatRevoke getRevoke(int position) {
        // Copies the seat at position, and the index itself, into an undo entry that revokeData
        // rebuilds from.
        StudentSeatRevoke revoke = new StudentSeatRevoke();
        StudentSeat seat = studentSeats.get(position);
        revoke.setPosition(position);
        revoke.setX(seat.getX());
        revoke.setY(seat.getY());
        revoke.setId(seat.getId());
        revoke.setName(seat.getName());
        revoke.setSex(seat.getSex());
        revoke.setStuid(seat.getStuid());
        return revoke;
    }

    /**
     * 点名
     */
    private void runRollCall() {
        // Clears every border flag first so that only the seat drawn next is framed.
        for (int i = 0; i < studentSeats.size(); i++) {
            StudentSeat tempSeat = studentSeats.get(i);
            tempSeat.setBorder(false);
            studentSeats.remove(i);
            studentSeats.add(i, tempSeat);
        }
        // Math.random() is in [0, 1), so times the size and cast down it gives an index from 0 to
        // size - 1. With 32 seats, a draw of 0.5 picks index 16. Empty seats can be drawn too.
        rollCallPosition = (int) ((Math.random() * (studentSeats.size())));
        StudentSeat seat = studentSeats.get(rollCallPosition);
        seat.setBorder(true);
        studentSeats.remove(rollCallPosition);
        studentSeats.add(rollCallPosition, seat);
        seatTableAdapter.notifyDataSetChanged();
        // Queues the next tick 50 ms on; runnableRollCall counts the ticks and stops them.
        handler.postDelayed(runnableRollCall, 50);
    }

    /**
     * 交换X，Y的值
     */
    private List<StudentSeat> swapXyForStudentSeat(List<StudentSeat> studentSeats) {
        // Returns null on empty input, like swapXy, and swaps copies, leaving the passed objects as they are.
        List<StudentSeat> list = null;
        if (studentSeats == null || studentSeats.size() == 0) {
        } else {
            list = new ArrayList<>();
            for (int i = 0; i < studentSeats.size(); i++) {
                StudentSeat seat = JSON.parseObject(JSON.toJSONString(studentSeats.get(i)), StudentSeat.class);
                int x = seat.getX();
                int y = seat.getY();
                seat.setX(y);
                seat.setY(x);
                list.add(seat);
            }
        }
        return list;
    }

    /**
     * 保存排序（全部）
     * clazz	true string @uuid 班级id
     * seat		true string 座位信息JSON
     */
    private void modifyClassSeat(final int columnNumber, String classId, List<StudentSeat> studentSeats) {
        try {
            // swapXyForStudentSeat swaps x and y on copies, so the caller's seats keep the table's
            // coordinates whether the server accepts the plan or not.
            List<StudentSeat> list = swapXyForStudentSeat(studentSeats);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("clazz", classId);
            JSONArray jsonArray = new JSONArray();
            // Seats with no id are left out, so only students go to the server.
            for (int x = 0; x < list.size(); x++) {
                JSONObject seatObject = new JSONObject();
                if (list.get(x).getId() != null) {
                    seatObject.put("student", list.get(x).getId());
                    seatObject.put("x", list.get(x).getX());
                    seatObject.put("y", list.get(x).getY());
                    jsonArray.put(seatObject);
                }
            }
            jsonObject.put("seat", jsonArray);
            LogUtil.i(jsonObject);
            HttpUtil httpUtil = new HttpUtil(context);
            // On success the columns are applied, the snapshot is dropped and the table reloads,
            // which also empties the undo stacks. On refusal the local edits and snapshot stay.
            httpUtil.post(API.getUrl(API.seatExchange), jsonObject, new AsyncHttpInterface() {
                @Override
                public void onSuccess(String json) {
                    try {
                        JSONObject object = new JSONObject(json);
                        // columnNumber is the count the caller chose: the grid's own count for a
                        // save, or the picked count for a reset.
                        if (object.getInt("stat") == 1) {
                            gvSeatTable.setNumColumns(columnNumber);
                            studentSeatsNode = null;
                            getSeatTable(chooseClassId);
                            ToastUtil.show("调整座位成功");
                        } else {
                            ToastUtil.show(object.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
