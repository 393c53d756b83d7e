/*
 * Shows grades grouped by school stage in an expandable list. It reads the grouped grades from the
 * hosting MicroSubjectActivity and builds the adapter from them, so the fragment must be attached
 * to that activity. It then hides the default group arrow and expands every group when created.
 */
package com.renvono.sandao.fragment.microfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.renvono.sandao.R;
import com.renvono.sandao.activity.servicesJumpActivity.MicroSubjectActivity;
import com.renvono.sandao.adapter.microclassadapter.MicroSubjectElvAdapter;

/**
 * 微课学科界面：按学段分组显示年级，点击年级进入文件夹
 */
public class MicroSubjectFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_micro_subject, container, false);
        ExpandableListView elvSubject = (ExpandableListView) view.findViewById(R.id.elv_micro_subject);
        // The cast throws ClassCastException if any other activity hosts this fragment.
        MicroSubjectActivity activity = (MicroSubjectActivity) getActivity();
        MicroSubjectElvAdapter adapter = new MicroSubjectElvAdapter(activity, activity.getDistingushGrades());
        // Passing null removes the built-in expand and collapse arrow drawn beside each group.
        elvSubject.setGroupIndicator(null);
        elvSubject.setAdapter(adapter);
        //默认展开所有学段
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            elvSubject.expandGroup(i);
        }
        return view;
    }
}
