/*
 * Shows the stored user's feedback entries in a pull-to-refresh list and opens the detail or
 * new-feedback screens. onCreate binds the views and sets up a vertical RecyclerView with a
 * divider. It gives the activity and FeedbackAdapter one shared list, reads the stored email and
 * name, and makes the first request with the spinner already showing. requestService sends both
 * values as query parameters; its callback switches to the UI thread, stops the spinner, and
 * either shows a dialog (network failure, the no-feedback reply, unparseable JSON, an empty list)
 * or replaces the shared list's contents and refreshes the adapter. Tapping a row opens
 * FeedbackInfoActivity, and the button opens PutFeedbackActivity.
 */
package com.selvonix.compex.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.litesuits.android.log.Log;
import com.selvonix.compex.R;
import com.selvonix.compex.model.FeedbackModel;
import com.selvonix.compex.net.OkHttp;
import com.selvonix.compex.tools.KTools;
import com.selvonix.compex.tools.SharedPreferencesUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FeedbackListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.rv_show_feedback)
    RecyclerView rvShowFeedback;

    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;

    @BindView(R.id.fab_btn)
    FloatingActionButton fabBtn;

    /**
     * This is the same list object the adapter holds, so clearing and refilling it here changes
     * what the adapter shows once it is notified.
     */
    List<FeedbackModel> fbModels;
    FeedbackAdapter adapter;
    /**
     * Read once in onCreate and reused by every pull-to-refresh, so a change to the stored values
     * is not seen until the activity is created again.
     */
    private String user_email, user_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_list);
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.title_feedback_list));
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.common_bg)));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvShowFeedback.setLayoutManager(layoutManager);
        // If the custom divider drawable cannot be loaded, the decoration keeps its default
        // drawable.
        DividerItemDecoration divider = new DividerItemDecoration(this, layoutManager.getOrientation());
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.divider_drawable);
        if (drawable != null) {
            divider.setDrawable(drawable);
        }
        rvShowFeedback.addItemDecoration(divider);

        fbModels = new ArrayList<>();
        adapter = new FeedbackAdapter(fbModels);
        rvShowFeedback.setAdapter(adapter);

        swipeContainer.setOnRefreshListener(this);
        // The spinner is turned on by hand for the first load because setting a listener does not
        // start a refresh; each callback path turns it off again.
        swipeContainer.setRefreshing(true);
        user_email = SharedPreferencesUtils.getString(this, "user_email");
        user_name = SharedPreferencesUtils.getString(this, "user_name");
        requestService(user_email, user_name);
    }

    @Override
    public void onRefresh() {
        requestService(user_email, user_name);
    }

    @OnClick(R.id.fab_btn)
    public void onViewClicked() {
        Intent intent = new Intent(this, PutFeedbackActivity.class);
        startActivity(intent);
    }

    private void requestService(String email, String username) {
        OkHttpClient client = OkHttp.getHttpClient(this);
        HttpUrl.Builder urlBuilder = HttpUrl.parse("https://app.vendor.example/cmcn/api/api/get_feedback").newBuilder();
        urlBuilder.addQueryParameter("email", email);
        urlBuilder.addQueryParameter("username", username);
        Request request = new Request.Builder().get().url(urlBuilder.build()).build();
        Call call = client.newCall(request);
        // enqueue runs the callbacks off the main thread, so every view change below is posted
        // through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    swipeContainer.setRefreshing(false);
                    KTools.showDialog(FeedbackListActivity.this, getString(R.string.tip_net_fai));
                });
            }

            @Override
            public void onResponse(@NonNull Call call, Response response) throws IOException {
                // A response body can be read only once, so the string is captured here and used
                // for both logging and parsing.
                String result = Objects.requireNonNull(response.body()).string();
                Log.i(result);
                runOnUiThread(() -> {
                    swipeContainer.setRefreshing(false);
                    // Checked before parsing: any reply containing the text no feedback counts as
                    // having no entries, even though it is not a JSON array.
                    if (result.contains("no feedback")) {
                        KTools.showDialog(FeedbackListActivity.this, getString(R.string.title_fb_no_fb));
                        return;
                    }
                    Type type = new TypeToken<List<FeedbackModel>>() {
                    }.getType();
                    List<FeedbackModel> list;
                    try {
                        // Gson returns null for an empty body; that case falls through to the
                        // no-feedback dialog below.
                        list = new Gson().fromJson(result, type);
                    } catch (JsonSyntaxException e) {//无法解析的回复按请求失败处理
                        KTools.showDialog(FeedbackListActivity.this, getString(R.string.tip_net_fai));
                        return;
                    }
                    if (list == null || list.isEmpty()) {
                        KTools.showDialog(FeedbackListActivity.this, getString(R.string.title_fb_no_fb));
                    } else {
                        // The list is replaced rather than appended to, so each refresh shows
                        // exactly the server's latest entries with no duplicates.
                        fbModels.clear();
                        fbModels.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }


    /**
     * Non-static inner class, so its rows can start activities through the enclosing
     * FeedbackListActivity.
     */
    class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.FeedbackHolder> {
        private final List<FeedbackModel> fbModels;

        /**
         * One formatter, built once and reused for every row; its pattern puts year/month/day on
         * one line and hours:minutes:seconds on the next.
         */
        private SimpleDateFormat sdf;

        FeedbackModel getItem(int position) {
            return fbModels.get(position);
        }

        FeedbackAdapter(List<FeedbackModel> fbModels) {
            super();
            this.fbModels = fbModels;
            sdf = new SimpleDateFormat("yyyy/MM/dd\nHH:mm:ss", Locale.getDefault());
        }

        @NonNull
        @Override
        public FeedbackHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_rc_show_feedback, parent, false);

            return new FeedbackHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FeedbackHolder holder, int position) {
            holder.bind(getItem(position));
        }

        @Override
        public int getItemCount() {
            return fbModels.size();
        }

        class FeedbackHolder extends RecyclerView.ViewHolder {

            TextView tv_feedback_desc;
            TextView tv_date;


            FeedbackHolder(View itemView) {
                super(itemView);
                tv_feedback_desc = itemView.findViewById(R.id.tv_feedback_desc);
                tv_date = itemView.findViewById(R.id.tv_date);
            }

            public void bind(FeedbackModel item) {
                String title = item.problemTitle;
                // Titles longer than 24 characters are cut to their first 24 with no ellipsis, so
                // a 30-character title shows characters 0 to 23.
                if (title.length() > 24) {
                    title = title.substring(0, 24);
                }
                tv_feedback_desc.setText(title);
                tv_date.setText(sdf.format(item.createDate));

                // The row is selected only when replyInfo has text; TextUtils.isEmpty treats null
                // as empty, so an entry with no reply is not selected.
                if (TextUtils.isEmpty(item.replyInfo)) {
                    itemView.setSelected(false);
                } else {
                    itemView.setSelected(true);
                }

                // The listener is set again on every bind, so a recycled holder opens the item it
                // is showing now.
                itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(FeedbackListActivity.this, FeedbackInfoActivity.class);
                    // Passing the model as an extra means FeedbackModel must be Serializable or
                    // Parcelable for this putExtra overload to resolve.
                    intent.putExtra("fbModel", item);
                    startActivity(intent);
                });
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow enabled in onCreate just finishes this screen instead of going to a
        // declared parent.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
