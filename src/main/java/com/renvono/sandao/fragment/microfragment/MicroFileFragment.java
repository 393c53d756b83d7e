/*
 * Lists the folders and files of one micro-class folder level for the host MicroSubjectActivity.
 * Subfolders come from the activity's full directory list, filtered locally by the current path.
 * Files are fetched page by page from the microfiles endpoint. The path is the static pidsForCheck
 * stack: flashPage pushes a folder id and canReturn pops one, and both then call iniData, which
 * resets paging, rebuilds useDirectory and requests the first page. Each successful response
 * increments pageNum, so it always names the next page to fetch; stopping the scroll at the bottom
 * of the list loads the next page after 500 ms.
 */
package com.renvono.sandao.fragment.microfragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.servicesJumpActivity.MicroSubjectActivity;
import com.renvono.sandao.adapter.microclassadapter.MicroFileAdapter;
import com.renvono.sandao.entity.micro.MicroFolder;
import com.renvono.sandao.entity.micro.MutiMicroClass;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MicroFileFragment extends Fragment implements MicroFileAdapter.OnFileDirClickListener, View.OnClickListener {

    private View view;
    private ListView lv_microfile;
    private MicroFileAdapter microFileAdapter;
    private List<MicroFolder.DataBean> allDirectory;
    private List<MicroFolder.DataBean> useDirectory;
    /**
     * Because this field is static, the path outlives this fragment and is shared by every
     * instance. The last element is always the folder currently shown, and an empty list means the
     * top level.
     */
    public static ArrayList<String> pidsForCheck = new ArrayList<>();
    private int grade = 0;
    private String tagId = "";
    private int pageNum = 1;
    private int pageSize = 10;
    private int lastItem;
    private View footView;
    private RelativeLayout rl_error;
    private ArrayList<MutiMicroClass.DataBean.ListBean> proList;

    public ArrayList<String> getPidsForCheck() {
        return pidsForCheck;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.e("MicroFileFragment执行了————————onCreateView");
        view = inflater.inflate(R.layout.fragment_microfile, container, false);
        // The activity's list is read by reference once per view creation, and all later folder
        // filtering reads from it.
        allDirectory = ((MicroSubjectActivity) getActivity()).getAllDirectory();
        initView(view);
        intListener();
        return view;
    }

    private void intListener() {
        rl_error.setOnClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtil.e("MicroFileFragment执行了————————onCreate");
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        // grade and tagId are captured here for the file requests. initUseDirectory reads the
        // activity's getters directly rather than these copies.
        grade = ((MicroSubjectActivity) getActivity()).getSelectGrade();
        tagId = ((MicroSubjectActivity) getActivity()).getTagId();
        iniData();
        initListener();

        LogUtil.e("MicroFileFragment执行了————————onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        LogUtil.e("MicroFileFragment执行了————————onResume");
        super.onResume();

    }

    private void initView(View view) {
        lv_microfile = (ListView) view.findViewById(R.id.lv_microfile_fragment);
        rl_error = (RelativeLayout) view.findViewById(R.id.rl_microfile_error);
        // The footer is added before any adapter is set, because a ListView on older Android
        // versions rejects footers added after setAdapter.
        footView = View.inflate(getActivity(), R.layout.refresh_load_more, null);

        lv_microfile.addFooterView(footView);
        proList = new ArrayList<>();
        useDirectory = new ArrayList<>();

    }

    public void iniData() {
        // Resetting to 1 makes the next successful response count as the first page, which
        // initFileAdapter detects as pageNum == 2.
        pageNum = 1;
        proList.clear();
        initUseDirectory();
    }

    private void initUseFiles() {
        RequestParams params = new RequestParams();
        // At the top level no folder parameter is sent. Otherwise only the innermost folder id is
        // sent, for example "7" for the path ["3", "7"].
        if (pidsForCheck.size() != 0) {
            params.add("folder", "" + pidsForCheck.get(pidsForCheck.size() - 1));
            LogUtil.e("测试数据folder"+pidsForCheck.get(pidsForCheck.size() - 1));
        }
        params.add("all", "true");
        LogUtil.e("测试数据alltrue");

        params.add("page", String.valueOf(pageNum));
        LogUtil.e("测试数据page"+String.valueOf(pageNum));
        params.put("grade", grade);
        LogUtil.e("测试数据grade"+grade);
        params.add("tag", tagId);
        LogUtil.e("测试数据tag"+tagId);
        // The page number is captured per request. For example, if two bottom stops both request
        // page 3, the first response moves pageNum to 4, and the second then sees 3 != 4 and is
        // dropped.
        final int page = pageNum;
        new HttpUtil(getActivity()).get(API.getUrl(API.microfiles), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                LogUtil.e("重新进入了");
                // 同一页已加载过(到底部停了两次)
                if (page != pageNum) return;
                LogUtil.e("___分页微课" + json);
                MutiMicroClass mutiMicroClass = JSON.parseObject(json, MutiMicroClass.class);
                // Any stat other than 1 shows the error overlay; tapping it calls iniData and
                // restarts from page 1 for the current path.
                if (mutiMicroClass.getStat() == 1) {
                    rl_error.setVisibility(View.GONE);
                    pageNum++;
                    initMoreRecommendData(mutiMicroClass);
                } else {
                    rl_error.setVisibility(View.VISIBLE);
                    LogUtil.e(json);
                }

            }
        });
    }

    private void initMoreRecommendData(MutiMicroClass mutiMicroClass) {
        ArrayList<MutiMicroClass.DataBean.ListBean> lists = (ArrayList<MutiMicroClass.DataBean.ListBean>) mutiMicroClass.getData().getList();
        // A page with fewer than pageSize (10) items is treated as the last one. For example, 7
        // items make the footer report that there is no more data.
        if (lists.size() < pageSize) {
            TextView tv_loadState = (TextView) footView.findViewById(R.id.loadstate_tv);
            tv_loadState.setText("无更多数据");
        }
        // pageNum has already been incremented, so a value of 2 means the first page was empty.
        // The adapter is still built so the subfolders appear; an empty later page changes
        // nothing.
        if (lists.size() == 0) {
            if (pageNum == 2) {
                proList.clear();
                initFileAdapter();
            }
        } else {
            for (int i = 0; i < lists.size(); i++) {
                proList.add(lists.get(i));
            }
            initFileAdapter();
        }

    }

    /**
     * A value of 2 for pageNum means the first page just arrived, so a new adapter is bound over
     * useDirectory and proList. Later pages only notify, which relies on that first-page adapter
     * already existing.
     */
    private void initFileAdapter() {
        //如果是第二页，就直接new一个adapter然后设置adapter
        if (pageNum == 2) {
            microFileAdapter = new MicroFileAdapter(getActivity(), useDirectory, proList);
            microFileAdapter.setOnFileDirClickListener(this);
            lv_microfile.setAdapter(microFileAdapter);
        }
        //除了第一页的话，就直接刷新数据就ok了
        else {
            microFileAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Rebuilds useDirectory from allDirectory for the current path and then always requests files.
     * At the top level it keeps root folders with a null pid and the selected grade and tag.
     * Inside a folder, a path of ["3", "7"] keeps only the folders whose pid equals "7".
     */
    private void initUseDirectory() {
        //如果目录的集合为空
        if (pidsForCheck.size() == 0) {
            useDirectory.clear();
            for (int i = 0; i < allDirectory.size(); i++) {
                //如果目录的pid==null，说明就是最上级目录，选择的年级相同，选择的tag标签相同，就添加到集合中
                if (allDirectory.get(i).getPid() == null
                        && ((MicroSubjectActivity) getActivity()).getSelectGrade() == allDirectory.get(i).getGrade()
                        && ((MicroSubjectActivity) getActivity()).getTagId().equals(allDirectory.get(i).getTag())) {
                    useDirectory.add(allDirectory.get(i));
                }
            }
        }
        //否则
        else {
            //如果集合不为空，就移除全部数据在添加进去
            if(useDirectory.size()!=0){
                useDirectory.clear();
            }
            // TextUtils.equals treats two nulls as equal, so at this level a root folder with a
            // null pid never matches a non-null id.
            for (int i = 0; i < allDirectory.size(); i++) {
                //如果目录的pid等于最后一个选择的id，就添加到集合中
                if (TextUtils.equals(allDirectory.get(i).getPid(), pidsForCheck.get(pidsForCheck.size() - 1))) {
                    useDirectory.add(allDirectory.get(i));
                }
            }
        }
        initUseFiles();
    }

    //滑动停止在列表底部时延迟加载下一页
    private void initListener() {

        lv_microfile.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer, so this fires only when the footer itself is the
                // last visible row and scrolling has stopped. The delayed Handler message then
                // fetches whatever pageNum currently holds.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            initUseFiles();
                        }

                    }.sendEmptyMessageDelayed(0, 500);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastItem = firstVisibleItem + visibleItemCount - 1;
            }
        });

    }

    //如果已在最上级目录就返回true,否则就移除一个路径然后刷新数据
    public boolean canReturn() {
        // The last id is popped before iniData runs, so the rebuild sees the parent folder as the
        // current level.
        if (pidsForCheck.size() == 0) {
            return true;
        } else {
            pidsForCheck.remove(pidsForCheck.size() - 1);
            iniData();
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //FileAdapter中回掉，刷新页面
    @Override
    public void flashPage(String folderId) {
        // The new folder id is pushed before iniData, so initUseDirectory and initUseFiles both
        // use it as the current folder.
        proList.clear();
        LogUtil.e("目录id--"+folderId);
        pidsForCheck.add(folderId);
        iniData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_microfile_error:
                // The retry keeps the current path and only restarts paging from the first page.
                iniData();
                break;
        }
    }
}
