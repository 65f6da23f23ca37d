/*
 * Shows a list of props parsed from small inline JSON strings, without any server request or
 * returned result. initData creates the props and the adapter, initListener registers a click
 * listener with empty handlers, and bindDataToView attaches the adapter to the LazyRecyclerView.
 */
package com.zalvetec.search.ui.game;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalvetec.library.base.adapter.BaseRecyclerAdapter;
import com.zalvetec.library.utils.GsonUtils;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.PlaySportGameBean;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.ui.game.common.GameAdapter;
import com.zalvetec.search.views.lazy.LazyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SpotGameJTZD extends BaseActivity {

    private LazyRecyclerView lazyRecyclerView;
    private GameAdapter gameAdapter;
    private List<PlaySportGameBean.PlayProp> lazyLists = new ArrayList<>();


    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        applyTranslucentStatus(false, R.color.black_full);
        setTitle(R.string.game_zd);
    }

    @Override
    public int getLayoutRoot() {
        return 0;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_spot_game_jtzd;
    }

    @Override
    public void initView() {
        ((ImageView) getView(R.id.iv_left)).setImageResource(R.drawable.ic_game_close);

        lazyRecyclerView = getView(R.id.lazy_recyclerview);
    }

    @Override
    public void initData() {
        // Fills the list with ten props, ids 0 to 9, without images.
        for (int i = 0; i < 10; i++) {
            // Each string is built from the loop index, so i = 3 parses {"prop":{"id":3}}, and
            // GsonUtils turns it into a PlayProp whose only field set from the JSON is the nested
            // id.
            lazyLists.add(GsonUtils.jsonStringToBean("{\"prop\":{\"id\":" + i + "}}", PlaySportGameBean.PlayProp.class));
        }

        // gameAdapter is created only here, while initListener and bindDataToView both use it
        // without a null check.
        gameAdapter = new GameAdapter(this, lazyLists);
    }

    @Override
    public void initListener() {
        gameAdapter.setOnItemClickLitener(new BaseRecyclerAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    public void bindDataToView() {
        lazyRecyclerView.setAdapter(gameAdapter);
    }
}
