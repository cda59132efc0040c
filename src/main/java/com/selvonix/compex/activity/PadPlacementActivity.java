/*
 * Shows fifteen pad placement images with captions in a vertical list that snaps to a row when
 * scrolling settles. The first visible row is saved to preferences each time scrolling stops, and
 * the list scrolls back to it on the next visit. Each row's start button opens ControlDevActivity
 * with the mode_type this screen received, but only while a BLE device is connected. Otherwise a
 * dialog says the device is not connected. The header icons lead home or to the control page.
 */
package com.selvonix.compex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.selvonix.compex.R;
import com.selvonix.compex.net.BleCommands;
import com.selvonix.compex.tools.KTools;
import com.selvonix.compex.tools.SharedPreferencesUtils;

public class PadPlacementActivity extends BaseActivity {
    @BindView(R.id.rv_padpt)
    RecyclerView rvPadpt;
    @BindView(R.id.iv_go_home)
    ImageView ivGoHome;
    @BindView(R.id.iv_go_cp)
    ImageView ivGoCp;

    private boolean uod;
    /**
     * Read from the launching intent, with -1 when the extra is absent, and passed unchanged to
     * ControlDevActivity by every row.
     */
    private int mode_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pad_placement);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // bind must follow setContentView, since the bound views are looked up in that layout.
        ButterKnife.bind(this);
        mode_type = getIntent().getIntExtra("mode_type", -1);
        initData();
    }

    private void initData() {
        int[] padImageIds = new int[15];
        padImageIds[0] = (R.drawable.pad_1);
        padImageIds[1] = (R.drawable.pad_2);
        padImageIds[2] = (R.drawable.pad_3);
        padImageIds[3] = (R.drawable.pad_4);
        padImageIds[4] = (R.drawable.pad_5);
        padImageIds[5] = (R.drawable.pad_6);
        padImageIds[6] = (R.drawable.pad_7);
        padImageIds[7] = (R.drawable.pad_8);
        padImageIds[8] = (R.drawable.pad_9);
        padImageIds[9] = (R.drawable.pad_10);
        padImageIds[10] = (R.drawable.pad_11);
        padImageIds[11] = (R.drawable.pad_12);
        padImageIds[12] = (R.drawable.pad_13);
        padImageIds[13] = (R.drawable.pad_14);
        padImageIds[14] = (R.drawable.pad_15);
        // The caption array needs at least fifteen entries. The item count comes from the image
        // array, and onBindViewHolder reads both arrays at the same position.
        String[] img_texts = this.getResources().getStringArray(R.array.pad_placement_img_text);

        //设置layoutManager,默认Vertical
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPadpt.setLayoutManager(layoutManager);
        // 设置adapter

        MyAdapter adapter = new MyAdapter(padImageIds, img_texts);
        rvPadpt.setAdapter(adapter);
        //滚动停止时对齐到单项
        SnapHelper snapHelper = new LinearSnapHelper();
        // LinearSnapHelper brings the row nearest the centre into alignment once a scroll or fling
        // ends.
        snapHelper.attachToRecyclerView(rvPadpt);
        rvPadpt.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //RecyclerView滚动完成后调用回调
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取当前第一个显示出来的item
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (null == manager)
                        return;
                    // findFirstVisibleItemPosition yields RecyclerView.NO_POSITION (-1) when
                    // nothing is visible, and the restore step below treats that as no saved
                    // position.
                    int firstItemPosition = manager.findFirstVisibleItemPosition();
                    //保存位置
                    SharedPreferencesUtils.putInt(PadPlacementActivity.this,"pad_firstItemPosition",firstItemPosition);
                }
            }
        });
        int firstItemPosition = SharedPreferencesUtils.getInt(this,"pad_firstItemPosition");
        // Skipped when the stored value is -1. A saved 6, for instance, animates the list down to
        // the seventh image.
        if(firstItemPosition != -1){
            rvPadpt.smoothScrollToPosition(firstItemPosition);
        }
    }

    @OnClick({R.id.iv_go_cp, R.id.iv_go_home, R.id.iv_logo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_go_home:
                // Home starts HomeActivity and finishes this screen, while the logo and control
                // icons call goCtPage without finishing it here.
                this.startActivity(new Intent(PadPlacementActivity.this, HomeActivity.class));
                this.finish();
                break;
            case R.id.iv_logo:
            case R.id.iv_go_cp:
                goCtPage();
                break;
        }
    }

    /**
     * A non-static inner adapter, so its holders can reach the activity for Glide, dialogs,
     * starting activities and mode_type.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        private int[] mDataset;
        private final String[] img_texts;

        /**
         * 加载内mAdapter类是非静态的，会持有外部类的引用
         */
        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView ivw;
            TextView tv_text;
            Button btn_start;

            MyViewHolder(View v) {
                super(v);
                ivw = v.findViewById(R.id.imageView2);
                tv_text = v.findViewById(R.id.tv_text);
                btn_start = v.findViewById(R.id.btn_start);
                // The listener is attached once when the holder is created and ignores the row
                // position, so every row's button does the same thing.
                btn_start.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Connection is read at click time, so a device that dropped after the list
                // appeared leads to the dialog instead of the control screen.
                if(BleCommands.isConnected()) {
                    Intent intent = new Intent(PadPlacementActivity.this, ControlDevActivity.class);
                    intent.putExtra("mode_type", mode_type);
                    PadPlacementActivity.this.startActivity(intent);
                }else {
                    KTools.showDialog(PadPlacementActivity.this,getString(R.string.tip_dev_not_conn));
                }
            }
        }

        MyAdapter(int[] padImageIds, String[] img_texts) {
            mDataset = padImageIds;
            this.img_texts = img_texts;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //加载Item的布局
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.padpt_recyclerview_row, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            int image_id = mDataset[position];
            String img_text = img_texts[position];
            // Glide is tied to this activity, so image loads follow its lifecycle.
            Glide.with(PadPlacementActivity.this).load(image_id).into(holder.ivw);
            holder.tv_text.setText(img_text);
        }

        @Override
        public int getItemViewType(int position) {
            // Only the default view type is returned, so all rows share padpt_recyclerview_row.
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return mDataset.length;
        }
    }
}
