/*
 * Shows a grid of training types for one difficulty and opens an introduction page for the tapped
 * type. newInstance stores the difficulty and device type as arguments, which the getters read
 * back. onActivityCreated uses the rhythm adapter for difficulty 6 and the train adapter
 * otherwise. A click chooses the rhythm, challenge or general introduction by the item's own
 * difficulty and hands it to TrainMainActivity.
 */
package com.bravalin.insaitjoyball.modules.train.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.bravalin.insait.common.ui.BaseNewFragment;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitbasketball.modules.train.adapter.RhythmListAdapter;
import com.bravalin.insaitbasketball.modules.train.fragment.introduce.ChallengeIntroduceFragment;
import com.bravalin.insaitbasketball.modules.train.fragment.introduce.RhythmIntroduceFragment;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.train.TrainMainActivity;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.ui.adapter.TrainListAdapter;
import com.bravalin.insaitjoyball.modules.train.ui.fragment.introduce.BaseIntroduceFragment;
import com.bravalin.insaitjoyball.modules.train.ui.fragment.introduce.TrainIntroduceFragment;
import com.bravalin.insaitjoyball.view.HeaderGridView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_train_list)
public class TrainsListFragment extends BaseNewFragment {
    @ViewInject(R.id.gridView_train_list_content)
    protected HeaderGridView mGridView;

    /**
     * Values go into the argument Bundle under the keys that getTrainDifficulty and getDeviceType
     * read.
     */
    public static TrainsListFragment newInstance(byte trainDifficulty, EDeviceType deviceType) {
        TrainsListFragment trainListFragment = new TrainsListFragment();
        Bundle bundle = new Bundle();
        bundle.putByte("EXTRA_TRAIN_DIFFICULTY", trainDifficulty);
        bundle.putSerializable("EXTRA_TRAIN_DEVICE_TYPE", deviceType);
        trainListFragment.setArguments(bundle);
        return trainListFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ETrainType supplies the types for this fragment's difficulty, so both adapters receive
        // the same list.
        List<ETrainType> trainTypes = ETrainType.getAllTrainTypesByDifficulty(getTrainDifficulty());
        // difficulty 6: rhythm training
        if(getTrainDifficulty() == 6){
            mGridView.setAdapter(new RhythmListAdapter(getActivity(), trainTypes));
        }else {
            mGridView.setAdapter(new TrainListAdapter(getActivity(), trainTypes, getDeviceType()));
        }
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both adapters must return an ETrainType from getItem, or this cast fails.
                ETrainType trainType = (ETrainType)parent.getAdapter().getItem(position);
                BaseIntroduceFragment fragment = null;

                // difficulty 6: rhythm, 7: challenge
                if (trainType.difficulty == 6) {
                    fragment = RhythmIntroduceFragment.newInstance(trainType);
                } else if (trainType.difficulty == 7) {
                    fragment = ChallengeIntroduceFragment.newInstance(trainType);
                } else {
                    fragment = TrainIntroduceFragment.newInstance(trainType);
                }

                // The type's string becomes the name passed to switchTrainContentAnim.
                String name = trainType.toString();

                switchFragment(fragment, name);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public byte getTrainDifficulty() {
        // Returns 0 when the fragment has no arguments.
        byte trainDifficulty = 0;
        if(getArguments() != null) {
            trainDifficulty = getArguments().getByte("EXTRA_TRAIN_DIFFICULTY");
        }
        return trainDifficulty;
    }

    public EDeviceType getDeviceType() {
        EDeviceType type;
        // FOOTBALL is used only when there are no arguments; if the Bundle lacks the key,
        // getSerializable gives null.
        if (getArguments() != null) {
            type = (EDeviceType) getArguments().getSerializable("EXTRA_TRAIN_DEVICE_TYPE");
        } else {
            type = EDeviceType.FOOTBALL;
        }
        return type;
    }


    /**
     * Does nothing when the fragment is detached or its activity is not a TrainMainActivity.
     */
    private void switchFragment(Fragment to, String name) {
        if (getActivity() == null)
            return;
        if (getActivity() instanceof TrainMainActivity) {
            ((TrainMainActivity) getActivity()).switchTrainContentAnim(this, to, name);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onClickKeyBack() {
        return false;
    }
}
