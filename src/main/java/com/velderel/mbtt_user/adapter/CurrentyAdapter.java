/*
 * Lists the user's current orders with creation time, pickup address, courier and company, and a
 * status line, and highlights grabbed orders. Each row has a delete icon that asks for
 * confirmation in a dialog and then posts a cancel request. On success it shows a toast and calls
 * back into the owning My_Order activity through getCurrent. holder is a field rewritten on every
 * getView call rather than a local.
 */
package com.velderel.mbtt_user.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.TimeUtil;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.bean.OrderInfo;
import com.velderel.mbtt_user.menu.My_Order;
import com.velderel.mbtt_user.utils.SPUtil;

import java.util.List;

/**
 * 当前订单适配器
 */
public class CurrentyAdapter extends BaseAdapter {
    private List<OrderInfo.currentList> mList;
    /**
     * Typed as My_Order rather than Context so the delete callback can call getCurrent on it. It
     * is also the Context for inflation, resources and the dialog.
     */
    private My_Order context;
    /**
     * Rebound on each getView call, so it holds only the holder of the row currently being built.
     */
    ViewHolder holder;

    public CurrentyAdapter(My_Order my_Order, List<OrderInfo.currentList> pList) {
        context = my_Order;
        mList = pList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public OrderInfo.currentList getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.current_order_item, null);
            holder.data_ymd = (TextView) convertView.findViewById(R.id.data_ymd);
            holder.content_msg = (TextView) convertView.findViewById(R.id.content_msg);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder._name = (TextView) convertView.findViewById(R.id.tv_name);
            holder._ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
            holder._del = (ImageView) convertView.findViewById(R.id.iv_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // order_createtime goes through TimeUtil.timeStamp2Date to become display text.
        String _ordertime = TimeUtil.timeStamp2Date(context, getItem(position).order_createtime);
        holder.data_ymd.setText(_ordertime);
        holder.address.setText(getItem(position).order_from);
        holder._name.setText("接单师傅 "+getItem(position).delivery_person + "  "+getItem(position).site_company);
        // Status codes 1 to 5 map to text as the note below lists, and getItem(position) is looked
        // up again for each test.
        if (getItem(position).order_status == 2) {
            holder.content_msg.setText("状态：已被抢单");
        } else if (getItem(position).order_status == 1) {
            holder.content_msg.setText("状态：下单中");
        } else if (getItem(position).order_status==3){
            holder.content_msg.setText("状态：已签收");
        } else if (getItem(position).order_status==4){
            holder.content_msg.setText("状态：已取消");
        }else if (getItem(position).order_status==5){
            holder.content_msg.setText("状态：已删除");
        }
//        1=下单中，2=已被抢单,3=已签收,4=已取消,5=已删除
        if (getItem(position).order_status == 2) {
            // Status 2 gets an orange background with white text, and every other status gets a
            // white-edged background with black text. Both branches set all four text colors, so a
            // recycled row never keeps the other style.
            holder._ll_bg.setBackgroundResource(R.drawable.custom_button_orange);
            holder.data_ymd.setTextColor(context.getResources().getColor(R.color.white));
            holder.content_msg.setTextColor(context.getResources().getColor(R.color.white));
            holder.address.setTextColor(context.getResources().getColor(R.color.white));
            holder._name.setTextColor(context.getResources().getColor(R.color.white));

        } else {
            holder._ll_bg.setBackgroundResource(R.drawable.custom_button_bg_white_edge);
            holder.data_ymd.setTextColor(context.getResources().getColor(R.color.black));
            holder.content_msg.setTextColor(context.getResources().getColor(R.color.black));
            holder.address.setTextColor(context.getResources().getColor(R.color.black));
            holder._name.setTextColor(context.getResources().getColor(R.color.black));
        }
        //删除激活
        holder._del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalDialogCustomAttr();
            }

            private void NormalDialogCustomAttr() {
                // The dialog is shown before its button listeners are set. The first button only
                // dismisses, and the second deletes and then dismisses.
                final NormalDialog dialog = new NormalDialog(context);
                dialog.content("是否确定删除订单?")
                        .style(1)
                        .title("提示")
                        .titleTextColor(context.getResources().getColor(R.color.orange))
                        .contentGravity(Gravity.CENTER)
                        .dividerColor(Color.parseColor("#000000"))
                        .show();

                dialog.setOnBtnClickL(
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {

                                del_Order();
                                dialog.dismiss();
                            }
                        });
            }

            private void del_Order() {
                RequestParams params = new RequestParams();
                // The token is read through SPUtil, and the order id comes from this row's
                // position at the time the delete is confirmed.
                params.addBodyParameter("token", SPUtil.getInstance(context).ReadToken());
                params.addBodyParameter("order_id", getItem(position).order_id);
                // Creating the anonymous HttpPost with the endpoint path, params and context is
                // the only step taken here, and nothing else is called on it.
                new HttpPost<GsonObjModel<String>>("/service/index.php?controller=order.cancel", params, context) {
                    @Override
                    public void onParseSuccess(GsonObjModel<String> response, String result) {
                        // Only a code of "10000" counts as success; any other code gives no
                        // message to the user, a failure the network message.
                        if ("10000".equalsIgnoreCase(response.code)) {
                            Toast.makeText(context, "删除订单成功！", Toast.LENGTH_SHORT).show();
                            context.getCurrent("current", true, 1, false);
                        }
                    }


                    @Override
                    public void onFailure(HttpException exception, String message) {
                        super.onFailure(exception, message);
                    }
                };

            }
        });
        return convertView;
    }

    class ViewHolder {
        LinearLayout _ll_bg;
        TextView data_ymd;
        TextView content_msg;
        TextView address;
        TextView _name;
        ImageView _del;
    }
}
