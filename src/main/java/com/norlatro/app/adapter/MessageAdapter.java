/*
 * Binds message rows showing the title, creation date and description. Every row uses one layout,
 * and its holder is kept in the view's tag.
 */
package com.norlatro.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.custom.view.MyTextView;
import com.norlatro.app.R;
import com.norlatro.app.model.MessageModel;

public class MessageAdapter extends BaseListAdapter<MessageModel> {

	public MessageAdapter(Context context) {
		super(context);
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A new view gets a holder with its three text views looked up once. A recycled view
		// reuses the holder from its tag, and each bind overwrites all three texts.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.message_list_item, null);
			holder.tvTitle = (MyTextView) convertView.findViewById(R.id.tv_title);
			holder.tvDate = (MyTextView) convertView.findViewById(R.id.tv_date);
			holder.tvIntro = (MyTextView) convertView.findViewById(R.id.tv_intro);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MessageModel message = getItem(position);
		holder.tvTitle.setText(message.getTitle());
		holder.tvDate.setText(message.getCreateDate());
		holder.tvIntro.setText(message.getTextDesc());
		return convertView;
	}

	class Holder {
		public MyTextView tvTitle;
		public MyTextView tvDate;
		public MyTextView tvIntro;

	}

}
