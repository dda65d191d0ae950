/*
 * Rows of the security message list. Each entry of the list is the map that GlSecurityAqMsg
 * fills (PAYLOAD, INFODATE, CITY, ISNEW); a row shows the message type as its title, the message
 * text, the date it arrived, and a red dot while the message is unread (ISNEW "1"). The rows are
 * built in code.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarania.tlgl.bean.PayLoadBean;
import com.drarania.tlgl.bean.PushInfoBean;
import com.drarania.tlgl.ui.view.NewMsgTipView;

import java.util.HashMap;
import java.util.List;

public class AqMsgAdapter extends BaseAdapter {
    public final Activity activity;
    /**
     * The screen's own list, refilled in place before notifyDataSetChanged.
     */
    public final List<HashMap<String, Object>> msgList;

    public AqMsgAdapter(Activity activity, List<HashMap<String, Object>> msgList) {
        this.activity = activity;
        this.msgList = msgList;
    }

    @Override
    public int getCount() {
        return msgList.size();
    }

    @Override
    public Object getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            holder = new RowHolder();
            convertView = holder.build();
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        HashMap<String, Object> item = msgList.get(position);
        PayLoadBean payLoad = (PayLoadBean) item.get("PAYLOAD");
        String title = payLoad.getMsgTitle();
        String content = payLoad.getMsgContent();
        try {
            PushInfoBean info = new PushInfoBean(payLoad, (String) item.get("CITY"));
            title = info.getPushMsgType();
            content = info.getPushInfoContent();
        } catch (Exception e) {
            // 无法解析的消息显示原始内容
            e.printStackTrace();
        }
        holder.titleView.setText(title);
        holder.contentView.setText(content);
        holder.dateView.setText((String) item.get("INFODATE"));
        holder.dotView.setVisibility("1".equals(item.get("ISNEW")) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    public final class RowHolder {
        public NewMsgTipView dotView;
        public TextView titleView;
        public TextView contentView;
        public TextView dateView;

        public View build() {
            int padding = ScreenUtils.dpToPx(12.0F);
            int dotSize = ScreenUtils.dpToPx(8.0F);
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            dotView = new NewMsgTipView(activity);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotSize, dotSize);
            dotParams.rightMargin = padding;
            row.addView(dotView, dotParams);

            LinearLayout texts = new LinearLayout(activity);
            texts.setOrientation(LinearLayout.VERTICAL);
            titleView = new TextView(activity);
            titleView.setTextColor(Color.BLACK);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            contentView = new TextView(activity);
            contentView.setTextColor(Color.DKGRAY);
            dateView = new TextView(activity);
            dateView.setTextColor(Color.GRAY);
            texts.addView(titleView);
            texts.addView(contentView);
            texts.addView(dateView);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.setTag(this);
            return row;
        }
    }
}
