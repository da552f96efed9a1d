/*
 * Popup-style screen with two tabs that list users from a LapaKinfoModel: one for the last-win
 * list and one for the last-send list. goToThisActivity packs both lists into the Intent as
 * Serializable extras, and initData reads them back and opens the first tab. swapTab restyles the
 * two buttons, shows or hides the extra header text, and tells the inner adapter which tab is
 * active, so each row binds the right point values. The inner MyAdapter renders rank, nickname and
 * points, and its columns change with the type set by swapTab.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norlatro.app.R;
import com.norlatro.app.adapter.BaseListAdapter;
import com.norlatro.app.model.LapaKinfoModel;

import java.util.ArrayList;

public class LapaPoolWinnerActivity extends Activity implements View.OnClickListener {


    private ListView                            mListView;
    private   ArrayList<LapaKinfoModel.LapaUser> mLastWinList;
    private   ArrayList<LapaKinfoModel.LapaUser> mLastSendList;

    private MyAdapter mAdapter;
    private Button btnLastWin;
    private Button btnLastSend;

    private int type; // 0:lastwin 1: lastsend

    private TextView tvLastSend;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lapa_pool_winner);
        initView();
        initData();
    }

    private void initView() {

        mListView = (ListView) findViewById(R.id.list_winner);
        tvLastSend = (TextView)findViewById(R.id.tv_last_send);
        mAdapter = new MyAdapter(this);
        mListView.setAdapter(mAdapter);

        btnLastWin = (Button)findViewById(R.id.btn_lastWin);
        btnLastSend = (Button)findViewById(R.id.btn_lastSend);

        btnLastSend.setOnClickListener(this);
        btnLastWin.setOnClickListener(this);

        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    private void initData() {

        // These casts expect the extras put by goToThisActivity. The keys must match those strings
        // exactly, or the fields come back null and the tab shows an empty list.
        mLastWinList = (ArrayList<LapaKinfoModel.LapaUser>) getIntent().getExtras().getSerializable("key_lastwinlist");
        mLastSendList = (ArrayList<LapaKinfoModel.LapaUser>) getIntent().getExtras().getSerializable("key_lastsendlist");


        // Starts on the last-win tab, so the screen never appears with both buttons unselected.
        swapTab(0);
    }

    public static void goToThisActivity(Activity activity , ArrayList<LapaKinfoModel.LapaUser> lastWinList,ArrayList<LapaKinfoModel.LapaUser> lastSendList) {
        Intent intent = new Intent();
        intent.setClass(activity, LapaPoolWinnerActivity.class);

        Bundle b = new Bundle();
        b.putSerializable("key_lastwinlist", lastWinList);
        b.putSerializable("key_lastsendlist",lastSendList);

        intent.putExtras(b);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_lastWin: {
                swapTab(0);
                break;
            }
            case R.id.btn_lastSend: {
                swapTab(1);
                break;
            }
            case R.id.btn_close: {
                finish();
                break;
            }
        }
    }

    private void swapTab(int type) {
        // Tab 0 hides tvLastSend and gives the last-win button the highlight colour, color_ff6936.
        // Tab 1 reverses both colours and shows tvLastSend.
        if (type == 0) {
            tvLastSend.setVisibility(View.GONE);
            btnLastWin.setSelected(true);
            btnLastWin.setBackgroundColor(getResources().getColor(R.color.color_ff6936));
            btnLastSend.setSelected(false);
            btnLastSend.setBackgroundColor(getResources().getColor(R.color.color_c9aa68));


            // setType runs before the list is replaced, so rows bound by setList already use the
            // new tab's columns.
            mAdapter.setType(type);
            mAdapter.clearList();
            if (mLastWinList != null) {
                // The adapter is handed a new ArrayList holding the same users rather than the
                // field itself. When the source list is null, the tab shows nothing because
                // clearList has already emptied the adapter.
                ArrayList<LapaKinfoModel.LapaUser> tmplist = new ArrayList<>();
                tmplist.addAll(mLastWinList);
                mAdapter.setList(tmplist);
            }
        } else {
            btnLastWin.setSelected(false);
            btnLastWin.setBackgroundColor(getResources().getColor(R.color.color_c9aa68));
            btnLastSend.setSelected(true);
            btnLastSend.setBackgroundColor(getResources().getColor(R.color.color_ff6936));

            tvLastSend.setVisibility(View.VISIBLE);

            mAdapter.setType(type);
            mAdapter.clearList();
            if (mLastSendList != null) {
                ArrayList<LapaKinfoModel.LapaUser> tmplist = new ArrayList<>();
                tmplist.addAll(mLastSendList);
                mAdapter.setList(tmplist);
            }
        }
    }

    /**
     * List adapter whose columns depend on type: 0 is the last-win layout, and any positive value
     * is the last-send layout.
     */
    class MyAdapter extends BaseListAdapter<LapaKinfoModel.LapaUser> {

		private int type;

		public MyAdapter(Context context) {
			super(context);

		}

		@Override
		protected View bindView(int position, View convertView, ViewGroup parent) {
            // Standard ViewHolder recycling: a new row is inflated and its four TextViews are
            // cached in the tag, and later reuse reads them back instead of calling findViewById
            // again.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_lapa_winner, null);
                viewHolder.tvRank = (TextView) convertView.findViewById(R.id.tv_rank);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tvBd = (TextView) convertView.findViewById(R.id.tv_bd);
                viewHolder.tvAwards = (TextView) convertView.findViewById(R.id.tv_awards);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            final LapaKinfoModel.LapaUser user = (LapaKinfoModel.LapaUser) getItem(position);

            // Rank comes from the row position plus one, so position 0 shows "1". Concatenating
            // with "" passes text to setText rather than an int, which Android would treat as a
            // resource id.
            viewHolder.tvRank.setText(""+(position+1));
            viewHolder.tvName.setText(user.getNickname());

            // On the last-send tab, tvAwards shows returnPoints and tvBd shows winTotalPoints. On
            // the last-win tab, tvAwards is hidden and tvBd shows returnPoints instead.
            if (type > 0) {
                viewHolder.tvAwards.setVisibility(View.VISIBLE);
                viewHolder.tvAwards.setText(""+user.getReturnPoints());
                viewHolder.tvBd.setText(""+user.getWinTotalPoints());
            } else {
                viewHolder.tvAwards.setVisibility(View.GONE);
                viewHolder.tvBd.setText(""+user.getReturnPoints());
            }

            return convertView;
		}

		/**
		 * notifyDataSetChanged makes rows that are already visible rebind with the new column
		 * layout right away.
		 */
		public void setType(int type1) {
			type = type1;
            notifyDataSetChanged();
		}
		
        class ViewHolder {
            public TextView tvRank ;
            public TextView tvName ;
            public TextView tvBd ;
            public TextView tvAwards ;
        }
	}
}
