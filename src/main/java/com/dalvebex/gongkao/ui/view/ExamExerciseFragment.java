/*
 * Fragment that chooses its whole content view from the area id in its arguments: 0 gives a
 * TestPageView, 1 gives a DragParentView and any other value gives a ModuleItemView.
 */
package com.dalvebex.gongkao.ui.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvebex.gongkao.frame.BaseFragment;

public class ExamExerciseFragment extends BaseFragment {

    /**
     * Defaults to 1, so a fragment created without newInstance shows a DragParentView.
     */
    private int areaId = 1; //考场id
    private View view = null;

    public static ExamExerciseFragment newInstance(int areaId){
        ExamExerciseFragment newFragment = new ExamExerciseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("areaId",areaId);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null){
            // The current value serves as the default when the key is absent.
            areaId = getArguments().getInt("areaId", areaId);
        }
        if (areaId == 0){
            view = new TestPageView(getActivity());
        }else if (areaId == 1){
            view = new DragParentView(getActivity());
        }else {
            view = new ModuleItemView(getActivity());
        }

        return view;
    }
}
